package com.lanbezo.comm;

/** 
 * Creates instances of supported model classes.
 * <P>
 * An application has exactly one <em>Comm</em> ObjectFactory, which is set once through
 * {@linkplain #setInstance setInstance}.
 * @see Cart
 * @see MetaInfo
 * @see Order
 * @see Part
 * @see Results
 * @see User
*/
public class ObjectFactory {

    /**
     * Set once by setInstance and never cleared in this class.
     */
    private static ObjectFactory factory;

    /**
     * Throws the unchecked ObjectFactoryException until setInstance has been called.
     */
    public static ObjectFactory getInstance() {
        if (factory == null) {
            throw new ObjectFactoryException("No ObjectFactory is available.");
        }
        return factory;
    }

    /**
     * Creates a new instance of class {@linkplain Attribute}.
     * @see Attribute#Attribute
    */
    public Attribute produceAttribute(int id, String name) {
        // A subclass installed through setInstance can override any produce method to return its
        // own model subclasses.
        return new Attribute(id, name);
    }

    /**
     * Creates a new instance of class {@linkplain Cart}.
     * @see Cart#Cart
    */
    public Cart produceCart(User user) {
        return new Cart(user);
    }

    /**
     * Creates a new instance of class {@linkplain Category}.
     * @see Category#Category
    */
    public Category produceCategory(int id, String name) {
        return new Category(id, name);
    }

    /**
     * Creates a new instance of class {@linkplain LineItem}.
     * @see LineItem#LineItem
    */
    public LineItem produceLineItem() {
        return new LineItem();
    }

    /**
     * Creates a new instance of class {@linkplain MetaInfo}.
     * @see MetaInfo#MetaInfo
    */
    public MetaInfo produceMetaInfo() {
        return new MetaInfo();
    }

    /**
     * Creates a new instance of class {@linkplain Order}.
     * @see Order#Order
    */
    public Order produceOrder() {
        return new Order();
    }

    /**
     * Creates a new instance of class {@linkplain OrderInfo}.
     * @see OrderInfo#OrderInfo
    */
    public OrderInfo produceOrderInfo() {
        return new OrderInfo();
    }

    /**
     * Creates a new instance of class {@linkplain Part}.
     * @see Part#Part
    */
    public Part producePart() {
        return new Part();
    }

    /**
     * Creates a new instance of class {@linkplain PartDetail}.
     * @see PartDetail#PartDetail
    */
    public PartDetail producePartDetail() {
        return new PartDetail();
    }

    /**
     * Creates a new instance of class {@linkplain Results}.
     * @see Results#Results
    */
    public Results produceResults() {
        return new Results();
    }

    /**
     * Creates a new instance of class {@linkplain StatusDetail}.
     * @see StatusDetail#StatusDetail
    */
    public StatusDetail produceStatusDetail() {
        return new StatusDetail();
    }

    /**
     * Creates a new instance of class {@linkplain Supplier}.
     * @see Supplier#Supplier
    */
    public Supplier produceSupplier(int id, String name) {
        return new Supplier(id, name);
    }

    /**
     * Creates a new instance of class {@linkplain User}.
     * @see User#User
    */
    public User produceUser(String userId) {
        return new User(userId);
    }

    /**
     * Sets the {@link ObjectFactory} to be used to produce <em>Comm</em> objects.
     * @param factory The <code>ObjectFactory</code> to use.
     * @throws ObjectFactoryException If the factory is already set.
     * @throws IllegalArgumentException If <code>factory</code> is <code>null</code>.
    */
    public static synchronized void setInstance(ObjectFactory factory) {
        // The already-set check comes first, so passing null after a factory is installed reports
        // ObjectFactoryException rather than IllegalArgumentException.
        if (ObjectFactory.factory != null) {
            throw new ObjectFactoryException("Factory is already set.");
        }
        if (factory == null) {
            throw new IllegalArgumentException("factory == null");
        }
        // The method is synchronized on the class, so two racing calls cannot both install a
        // factory.
        ObjectFactory.factory = factory;
    }

}
