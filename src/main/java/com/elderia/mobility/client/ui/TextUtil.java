package com.elderia.mobility.client.ui;

import android.text.Editable;
import android.widget.EditText;

import java.nio.CharBuffer;
import java.util.Arrays;

public class TextUtil
{
    /**
     * Converts an Editable text object into a char array.
     *
     * @param input the Editable text object
     * @param appendNull whether to append a null to the end of the array 
     * @return char array
     */
    public static char[] getCharArray(Editable input, boolean appendNull)
    {
        char[] p = null;
        if (input != null)
        {
            int size = input.length();
            // With appendNull the array is one longer, and the last slot keeps the default zero
            // char. For example, "abc" gives 4 chars ending in zero.
            p = new char[appendNull ? ++size : size];
            // Copies input.length() chars, not size, so the extra slot is never written.
            input.getChars(0, input.length(), p, 0);
        }
        return p;
    }

    /**
     * Converts a CharSequence object into a char array.
     *
     * @param input the input CharSequence object
     * @param appendNull whether to append a null to the end of the array
     * @return char array
     */
    public static char[] getCharArray(CharSequence input, boolean appendNull)
    {
        // A null input yields null, not an empty array.
        char[] p = null;
        if (input != null)
        {
            int size = input.length();
            p = new char[appendNull ? ++size : size];
            for(int i = 0; i < input.length(); i++)
                p[i] = input.charAt(i);
        }
        return p;
    }

    /**
     * Clears the given Editable object.
     *
     * @param editable the target Editable object.
     */
    private static void clearText(Editable editable)
    {
        if (editable != null)
        {
            int size = editable.length();
            // The text keeps its length: every char becomes zero rather than the Editable being
            // emptied.
            char[] p = new char[size];
            Arrays.fill(p, (char) 0);
            editable.replace(0, size, CharBuffer.wrap(p));
        }
    }

    /**
     * Clears the given {@link EditText} object.
     *
     * @param editText the target EditText object.
     */
    public static void clearText(EditText editText)
    {
        clearText(editText.getText());
    }
}
