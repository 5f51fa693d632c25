/*
 * Unchecked exception that EventStreamsDB throws for calls made in the wrong open or closed state
 * and for failed inserts.
 */
package com.elderia.locality.evt;

public class EventStreamsRuntimeException extends RuntimeException
{
  // Private Static Constants
  private static final long serialVersionUID = 1L;

  // Constructors
  
  EventStreamsRuntimeException(String details)
  {
    super(details);
  }

  EventStreamsRuntimeException(String details, Throwable cause)
  {
    super(details, cause);
  }

}
