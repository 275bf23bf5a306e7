/*
 * Stand-in for the eBroker: not the real eBroker. It answers the comm library's requests from a
 * small catalog file and keeps users, carts and orders in memory, for tests and the example.
 */
package com.lanbezo.comm;

import talletix.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The eBroker stand-in. It listens on the socket that the project's SocketFactory makes from its
 * properties (lanbezo.comm.ebroker.host, .port, .insecure, and the lanbezo.comm.pki.* files for
 * SSL), reads each connection's requests with a Transceiver and answers with the project's Comm*
 * classes: the eBroker's own replies carry its server id, a supplier's replies carry a tid of that
 * supplier. The catalog is the file named by standin.catalog; users, carts and orders live only as
 * long as the process.
 * <p>
 * Run it with the properties file as the only argument; a line "reload" on the console re-reads
 * the catalog and pushes the supplier table to every open connection. In a test, start it with
 * {@link #start(Properties)} and end it with {@link #shutdown()}; the ObjectFactory instance must
 * be set first, as for the library.
 */
public class EBrokerStandIn extends Thread {

    /** The eBroker's server id in every id it hands out; no supplier may have it. */
    static final int SERVER_ID = 7;

    /** The version sent in the version acknowledgement. */
    static final String VERSION = CommParser.getVersion() + "-standin";

    private ServerSocket server;
    private File catalogFile;
    private volatile StandInCatalog catalog;
    private int wire = 0;
    private Vector connections = new Vector();          // Connection
    private Hashtable users = new Hashtable();          // String, User
    private Vector carts = new Vector();                // Cart
    private Vector orders = new Vector();               // Order
    private int slaves = 0;
    private int serial = 0;

    EBrokerStandIn(Properties config)
        throws IOException, KeyException, NoSuchAlgorithmException {
        super("eBroker stand-in");
        catalogFile = new File(config.getProperty("standin.catalog", "stubs/catalog.txt"));
        catalog = new StandInCatalog(catalogFile);
        String flags = config.getProperty("lanbezo.comm.ebroker.wire", "");
        if (flags.indexOf('i') >= 0) {
            wire |= Transceiver.WIRE_IN;
        }
        if (flags.indexOf('o') >= 0) {
            wire |= Transceiver.WIRE_OUT;
        }
        server = new SocketFactory(config, null).createServerSocket();
    }

    /**
     * Opens the server socket and accepts connections in a new thread.
     */
    public static EBrokerStandIn start(Properties config)
        throws IOException, KeyException, NoSuchAlgorithmException {
        EBrokerStandIn standIn = new EBrokerStandIn(config);
        standIn.start();
        return standIn;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /**
     * Re-reads the catalog and sends the supplier table, unasked, on every open connection.
     */
    public void reload() throws IOException {
        catalog = new StandInCatalog(catalogFile);
        Object[] open = connections.toArray();
        for (int i = 0; i < open.length; i++) {
            if (((Connection) open[i]).slave == 0) {
                continue;   // not registered: its first frame must be the process id
            }
            try {
                ((Connection) open[i]).transceiver.comm(getVendors());
            } catch (IOException e) {
                System.err.println("eBroker stand-in: update not sent: " + e);
            }
        }
    }

    /**
     * Closes the server socket and every connection.
     */
    public void shutdown() throws IOException {
        server.close();
        Object[] open = connections.toArray();
        for (int i = 0; i < open.length; i++) {
            ((Connection) open[i]).transceiver.disconnect();
        }
    }

    public void run() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Connection connection = new Connection(new Transceiver(socket, wire));
                connections.add(connection);
                connection.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.err.println("eBroker stand-in: connection refused: " + e);
                }
            }
        }
    }

    private synchronized int nextSerial() {
        return ++serial;
    }

    private synchronized int nextSlave() {
        return ++slaves;
    }

    private CommUpdateVendor getVendors() {
        CommUpdateVendor vendors = new CommUpdateVendor();
        Supplier[] all = catalog.getSuppliers();
        for (int i = 0; i < all.length; i++) {
            vendors.addSupplier(all[i]);
        }
        return vendors;
    }

    /**
     * The tags of a request's { { tag "value" } ... } groups, read back from its own wire form
     * (the request classes keep them without a way to list them).
     */
    private static HashMap getTags(Command request) {
        HashMap tags = new HashMap();
        Matcher m = Pattern.compile("\\{ (\\d+) \"((?:[^\"]|\"\")*)\" \\}").matcher(request.toString());
        while (m.find()) {
            tags.put(Integer.valueOf(m.group(1)), m.group(2).replace("\"\"", "\""));
        }
        return tags;
    }

    /**
     * The root lines of the order that go to the supplier.
     */
    private static ArrayList getLines(OrderInfo contents, int supplierId) {
        ArrayList lines = new ArrayList();
        for (Iterator i = contents.getLineEntries(); i.hasNext(); ) {
            LineItem line = (LineItem) ((Map.Entry) i.next()).getValue();
            if (line.getSupplierId() == supplierId) {
                lines.add(line);
            }
        }
        return lines;
    }

    private Cart findCart(String email, String cartId, boolean ignoreCase) {
        for (int i = 0; i < carts.size(); i++) {
            User user = ((Cart) carts.get(i)).getUser();
            if (email.equalsIgnoreCase(user.getEmail())
                && (ignoreCase ? cartId.equalsIgnoreCase(user.getCartId())
                               : cartId.equals(user.getCartId()))) {
                return (Cart) carts.get(i);
            }
        }
        return null;
    }

    private Order findOrder(String orderId) {
        for (int i = 0; i < orders.size(); i++) {
            if (((Order) orders.get(i)).getOrderId().equals(orderId)) {
                return (Order) orders.get(i);
            }
        }
        return null;
    }

    /**
     * True if the passphrase is the stored one, or hashes to it with the user id as saveUser
     * hashes it.
     */
    private static boolean isPassphrase(User user, String given) {
        String stored = user.getPassphrase();
        if ((stored == null) || (given == null)) {
            return false;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(given.getBytes("UTF8"));
            md.update(user.getUserId().getBytes("UTF8"));
            return given.equals(stored) || Utils.toHexString(md.digest()).toUpperCase().equals(stored);
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: EBrokerStandIn <properties file>");
            System.exit(2);
        }
        Properties config = new Properties();
        FileInputStream in = new FileInputStream(args[0]);
        config.load(in);
        in.close();
        ObjectFactory.setInstance(new ObjectFactory());
        EBrokerStandIn standIn = start(config);
        System.out.println("eBroker stand-in listening on port " + standIn.getPort()
                           + "; type reload to re-read " + standIn.catalogFile);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null) {
            if (line.trim().equals("reload")) {
                try {
                    standIn.reload();
                    System.out.println("Catalog reloaded; suppliers sent to the open connections.");
                } catch (IOException e) {
                    System.out.println("Reload failed: " + e.getMessage());
                }
            } else if (line.trim().length() > 0) {
                System.out.println("Commands: reload");
            }
        }
    }

    /**
     * One client connection: answers its requests in order.
     */
    private class Connection extends Thread {

        Transceiver transceiver;
        /** The connection's slave id, 0 until it registers. */
        volatile int slave = 0;
        /** The last request id, to answer a request that could not be parsed. */
        private TransactionId last = null;

        Connection(Transceiver transceiver) {
            setDaemon(true);
            this.transceiver = transceiver;
        }

        public void run() {
            try {
                for (;;) {
                    Command request = transceiver.comm(0);
                    if (request instanceof CommInfo) {
                        CommInfo info = (CommInfo) request;
                        if (info.getType() != InfoException.TYPE_BAD_PARSE) {
                            break;      // end of input
                        }
                        // The client numbers its requests one by one, so this one had the next id.
                        if (last != null) {
                            last = new TransactionId(last.getServerId(), last.getSlaveId(),
                                                     last.getId() + 1);
                            send(error(InfoException.TYPE_BAD_PARSE, 0, 0, info.getMessage()),
                                 last, 0);
                        }
                        continue;
                    }
                    if (request.getTransactionId() != null) {
                        last = request.getTransactionId();
                    }
                    try {
                        answer(request);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        send(error(InfoException.TYPE_INTERNAL_ERROR, 0, 0, e.toString()),
                             request.getTransactionId(), 0);
                    }
                }
            } catch (Exception e) {
                if (transceiver.isConnected()) {
                    System.err.println("eBroker stand-in: connection lost: " + e);
                }
            } finally {
                connections.remove(this);
                try {
                    transceiver.disconnect();
                } catch (IOException e) {
                    // already closed
                }
            }
        }

        /**
         * Sends a reply to rid; from 0 is the eBroker itself, otherwise the supplier that answers.
         */
        private void send(Command reply, TransactionId rid, int from) throws IOException {
            if (from != 0) {
                reply.setTransactionId(new TransactionId(from, 0, nextSerial()));
            }
            reply.setReplyId(rid);
            reply.setTime(System.currentTimeMillis());
            transceiver.comm(reply);
        }

        private void send(Command reply, Command request) throws IOException {
            send(reply, request.getTransactionId(), 0);
        }

        private CommInfo error(int type, int id, int severity, String message) {
            CommInfo info = new CommInfo(id, message);
            info.setType(type);
            info.setSeverity(severity);
            return info;
        }

        private void answer(Command request) throws IOException {
            if (request instanceof CommRegister) {
                register();
            } else if (request instanceof CommDebug) {
                send(new CommAck(0, "COMM VERSION IS: " + VERSION), request);
            } else if (request instanceof CommSendDatabasePing) {
                ping((CommSendDatabasePing) request);
            } else if (request instanceof CommSendUserInfo) {
                getUser((CommSendUserInfo) request);
            } else if (request instanceof CommNewUser) {
                saveUser((CommNewUser) request);
            } else if (request instanceof CommRetrieveShoppingCart) {
                getCart((CommRetrieveShoppingCart) request);
            } else if (request instanceof CommSaveShoppingCart) {
                saveCart((CommSaveShoppingCart) request);
            } else if (request instanceof CommDeleteShoppingCart) {
                deleteCart((CommDeleteShoppingCart) request);
            } else if (request instanceof CommSendPartDetail) {
                getDetails((CommSendPartDetail) request);
            } else if (request instanceof CommQuery) {
                query((CommQuery) request);
            } else if (request instanceof CommSendProductKeyword) {
                query((CommSendProductKeyword) request);
            } else if (request instanceof CommSubmitOrder) {
                submitOrder((CommSubmitOrder) request);
            } else if (request instanceof CommRequestOrderStatus) {
                getOrders((CommRequestOrderStatus) request);
            } else if (request instanceof CommRequestOrderDetail) {
                getOrderDetails((CommRequestOrderDetail) request);
            } else if (request instanceof CommSendKeywordSearch) {
                getCategories((CommSendKeywordSearch) request);
            } else if (request instanceof CommSendNIBPartInfoDB) {
                getMetaInfo((CommSendNIBPartInfoDB) request);
            } else if ((request instanceof CommSendTable)
                       && "vendors".equals(((CommSendTable) request).getTable(0))) {
                send(getVendors(), request);
            } else {
                send(error(InfoException.TYPE_UNKNOWN_COMMAND, 0, 0,
                           "The stand-in does not answer: " + request), request);
            }
        }

        /**
         * Hands out this connection's process id, before any tid is used.
         */
        private void register() throws IOException {
            int id = nextSlave();
            CommSet set = new CommSet();
            set.setName("process");
            set.setValue(SERVER_ID + ":" + id + ":0");
            send(set, null, 0);
            transceiver.setServerId(SERVER_ID);
            transceiver.setSlaveId(id);
            slave = id;     // from now on reload may push to it
        }

        private void ping(CommSendDatabasePing request) throws IOException {
            Supplier supplier = catalog.getSupplier(request.getSupplierId());
            if (supplier == null) {
                send(error(InfoException.TYPE_UNKNOWN_VENDOR, 1022, InfoException.WARNING,
                           "Supplier " + request.getSupplierId() + " not connected."), request);
                return;
            }
            CommDatabasePing ping = new CommDatabasePing();
            ping.setInfo("Good connection to " + supplier.getLabel());
            send(ping, request);
        }

        private void getUser(CommSendUserInfo request) throws IOException {
            User user = (User) users.get(request.getUserId());
            boolean login = (request instanceof CommLogin);
            if ((user != null) && login
                && !isPassphrase(user, ((CommLogin) request).getPassphrase())) {
                user = null;
            }
            if (user == null) {
                send(error(InfoException.TYPE_UNKNOWN_USER, 4, 0,
                           login ? "Bad login." : "Unknown user " + request.getUserId() + "."),
                     request);
                return;
            }
            CommUserInfo info = new CommUserInfo();
            info.setUser(user);
            send(info, request);
        }

        private void saveUser(CommNewUser request) throws IOException {
            User user = request.getUser();
            String id = user.getUserId();
            String problem = null;
            int type = InfoException.TYPE_UNKNOWN_USER;
            synchronized (users) {
                if (id == null) {
                    problem = "No user id.";
                } else if (request instanceof CommUpdateUserInfo) {
                    if (!users.containsKey(id)) {
                        problem = "Unknown user " + id + ".";
                    } else if (((CommUpdateUserInfo) request).isRemove()) {
                        users.remove(id);
                    } else {
                        users.put(id, user);
                    }
                } else if (users.containsKey(id)) {
                    type = InfoException.TYPE_DUPLICATE_USER;
                    problem = "User " + id + " exists.";
                } else {
                    users.put(id, user);
                }
            }
            send((problem != null) ? (Command) error(type, 0, 0, problem)
                                   : new CommAck(0, "User " + id + " saved."), request);
        }

        /**
         * A user's cart list, or one cart followed by a fresh detail for each of its lines.
         */
        private void getCart(CommRetrieveShoppingCart request) throws IOException {
            User user = request.getUser();
            String email = user.getEmail();
            String cartId = user.getCartId();
            CommShoppingCart reply = new CommShoppingCart();
            reply.setUser(user);
            if (email == null) {
                send(error(InfoException.TYPE_GET_CART, 0, 0, "No email."), request);
                return;
            }
            if (cartId == null) {
                synchronized (carts) {
                    for (int i = 0; i < carts.size(); i++) {
                        if (email.equalsIgnoreCase(((Cart) carts.get(i)).getUser().getEmail())) {
                            reply.addCart((Cart) carts.get(i));
                        }
                    }
                }
                send(reply, request);
                return;
            }
            Cart cart;
            synchronized (carts) {
                cart = findCart(email, cartId, !user.isCartNameCaseSensitive());
            }
            if (cart == null) {
                send(error(InfoException.TYPE_GET_CART, 0, 0,
                           "No cart " + cartId + " for " + email + "."), request);
                return;
            }
            int[] lineIds = cart.getLineIds();
            TransactionId[] detailIds = new TransactionId[lineIds.length];
            for (int i = 0; i < lineIds.length; i++) {
                detailIds[i] = new TransactionId(SERVER_ID, 0, nextSerial());
                reply.addDetailId(detailIds[i]);
            }
            reply.setExpecting(lineIds.length);
            reply.addCart(cart);
            send(reply, request);
            StandInCatalog catalog = EBrokerStandIn.this.catalog;
            for (int i = 0; i < lineIds.length; i++) {
                LineItem line = cart.getLine(lineIds[i]);
                CommPartDetail detail = new CommPartDetail(line.getSupplierId());
                detail.addDetail(catalog.getDetail(line.getSupplierId(), line.getSpecification()));
                send(detail, detailIds[i], line.getSupplierId());
            }
        }

        private void saveCart(CommSaveShoppingCart request) throws IOException {
            Cart cart = request.getCart();
            String email = cart.getUser().getEmail();
            String cartId = cart.getUser().getCartId();
            String problem = null;
            if ((email == null) || (cartId == null)) {
                problem = "A cart needs an email and a cart id.";
            } else {
                synchronized (carts) {
                    Cart old = findCart(email, cartId, false);
                    if ((old != null) && !request.getOverwrite()) {
                        problem = "Cart " + cartId + " exists.";
                    } else {
                        carts.remove(old);
                        carts.add(cart);
                    }
                }
            }
            send((problem != null) ? (Command) error(InfoException.TYPE_SAVE_CART, 0, 0, problem)
                                   : new CommAck(0, "Cart " + cartId + " saved."), request);
        }

        private void deleteCart(CommDeleteShoppingCart request) throws IOException {
            User user = request.getCart().getUser();
            boolean found = false;
            if ((user.getEmail() != null) && (user.getCartId() != null)) {
                synchronized (carts) {
                    found = carts.remove(findCart(user.getEmail(), user.getCartId(), false));
                }
            }
            send(found ? (Command) new CommAck(0, "Cart " + user.getCartId() + " deleted.")
                       : error(InfoException.TYPE_GET_CART, 0, 0,
                               "No cart " + user.getCartId() + "."), request);
        }

        private void getDetails(CommSendPartDetail request) throws IOException {
            StandInCatalog catalog = EBrokerStandIn.this.catalog;
            int supplierId = request.getSupplierId();
            if (catalog.getSupplier(supplierId) == null) {
                send(error(InfoException.TYPE_UNKNOWN_VENDOR, 1022, InfoException.WARNING,
                           "Supplier " + supplierId + " not connected."), request);
                return;
            }
            CommPartDetail detail = new CommPartDetail(supplierId);
            for (int i = 0; i < request.getSpecificationCount(); i++) {
                detail.addDetail(catalog.getDetail(supplierId, request.getSpecification(i)));
            }
            send(detail, request.getTransactionId(), supplierId);
        }

        /**
         * A parametric query: the expected suppliers, then one answer from each.
         */
        private void query(CommQuery request) throws IOException {
            int categoryId = request.getCategoryId();
            int[] supplierIds = new int[request.getSupplierIdCount()];
            for (int i = 0; i < supplierIds.length; i++) {
                supplierIds[i] = request.getSupplierId(i);
            }
            int[] attrIds = new int[request.getAttributeIdCount()];
            for (int i = 0; i < attrIds.length; i++) {
                attrIds[i] = request.getAttributeId(i);
            }
            int[][] specs = getSpecs(categoryId, supplierIds, request.getStartRow(),
                                     request.getRowCount());
            answer(request, categoryId, specs, attrIds, request.getConstraint(), null);
        }

        /**
         * A keyword query: the expected suppliers, then one answer from each.
         */
        private void query(CommSendProductKeyword request) throws IOException {
            int categoryId = request.getCategoryId();
            ArrayList specs = new ArrayList();
            for (int i = 0; i < request.getSpecificationCount(); i++) {
                QuerySpecification spec = request.getSpecification(i);
                int[] only = (spec.getSupplierId() != 0) ? new int[] {spec.getSupplierId()}
                                                         : new int[0];
                int[][] some = getSpecs(categoryId, only, spec.getStartRow(), spec.getRowCount());
                for (int j = 0; j < some.length; j++) {
                    specs.add(some[j]);
                }
            }
            int[] attrIds = new int[request.getAttributeIdCount()];
            for (int i = 0; i < attrIds.length; i++) {
                attrIds[i] = request.getAttributeId(i);
            }
            answer(request, categoryId, (int[][]) specs.toArray(new int[specs.size()][]),
                   attrIds, null, (request.getQuery() != null) ? request.getQuery() : "");
        }

        /**
         * { supplier, start row, row count } for each supplier asked, or for every supplier of
         * the category when none is named.
         */
        private int[][] getSpecs(int categoryId, int[] supplierIds, int startRow, int rowCount) {
            Category category = catalog.getCategory(categoryId);
            if ((supplierIds.length == 0) && (category != null)) {
                supplierIds = category.getSupplierIds();
            }
            int[][] specs = new int[supplierIds.length][];
            for (int i = 0; i < specs.length; i++) {
                specs[i] = new int[] {supplierIds[i], startRow, rowCount};
            }
            return specs;
        }

        /**
         * Pages each supplier's matching rows: maxCount is their total, so the client asks again
         * while rows are left.
         */
        private void answer(Command request, int categoryId, int[][] specs, int[] attrIds,
                            QueryNode where, String phrase) throws IOException {
            StandInCatalog catalog = EBrokerStandIn.this.catalog;
            if (catalog.getCategory(categoryId) == null) {
                send(error(InfoException.TYPE_INTERNAL_ERROR, 1040, InfoException.WARNING,
                           "Category " + categoryId + " does not exist."), request);
                return;
            }
            if ((attrIds.length == 0) || ((attrIds.length == 1) && (attrIds[0] == 0))) {
                attrIds = catalog.getAttributeIds(categoryId);
            }
            Command[] answers = new Command[specs.length];
            CommExpecting expecting = new CommExpecting();
            for (int i = 0; i < specs.length; i++) {
                int supplierId = specs[i][0];
                expecting.addSupplierId(supplierId);
                if (catalog.getSupplier(supplierId) == null) {
                    answers[i] = error(InfoException.TYPE_UNKNOWN_VENDOR, 1022, InfoException.WARNING,
                                       "Supplier " + supplierId + " not connected.");
                    continue;
                }
                ArrayList rows = catalog.select(supplierId, categoryId, where, phrase);
                int from = Math.min(specs[i][1], rows.size());
                int to = Math.min(from + specs[i][2], rows.size());
                CommAnswer answer = new CommAnswer();
                answer.setSupplierId(supplierId);
                answer.setResumeCategoryId(categoryId);
                answer.setStartRow(from);
                answer.setResumeRow(to);
                answer.setMaxCount(rows.size());
                answer.addTable(StandInCatalog.table(categoryId, supplierId, attrIds,
                                                     new ArrayList(rows.subList(from, to))));
                answers[i] = answer;
            }
            send(expecting, request);
            for (int i = 0; i < specs.length; i++) {
                send(answers[i], request.getTransactionId(), specs[i][0]);
            }
        }

        /**
         * Each supplier accepts or refuses its lines; if any accepted, the eBroker keeps the
         * order and sends its id.
         */
        private void submitOrder(CommSubmitOrder request) throws IOException {
            StandInCatalog catalog = EBrokerStandIn.this.catalog;
            OrderInfo contents = request.getContents();
            long now = System.currentTimeMillis();
            Order order = new Order();
            order.setOrderId("ORD-" + nextSerial());
            order.setTime(now);
            order.setContents(contents);
            int accepted = 0;
            for (int i = 0; i < request.getSupplierIdCount(); i++) {
                int supplierId = request.getSupplierId(i);
                Supplier supplier = catalog.getSupplier(supplierId);
                ArrayList lines = getLines(contents, supplierId);
                CommInfo refusal = null;
                if (supplier == null) {
                    refusal = error(InfoException.TYPE_UNKNOWN_VENDOR, 1022, 0,
                                    "Supplier " + supplierId + " not connected.");
                } else if (catalog.isRefusingOrders(supplierId)) {
                    refusal = error(InfoException.TYPE_SUBMIT_ORDER, 0, 0,
                                    supplier.getLabel() + " takes no orders.");
                }
                for (int j = 0; (refusal == null) && (j < lines.size()); j++) {
                    PartKey key = ((LineItem) lines.get(j)).getSpecification();
                    if (catalog.find(supplierId, key) == null) {
                        refusal = error(InfoException.TYPE_UNKNOWN_PART, 0, 0,
                                        supplier.getLabel() + " has no part " + key.getAttribute(100) + ".");
                    }
                }
                for (int j = 0; j < lines.size(); j++) {
                    StatusDetail status = new StatusDetail();
                    status.setOrderId(order.getOrderId());
                    status.setSupplierId(supplierId);
                    status.addValue("ORDER_STATUS", (refusal == null) ? "accepted" : "refused");
                    status.setComment((refusal == null) ? "Received." : refusal.getMessage());
                    status.setTime(now);
                    status.setLineId(((LineItem) lines.get(j)).getLineId());
                    order.addStatus(status);
                }
                if (refusal != null) {
                    send(refusal, request.getTransactionId(), supplierId);
                    continue;
                }
                accepted++;
                CommOrderSent sent = new CommOrderSent();
                sent.setOrderId(supplier.getAbbreviatedName() + "-" + nextSerial());
                sent.addSupplierId(supplierId);
                sent.addStatus("accepted");
                sent.setOrderMethod(CommOrderSent.DEMO);
                send(sent, request.getTransactionId(), supplierId);
            }
            if (accepted > 0) {
                orders.add(order);
                CommOrderSent sent = new CommOrderSent();
                sent.setOrderId(order.getOrderId());
                sent.setOrderMethod(CommOrderSent.DEMO);
                send(sent, request);
            } else if (request.getSupplierIdCount() > 1) {
                // With one supplier its refusal already ended the client's wait.
                send(error(InfoException.TYPE_SUBMIT_ORDER, 0, 0, "No supplier took the order."),
                     request);
            }
        }

        /**
         * The orders whose tags match the request's, tag 235 being the order id.
         */
        private void getOrders(CommRequestOrderStatus request) throws IOException {
            HashMap match = getTags(request);
            CommOrderStatus reply = new CommOrderStatus();
            synchronized (orders) {
                for (int i = 0; i < orders.size(); i++) {
                    Order order = (Order) orders.get(i);
                    boolean same = true;
                    for (Iterator t = match.entrySet().iterator(); same && t.hasNext(); ) {
                        Map.Entry tag = (Map.Entry) t.next();
                        int key = ((Integer) tag.getKey()).intValue();
                        same = tag.getValue().equals((key == 235) ? order.getOrderId()
                                                                  : order.getContents().get(key));
                    }
                    if (same) {
                        reply.addOrder(order);
                    }
                }
            }
            if ((reply.getOrderCount() == 0) && (request.getValue(235) != null)) {
                send(error(InfoException.TYPE_ASK_ORDER_STATUS, 0, 0,
                           "No order " + request.getValue(235) + "."), request);
                return;
            }
            send(reply, request);
        }

        /**
         * The expected suppliers, then each one's status of its lines of the order.
         */
        private void getOrderDetails(CommRequestOrderDetail request) throws IOException {
            Order order = findOrder(request.getOrderId());
            if (order == null) {
                send(error(InfoException.TYPE_ASK_ORDER_STATUS, 0, 0,
                           "No order " + request.getOrderId() + "."), request);
                return;
            }
            CommExpecting expecting = new CommExpecting();
            for (int i = 0; i < request.getSupplierIdCount(); i++) {
                expecting.addSupplierId(request.getSupplierId(i));
            }
            send(expecting, request);
            for (int i = 0; i < request.getSupplierIdCount(); i++) {
                int supplierId = request.getSupplierId(i);
                Order part = new Order();
                part.setOrderId(order.getOrderId());
                part.setTime(order.getTime());
                OrderInfo lines = new OrderInfo();
                ArrayList own = getLines(order.getContents(), supplierId);
                for (int j = 0; j < own.size(); j++) {
                    lines.addLine((LineItem) own.get(j));
                }
                part.setContents(lines);
                for (int j = 0; j < order.getStatusCount(); j++) {
                    if (order.getStatus(j).getSupplierId() == supplierId) {
                        part.addStatus(order.getStatus(j));
                    }
                }
                if (part.getStatusCount() == 0) {
                    send(error(InfoException.TYPE_ASK_ORDER_STATUS, 0, 0, "Supplier " + supplierId
                               + " has no lines of order " + order.getOrderId() + "."),
                         request.getTransactionId(), supplierId);
                    continue;
                }
                CommOrderDetail detail = new CommOrderDetail();
                detail.setOrder(part);
                send(detail, request.getTransactionId(), supplierId);
            }
        }

        /**
         * The categories named by the request's words, read back from its wire form.
         */
        private void getCategories(CommSendKeywordSearch request) throws IOException {
            String text = request.toString();
            Matcher m = Pattern.compile("\"((?:[^\"]|\"\")*)\"").matcher(text.substring(text.indexOf('{')));
            ArrayList words = new ArrayList();
            while (m.find()) {
                words.add(m.group(1).replace("\"\"", "\""));
            }
            int[] ids = catalog.getCategoryIds(words, request.getMatchAny());
            CommKeywordSearch reply = new CommKeywordSearch();
            for (int i = 0; i < ids.length; i++) {
                reply.addCategoryId(ids[i]);
            }
            send(reply, request);
        }

        /**
         * The whole catalog, if every category asked for is in it.
         */
        private void getMetaInfo(CommSendNIBPartInfoDB request) throws IOException {
            StandInCatalog catalog = EBrokerStandIn.this.catalog;
            for (int i = 0; i < request.getCategoryIdCount(); i++) {
                if (catalog.getCategory(request.getCategoryId(i)) == null) {
                    send(error(InfoException.TYPE_INTERNAL_ERROR, 1040, InfoException.WARNING,
                               "Category " + request.getCategoryId(i) + " does not exist."),
                         request);
                    return;
                }
            }
            CommNIBPartInfoDB reply = new CommNIBPartInfoDB();
            reply.setEBrokerMetaInfo(catalog.getMetaInfo());
            send(reply, request);
        }
    }
}
