package com.elderia.mobility.client.nativecode;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/** This class controls access to the native subsystem.  The method pairs
 *  acquireDowncallReadLock() / releaseDowncallReadLock() and
 *  acquireDowncallWriteLock() / releaseDowncallWriteLock() guard calls into native code,
 *  and the running / fully started flags track the state of the native subsystem.
 */
public class NativeCode {
    /** This is a read/write lock that guards calls into the native subsystem.
     */
    private static ReadWriteLock m_lock = new ReentrantReadWriteLock(true); // Uses First In First Out Ordered Access
    /**
     * The lock above is fair, so it is handed out in arrival order and a waiting writer is not
     * starved by a steady stream of readers.
     */
    private static final Lock m_writeLock = m_lock.writeLock();
    private static final Lock m_readLock = m_lock.readLock();

    /** Used to determine when the native subsystem is running
     */
    private static AtomicBoolean m_nativeRunning = new AtomicBoolean(false);

    /** Used to determine when the native subsystem has fully started
     */
    private static AtomicBoolean m_nativeFullyStarted = new AtomicBoolean(false);

    /**
     * Many read holders may call into native code at once; a write holder excludes all of them.
     */
    public static void acquireDowncallReadLock() {
        m_readLock.lock();
    }

    public static void releaseDowncallReadLock() {
        m_readLock.unlock();
    }

    /**
     * Returns false at once instead of waiting. Unlike lock(), tryLock() takes a free lock even
     * when other threads are queued.
     */
    public static boolean tryDowncallReadLock() {
        return m_readLock.tryLock();
    }

    public static void acquireDowncallWriteLock() {
        m_writeLock.lock();
    }

    public static void releaseDowncallWriteLock() {
        m_writeLock.unlock();
    }

    public static synchronized boolean isRunning() {
        return m_nativeRunning.get();
    }

    public static synchronized boolean setRunning(boolean running) {
        // Returns true only when the flag actually changed; setting it to its current value
        // returns false.
        return m_nativeRunning.compareAndSet(!running, running);
    }

    public static synchronized boolean isFullyStarted(){
        return m_nativeFullyStarted.get();
    }

    /**
     * Same rule as setRunning: true only on a real change.
     */
    public static synchronized boolean setFullyStarted(boolean running){
        return m_nativeFullyStarted.compareAndSet(!running, running);
    }
}
