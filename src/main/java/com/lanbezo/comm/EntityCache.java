package com.lanbezo.comm;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Hash table of soft references to entities, keyed by id, with chained buckets; entries the
 * collector clears are unlinked on the next call to cache.
 */
class EntityCache
{

// Private Constants:
	/**
	  * Specifies the load factor at which the cache is rebuilt.
	  **/
	private static final float threshold = 0.75F;

// Private Fields:
	/**
	  * Refers to the entity cache data buckets.
	  **/
	private Entry[] cache;

	/**
	  * Specifies the number of cached entries.
	  **/
	private int count;

	/**
	  * Specifies the reference queue used to cleanly maintain the
	  * entity cache.
	  **/
	private ReferenceQueue queue;

// Constructors:
	EntityCache()
	{
		// Starts with 203 buckets.
		this.cache = new Entry[2*100+3];
		this.count = 0;
		this.queue = new ReferenceQueue();
	}

// Default Access Methods:
	void cache(Entity entity)
	{
		{
			Entry pruned;
			// Drain collected references first so count covers live entries only and stale entries
			// do not trigger a rebuild. A node replaced in place leaves its id to the live entry.
			while ((pruned=(Entry)queue.poll()) != null)
				if (get(pruned.id) == null)
					clear(pruned.id);
		}

		int size = cache.length;
		int hash = entity.getId();
		// Ids are never negative, so the index always falls inside the table.
		int index = hash % size;
		Entry ancestor = null;
		Entry descendant = cache[index];

		while (descendant != null)
		{
			if (descendant.id == hash)
			{
				// Same id but a different object: replace the node in place, keeping its chain;
				// count is unchanged.
				if (descendant.get() != entity)
				{
					Entry leaf = new Entry(entity, queue, descendant.next);
					if (ancestor != null)
						ancestor.next = leaf;
					else
						cache[index] = leaf;
				}
				return;
			}
			ancestor = descendant;
			descendant = descendant.next;
		}

		// Store new leaf. Rebuild cache, if it is filling up.

		if (count>=threshold*size)
		{
			// Growth rule: with 203 buckets a rebuild happens once count reaches 153 (0.75*203 =
			// 152.25), giving 407 buckets.
			int capacity = 2*size+1;
			Entry[] s_cache = cache;
			Entry[] d_cache = new Entry[capacity];

			// Existing nodes are relinked rather than recreated, so the same soft references stay
			// registered with the queue.
			for (int i=size;i-->0;)
			{
				descendant = s_cache[i];
				while (descendant != null)
				{
					ancestor = descendant;
					descendant = descendant.next;
					index = ancestor.id % capacity;
					ancestor.next = d_cache[index];
					d_cache[index] = ancestor;
				}
			}

			cache = d_cache;
			// The bucket must be recomputed against the new capacity before inserting.
			index = hash % capacity;
		}

		cache[index] = new Entry(entity, queue, cache[index]);
		count++;
	}

	void clear()
	{
		Entry[] cache = this.cache;
		for (int i=cache.length;i-->0;)
			cache[i] = null;
		this.count = 0;
	}

	void clear(int id)
	{
		int index = id % cache.length;
		Entry ancestor = null;
		Entry descendant = cache[index];

		while (descendant != null)
		{
			if (descendant.id == id)
			{
				if (ancestor != null)
					ancestor.next = descendant.next;
				else
					cache[index] = descendant.next;
				count--;
				return;
			}
			ancestor = descendant;
			descendant = descendant.next;
		}
	}

	Enumeration entities()
	{
		return new Enumerator();
	}

	Object get(int id)
	{
		int index = id % cache.length;
		Entry descendant = cache[index];

		while (descendant != null)
		{
			if (descendant.id == id)
			{
				// May return null when the collector cleared the entity but its node is still
				// linked.
				return descendant.get();
			}
			descendant = descendant.next;
		}

		return null;
	}

// Private Classes:
	private class Enumerator
		implements Enumeration
	{

	// Private Fields:
		private int index;
		private Entry current;
		private Entity entity;

	// Constructors:
		Enumerator()
		{
			this.index = cache.length;
			this.current = null;
			this.entity = null;
		}

	// Default Access Methods:
		public boolean hasMoreElements()
		{
			while (entity==null)
			{
				while (current==null && index>0)
					current = cache[--index];
				if (current == null)
					return false;
				entity = (Entity)current.get();
				// A cleared node still linked is passed over.
				if (entity == null)
					current = current.next;
			}
			return true;
		}

		public Object nextElement()
		{
			if (!hasMoreElements())
				throw new NoSuchElementException();
			Entity entity = this.entity;
			this.entity = null;
			current = current.next;
			return entity;
		}
	}

// Package Classes:
	static class Entry
		extends SoftReference
	{

	// Package Fields:
		int id;
		Entry next;

	// Constructors:
		Entry(Entity entity, ReferenceQueue queue, Entry next)
		{
			super(entity, queue);
			// The id is copied here so the node can still be found and unlinked after its referent
			// is cleared.
			this.id = entity.getId();
			this.next = next;
		}
	}
}
