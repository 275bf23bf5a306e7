package com.lanbezo.util;

import java.io.BufferedWriter;

/**
 * Thread to perform flushes on the log file.
 * This is used internally by the DebugLog class.
 */
class FlushThread extends Thread {

    /** interval that this flushes at */
    private volatile long flushInterval = 0L;

    /** buffered writer */
    private BufferedWriter br;

    /**
     * Constructor allows the user to specify the flush interval and
     * the writer to flush.  Does not handle null values - the user
     * must pass proper arguments.
     * @param newBr BufferedWriter we'll write to
     * @param newInterval Interval to sleep
     */
    public FlushThread(BufferedWriter newBr, long newInterval) {

        flushInterval = newInterval;
        br = newBr;
        setName("DebugLogFlushThread");
        // A daemon thread, so an idle flusher never keeps the JVM running after the other threads
        // end.
        setDaemon(true);

        // be nice to the system
        setPriority(Thread.NORM_PRIORITY - 1);

        // fire it up
        start();

    }

    /**
     * Run method.  It runs while the flush interval is not 0.  When set to 0,
     * the thread stops running and the thread goes away.
     */
    public void run() {

        // Flushes first and then sleeps, so a flush happens right at start. When zero is set
        // during a sleep, the loop ends after that sleep with no final flush; closeLogFile flushes
        // on its own.
        while (flushInterval != 0) {

            // Exceptions from flush or sleep are swallowed so that one failed flush does not end
            // the thread.
            try {
                br.flush();
                sleep(flushInterval);
            }
            catch (Exception e) {
                // do nothing
            }
        }

        // if we exit, then set the writer to null and let it get garbage collected
        br = null;

    }

    /**
     * Sets a new flush interval.  It is picked up once the current sleep() time expires.
     */
    public synchronized void setFlushInterval(long newValue) {

        flushInterval = newValue;
        notify();

    }

}
