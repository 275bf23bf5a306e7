/*
 * Runs queries, orders and a supplier reload through EBrokerConnection against a server that
 * EBrokerConnectionTest.startStandIn starts on a temporary copy of stubs/catalog.txt. The copy
 * lets supplierListenerHearsAReload append a supplier and reload without changing the shared stub
 * file. Helpers build comparison query trees, collect part numbers and fill carts from supplier
 * and part-number pairs, and all tests share one connection opened before the class runs.
 */
package com.lanbezo.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Queries, orders and supplier updates through EBrokerConnection, against the eBroker stand-in
 * on a copy of its catalog that a test may change.
 */
public class EBrokerOrderQueryTest {
    /**
     * The temporary copy, deleted in disconnect after the server has stopped.
     */
    static File catalog;
    static EBrokerConnection conn;

    @BeforeClass
    public static void connect() throws Exception {
        catalog = File.createTempFile("catalog", ".txt");
        Files.copy(new File("stubs/catalog.txt").toPath(), catalog.toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
        // startStandIn also stores the new server in EBrokerConnectionTest.standIn, which is how
        // disconnect reaches it.
        conn = EBrokerConnection.connect(EBrokerConnectionTest.startStandIn(catalog.getPath()), null);
    }

    @AfterClass
    public static void disconnect() throws Exception {
        conn.disconnect();
        EBrokerConnectionTest.standIn.shutdown();
        catalog.delete();
    }

    /**
     * Builds op(attribute, literal); for example, compare(LESSER, "20000", REAL, "0.2") means
     * attribute 20000 < 0.2.
     */
    static QueryNode compare(String op, String attrId, int type, String value) {
        return new QueryNode(op, new QueryNode(QueryNode.ID, attrId), new QueryNode(type, value));
    }

    static HashSet partNumbers(Part[] parts, int n) {
        HashSet numbers = new HashSet();
        for (int i = 0; i < n; i++) {
            numbers.add(parts[i].getAttribute(100));
        }
        return numbers;
    }

    /**
     * Takes pairs of supplier id and part number, and each line gets quantity i + 1: 1 for the
     * first pair and 3 for the second; an odd argument count fails at lines[i + 1].
     */
    static Cart cart(String... lines) throws Exception {
        Cart cart = new Cart(new User("olga"));
        for (int i = 0; i < lines.length; i += 2) {
            // The key uses category 0, unlike the 1001 that EBrokerConnectionTest.key uses.
            PartKey key = new PartKey(Integer.parseInt(lines[i]), 0);
            key.setAttribute(100, lines[i + 1]);
            cart.addLine(null, conn.getDetails(key, null)).setQuantity(i + 1);
        }
        return cart;
    }

    @Test(timeout = 20000)
    public void parametricQueryPagesOverSuppliers() throws Exception {
        // (price < 0.2 && number != R-101) || resistance > 900: R-100, R-102 (3), R-200, R-201 (4)
        QueryNode where = new QueryNode(QueryNode.OR,
            new QueryNode(QueryNode.AND, compare(QueryNode.LESSER, "20000", QueryNode.REAL, "0.2"),
                          compare(QueryNode.NOT_EQUAL, "100", QueryNode.STRING, "R-101")),
            compare(QueryNode.GREATER, "101", QueryNode.INT, "900"));
        Results results = conn.prepareQuery(1001, new int[] {100, 20000}, where, null);
        Part[] parts = new Part[4];
        int n = 0;
        // Each call must return exactly one part, and n++ moves the offset 0, 1, 2, 3; a fifth
        // part would overrun the 4-slot array.
        do {
            assertEquals(1, results.getParts(parts, n++, 1));
        } while (results.hasMoreParts());
        assertEquals(new HashSet(Arrays.asList("R-100", "R-102", "R-200", "R-201")),
                     partNumbers(parts, n));
        // Only suppliers 3 and 4 are queried, which matches the part numbers in the expected set.
        assertEquals(2, results.getQueriedSupplierIds().length);
    }

    @Test(timeout = 20000)
    public void keywordQueryFindsTheWords() throws Exception {
        QueryNode words = new QueryNode(QueryNode.AND, new QueryNode(QueryNode.KEYWORD, "resistor"),
                                        new QueryNode(QueryNode.KEYWORD, "5%"));
        Results results = conn.prepareQuery(1001, new int[] {100}, words, null);
        Part[] parts = new Part[10];
        // R-102 and R-200 lack the word "5%", so one call with room for 10 returns exactly the
        // other 3.
        int n = results.getParts(parts, 0, 10);
        assertEquals(new HashSet(Arrays.asList("R-100", "R-101", "R-201")), partNumbers(parts, n));
    }

    @Test(timeout = 20000)
    public void keywordQueryReportsTheMaxCount() throws Exception {
        QueryNode words = new QueryNode(QueryNode.AND, new QueryNode(QueryNode.KEYWORD, "resistor"),
                                        new QueryNode(QueryNode.KEYWORD, "5%"));
        Results results = conn.prepareQuery(1001, new int[] {100}, words, null);
        assertEquals(1, results.getParts(new Part[1], 0, 1));
        // After fetching only one part, the max count still reports all 3 matches of the same
        // query.
        assertEquals(3, results.getMaxCount());
    }

    @Test(timeout = 20000)
    public void submitsAnOrder() throws Exception {
        assertTrue(conn.submitOrder(cart("3", "R-100", "4", "C-200")).startsWith("ORD-"));
    }

    @Test(timeout = 20000)
    public void getsOrdersWithEachSuppliersStatus() throws Exception {
        // A cart spanning suppliers 3 and 4 must come back as 2 Orders, one per supplier, each
        // with its single line accepted.
        String id = conn.submitOrder(cart("3", "R-101", "4", "R-201"));
        assertTrue(Arrays.asList(conn.getOrderIds(null)).contains(id));
        Order[] orders = conn.getOrder(id);
        assertEquals(2, orders.length);
        for (int i = 0; i < orders.length; i++) {
            int[] lines = orders[i].getLineIds();
            assertEquals(1, lines.length);
            assertEquals("accepted", orders[i].getDetails(orders[i].getLine(lines[0]))[0].getStatus());
        }
    }

    @Test(timeout = 20000)
    public void supplierListenerHearsAReload() throws Exception {
        MetaInfo meta = conn.getEBrokerMetaInfo();
        // Supplier 6 is absent until the line appended below is reloaded.
        assertNull(meta.getSupplier(6));
        // A one-element final array, so the anonymous listener can change the count.
        final int[] events = {0};
        SupplierListener listener = new SupplierListener() {
            public void suppliersUpdated(SupplierEvent event) {
                events[0]++;
            }
        };
        meta.addSupplierListener(listener);
        // Opened in append mode, so the existing catalog lines stay and supplier 6 is added at the
        // end in the tab-separated format.
        FileWriter out = new FileWriter(catalog, true);
        out.write("supplier\t6\tNew Parts\tNP\t100\taccept\n");
        out.close();
        EBrokerConnectionTest.standIn.reload();
        // The event count and supplier 6 are checked only after this further request over the
        // connection that follows the reload.
        assertTrue(conn.isConnected(3));
        assertTrue(events[0] > 0);
        assertEquals("New Parts", meta.getSupplier(6).getLabel());
        // Removed so the listener does not count events in later tests.
        meta.removeSupplierListener(listener);
    }

    @Test(timeout = 20000)
    public void queryOnAMissingCategoryFails() throws Exception {
        // prepareQuery does not fail on category 9999; the CommException comes only from the first
        // getParts.
        Results results = conn.prepareQuery(9999, new int[] {100}, null, null);
        try {
            results.getParts(new Part[1], 0, 1);
            fail("parts from a category that does not exist");
        } catch (CommException e) {
            // the eBroker's error
        }
    }

    @Test(timeout = 20000)
    public void unknownOrderFails() throws Exception {
        try {
            conn.getOrder("ORD-NONE");
            fail("got an order that was never submitted");
        } catch (InfoException e) {
            // An unknown order id is reported with the order status type.
            assertEquals(InfoException.TYPE_ASK_ORDER_STATUS, e.getType());
        }
    }

    @Test(timeout = 20000)
    public void supplierRefusingTheOrderFails() throws Exception {
        try {
            conn.submitOrder(cart("5", "C-500"));
            fail("a supplier that takes no orders took one");
        } catch (InfoException e) {
            // Supplier 5 does not take the order, and the refusal comes back as an InfoException
            // with the submit order type.
            assertEquals(InfoException.TYPE_SUBMIT_ORDER, e.getType());
        }
    }
}
