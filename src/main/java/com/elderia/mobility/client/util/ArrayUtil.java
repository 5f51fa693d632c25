/*
 * Helpers for bounded array copies, NUL-terminated char buffers and in-place byte reversal; they
 * keep no state, and trim builds on limitArray and zeroArray.
 */
package com.elderia.mobility.client.util;

import java.util.Arrays;

public class ArrayUtil
{
    public static <T> T[] limitArray( T[] a, int length )
    {
        return a != null ? Arrays.copyOfRange( a, 0, Math.min( a.length, length ) ) : null;
    }

    public static byte[] limitArray( byte[] a, int length )
    {
        return a != null ? Arrays.copyOfRange( a, 0, Math.min( a.length, length ) ) : null;
    }
    
    public static char[] limitArray( char[] a, int length )
    {
        return a != null ? Arrays.copyOfRange( a, 0, Math.min( a.length, length ) ) : null;
    }
    
    /**
     * Stops at the first NUL char: for {'a','b',0,'c'} it returns a new {'a','b'} and zeroes all
     * four input slots, while an array with no NUL comes back as the same instance, unwiped.
     */
    public static char[] trim ( char[] a )
    {
        char[] result = null;
        
        if ( a != null )
        {
            result = a;
            
            for ( int i = 0; i < a.length; i++ )
            {
                if ( a[i] == 0 )
                {
                    result = limitArray( a, i );
                    zeroArray( a );
                    break;
                }
            }
        }
        
        return result;
    }

    public static void zeroArray( char[] s )
    {
        if ( s != null )
        {
            Arrays.fill( s, (char)0 );
        }
    }
    
    /**
     * Swaps pairs from both ends of the range; an odd length leaves the middle byte in place, and
     * offset plus length must lie within the array.
     */
    public static void reverse( byte[] array, int offset, int length )
    {
        for ( int i = 0; i < length / 2; i++ )
        {
            byte temp = array[offset + i];
            array[offset + i] = array[( offset + length - 1 ) - i];
            array[( offset + length - 1 ) - i] = temp;
        }
    }
}
