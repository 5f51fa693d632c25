package com.elderia.locality.bandwidth;

import java.util.Random;

/**
 * Create a random string out of alphabet a-z and 0-9.
 * 
 */
public class RandomString {
    /**
     * The symbols are drawn uniformly from the 36-character set.
     */
    private final Random random = new Random();
    private final char[] buf;
    private static final char[] symbols;

    static {
        StringBuilder tmp = new StringBuilder();
        for (char c = '0'; c <= '9'; ++c)
            tmp.append(c);
        for (char c = 'a'; c <= 'z'; ++c)
            tmp.append(c);
        // Digits come first, then letters: 10 + 26 = 36 symbols.
        symbols = tmp.toString().toCharArray();
    }

    /**
     * Constructor for random string
     * 
     * @param length of the random string
     * @throws IllegalArgumentException
     */
    public RandomString(int length) {
        // A length below 1 is rejected, so the buffer is never empty.
        if (length < 1)
            throw new IllegalArgumentException("length < 1: " + length);
        buf = new char[length];
    }

    /**
     * Return random string
     * 
     * @return the random string
     */
    public String nextString() {
        for (int idx = 0; idx < buf.length; ++idx)
            buf[idx] = symbols[random.nextInt(symbols.length)];
        // buf is reused on each call, and new String copies it, so returned strings stay
        // unchanged.
        return new String(buf);
    }
}
