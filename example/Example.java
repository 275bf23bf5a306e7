/*
 * Walks one client session from start to finish on a single connection. It loads connection
 * properties from the file named by the first argument and connects, with an optional key password
 * from the second argument. It prints the eBroker version, the root category and the suppliers,
 * then runs a price query. It saves a new user and a cart built from the matching parts, submits
 * the cart and prints each order line's statuses. Each step feeds the next: the query's parts fill
 * the cart, the saved cart is submitted, and the returned order id fetches the orders.
 */
import com.lanbezo.comm.Cart;
import com.lanbezo.comm.Category;
import com.lanbezo.comm.EBrokerConnection;
import com.lanbezo.comm.LineItem;
import com.lanbezo.comm.ObjectFactory;
import com.lanbezo.comm.Order;
import com.lanbezo.comm.Part;
import com.lanbezo.comm.PartDetail;
import com.lanbezo.comm.PartKey;
import com.lanbezo.comm.QueryNode;
import com.lanbezo.comm.Results;
import com.lanbezo.comm.StatusDetail;
import com.lanbezo.comm.Supplier;
import com.lanbezo.comm.Tag;
import com.lanbezo.comm.User;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * What an application of the comm library does: connect to the eBroker
 * named in a properties file, look at the catalog, query parts, save a
 * user and a cart and submit the cart as an order.
 * Usage: Example client.properties [client key password]
 */
public class Example {

    /** A new user, with the passphrase that only a subclass can set. */
    static class NewUser extends User {
        NewUser(String userId, String passphrase) {
            super(userId);
            set(Tag.PASSWORD, passphrase);
        }
    }

    public static void main(String[] args) throws Exception {
        // Installs the default factory as the first step, before the connection or any library
        // object is created.
        ObjectFactory.setInstance(new ObjectFactory());
        Properties props = new Properties();
        // The properties file is required; with no first argument, args[0] throws
        // ArrayIndexOutOfBoundsException.
        FileInputStream in = new FileInputStream(args[0]);
        props.load(in);
        in.close();
        // With no second argument the key password is null; otherwise it is the argument's bytes
        // in the platform default charset.
        byte[] keyPassword = (args.length > 1) ? args[1].getBytes() : null;
        EBrokerConnection conn = EBrokerConnection.connect(props, keyPassword);
        System.out.println("eBroker version " + conn.getEBrokerVersion());

        Category root = conn.getEBrokerMetaInfo().getRootCategory();
        System.out.println("Root category: " + root.getId() + " " + root);
        Supplier[] suppliers = conn.getEBrokerMetaInfo().getSuppliers();
        for (int i = 0; i < suppliers.length; i++) {
            System.out.println("Supplier: " + suppliers[i].getId() + " " + suppliers[i]);
        }

        // Resistors (category 1001) under 0.20 a piece: part number and unit price.
        QueryNode cheap = new QueryNode(QueryNode.LESSER,
            new QueryNode(QueryNode.ID, "20000"), new QueryNode(QueryNode.REAL, "0.20"));
        // Asks category 1001 for attributes 100 and 20000, the two printed below, filtered by the
        // cheap query.
        Results results = conn.prepareQuery(1001, new int[] { 100, 20000 }, cheap, null);
        Part[] parts = new Part[10];
        // count is how many parts were copied into the array from index 0, at most 10, so the
        // loops below stop at count rather than parts.length.
        int count = results.getParts(parts, 0, parts.length);
        for (int i = 0; i < count; i++) {
            System.out.println("Part: supplier " + parts[i].getSupplierId() + " "
                + parts[i].getAttribute(100) + " at " + parts[i].getAttribute(20000));
        }

        // Appending the current time in milliseconds keeps the user ids of successive runs
        // distinct.
        User user = new NewUser("example" + System.currentTimeMillis(), "secret");
        user.setEmail("example@example.com");
        conn.saveUser(user, false);
        user.setCartId("example cart");
        Cart cart = new Cart(user);
        for (int i = 0; i < count; i++) {
            // Each detail lookup needs a key made from the part's supplier and category plus its
            // attribute 100.
            PartKey key = new PartKey(parts[i].getSupplierId(), parts[i].getCategoryId());
            key.setAttribute(100, parts[i].getAttribute(100));
            PartDetail detail = conn.getDetails(key, null);
            // Every cart line gets a quantity of 10.
            cart.addLine(null, detail).setQuantity(10);
        }
        conn.saveCart(cart, null, true);
        System.out.println("Saved cart " + user.getCartId() + " of user " + user.getUserId()
            + " with " + cart.getLineIds().length + " lines");

        String orderId = conn.submitOrder(cart);
        System.out.println("Order id: " + orderId);
        // One order id can give several Order objects, and each line can carry several status
        // entries, so every level is looped over.
        Order[] orders = conn.getOrder(orderId);
        for (int i = 0; i < orders.length; i++) {
            int[] lineIds = orders[i].getLineIds();
            for (int j = 0; j < lineIds.length; j++) {
                LineItem line = orders[i].getLine(lineIds[j]);
                StatusDetail[] status = orders[i].getDetails(line);
                for (int k = 0; k < status.length; k++) {
                    System.out.println("Order " + orders[i].getOrderId() + " line " + lineIds[j]
                        + " (supplier " + line.getSupplierId() + "): " + status[k].getStatus());
                }
            }
        }
        conn.disconnect();
    }
}
