/*
 * Listener with one callback that receives SupplierEvent notifications.
 */
package com.lanbezo.comm;

import java.util.EventListener;

public interface SupplierListener extends EventListener {
	
	void suppliersUpdated(SupplierEvent event);

}
