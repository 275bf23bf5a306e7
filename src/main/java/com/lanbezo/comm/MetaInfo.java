package com.lanbezo.comm;

import com.lanbezo.util.IntEnumeration;
import com.lanbezo.util.IntMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Provides a read-only view of a subset (rooted at {@linkplain #getRootCategory()}) of the
 * vendor catalog and supplier information.
 * @see Category
 * @see Supplier
*/
public class MetaInfo {

    /**
     * Set through setConnection; getConnection throws IllegalStateException while this is still
     * null.
     */
    private EBrokerConnection connection;
    /**
     * Depth of the deepest category row kept in the cache. Integer.MAX_VALUE caches every depth; a
     * value below one also stops the supplier table from being kept.
     */
    private int cache = Integer.MAX_VALUE;
    private EntityCache categories = new EntityCache();
    /**
     * Supplier table keyed by supplier ID. It is null until first loaded, and stays null while the
     * cache level is below one.
     */
    private IntMap suppliers = null;
    /**
     * Head of a singly linked list of listener entries. An entry whose get() yields null is
     * unlinked whenever the list is walked.
     */
    private SupplierListenerElement head = null;

    /**
     * Protected, so instances come from ObjectFactory.produceMetaInfo or from subclasses.
     */
    protected MetaInfo() {
        return;
    }

    /**
     * Registers a listener to receive notification when suppliers are modified.
    */
    public synchronized void addSupplierListener(SupplierListener sl) {
        // One pass prunes dead entries up to a match or the end. prev ends on the last live entry,
        // which is where sl is appended.
        SupplierListenerElement element, prev;
        prev = null;
        element = head;
        while (element != null) {
            Object listener;
            listener = element.get();
            if (listener == null) {
                if (prev != null) {
                    prev.next = element.next;
                }
                else {
                    head = element.next;
                }
                element = element.next;
                continue;
            }
            // A listener already registered, by equals, is not added a second time.
            if (listener.equals(sl)) {
                return;
            }
            prev = element;
            element = element.next;
        }
        if (prev != null) {
            prev.next = new SupplierListenerElement(sl);
        }
        else {
            head = new SupplierListenerElement(sl);
        }
        return;
    }

    /**
     * Categories deeper than the cache level are never stored.
     */
    protected void cache(Category category) {
        if (category.getDepth() <= cache) {
            categories.cache(category);
        }
        return;
    }

    /**
     * Returns the attributes of the specified category.
     * @param category The category whose attributes are required.
     * @return A copy of the attributes of <code>category</code>.
    */
    public synchronized Attribute[] getAttributes(Category category)
    throws IOException, CommException {
        Attribute[] attrs;
        Category kid;
        attrs = category.getAttributes();
        // Attributes are loaded lazily. On a miss the category is fetched afresh, and its
        // attributes, supplier IDs and subcategory IDs are copied into the caller's object, so all
        // three become known together.
        if (attrs == null) {
            kid = produceCategory(category.getId());
            if (kid == null) {
                // produceCategory returns null when the server reports an error of severity 1 or
                // more.
                throw new InvalidCategoryIdException("Category no longer exists.",
                                                     category.getId());
            }
            attrs = kid.getAttributes();
            if (attrs == null) {
                throw new CommException("Attributes could not be obtained.");
            }
            category.setAttributes(attrs);
            category.setSupplierIds(kid.getSupplierIds());
            category.setSubcategoryIds(kid.getSubcategoryIds());
        }
        // Shallow copy: the caller gets a new array, but the Attribute objects are shared with the
        // category.
        return attrs.clone();
    }

    public int getCacheLevel() {
        return cache;
    }

    protected Category getCachedCategory(int id) {
        return (Category)categories.get(id);
    }

    /**
     * Returns the categories whose names or keywords match the specified search criteria.
     * @param words One or more words to match against names and keywords.
     * @param or <code>true</code> to return results matching &quot;any&quot; of <code>words</code>;
     * <code>false</code> for &quot;all&quot;.
     * @return The matching categories, if any; otherwise, an empty array.
    */
    public Category[] getCategories(String[] words, boolean or)
    throws IOException, CommException {
        CommSendKeywordSearch query;
        Command reply;
        int count, i;
        CommKeywordSearch search;
        Category[] list;
        CommSendNIBPartInfoDB request;
        NIBPartInfoDB meta;
        query = new CommSendKeywordSearch();
        query.setMatchAny(or);
        // Keywords are sent upper-cased and added in reverse order.
        i = words.length;
        while (i-- > 0) {
            query.addKeyword(words[i].toUpperCase());
        }
        // Asks for every matching row, starting at row 0, in a single reply; no paging is done.
        query.setStartRow(0);
        query.setRowCount(Integer.MAX_VALUE);
        // The timeout is 5 * 60 * 1000 = 300000 ms. Reply type 5 carries an error and type 6 the
        // search result.
        reply = getConnection().execute(query, 5 * 60 * 1000);
        switch (reply.type()) {
          case CommInfo.COMM_INFO:
            throw ((CommInfo)reply).toException();
          case CommKeywordSearch.COMM_KEYWORD_SEARCH:
            search = (CommKeywordSearch)reply;
            count = search.getCategoryIdCount();
            request = null;
            list = new Category[count];
            // Cached categories are reused. The rest are collected into one request, so at most
            // one extra round trip is made.
            for (i=0; i < count; i++) {
                list[i] = getCachedCategory(search.getCategoryId(i));
                if (list[i] == null) {
                    if (request == null) {
                        request = new CommSendNIBPartInfoDB();
                    }
                    request.addCategoryId(search.getCategoryId(i));
                }
            }
            if (request != null) {
                // Descendents 0 asks for the listed categories only, without their children.
                request.setDescendents(0);
                meta = getMetaInfo(request, false);
                for (i=0; i < count; i++) {
                    if (list[i] == null) {
                        // produceCategory throws if the reply lacks an ID, so the returned array
                        // holds no nulls.
                        list[i] = produceCategory(search.getCategoryId(i),
                                                  meta);
                    }
                }
            }
            // The order follows the category IDs in the search reply.
            return list;
          default:
            throw new UnexpectedReplyException(reply);
        }
    }

    /**
     * Returns the category whose ID equals <code>id</code>.
     * @param id The category ID.
     * @return The <code>Category</code> object.
    */
    public synchronized Category getCategory(int id)
    throws IOException, CommException {
        Category result;
        // May return null when the server reports an error of severity 1 or more for this ID.
        result = getCachedCategory(id);
        if (result == null) {
            result = produceCategory(id);
        }
        return result;
    }

    EBrokerConnection getConnection() {
        if (connection != null) {
            return connection;
        }
        throw new IllegalStateException("No connection.");
    }

    /**
     * Sends query and returns the meta-information from a type 8 reply. With silent true, an error
     * reply of severity 1 or more gives null; every other error throws.
     */
    private NIBPartInfoDB getMetaInfo(CommSendNIBPartInfoDB query,
                                      boolean silent)
    throws IOException, CommException {
        Command reply;
        reply = getConnection().execute(query, 5 * 60 * 1000);
        switch (reply.type()) {
          case CommInfo.COMM_INFO:
            // When silent, an error of severity 1 or higher yields null instead of an exception.
            if (silent && (((CommInfo)reply).getSeverity() >= 1)) {
                return null;
            }
            throw ((CommInfo)reply).toException();
          case CommNIBPartInfoDB.COMM_NIB_PART_INFO_DB:
            NIBPartInfoDB meta = ((CommNIBPartInfoDB)reply).
                                   getEBrokerMetaInfo();
            if (meta == null) {
                throw new CommException("No meta information.");
            }
            return meta;
          default:
            throw new UnexpectedReplyException(reply);
        }
    }

    /**
     * Returns the root category of the catalog subset.
     * <P>
     * This is the same as {@linkplain #getCategory getCategory(1000)}.
     * @return The root category.
    */
    public Category getRootCategory()
    throws IOException, CommException {
        Category root;
        // ID 1000 is the root of the catalog subset.
        root = getCategory(Category.ROOT_CATEGORY_ID);
        if (root == null) {
            throw new InvalidCategoryIdException("Unable to retrieve root category.",
                                                 Category.ROOT_CATEGORY_ID);
        }
        return root;
    }

    /**
     * Returns an array of the subcategories of the specified category that are represented in this
     * catalog subset, if any; otherwise, an empty array.
     * @param category The category for which direct descendents are required.
     * @return The subcategories of <code>category</code>.
    */
    public synchronized Category[] getSubcategories(Category category)
    throws IOException, CommException {
        int[] ids;
        int i, count;
        Category fresh;
        Category[] kid;
        CommSendNIBPartInfoDB query;
        NIBPartInfoDB meta;
        ids = category.getSubcategoryIds();
        // Subcategory IDs are refetched when unknown, or when the category sits at or below the
        // cache level. setCacheLevel clears the IDs at that level, and deeper children are not
        // kept.
        if ((ids == null) || (category.getDepth() >= cache)) {
            fresh = produceCategory(category.getId());
            if (fresh == null) {
                throw new InvalidCategoryIdException("Category no longer exists.",
                                                     category.getId());
            }
            ids = fresh.getSubcategoryIds();
            if (ids == null) {
                throw new CommException("Subcategory IDs could not be obtained.");
            }
            category.setSubcategoryIds(ids);
            category.setAttributes(fresh.getAttributes());
            category.setSupplierIds(fresh.getSupplierIds());
        }
        query = null;
        count = ids.length;
        kid = new Category[count];
        // Children missing from the cache are fetched together in one request.
        for (i=0; i < count; i++) {
            kid[i] = getCachedCategory(ids[i]);
            if (kid[i] == null) {
                if (query == null) {
                    query = new CommSendNIBPartInfoDB();
                }
                query.addCategoryId(ids[i]);
            }
        }
        if (query != null) {
            query.setDescendents(0);
            meta = getMetaInfo(query, false);
            for (i=0; i < count; i++) {
                if (kid[i] == null) {
                    kid[i] = produceCategory(ids[i], meta);
                    // Only freshly built children get their parent set here; cached children keep
                    // the parent they were cached with.
                    kid[i].setParent(category);
                }
            }
        }
        return kid;
    }

    /**
     * Returns the supplier whose ID equals <code>id</code>.
     * @param id The supplier ID.
     * @return The <code>Supplier</code> object.
    */
    public Supplier getSupplier(int id)
    throws IOException, CommException {
        IntMap group;
        // The supplier table is fetched on first use. While the cache level is below one it is
        // fetched again on every call.
        group = (suppliers == null)? produceSuppliers(): suppliers;
        return (Supplier)group.get(id);
    }

    /**
     * Returns a complete list of suppliers.
     * @return The suppliers.
    */
    public Supplier[] getSuppliers()
    throws IOException, CommException {
        IntMap group;
        Supplier[] found;
        IntEnumeration ids;
        int i;
        group = (suppliers == null)? produceSuppliers(): suppliers;
        // The array is sized from the table and filled in the table's key order.
        found = new Supplier[group.size()];
        ids = group.keys();
        for (i = 0; ids.hasMoreElements(); i++) {
            found[i] = (Supplier)group.get(ids.nextElement());
        }
        return found;
    }

    /**
     * Returns the subset of suppliers that are valid for the specified category.
     * @param category The category for which suppliers are to be returned.
     * @return The suppliers corresponding to <code>category</code>.
     * @see #getRootCategory
     * @see Category#getSubcategoryIds
     * @see Category#getSupplierIds
    */
    public synchronized Supplier[] getSuppliers(Category category)
    throws IOException, CommException {
        IntMap group;
        int[] ids;
        int count, i;
        ArrayList list;
        Object obj;
        Category kid;
        // Same lazy refresh as getAttributes: supplier IDs, attributes and subcategory IDs are
        // copied from one fresh fetch.
        ids = category.getSupplierIds();
        if (ids == null) {
            kid = produceCategory(category.getId());
            if (kid == null) {
                throw new InvalidCategoryIdException("Category no longer exists.",
                                                     category.getId());
            }
            ids = kid.getSupplierIds();
            if (ids == null) {
                throw new CommException("Supplier IDs could not be obtained.");
            }
            category.setSupplierIds(ids);
            category.setAttributes(kid.getAttributes());
            category.setSubcategoryIds(kid.getSubcategoryIds());
        }
        count = ids.length;
        list = new ArrayList(count);
        group = (suppliers == null)? produceSuppliers(): suppliers;
        // Supplier IDs missing from the supplier table are skipped, so the result may be shorter
        // than the ID list.
        for (i=0; i < count; i++) {
            obj = group.get(ids[i]);
            if (obj != null) {
                list.add(obj);
            }
        }
        return (Supplier[])list.toArray(new Supplier[list.size()]);
    }

    /**
     * Returns the permissible values of the specified attribute.
     * @param attr The attribute whose value set is to be returned.
     * @return The possible values.
    */
    public String[] getValues(Attribute attr)
    throws IOException, CommException {
        throw new RuntimeException("Not implemented.");
    }

    /**
     * Indicates whether or not this catalog subset has any subcategories of the specified category.
     * @param category The category for which to make the determination.
     * @return <code>true</code> if there is at least one; otherwise, <code>false</code>.
    */
    public boolean hasSubcategories(Category category)
    throws IOException, CommException {
        int[] ids;
        ids = category.getSubcategoryIds();
        // Known IDs are trusted only above the cache level; otherwise the answer comes from a
        // fresh getSubcategories call.
        if ((ids == null) || (category.getDepth() >= cache)) {
            return (getSubcategories(category).length > 0);
        }
        return (ids.length > 0);
    }

    /**
     * Indicates whether or not <code>id</code> is the ID of a supplier represented in this catalog
     * subset.
     * @param id The supplier ID.
     * @return <code>true</code> if a supplier with this ID is represented in this catalog subset;
     * otherwise, <code>false</code>.
    */
    public boolean isSupplierIdValid(int id)
    throws IOException, CommException {
        int[] ids;
        int i;
        Category root;
        // Membership is tested by linear scan of the root category's supplier IDs, not against the
        // supplier table. IDs not loaded yet are refreshed by getSuppliers.
        root = getRootCategory();
        ids = root.getSupplierIds();
        if (ids == null) {
            getSuppliers(root);
            ids = root.getSupplierIds();
        }
        for (i = ids.length; i-- > 0; ) {
            if (ids[i] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches one category together with its direct children (descendents 1) and builds it.
     * Returns null when the server reports an error of severity 1 or more.
     */
    private Category produceCategory(int id)
    throws IOException, CommException {
        CommSendNIBPartInfoDB cmd;
        NIBPartInfoDB meta;
        cmd = new CommSendNIBPartInfoDB();
        cmd.addCategoryId(id);
        cmd.setDescendents(1);
        meta = getMetaInfo(cmd, true);
        if (meta == null) {
            return null;
        }
        return produceCategory(id, meta);
    }

    /**
     * Builds category id from meta. It links the category and its ancestors to their parents,
     * caches the ancestor chain from the cache level upward, and caches the children when the
     * category lies above that level.
     */
    private Category produceCategory(int id, NIBPartInfoDB meta)
    throws CommException {
        Category root, kid, parent;
        int[] ids;
        int d, i;
        root = meta.getCategory(id);
        if (root == null) {
            throw new InvalidCategoryIdException("Meta-information missing.",
                                                 id);
        }
        parent = null;
        // Walks up to the top; a parent ID of 0 or less ends the chain. A cached parent is
        // preferred over the copy in meta so existing objects stay linked. An ancestor found in
        // neither place throws.
        for (kid=root; kid != null; kid = parent) {
            id = kid.getParentId();
            if (id > 0) {
                parent = getCachedCategory(id);
                if (parent == null) {
                    parent = meta.getCategory(id);
                }
                if (parent == null) {
                    throw new InvalidCategoryIdException("Meta-information missing.",
                                                         id);
                }
            }
            else {
                parent = null;
            }
            kid.setParent(parent);
        }
        // Steps up d - cache levels so that only categories at or above the cache level are
        // stored. Example: depth 5 with cache level 3 steps up two parents and caches from the
        // depth-3 ancestor upward. Depth 2 steps up none and caches the category itself and all
        // its ancestors.
        d = root.getDepth();
        parent = root;
        for (i = d - cache; i-- > 0; ) {
            parent = parent.getParent();
        }
        for (; parent != null; parent = parent.getParent()) {
            categories.cache(parent);
        }
        ids = root.getSubcategoryIds();
        // Children are cached only when this category lies above the cache level. Each child must
        // be in meta, which is why produceCategory(int) asks for one level of descendents. A child
        // already cached is left as it is, and the copy from meta is not stored.
        if ((ids != null) && (d < cache)) {
            for (i = ids.length; i-- > 0; ) {
                kid = meta.getCategory(ids[i]);
                if (kid == null) {
                    throw new InvalidCategoryIdException("Meta-information missing.",
                                                         ids[i]);
                }
                kid.setParent(root);
                if (getCachedCategory(kid.getId()) == null) {
                    categories.cache(kid);
                }
            }
        }
        return root;
    }

    /**
     * Loads the whole vendors table from a type 36 reply. The loop runs backwards, so when IDs
     * repeat, the entry with the lowest index wins.
     */
    private IntMap produceSuppliers()
    throws IOException, CommException {
        CommSendTable query;
        Command reply;
        CommUpdateVendor vendors;
        IntMap group;
        Entity supplier;
        int i;
        query = new CommSendTable();
        query.addTable("vendors");
        reply = getConnection().execute(query, 5 * 60 * 1000);
        switch (reply.type()) {
          case CommInfo.COMM_INFO:
            throw ((CommInfo)reply).toException();
          case CommUpdateVendor.COMM_UPDATE_VENDOR:
            vendors = (CommUpdateVendor)reply;
            group = new IntMap();
            for (i = vendors.getSupplierCount(); i-- > 0; ) {
                supplier = vendors.getSupplier(i);
                group.put(supplier.getId(), supplier);
            }
            // The table is kept only while the cache level is at least one; otherwise the caller
            // gets it once and it is not stored.
            if (cache > 0) {
                suppliers = group;
            }
            return group;
          default:
            throw new UnexpectedReplyException(reply);
        }
    }

    /**
     * Removes a supplier listener.
     * @see #addSupplierListener
    */
    public synchronized void removeSupplierListener(SupplierListener sl) {
        SupplierListenerElement element, prev;
        prev = null;
        element = head;
        while (element != null) {
            Object listener;
            listener = element.get();
            // Removes every entry equal to sl, not just the first, and prunes dead entries on the
            // way.
            if ((listener == null) || listener.equals(sl)) {
                if (prev != null) {
                    prev.next = element.next;
                }
                else {
                    head = element.next;
                }
                element = element.next;
                continue;
            }
            prev = element;
            element = element.next;
        }
        return;
    }

    /**
     * Sets the depth of the deepest row of categories to cache.
     * <P>
     * If <code>level</code> is less than the current cache level, cached categories deeper than
     * <code>level</code> are dropped; if it is less than one, the whole cache, including the
     * suppliers, is cleared.
     * @param level The deepest row of categories to cache.
    */
    public synchronized void setCacheLevel(int level) {
        int old;
        int i;
        Enumeration e;
        Category kid;
        // Raising the level, or keeping it the same, leaves everything already cached in place.
        old = cache;
        cache = level;
        if (old <= level) {
            return;
        }
        // Example: lowering the level from 5 to 3 keeps depth-3 categories but forgets their
        // subcategory IDs, so getSubcategories refetches them. Depths 4 and 5 are dropped.
        if (level >= 1) {
            for (e = categories.entities(); e.hasMoreElements(); ) {
                kid = (Category)e.nextElement();
                i = kid.getDepth();
                if (i == level) {
                    kid.setSubcategoryIds(null);
                }
                else if (i > level) {
                    categories.clear(kid.getId());
                }
            }
        }
        else {
            // Below one, all categories and the supplier table are dropped.
            categories.clear();
            suppliers = null;
        }
        return;
    }

    void setConnection(EBrokerConnection connection) {
        this.connection = connection;
    }

    /**
     * Merges the suppliers in info into the cached table, if one is kept, then notifies every live
     * listener.
     */
    synchronized void update(CommUpdateVendor info) {
        SupplierEvent event;
        IntMap group;
        Entity supplier;
        SupplierListenerElement element, prev;
        SupplierListener listener;

        group = suppliers;
        // Without a cached table the update is not stored; the next lookup reloads the whole
        // table.
        if ((cache > 0) && (group != null)) {
            for (int i = info.getSupplierCount(); i-- > 0; ) {
                supplier = info.getSupplier(i);
                group.put(supplier.getId(), supplier);
            }
        }

        event = null;
        prev = null;
        element = head;
        while (element != null) {
            listener = (SupplierListener)element.get();
            if (listener == null) {
                if (prev != null) {
                    prev.next = element.next;
                }
                else {
                    head = element.next;
                }
                element = element.next;
                continue;
            }

            // One event is created lazily and shared by all listeners, so none is built when no
            // listener is live.
            if (event == null) {
                event = new SupplierEvent(this, SupplierEvent.SUPPLIER_ADDED);
            }

            // A listener that throws is reported on standard error and does not stop the remaining
            // listeners from being notified.
            try {
                listener.suppliersUpdated(event);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }

            prev = element;
            element = element.next;
        }
    }

}
