/*
 * Runs one daemon thread per socket that parses incoming commands and queues them, while other
 * threads take replies from the queue and send commands over the same socket. Reading and writing
 * lock different objects, input and output, so sending does not wait on a blocked read. The queue
 * is guarded by the Transceiver's own monitor, which comm(int) waits on and run notifies. Read
 * failures become CommInfo commands and are queued like ordinary input.
 */
package com.lanbezo.comm;

import antlr.TokenStreamException;
import antlr.TokenStreamIOException;

import com.lanbezo.util.DebugLog;
import com.lanbezo.util.Queue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;

import lanbezo.io.CopyInputStream;
import lanbezo.io.CopyOutputStream;

class Transceiver extends Thread {
	
	/**
	 * Bit flags for the wiring argument; passing both copies the traffic in each direction to
	 * System.err.
	 */
	static final int WIRE_IN = 1;		// used in debugging
	static final int WIRE_OUT = 2;		// used in debugging
	
	private Socket socket;
	private CommParser in;
	private java.io.Writer out;
	private InputStream input;
	private OutputStream output;
	/**
	 * Counter for generated transaction ids; it starts at 1 and advances only when comm(Command)
	 * assigns a tid.
	 */
	private int transaction = 1;
	private int server, slave;
	private Queue queue = new Queue();
	
	Transceiver(Socket socket)
	throws IOException {
		this(socket, 0);
	}
	
	Transceiver(Socket socket, int wiring)
	throws IOException {
		setDaemon(true);	// background processing
		
		this.socket = socket;
		
		input =
				new BufferedInputStream(socket.getInputStream());
		if ((wiring & WIRE_IN) != 0) {
			input = new CopyInputStream(input, System.err);
		}
		this.in = new CommParser(new CommLexer(input));
		
		output =
				new BufferedOutputStream(socket.getOutputStream());
		if ((wiring & WIRE_OUT) != 0) {
			output = new CopyOutputStream(output, System.err);
		}
		this.out = new OutputStreamWriter(output, "UTF8");
		
		// dispatch the thread for asynchronous input
		start();
	}

	synchronized Command comm()
	{
		return !queue.isEmpty() ? (Command) queue.removeElement() : null;
	}

	/**
	 * The timeout is in milliseconds, and 0 waits with no limit. The loop rechecks the queue after
	 * each wakeup, because wait may return early or another caller may have taken the command. The
	 * remaining time shrinks on each pass, and null is returned once it falls under 1 ms.
	 */
	synchronized Command comm(int timeout)
	throws CommException
	{
		long endTime = (timeout == 0) ?
				Long.MAX_VALUE : System.currentTimeMillis() + timeout;
		Command reply;

		while ((reply = comm()) == null)
		{
			long remainder = endTime - System.currentTimeMillis();
			if (remainder < 1)
			{
				return null;
			}
			
			try
			{
				wait(remainder);
			}
			catch (InterruptedException ex)
			{
				throw new InterruptedCommException();
			}
		}

		return reply;
	}
	
	/**
	 * A command with time 1500000 ms and no ids, sent before any server id is set, is framed as
	 * [time 1500 body] followed by a newline; the time is written in whole seconds.
	 */
	void comm(Command command)
	throws IOException {
		synchronized (output) {
			out.write('[');
			
			TransactionId id = command.getTransactionId();
			// Ids are generated only after setServerId gives a positive server; until then,
			// commands go out without a tid.
			if ((id == null) && (server > 0)) {
				id = new TransactionId(server, slave, transaction++);
				command.setTransactionId(id);
			}
			
			if (id != null) {
				out.write("tid ");
				out.write(id.toString());
				out.write(' ');
			}
			
			id = command.getReplyId();
			if (id != null) {
				out.write("rid ");
				out.write(id.toString());
				out.write(' ');
			}
			
			long time = command.getTime();
			if (time > 0) {
				out.write("time ");
				out.write(String.valueOf((int) (time / 1000)));
				out.write(' ');
			}
			
			command.comm(out);
			
			out.write(']');
			out.write('\n');
			out.flush();
		}
	}
	
	/**
	 * Clearing socket first makes isConnected false, so run does not log the close that this
	 * causes as a warning.
	 */
	void disconnect()
	throws IOException {
		Socket socket = this.socket;
		if (socket != null) {
			this.socket = null;
			// stop the asynchronous input thread
			interrupt();
			// disconnect the socket
			socket.close();
		}
	}
	
	protected void finalize()
	throws Throwable {
		disconnect();
	}

	int getServerId() {
		return server;
	}

	int getSlaveId() {
		return slave;
	}

	boolean isConnected() {
		return (socket != null);
	}

	public void run() {
		// wait for input indefinitely
		while (!Thread.interrupted()) {
			Command command;
			boolean resync = false;
			
			try {
				// critical section
				synchronized(input) {
					command = in.command();
				}
				// A null command is reported as an EOF internal error, and the loop stops.
				if (command == null) {
					// standardized report
					command = new CommInfo(0, "EOF");
					((CommInfo) command).setType(InfoException.TYPE_INTERNAL_ERROR);
					((CommInfo) command).setTime(System.currentTimeMillis());
					// terminate immediately
					interrupt();
				}
			} catch (TokenStreamIOException ex) {
				if (isConnected()) {
					DebugLog.println("Transceiver disconnect: ",
							ex.io,
							DebugLog.WARNING);
				}
				command = new CommInfo(0, ex.io.toString());
				((CommInfo) command).setType(InfoException.TYPE_INTERNAL_ERROR);
				((CommInfo) command).setTime(System.currentTimeMillis());
				// terminate immediately
				interrupt();
			} catch (antlr.TokenStreamException ex) {
				DebugLog.printExceptionStackTrace(ex);
				command = new CommInfo(0, ex.toString());
				((CommInfo) command).setType(InfoException.TYPE_INTERNAL_ERROR);
				((CommInfo) command).setTime(System.currentTimeMillis());
				// terminate immediately
				interrupt();
			} catch (Exception ex) {
				DebugLog.printExceptionStackTrace(ex);
				command = new CommInfo(0, ex.toString());
				((CommInfo) command).setType(InfoException.TYPE_BAD_PARSE);
				((CommInfo) command).setTime(System.currentTimeMillis());
				// Parse errors keep the thread running; the rest of the broken command is skipped
				// below before the next read.
				resync = true;
			}
			
			// Every outcome, error reports included, is queued and a waiter is woken, so comm(int)
			// callers learn of a dropped connection.
			synchronized(this) {
				queue.addElement(command);
				notify();
			}
			
			if (resync) {
				try {
					// skip input up to the end of the broken command
					in.consumeUntil(16);
				} catch (antlr.TokenStreamException ex) {
					DebugLog.printExceptionStackTrace(ex);
					interrupt();
				}
			}
		}
		
		// terminated
		try {
			disconnect();
		} catch (IOException ex) {
			DebugLog.println("Spontaneous disconnection: ",
					ex,
					DebugLog.WARNING);
		}
	}
	
	void setServerId(int server) {
		this.server = server;
	}

	void setSlaveId(int slave) {
		this.slave = slave;
	}
	
}
