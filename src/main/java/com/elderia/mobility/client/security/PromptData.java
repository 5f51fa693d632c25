/*
 * Lets PromptBlob merge any prompt's type-specific fields into one Bundle.
 */
package com.elderia.mobility.client.security;

import android.os.Bundle;

public interface PromptData
{
	public Bundle asBundle();
}
