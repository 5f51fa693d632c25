package com.elderia.locality.render;

/**
 * IdSource represents an instance of the source of unique identifiers that
 * will provide sequential IDs for each kind of rendered record.
 */
public class IdSource
{
	private int devId = 0;
	private int niaId = 0;
	private int sessId = 0;
	private int statId = 0;
	private int segId = 0;

    /**
     * Counters are independent and pre-incremented, so each kind's first ID is 1.
     */
    int nextDevId() { return ++devId; }
    int nextNiaId() { return ++niaId; }
    int nextSessionId() { return ++sessId; }
    int nextStatId() { return ++statId; }
    int nextSegId() { return ++segId; }
}
