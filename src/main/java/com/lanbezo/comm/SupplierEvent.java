/*
 * Event whose source is a MetaInfo, tagged SUPPLIER_ADDED or SUPPLIER_REMOVED through its int
 * type.
 */
package com.lanbezo.comm;

import java.util.EventObject;

public class SupplierEvent extends EventObject {
	
	public static final int SUPPLIER_REMOVED = 0;
	public static final int SUPPLIER_ADDED = 1;
	
	private int type;
	
	public SupplierEvent(MetaInfo info, int type) {
		super(info);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
