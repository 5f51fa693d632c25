/*
 * Declares a memberless marker annotation that is kept only in source, not in class files.
 */
package com.elderia.mobility.client.nativecode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ResourceType {
}
