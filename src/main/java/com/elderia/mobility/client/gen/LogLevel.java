/*
 * Element-less marker annotation kept only in source, discarded by the compiler.
 */
package com.elderia.mobility.client.gen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LogLevel
{
}
