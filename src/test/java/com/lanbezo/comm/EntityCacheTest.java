package com.lanbezo.comm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.Enumeration;

import org.junit.Test;

/**
 * The category cache that MetaInfo keeps, with an entry the collector has cleared.
 */
public class EntityCacheTest {

    @Test(timeout = 5000)
    public void enumerationPassesClearedEntries() throws Exception {
        EntityCache cache = new EntityCache();
        Category kept = new Category(1001, "Resistors");
        cache.cache(kept);
        cache.cache(new Category(1002, "Capacitors"));
        Field buckets = EntityCache.class.getDeclaredField("cache");
        buckets.setAccessible(true);
        EntityCache.Entry[] entries = (EntityCache.Entry[]) buckets.get(cache);
        // what the collector does to a softly reachable category
        entries[1002 % entries.length].clear();
        Enumeration e = cache.entities();
        assertSame(kept, e.nextElement());
        assertFalse(e.hasMoreElements());
    }
}
