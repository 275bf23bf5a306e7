/*
 * Keeps a pool of connected Transceivers that a daemon thread fills up to a target count and that
 * callers borrow and return. run() calls stock() to open sockets from the SocketFactory and hand
 * each one to the subclass's connect(), then sleeps until release() reports a lost connection by
 * setting restock. capture() takes an idle transceiver, waiting up to the timeout, and release()
 * either puts it back or triggers a refill. The pool list is the lock for both pool and captured,
 * while this thread's own monitor guards restock; release() takes that monitor while holding the
 * pool lock. execute(Command) uses reflection to pass each command to a handler method declared
 * for its type.
 */
package com.lanbezo.comm;

import com.lanbezo.util.DebugLog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Properties;

abstract class TransceiverPool extends Thread
{
    /**
     * Idle transceivers; the list is also the monitor for captured and the one capture() waits on.
     */
    private ArrayList pool;
    /**
     * Total wanted, counting idle and captured transceivers together; setTarget keeps it at 1 or
     * more.
     */
    private int target;
    /**
     * Number handed out by capture() and not yet released.
     */
    private int captured;
    /**
     * Capture wait in milliseconds; 0 means wait without limit.
     */
    private int timeout;
    /**
     * Bit flags passed to each new Transceiver.
     */
    private int wire;
    private SocketFactory factory;
    /**
     * Set by release() under this thread's monitor when a returned transceiver is not connected;
     * run() clears it after waking.
     */
    private boolean restock;
    /**
     * Lazily loaded Command class, used by execute(Command) to skip handlers that take plain
     * Command.
     */
    static Class commandClass;
    
    
    TransceiverPool(Properties properties, byte[] keyPassword)
    	throws IOException, KeyException, NoSuchAlgorithmException
    {
        // A daemon thread does not keep the JVM running on its own.
        setDaemon(true);
        target = 0;
        timeout = 3000;
        pool = new ArrayList();
        captured = 0;
        wire = 0;
        factory = new SocketFactory(properties, keyPassword);
        // Integer.decode also accepts hex and octal, so "0x10" gives a target of 16; blank or
        // missing means 3, and values below 1 fail in setTarget.
        String tmpStr = properties.getProperty("lanbezo.comm.pool.target");
        if(tmpStr == null || (tmpStr = tmpStr.trim()).length() == 0)
            tmpStr = "3";
        try {
            setTarget(Integer.decode(tmpStr).intValue());
        }
        catch(NumberFormatException e)
        {
            throw new IllegalArgumentException((new StringBuffer("Invalid target: ")).append(tmpStr).toString());
        }
        // Blank or missing gives 5000 ms, replacing the 3000 set above.
        tmpStr = properties.getProperty("lanbezo.comm.pool.timeout");
        if(tmpStr == null || (tmpStr = tmpStr.trim()).length() == 0)
            tmpStr = "5000";
        try {
            setTimeout(Integer.decode(tmpStr).intValue());
        }
        catch(NumberFormatException e)
        {
            throw new IllegalArgumentException((new StringBuffer("Invalid timeout: ")).append(tmpStr).toString());
        }
        tmpStr = properties.getProperty("lanbezo.comm.ebroker.wire", "");
        // Each of two characters, when present in the property, turns on one direction flag.
        if(tmpStr.indexOf(105) != -1)
            wire |= Transceiver.WIRE_IN;
        if(tmpStr.indexOf(111) != -1)
            wire |= Transceiver.WIRE_OUT;
    }

    Transceiver capture()
        throws CommException
    {
        // The deadline is fixed once, so repeated wakeups share one budget: with timeout 5000 the
        // waits add up to about 5000 ms at most.
        long expires = timeout != 0 ? (System.currentTimeMillis() + timeout) : Long.MAX_VALUE;
        synchronized(pool)
        {
            // Rechecks after every wakeup, because another caller may have taken the transceiver
            // first.
            while(pool.isEmpty()) 
            {
                DebugLog.println("Transceiver pool is empty.");
                long timeRem = expires - System.currentTimeMillis();
                // The exception carries the current captured count; a negative timeout makes the
                // deadline already past.
                if(timeRem < 1L)
                    throw new PooledResourceException("No free connections.", captured);
                try {
                    pool.wait(timeRem);
                }
                catch(InterruptedException e)
                {
                    throw new InterruptedCommException("Capture interrupted.");
                }
            }
            captured++;
            // Takes from the end, so the most recently added transceiver is reused first.
            return (Transceiver)pool.remove(pool.size() - 1);
        }
    }

    Transceiver capture(Command command)
        throws CommException
    {
        // Tries one transceiver after another until one sends the command; the loop ends only by
        // returning or when capture() throws on timeout or interrupt.
        do
        {
            Transceiver ts = capture();
            try
            {
                ts.comm(command);
                return ts;
            }
            catch(IOException e)
            {
                DebugLog.println("Transceiver failed to send: ", e, DebugLog.WARNING);
                try
                {
                    ts.disconnect();
                }
                catch(Exception e1)
                {
                    DebugLog.printExceptionStackTrace(e1);
                }
                // Releasing lowers captured, and release() then decides by the connection state
                // whether to pool the transceiver or ask for a refill.
                release(ts);
            }
        } while(true);
    }
    
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Called by stock() for each new transceiver; info holds the local host name, address and port
     * of its socket, and any throw closes that socket.
     */
    abstract void connect(Transceiver transceiver, PartnerInfo info)
        throws IOException, CommException;

    void execute(CommInfo commInfo)
    {
        DebugLog.println(commInfo.toException().toString(), DebugLog.ERROR);
    }

    /**
     * Looks for an execute method declared for the command's exact runtime class, first in this
     * class and then in each superclass, and invokes it.
     */
    void execute(Command command)
    {
        Method method = null;
        String methodName = "execute";
        Class parameters[] = {
            command.getClass()
        };
        Class c = getClass();
        while (c != null)
        {
            try
            {
                method = c.getDeclaredMethod(methodName, parameters);
                // A handler whose parameter is plain Command is this dispatcher, so it is skipped
                // and the search moves up.
                if(method.getParameterTypes()[0].equals(commandClass != null ? commandClass : (commandClass = loadClass("com.lanbezo.comm.Command"))))
                    throw new NoSuchMethodException();
                break;
            }
            catch(NoSuchMethodException e)
            {
                c = c.getSuperclass();
            }
        }
        if(method != null) {
            try
            {
                // Failures from invoke, including exceptions the handler throws, are logged and
                // not rethrown.
                method.invoke(this, new Object[] {command});
            }
            catch(Exception e)
            {
                DebugLog.println("Couldn't invoke handler: ", e, DebugLog.ERROR);
            }
        } else {
            DebugLog.println("No handler for ", command, DebugLog.WARNING);
        }
    }
    
    /**
     * Borrowed plus idle, the figure stock() compares with the target.
     */
    int getCount()
    {
        synchronized(pool)
        {
            return captured + pool.size();
        }
    }

    int getTarget()
    {
        return target;
    }

    int getTimeout()
    {
        return timeout;
    }

    /**
     * Connected transceivers go back to the pool and wake one waiting capture(); disconnected ones
     * are dropped and the stocking thread is woken to replace them.
     */
    void release(Transceiver transceiver)
    {
        if(transceiver == null)
            throw new IllegalArgumentException("transceiver == null");
        synchronized(pool)
        {
            if(isAlive()) {
                // Skips a transceiver that is already idle in the pool, so it is not counted
                // twice.
                if(!pool.contains(transceiver))
                {
                    captured--;
                    if(transceiver.isConnected())
                    {
                        pool.add(transceiver);
                        pool.notify();
                    } else
                    {
                        synchronized(this)
                        {
                            restock = true;
                            notify();
                        }
                    }
                }
            } else {
                // Once the stocking thread has ended, returned transceivers are disconnected
                // rather than pooled.
                try
                {
                    transceiver.disconnect();
                }
                catch(IOException e)
                {
                    DebugLog.println("Transceiver disconnect: ", e, DebugLog.WARNING);
                }
            }
        }
    }
    
    /**
     * Refills the pool, then waits for a restock signal, repeating until interrupted; afterwards
     * every idle transceiver is disconnected.
     */
    public void run() 
    {
    	do
        {
            if(interrupted())
                break;
            try
            {
                stock();
            }
            catch(Exception e)
            {
                // A failed refill is retried after 3 seconds without waiting for a restock signal.
                DebugLog.println("Couldn't stock pool: ", e, DebugLog.ERROR);
                try
                {
                    Thread.sleep(3000L);
                }
                catch(InterruptedException e2)
                {
                    DebugLog.println("Transceiver pool interrupted.", DebugLog.EVENT_TRACING);
                    break;
                }
                continue;
            }
            try
            {
                synchronized(this)
                {
                    // A connection lost while stock() ran is not waited for.
                    if(!restock)
                        wait();
                    restock = false;
                }
            }
            catch(InterruptedException e1)
            {
                DebugLog.println("Transceiver pool interrupted.", DebugLog.EVENT_TRACING);
                break;
            }
        } while(true);
        Transceiver transceiver;
        synchronized(pool)
        {
        	// Walks from the end, so each removal leaves the remaining indexes unchanged.
        	int i = pool.size();
            while (i-- > 0)
            {
                try
                {
                    transceiver = (Transceiver)pool.remove(i);
                    transceiver.disconnect();
                }
                catch(IOException e)
                {
                    DebugLog.println("Transceiver disconnect: ", e, DebugLog.WARNING);
                }
            }

        }
    }
    
    void setTarget(int t)
    {
        if(t < 1)
            throw new IllegalArgumentException((new StringBuffer("Invalid target: ")).append(t).toString());
        target = t;
        pool.ensureCapacity(target);
    }

    void setTimeout(int t)
    {
        timeout = t;
    }

    /**
     * Opens transceivers until getCount() reaches the target: with target 3, one borrowed and one
     * idle, it opens one. Stops at the first failure and keeps those already added.
     */
    void stock()
        throws IOException, CommException
    {
        do
        {
            if(getCount() >= getTarget())
                break;
            Socket socket = factory.createSocket();
            PartnerInfo info = new PartnerInfo();
            InetAddress addr = socket.getLocalAddress();
            info.setHostName(addr.getHostName());
            info.setHostAddress(addr.getHostAddress());
            info.setPort(socket.getLocalPort());
            Transceiver transceiver = null;
            try
            {
                transceiver = new Transceiver(socket, wire);
                connect(transceiver, info);
            }
            catch(IOException e)
            {
                // The socket is closed before rethrowing, so a half-made connection is not left
                // open.
                try
                {
                    socket.close();
                }
                catch(IOException e1)
                {
                    DebugLog.printExceptionStackTrace(e1);
                }
                throw e;
            }
            catch(CommException e) {
                try
                {
                    socket.close();
                }
                catch(IOException e1)
                {
                    DebugLog.printExceptionStackTrace(e1);
                }
                throw e;
            }
            synchronized(pool)
            {
                pool.add(transceiver);
                // Wakes a capture() that is waiting on an empty pool.
                pool.notify();
            }
        } while(true);
    }

}
