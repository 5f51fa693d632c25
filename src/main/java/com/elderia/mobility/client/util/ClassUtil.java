/*
 * Appends "Extended" to the class name and loads that class if present, so com.x.Foo becomes
 * com.x.FooExtended; otherwise the given class is returned unchanged.
 */
package com.elderia.mobility.client.util;

public class ClassUtil
{
    /**
     * Get the corresponding extended class if found.
     * 
     * @param clazz Class of interest
     * @return Return <Class>Extended if found, otherwise the given class.
     */
    public static Class<?> getExtendedClass( Class<?> clazz )
    {
        String className = clazz.getName() + "Extended";
        
        try
        {
            clazz = Class.forName( className );
        } 
        catch ( ClassNotFoundException cnf )
        {
            // No-op
        }
        
        return clazz;
    }
}
