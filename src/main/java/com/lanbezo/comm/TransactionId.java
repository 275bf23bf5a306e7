/*
 * Identifies a transaction by three non-negative ints, server, slave and id, which are written and
 * parsed as server:slave:id. Equality compares all three, and construction rejects any negative
 * part.
 */
package com.lanbezo.comm;

import java.io.Serializable;

class TransactionId implements Serializable {

	private int server;
	private int slave;
	private int id;
	
	TransactionId() {
		this(0, 0, 0);
	}
	
	TransactionId(int server, int slave, int id) {
		initialize(server, slave, id);
	}
	
	/**
	 * "3:1:42" yields server 3, slave 1 and id 42; fewer than three tokens, or a part that is not
	 * a number, throws.
	 */
	TransactionId(String string) {
		java.util.StringTokenizer st = new java.util.StringTokenizer(string, ":");
		initialize(
				Integer.parseInt(st.nextToken()),
				Integer.parseInt(st.nextToken()),
				Integer.parseInt(st.nextToken()));
	}
	
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof TransactionId) {
			TransactionId tid = (TransactionId) obj;
			return server == tid.server && slave == tid.slave &&
					id == tid.id;
		}
		return false;
	}
	
	int getId() {
		return id;
	}

	int getServerId() {
		return server;
	}
	
	int getSlaveId() {
		return slave;
	}
	
	public int hashCode() {
		// Equal ids always hash alike; 3:1:42 hashes to 3^1^42 = 40.
		return server ^ slave ^ id;
	}

	private void initialize(int server, int slave, int id) {
		if (server < 0) {
			throw new IllegalArgumentException("Invalid server Id.");
		}
		this.server = server;
		
		if (slave < 0) {
			throw new IllegalArgumentException("Invalid slave Id.");
		}
		this.slave = slave;
		
		if (id < 0) {
			throw new IllegalArgumentException("Invalid Id.");
		}
		this.id = id;
	}
	
	/**
	 * A server id of 0, as left by the no-argument constructor, marks the id as not usable.
	 */
	boolean isValid() {
		return (getServerId() != 0);
	}
	
	public final String toString() {
		return new StringBuffer()
				.append(server)
				.append(":")
				.append(slave)
				.append(":")
				.append(id)
				.toString();
	}
}
