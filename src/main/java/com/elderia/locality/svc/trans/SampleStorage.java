package com.elderia.locality.svc.trans;

import java.io.IOException;
import java.io.Writer;

/**
 * The caller owns each returned writer and must close it.
 */
public interface SampleStorage
{
	/**
	 * Retrieves a standardized {@link Writer} object for generating storage destination.
	 *
	 * @return A valid {@link Writer} object.
	 * @throws IOException If failed to retrieve a valid {@link Writer} object.
	 */
	Writer getWriter() throws IOException;
}
