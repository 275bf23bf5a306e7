/*
 * Drives EBrokerConnection end to end against an EBrokerStandIn started on a loopback port before
 * the class runs. One connection, opened in connect and closed in disconnect, is shared by every
 * test, so each test saves users under its own id and the expected values come from the contents
 * of stubs/catalog.txt. startStandIn also serves EBrokerOrderQueryTest, which starts its own
 * server through it and shuts that server down through the static standIn field.
 */
package com.lanbezo.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Connect, users, carts, part details and the catalog, through EBrokerConnection as an
 * application calls it, against the eBroker stand-in on a loopback port.
 */
public class EBrokerConnectionTest {
    /**
     * Overwritten by every startStandIn call, so it always refers to the server started last.
     */
    static EBrokerStandIn standIn;
    /**
     * Kept so a test can open a second connection to the same server.
     */
    static Properties client;
    /**
     * Shared by all tests, whose order JUnit does not fix; the distinct user ids (alice, bob,
     * carol, dora, erin, fay) keep their saved state apart.
     */
    static EBrokerConnection conn;

    /**
     * Starts a stand-in on a free loopback port with the catalog file and returns the client's
     * properties for it.
     */
    static Properties startStandIn(String catalog) throws Exception {
        // The instance can be set once per JVM, so a second call throws ObjectFactoryException,
        // which is ignored and leaves the first instance in place.
        try {
            ObjectFactory.setInstance(new ObjectFactory());
        } catch (ObjectFactoryException e) {
            // set once per JVM, by the test class that ran first
        }
        // Binding port 0 makes the OS pick an unused port; closing the probe frees it for the
        // server to bind.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        Properties props = new Properties();
        props.setProperty("lanbezo.comm.ebroker.host", "127.0.0.1");
        props.setProperty("lanbezo.comm.ebroker.port", String.valueOf(port));
        props.setProperty("lanbezo.comm.ebroker.insecure", "true");
        props.setProperty("lanbezo.comm.pool.timeout", "1000");
        // The same Properties object configures both the server and the client, so both agree on
        // host and port.
        props.setProperty("standin.catalog", catalog);
        standIn = EBrokerStandIn.start(props);
        return props;
    }

    /**
     * Uses the same 1001 that the queries pass to prepareQuery; attribute 100 carries the part
     * number, which the tests read back through getAttribute(100).
     */
    static PartKey key(int supplierId, String partNumber) {
        PartKey key = new PartKey(supplierId, 1001);
        key.setAttribute(100, partNumber);
        return key;
    }

    /** A new user with a passphrase, set as an application sets it: through a subclass. */
    static User user(String id, final String passphrase) {
        // The instance initializer runs after the User(id) constructor, so field 22 is set before
        // setEmail; passphrase must be final for the anonymous class to capture it.
        User user = new User(id) {
            {
                set(22, passphrase);
            }
        };
        user.setEmail(id + "@example.com");
        return user;
    }

    @BeforeClass
    public static void connect() throws Exception {
        client = startStandIn("stubs/catalog.txt");
        // The server must be running before connect, which is why startStandIn comes first.
        conn = EBrokerConnection.connect(client, null);
    }

    @AfterClass
    public static void disconnect() throws Exception {
        // Disconnects while the server is still up, then stops the server.
        conn.disconnect();
        standIn.shutdown();
    }

    @Test(timeout = 20000)
    public void connectsAndDisconnects() throws Exception {
        // A separate connection, so disconnecting it leaves the shared conn open for the other
        // tests.
        EBrokerConnection other = EBrokerConnection.connect(client, null);
        assertTrue(other.isConnected());
        assertEquals(EBrokerStandIn.VERSION, other.getEBrokerVersion());
        assertEquals("2.2.2.0.3", other.getVersion());
        other.disconnect();
        assertFalse(other.isConnected());
    }

    @Test(timeout = 20000)
    public void pingsSuppliers() throws Exception {
        // Supplier 3 exists in the catalog and 42 does not, which readsTheCatalog also checks
        // through isSupplierIdValid.
        assertTrue(conn.isConnected(3));
        assertFalse(conn.isConnected(42));
    }

    @Test(timeout = 20000)
    public void savesAndGetsUsers() throws Exception {
        conn.saveUser(user("alice", "secret"), false);
        User alice = conn.getUser("alice", null);
        assertEquals("alice@example.com", alice.getEmail());
        alice.setEmail("alice@example.org");
        conn.saveUser(alice, true);
        assertEquals("alice@example.org", conn.getUser("alice", "secret").getEmail());
    }

    @Test(timeout = 20000)
    public void wrongPassphraseFails() throws Exception {
        conn.saveUser(user("bob", "right"), false);
        try {
            conn.getUser("bob", "wrong");
            fail("logged in with a wrong passphrase");
        } catch (InfoException e) {
            // A wrong passphrase is reported with the same type as an unknown user.
            assertEquals(InfoException.TYPE_UNKNOWN_USER, e.getType());
        }
    }

    @Test(timeout = 20000)
    public void saveUserRejectsContradictedExistsFlag() throws Exception {
        try {
            conn.saveUser(user("dora", "pw"), true);
            fail("updated a user that does not exist");
        } catch (IllegalArgumentException e) {
            // nothing was sent
        }
    }

    @Test(timeout = 20000)
    public void savesGetsAndDeletesCarts() throws Exception {
        User carol = user("carol", "pw");
        // The cart id is set on the user before saving, and getCartIds later returns exactly that
        // id.
        carol.setCartId("cart1");
        Cart cart = new Cart(carol);
        // addLine returns the new LineItem, so the quantity is set on the line the cart holds.
        cart.addLine(null, conn.getDetails(key(3, "R-100"), null)).setQuantity(2);
        cart.addLine(null, conn.getDetails(key(4, "R-200"), null)).setQuantity(5);
        conn.saveCart(cart, null, true);
        assertArrayEquals(new String[] {"cart1"}, conn.getCartIds(carol));

        Cart back = conn.getCart(carol, "cart1");
        int[] lines = back.getLineIds();
        // Assumes getLineIds keeps the order in which lines were added: the first line is the
        // R-100 line with quantity 2, and the second line is from supplier 4.
        assertEquals(2, lines.length);
        LineItem first = back.getLine(lines[0]);
        assertTrue(first.isDetailUpdated());
        assertEquals(2, first.getQuantity());
        // Reads the unit price back from the catalog: 0.10, the same value that getsPartDetails
        // reads for R-100.
        assertEquals(new BigDecimal("0.10"), first.getUnitPrice());
        assertEquals(4, back.getLine(lines[1]).getSupplierId());
        assertFalse(back.doesContainUnavailableLineItems());

        conn.deleteCart(back);
        // After the delete, an empty array comes back rather than null.
        assertEquals(0, conn.getCartIds(carol).length);
    }

    @Test(timeout = 20000)
    public void updateDetailsKeepsEachLinesFields() throws Exception {
        Cart cart = new Cart(user("fay", "pw"));
        // Both lines hold the same part, so only their own SHIPPING_VIA values tell them apart
        // after updateDetails.
        LineItem first = cart.addLine(null, conn.getDetails(key(3, "R-100"), null));
        LineItem second = cart.addLine(null, conn.getDetails(key(3, "R-100"), null));
        first.set(Tag.SHIPPING_VIA, "ground");
        second.set(Tag.SHIPPING_VIA, "air");
        cart.updateDetails(conn, null, new int[] {Tag.SHIPPING_VIA});
        assertTrue(first.isDetailUpdated());
        assertEquals("ground", first.get(Tag.SHIPPING_VIA));
        assertEquals("air", second.get(Tag.SHIPPING_VIA));
    }

    @Test(timeout = 20000)
    public void unknownCartFails() throws Exception {
        try {
            conn.getCart(user("erin", "pw"), "nosuchcart");
            fail("got a cart that was never saved");
        } catch (InfoException e) {
            assertEquals(InfoException.TYPE_GET_CART, e.getType());
        }
    }

    @Test(timeout = 20000)
    public void getsPartDetails() throws Exception {
        PartDetail detail = conn.getDetails(key(3, "R-100"), null);
        assertEquals("R-100", detail.getPart().getAttribute(100));
        assertEquals(new BigDecimal("0.10"), detail.getUnitPrice(1));
        // R-200 is a supplier 4 part, so looking it up under supplier 3 gives null rather than an
        // exception.
        assertNull(conn.getDetails(key(3, "R-200"), null));

        Map details = new HashMap();
        details.put(key(3, "R-101"), null);
        details.put(key(4, "R-201"), null);
        // Fills the map's values in place; the lookups below use freshly built keys, so PartKey
        // must compare equal by supplier and attributes.
        conn.getDetails(details, null);
        assertEquals(new BigDecimal("0.11"), ((PartDetail) details.get(key(3, "R-101"))).getUnitPrice(1));
        assertEquals(new BigDecimal("0.13"), ((PartDetail) details.get(key(4, "R-201"))).getUnitPrice(1));
    }

    @Test(timeout = 20000)
    public void keywordQueryPagesOverSuppliers() throws Exception {
        Results results = conn.prepareQuery(1001, new int[] {100},
                                            new QueryNode(QueryNode.KEYWORD, "resistor"), null);
        Part[] parts = new Part[6];
        int n = 0;
        // Fetches one part at a time until a call returns fewer than 1 or the array is full; the
        // array has room for 6, so a sixth match would make n 6 and fail the check below.
        while ((n < parts.length) && (results.getParts(parts, n, 1) == 1)) {
            n++;
        }
        HashSet numbers = new HashSet();
        for (int i = 0; i < n; i++) {
            numbers.add(parts[i].getAttribute(100));
        }
        assertEquals(5, n);
        assertEquals(new HashSet(Arrays.asList("R-100", "R-101", "R-102", "R-200", "R-201")), numbers);
    }

    @Test(timeout = 20000)
    public void supplierIdValidLoadsMissingIds() throws Exception {
        // A MetaInfo holding only one cached category, so isSupplierIdValid(3) has to load the
        // supplier ids through the connection.
        MetaInfo meta = ObjectFactory.getInstance().produceMetaInfo();
        meta.setConnection(conn);
        meta.cache(new Category(1000, "Electronic parts"));
        assertTrue(meta.isSupplierIdValid(3));
    }

    @Test(timeout = 20000)
    public void readsTheCatalog() throws Exception {
        MetaInfo meta = conn.getEBrokerMetaInfo();
        Category root = meta.getRootCategory();
        assertEquals(1000, root.getId());
        assertEquals(2, meta.getSubcategories(root).length);
        Attribute[] attrs = meta.getAttributes(root);
        assertEquals(100, attrs[1].getId());
        assertEquals("USD", attrs[2].getUnit());
        assertEquals(3, meta.getSuppliers().length);
        assertArrayEquals(new int[] {100}, meta.getSupplier(4).getKeyAttributeIds());
        // With true, a category matches if any word matches, which gives 2 here; with false, every
        // word must match, which gives 1 for "capac" alone and 0 for both words.
        Category[] found = meta.getCategories(new String[] {"capac", "resist"}, true);
        assertEquals(2, found.length);
        assertEquals("Capacitors", meta.getCategories(new String[] {"capac"}, false)[0].getLabel());
        assertEquals(0, meta.getCategories(new String[] {"capac", "resist"}, false).length);
        assertTrue(meta.isSupplierIdValid(5));
        assertFalse(meta.isSupplierIdValid(42));
    }
}
