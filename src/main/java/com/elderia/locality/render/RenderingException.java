/*
 * Checked exception for rendering failures, carrying a message and optionally the causing
 * exception.
 */
package com.elderia.locality.render;

public class RenderingException extends Exception
{
	private static final long serialVersionUID = 1L;

    public RenderingException(String message, Exception e)
    {
        super(message, e);
    }

	public RenderingException(String message)
	{
		super(message);
	}

}
