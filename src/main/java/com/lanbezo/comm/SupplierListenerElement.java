/*
 * Linked-list node holding a SupplierListener only weakly, chained through next.
 */
package com.lanbezo.comm;

import java.lang.ref.WeakReference;

class SupplierListenerElement extends WeakReference {
	
	SupplierListenerElement next;
	
	SupplierListenerElement(SupplierListener listener) {
		super(listener);
	}
	
}
