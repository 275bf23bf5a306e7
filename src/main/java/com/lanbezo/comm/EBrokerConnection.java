package com.lanbezo.comm;

import com.lanbezo.util.DebugLog;
import com.lanbezo.util.IntEnumeration;
import com.lanbezo.util.IntMap;

import talletix.Utils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.security.KeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * A connection to an eBroker.
 *
 */
public class EBrokerConnection {
	private EBrokerConnectionPool	pool;
	/** Cached part meta-information. */
	private MetaInfo				meta			= null;

	/**
	 * Instances are created through {@link #connect(Properties, byte[])}.
	 */
	private EBrokerConnection() {

	}

	/**
	 * Open a connection to an eBroker.
	 * 
	 * @param properties the connection configuration
	 * @param keyPassword the encryption key material
	 * @return the new connection
	 * @throws IOException if an I/O error occurs
	 * @throws KeyException if the key is invalid
	 * @throws NoSuchAlgorithmException if a required algorithm is unavailable
	 * @throws CommException if the communication protocol is violated
	 */
	public static EBrokerConnection connect(Properties properties, byte[] keyPassword)
	  throws IOException, KeyException, NoSuchAlgorithmException,
	  CommException {
		EBrokerConnection connection = new EBrokerConnection();
		EBrokerConnectionPool pool =
		  new EBrokerConnectionPool(connection, properties, keyPassword);
		pool.stock();
		pool.start();
		connection.pool = pool;
		return connection;
	}

	/**
	 * Delete the supplied cart from the server.
	 * 
	 * @param cart the cart to delete from the server
	 * @throws IOException if an I/O error occurs
	 * @throws CommException if the communication protocol is violated
	 * @throws ExpiredCommException if the command times out
	 * @throws CommInfoException if comm INFO is received
	 * @throws UnexpectedReplyException if a reply type other than ACK or
	 *         INFO is received
	 */
	public void deleteCart(Cart cart) throws IOException, CommException {
		cart.getContents().set(Tag.CART_SITE, cart.getUser().getCartSite());

		CommDeleteShoppingCart command = new CommDeleteShoppingCart();
		command.setCart(cart);

		final Command reply = execute(command, 120000);
		switch (reply.type()) {
		case CommInfo.COMM_INFO:
			throw ((CommInfo) reply).toException();
		case CommAck.COMM_ACK:
			return;
		default:
			throw new UnexpectedReplyException(reply);
		}
	}

	/**
	 * Close this <code>EBrokerConnection</code> and release any system
	 * resources associated with it. If the connection is already closed then
	 * invoking this method has no effect.
	 * <p>
	 * A closed connection cannot be reopened.
	 * 
	 * @throws IOException if an I/O error occurs
	 */
	public synchronized void disconnect() throws IOException {
		pool.interrupt();
		try {
			pool.join();
		}
		catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
	}

	/**
	 * Send a (asynchronous) command to the partner and wait for the reply.
	 * 
	 * @param command the command to send
	 * @param timeout the maximum amount of time to wait in milliseconds
	 * @return the reply to the supplied command
	 * @throws ExpiredCommException if the command times out
	 * @throws CommException if an unexpected error occurs
	 */
	Command execute(final Command command, final int timeout)
	  throws CommException {
		try {
			Transceiver conn = pool.capture(command);
			try {
				final TransactionId id = command.getTransactionId();
				final long expire =
				  System.currentTimeMillis()
				    + (timeout < 1 ? Integer.MAX_VALUE : timeout);
				final Command reply;
				for (;;) {
					final int wait = (int) (expire - System.currentTimeMillis());
					Command cmd = null;
					if (wait > 0)
						cmd = conn.comm(wait);
					// If the command timed out, throw an exception
					if (cmd == null) {
						// Release the connection (it might be in an error state)
						try {
							conn.disconnect();
						}
						catch (IOException e) {
							DebugLog.printExceptionStackTrace(e);
						}
						throw new ExpiredCommException("Timeout exceeded for ID "
						  + id);
					}
					if (id.equals(cmd.getReplyId())) {
						// Otherwise, break from the loop with the reply
						reply = cmd;
						break;
					}
					// Otherwise, dispatch the update command to any listener
					pool.execute(cmd);
				}
				return reply;
			}
			finally {
				pool.release(conn);
			}
		}
		catch (Throwable t) {
			// Checked failures (such as I/O errors) pass through undeclared
			throw sneakyThrow(t);
		}
	}

	/**
	 * Get an abandoned cart from the server.
	 * 
	 * @param user the user to search for
	 * @param cartId the cart to retrieve
	 * @return the cart
	 * @throws IOException if an I/O error occurs
	 * @throws CommException if the communication protocol is violated
	 * @throws ExpiredCommException if the command times out
	 * @throws CommInfoException if comm INFO is sent to open the connection
	 */
	public Cart getCart(final User user, final String cartId)
	  throws IOException, CommException {
		final String email = user.getEmail();
		if ((email == null) || (email.trim().length() == 0))
			throw new IllegalArgumentException("Empty email.");
		if ((cartId == null) || (cartId.trim().length() == 0))
			throw new IllegalArgumentException("Empty cartId.");
		User u = new User(user.getUserId());
		u.setEmail(email);
		u.setCartId(cartId);
		u.setCartNameCaseSensitive(user.isCartNameCaseSensitive());
		CommRetrieveShoppingCart command = new CommRetrieveShoppingCart();
		command.setUser(u);
		CommShoppingCart shoppingCart = null;
		Map updateIds = new HashMap();
		final Transceiver conn = pool.capture(command);
		try {
			final long timeout = System.currentTimeMillis() + 120000;
			int numUpdateIds = Integer.MAX_VALUE;
			while (updateIds.size() < numUpdateIds) {
				// Only request the command once, then wait for all replies
				final int wait = (int) (timeout - System.currentTimeMillis());
				Command cmd = null;
				if (wait > 0)
					cmd = conn.comm(wait);
				if (cmd == null) {
					conn.disconnect();
					if (numUpdateIds != Integer.MAX_VALUE)
						break;
					throw new ExpiredCommException(
					  "Retrieve cart timeout exceeded.");
				}
				// Either the first command is processed, or an update
				switch (cmd.type()) {
				case CommInfo.COMM_INFO:
					throw ((CommInfo) cmd).toException();
				case CommPartDetail.COMM_PART_DETAIL:
					updateIds.put(cmd.getReplyId(), cmd);
					break;
				case CommShoppingCart.COMM_SHOPPING_CART:
					shoppingCart = (CommShoppingCart) cmd;
					if (shoppingCart.getCartCount() != 1)
						throw new CommException("Multiple carts found.");
					numUpdateIds = shoppingCart.getExpecting();
					break;
				default:
					pool.execute(cmd);
					break;
				}
			}
		}
		finally {
			pool.release(conn);
		}
		final Cart cart = shoppingCart.getCart(0);
		// Set original details and update any part detail
		final int[] lineIds = cart.getLineIds();
		for (int i = 0; i < lineIds.length; ++i) {
			final LineItem line = cart.getLine(lineIds[i]);
			line.setOriginalDetail(line.getDetail());
		}
		int i = shoppingCart.getDetailIdCount();
		while (i-- > 0) {
			final TransactionId id = shoppingCart.getDetailId(i);
			final CommPartDetail detail =
			  (CommPartDetail) updateIds.get(id);
			if (detail == null) {
				DebugLog.println("No updated detail for ", id,
				  DebugLog.WARNING);
				continue;
			}
			if (detail.getDetailCount() != 1)
				throw new CommException("One part detail required per transaction.");
			final PartDetail partDetail = detail.getDetail(0);
			// There should be a part attached if details are correct
			final AnswerTable attrs = partDetail.getAttributes();
			if ((attrs == null) || (attrs.getRowCount() != 1))
				continue;
			// Update the resolved specification from the cart's
			final LineItem line = cart.getLine(lineIds[i]);
			partDetail.setSpecification(line.getSpecification());
			line.setDetail(partDetail);
		}
		cart.syncMaxLineId();
		cart.flagUnavailableLineItems(this);
		return cart;
	}

	/**
	 * Get the cart IDs for the supplied user from the server.
	 * 
	 * @param user the user to search for
	 * @return a list of this user's cart IDs
	 * @throws IOException if an I/O error occurs
	 * @throws CommException if the communication protocol is violated
	 * @throws ExpiredCommException if the command times out
	 * @throws CommInfoException if comm INFO is sent to open the connection
	 * @throws UnexpectedReplyException if a reply type other than INFO or
	 *         SHOPPINGCART is received
	 */
	public String[] getCartIds(final User user) throws IOException,
	  CommException {
		final String email = user.getEmail();
		if ((email == null) || (email.trim().length() == 0))
			throw new IllegalArgumentException("Empty email.");
		User u = new User(user.getUserId());
		u.setEmail(email);
		u.setCartId(null);
		u.setCartSite(user.getCartSite());
		CommRetrieveShoppingCart command = new CommRetrieveShoppingCart();
		command.setUser(u);
		Command reply = execute(command, 60000);
		switch (reply.type()) {
		case CommInfo.COMM_INFO:
			throw ((CommInfo) reply).toException();
		case CommShoppingCart.COMM_SHOPPING_CART:
			final CommShoppingCart cartInfo = (CommShoppingCart) reply;
			final String[] cartIds = new String[cartInfo.getCartCount()];
			for (int i = 0; i < cartIds.length; ++i)
				cartIds[i] = cartInfo.getCart(i).getUser().getCartId();
			return cartIds;
		default:
			throw new UnexpectedReplyException(reply);
		}
	}

	/**
	 * Get detailed information for the supplied part.
	 * 
	 * @param request the part specification
	 * @param filter the desired detail attributes
	 * @throws IOException if an I/O error occurs
	 * @throws CommException if the communication protocol is violated
	 * @throws ExpiredCommException if the command times out
	 * @throws CommInfoException if comm INFO is sent to open the connection
	 * @throws UnexpectedReplyException if a reply type other than INFO or
	 *         PARTDETAIL is received
	 */
	public PartDetail getDetails(final PartKey request, final TagMap filter)
	  throws CommException, IOException {
		if (request == null)
			throw new IllegalArgumentException("No part key specified.");
		PartKey pk = (PartKey) request.clone();
		// Formulate the command
		CommSendPartDetail command = new CommSendPartDetail();
		command.setSupplierId(pk.getSupplierId());
		command.addSpecification(pk);
		command.setValues(filter);
		// Process the reply
		final Command reply = execute(command, 60000);
		switch (reply.type()) {
		case CommInfo.COMM_INFO:
			throw ((CommInfo) reply).toException();
		case CommPartDetail.COMM_PART_DETAIL:
			final CommPartDetail details = (CommPartDetail) reply;
			if (details.getDetailCount() < 1)
				throw new CommException("Reply contained no part details.");
			PartDetail details0 = details.getDetail(0);
			// If the part doesn't exist, return null
			final AnswerTable attrs = details0.getAttributes();
			if ((attrs == null) || (attrs.getRowCount() != 1))
				return null;
			details0.setSpecification(pk);
			return details0;
		default:
			throw new UnexpectedReplyException(reply);
		}
	}

	/**
	 * Get finalized detail data for the supplied details.
	 * <p>
	 * CommPartDetail is used internally since it simply packages a collection
	 * of PartDetail.
	 * 
	 * @param details the details requested
	 * @throws IOException if an I/O error occurs
	 * @throws CommException if the communication protocol is violated
	 * @throws ExpiredCommException if the command times out
	 * @throws CommInfoException if comm INFO is sent to open the connection
	 * @throws UnexpectedReplyException if a reply type other than INFO or
	 *         PARTDETAIL is received
	 */
	public void getDetails(final Map details, final TagMap filter)
	  throws CommException, IOException {
		// Build a list of query commands
		// Map supplierId -> query
		IntMap commands = new IntMap();
		for (Iterator i = details.keySet().iterator(); i.hasNext();) {
			final PartKey pk = (PartKey) i.next();
			final int sid = pk.getSupplierId();
			CommSendPartDetail cmd;
			if ((cmd = (CommSendPartDetail) commands.get(sid)) == null) {
				cmd = new CommSendPartDetail();
				cmd.setSupplierId(sid);
				cmd.setValues(filter);
				commands.put(sid, cmd);
			}
			cmd.addSpecification(pk);
		}

		// we need to get a hold of the key attributes for the supplier_id.	
		final MetaInfo emetaInfo = getEBrokerMetaInfo();

		// Process the command list, replacing the part key in the details with
		// one built from the supplier's key attributes
		for (IntEnumeration keys = commands.keys(); keys.hasMoreElements();) {
			CommSendPartDetail comm =
			  (CommSendPartDetail) commands.get(keys.nextElement());
			final Command reply = execute(comm, 120000);
			
			
			final int[] keyAttributeIds =
			  emetaInfo.getSupplier(comm.getSupplierId()).getKeyAttributeIds();
			
			switch (reply.type()) {
			case CommInfo.COMM_INFO:
				DebugLog.println("Detail query failed: ",
				  ((CommInfo) reply).toException(), DebugLog.ERROR);
				break;
			case CommPartDetail.COMM_PART_DETAIL:
				final CommPartDetail detail = (CommPartDetail) reply;
				for (int i = 0; i < detail.getDetailCount(); ++i) {
										
										
					final PartDetail partDetail = detail.getDetail(i);
					// The response should still contain an entire part
					final Part part = partDetail.getPart();
					if (part != null) {
						final PartKey pk =
						  new PartKey(part.getSupplierId(),
						    part.getCategoryId());
						
						for (int j = 0; j < keyAttributeIds.length; j++) {
						    pk.setAttribute(keyAttributeIds[j], part.getAttribute(keyAttributeIds[j]));
						}
						
						partDetail.setSpecification(pk);
						details.put(pk, partDetail);

					}
				}
				break;
			default:
				throw new UnexpectedReplyException(reply);
			}
		}
	}
	
	/**
	 * Get the eBroker Meta Information
	 *
	 */
	public synchronized MetaInfo getEBrokerMetaInfo() {
		
		if( this.meta == null ) {
			this.meta = ObjectFactory.getInstance().produceMetaInfo();
			this.meta.setConnection(this);
			
		}
		
		return this.meta;
		
	}

	/**
	 * Get the comm version reported by the eBroker.
	 */
	public String getEBrokerVersion() {
		return this.pool.getVersion();
	}

	/**
	 * Get an order status from the server.
	 * 
	 * @param orderId the order for which status is desired
	 * @return the order details received from the suppliers
	 * @throws IOException if an I/O error occurs
	 * @throws CommException if the communication protocol is violated
	 * @throws ExpiredCommException if the command times out
	 * @throws CommInfoException if comm INFO is sent to open the connection
	 * @throws UnexpectedReplyException if a reply type other than INFO or
	 *         ORDERSTATUS is received
	 */
	public Order[] getOrder(String orderId) throws IOException, CommException {
		if ((orderId == null) || ((orderId = orderId.trim()).length() == 0))
			throw new IllegalArgumentException("No order ID specified.");
		CommRequestOrderStatus command = new CommRequestOrderStatus();
		command.addValue(Tag.EBROKER_ORDER_ID, orderId);
		Command reply = execute(command, 60000);
		switch (reply.type()) {
		case CommInfo.COMM_INFO:
			throw ((CommInfo) reply).toException();
		case CommOrderStatus.COMM_ORDER_STATUS:
			break;
		default:
			throw new UnexpectedReplyException(reply);
		}
		final CommOrderStatus info = (CommOrderStatus) reply;
		if (info.getOrderCount() != 1)
			throw new CommException("Received " + info.getOrderCount()
			  + " orders when exactly one was expected.");
		final OrderInfo orderInfo = info.getOrder(0).getContents();
		// Issue details request(s) for on-line orders
		final IntMap detailMap = new IntMap();
		for (Iterator i = orderInfo.getLineEntries(); i.hasNext();) {
			final LineItem line = (LineItem) ((Map.Entry) i.next()).getValue();
			detailMap.put(line.getSupplierId(), null);
		}
		CommRequestOrderDetail comm = new CommRequestOrderDetail();
		comm.setOrderId(orderId);
		IntEnumeration ids = detailMap.keys();
		while (ids.hasMoreElements())
			comm.addSupplierId(ids.nextElement());
		final Transceiver conn = pool.capture(comm);
		try {
			final TransactionId id = comm.getTransactionId();
			final long timeout = System.currentTimeMillis() + 120000;
			int numDetailIds = 0;
			int numUpdateIds = Integer.MAX_VALUE;
			while (numDetailIds < numUpdateIds) {
				// Only request the command once, then wait for all replies
				reply = null;
				final int wait = (int) (timeout - System.currentTimeMillis());
				if (wait > 0)
					reply = conn.comm(wait);
				if (reply == null) {
					try {
						conn.disconnect();
					}
					catch (Exception e) {
						DebugLog.printExceptionStackTrace(e);
					}
					if (numUpdateIds != Integer.MAX_VALUE)
						break;
					throw new ExpiredCommException(
					  "Order detail timeout exceeded.");
				}
				// Either the first command is processed, or an update
				if (!id.equals(reply.getReplyId())) {
					pool.execute(reply);
					continue;
				}
				switch (reply.type()) {
				case CommExpecting.COMM_EXPECTING:
					// Accumulate the number 0-filtered expected orders
					numUpdateIds = 0;
					final CommExpecting expecting = (CommExpecting) reply;
					for (int i = expecting.getSupplierIdCount(); i-- > 0;)
						if (expecting.getSupplierId(i) != 0)
							++numUpdateIds;
					break;
				case CommInfo.COMM_INFO:
					// Report any exception
					final TransactionId infoId = reply.getTransactionId();
					if ((infoId != null) && (infoId.getServerId() != conn.getServerId())) {
						++numDetailIds;
						break;
					}
					throw ((CommInfo) reply).toException();
				case CommOrderDetail.COMM_ORDER_DETAIL:
					final TransactionId detailId = reply.getTransactionId();
					final int sid = (detailId == null) ? 0 : detailId.getServerId();
					if (detailMap.containsKey(sid)) {
						detailMap.put(sid, ((CommOrderDetail) reply).getOrder());
						++numDetailIds;
					}
					else
						DebugLog.println(
						  "Received unexpected details with supplier ID: "
						    + sid);
					break;
				default:
					throw new UnexpectedReplyException(reply);
				}
			}
		}
		finally {
			pool.release(conn);
		}
		ArrayList detailList = new ArrayList();
		IntEnumeration detailKeys = detailMap.keys();
		while (detailKeys.hasMoreElements()) {
			final Order o = (Order) detailMap.get(detailKeys.nextElement());
			if (o != null)
				detailList.add(o);
		}
		return (Order[]) detailList.toArray(new Order[detailList.size()]);
	}

	/**
	 * Get the order IDs for the supplied user from the server.
	 * 
	 * @param match the constraints for the order query
	 * @throws CommException if the communication protocol is violated
	 * @throws IOException if an I/O error occurs
	 * @throws CommInfoException if comm INFO is sent to open the connection
	 * @throws ExpiredCommException if the command times out
	 * @throws UnexpectedReplyException if a reply type other than INFO or
	 *         ORDERSTATUS is received
	 */
	public String[] getOrderIds(TagMap match) throws CommException,
	  IOException {
		CommRequestOrderStatus command = new CommRequestOrderStatus();
		command.setValues(match);
		Command reply = execute(command, 30000);
		if (reply instanceof CommOrderStatus) {
			CommOrderStatus status = (CommOrderStatus) reply;
			int n = status.getOrderCount();
			String[] orders = new String[n];
			for (int i = 0; i < n; i++)
				orders[i] = status.getOrder(i).getOrderId();
			return orders;
		}
		if (reply instanceof CommInfo)
			throw ((CommInfo) reply).toException();
		throw new UnexpectedReplyException(reply);
	}

	/**
	 * Get user information from the server.
	 * 
	 * @param userId the user ID to search for
	 * @param passphrase the user passphrase; if null, no authentication will be
	 *        performed
	 * @return information about the user
	 * @throws IOException if an I/O error occurs
	 * @throws CommException if the communication protocol is violated
	 * @throws ExpiredCommException if the command times out
	 * @throws CommInfoException if comm INFO is sent to open the connection
	 * @throws UnexpectedReplyException if a reply type other than INFO or
	 *         USERINFO is received
	 */
	public User getUser(String userId, final String passphrase)
	  throws CommException, IOException {
		if ((userId == null) || ((userId = userId.trim()).length() == 0))
			throw new IllegalArgumentException("No user ID specified.");
		CommSendUserInfo command;
		if (passphrase == null)
			command = new CommSendUserInfo();
		else {
			CommLogin login = new CommLogin();
			login.setPassphrase(passphrase);
			command = login;
		}
		command.setUserId(userId);
		Command reply = execute(command, 60000);
		switch (reply.type()) {
		case CommInfo.COMM_INFO:
			throw ((CommInfo) reply).toException();
		case CommUserInfo.COMM_USER_INFO:
			final CommUserInfo info = (CommUserInfo) reply;
			User user = info.getUser();
			user.setExisting(true);
			return user;
		default:
			throw new UnexpectedReplyException(reply);
		}
	}

	/**
	 * Get the implementation version of this library.
	 * 
	 * @return the comm version
	 */
	public String getVersion() {
		return CommParser.getVersion();
	}

	/**
	 * Test that a connection to this <code>EBrokerConnection</code> exists.
	 * 
	 * @return <code>true</code> if a connection exists, <code>false</code>
	 *         otherwise
	 * @throws CommException either the connection is closed or another
	 *         communication error occurs
	 */
	public boolean isConnected() throws CommException {
		for (;;) {
			final Transceiver xcvr;
			try {
				xcvr = pool.capture();
			}
			catch (PooledResourceException e) {
				if (e.getExtant() == 0)
					return false;
				throw e;
			}
			try {
				pool.setVersion(xcvr);
				return true;
			}
			catch (Exception e) {
				try {
					xcvr.disconnect();
				}
				catch (IOException e1) {
					DebugLog.println("Transceiver disconnect: ", e1,
					  DebugLog.WARNING);
				}
			}
			finally {
				pool.release(xcvr);
			}
		}
	}

	/**
	 * Determine whether the ODBC connection to the supplied supplier ID is
	 * alive.
	 * 
	 * @param supplierId the ID to test
	 * @return <code>true</code> if the connection is alive, <code>false</code>
	 *         otherwise
	 * @throws CommException if the command times out
	 */
	public boolean isConnected(final int supplierId) throws CommException {
		CommSendDatabasePing command = new CommSendDatabasePing();
		command.setSupplierId(supplierId);
		Command reply = execute(command, 10 * 1000);
		switch (reply.type()) {
		case CommDatabasePing.COMM_DATABASE_PING:
			return ((CommDatabasePing) reply).getInfo().startsWith("Good");
		case CommInfo.COMM_INFO:
			if (((CommInfo) reply).getId() == 1022)
				return false;
			throw ((CommInfo) reply).toException();
		default:
			throw new UnexpectedReplyException(reply);
		}
	}

	/**
	 * Create a parametric search.
	 * <p>
	 * Note that an <code>EBrokerConnection</code> must be used to generate
	 * results, as opposed to <code>Results</code> handling all the details;
	 * this allows the option of connecting to a meta info set appropriate for
	 * the underlying implementation.
	 * 
	 * @param categoryId the part category for this search.
	 * @param returnIds the IDs of the columns to return
	 * @param query the search query tree
	 * @param order ordering attributes with sorting direction
	 * @throws IOException if an I/O error occurs
	 * @throws CommException if the communication protocol is violated
	 */
	public Results prepareQuery(final int categoryId, final int[] returnIds,
	  final QueryNode query, final TagMap order) throws IOException,
	  CommException {
		// Get the appropriate meta information to describe this set
		final NIBPartInfoDB info = new NIBPartInfoDB();
		final MetaInfo mi = getEBrokerMetaInfo();
		Category cat = mi.getCategory(categoryId);
		while (cat != null) {
			mi.getSuppliers(cat);
			mi.getAttributes(cat);
			info.addCategory(cat);
			cat = cat.getParent();
		}
		Results results = ObjectFactory.getInstance().produceResults();
		results.setPool(pool);
		results.setMetaInfo(info);
		results.setCategoryId(categoryId);
		results.setAttributeIds(returnIds);
		results.setConstraint(query);
		results.setTags(order);
		return results;
	}

	/**
	 * Save an abandoned cart to the server.
	 * 
	 * @param cart the cart to save to the server
	 * @param notify an array of email recipient user IDs (or null)
	 * @param keep whether an existing cart is overwritten
	 * @throws IOException if an I/O error occurs
	 * @throws CommException if the communication protocol is violated
	 * @throws ExpiredCommException if the command times out
	 * @throws CommInfoException if comm INFO is received
	 * @throws UnexpectedReplyException if a reply type other than ACK or
	 *         INFO is received
	 */
	public void saveCart(final Cart cart, final int[] notify,
	  final boolean keep) throws IOException, CommException {
		CommSaveShoppingCart command = new CommSaveShoppingCart();
		command.setCart(cart);
		command.setOverwrite(keep);
		int n = (notify == null) ? 0 : notify.length;
		for (int i = 0; i < n; i++)
			command.addId(notify[i]);
		final Command reply = execute(command, 120000);
		switch (reply.type()) {
		case CommInfo.COMM_INFO:
			throw ((CommInfo) reply).toException();
		case CommAck.COMM_ACK:
			return;
		default:
			throw new UnexpectedReplyException(reply);
		}
	}

	/**
	 * Save user information to the server.
	 * <p>
	 * This method will modify the supplied user.
	 * 
	 * @throws IllegalArgumentException if the user's existing state does not
	 *         match <code>exists</code>
	 * @param user information to save
	 * @param exists true if this user already exists and should be updated
	 * @throws CommException if the communication protocol is violated
	 * @throws ExpiredCommException if the command times out
	 * @throws CommInfoException if comm INFO is sent to open the connection
	 * @throws UnexpectedReplyException if a reply type other than ACK or INFO
	 *         is received
	 */
	public void saveUser(User user, boolean exists) throws CommException,
	  IOException {
		if (user == null)
			throw new IllegalArgumentException("No user specified.");
		if (exists ^ user.isExisting())
			throw new IllegalArgumentException(
			  "Existing users must be updated.");
		// Hash the passphrase
		if (user.isPlaintext()) {
			MessageDigest md;
			try {
				md = MessageDigest.getInstance("MD5");
			}
			catch (NoSuchAlgorithmException e) {
				throw new CommException(
				  "Required algorithm unavailable: " + e);
			}
			md.update(user.getPassphrase().getBytes("UTF8"));
			md.update(user.getUserId().getBytes("UTF8"));
			user.setPassphrase(Utils.toHexString(
			  md.digest()).toUpperCase());
			user.setPlaintext(false);
		}

		CommNewUser command;
		if (exists)
			command = new CommUpdateUserInfo();
		else
			command = new CommNewUser();
		command.setUser(user);
		final Command reply = execute(command, 60000);
		switch (reply.type()) {
		case CommInfo.COMM_INFO:
			throw ((CommInfo) reply).toException();
		case CommAck.COMM_ACK:
			return;
		default:
			throw new UnexpectedReplyException(reply);
		}
	}

	/**
	 * Submit an order to the server.
	 * 
	 * @param cart the cart whose contents are ordered
	 * @return the saved order ID
	 * @throws IOException if an I/O error occurs
	 * @throws CommException if the communication protocol is violated
	 * @throws ExpiredCommException if the command times out
	 * @throws CommInfoException if comm INFO is sent to open the connection
	 * @throws UnexpectedReplyException if an unexpected reply type is
	 *         received
	 */
	public String submitOrder(final Cart cart) throws IOException,
	  CommException {
		// Create the command to send
		OrderInfo contents = cart.getContents();
		if (contents == null)
			throw new CommException("No items have been ordered.");
		String id = null;
		CommSubmitOrder command = new CommSubmitOrder();
		command.setOrderId(id);
		command.setContents(contents);
		if (contents.getOrderMethodCount() == 0)
			contents.addOrderMethod("DEMO");
		// Determine which suppliers the order involves
		final IntMap needed = new IntMap(23);
		for (Iterator i = contents.getLineEntries(); i.hasNext();) {
			final LineItem line = (LineItem) ((Map.Entry) i.next()).getValue();
			final int needs = line.getSupplierId();
			if (!needed.containsKey(needs)) {
				needed.put(line.getSupplierId(), null);
				command.addSupplierId(needs);
			}
		}
		final Transceiver conn = pool.capture(command);
		try {
			final long timeout = System.currentTimeMillis() + 120000;
			final TransactionId tranId = command.getTransactionId();
			while (!needed.isEmpty() || (id == null)) {
				// Only request the command once, then wait for all replies
				final int wait = (int) (timeout - System.currentTimeMillis());
				Command cmd = null;
				if (wait > 0)
					cmd = conn.comm(wait);
				if (cmd == null) {
					conn.disconnect();
					throw new ExpiredCommException(
					  "Submit order timeout exceeded.");
				}
				// Either the first command is processed, or an update
				if (tranId.equals(cmd.getReplyId()))
					switch (cmd.type()) {
					case CommInfo.COMM_INFO:
						pool.execute(cmd);
						final TransactionId infoId = cmd.getTransactionId();
						CommException e2 = ((CommInfo) cmd).toException();
						if ((infoId == null)
						  || (infoId.getServerId() == conn.getServerId()))
							throw e2;
						// Only throw an exception if this is a single-supplier
						// order
						if (command.getSupplierIdCount() == 1)
							throw e2;
						// Otherwise, log the error, remove the needed
						// supplier, and carry on
						DebugLog.println("CommOrderSubmit: ", e2,
						  DebugLog.ERROR);
						needed.remove(infoId.getServerId());
						break;
					case CommOrderSent.COMM_ORDER_SENT:
						final int sid = cmd.getTransactionId().getServerId();
						// If this is the result of an order, get the final ID
						if (sid == conn.getServerId())
							id = ((CommOrderSent) cmd).getOrderId();
						else
							needed.remove(sid);
						break;
					default:
						throw new UnexpectedReplyException(cmd);
					}
				else
					pool.execute(cmd);
			}
		}
		finally {
			pool.release(conn);
		}
		return id;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
	  Throwable thrown) throws T {
		throw (T) thrown;
	}

}
