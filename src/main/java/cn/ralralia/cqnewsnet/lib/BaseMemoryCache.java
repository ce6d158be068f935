/*
 * Maps keys to references created by the subclass and returns the referenced value, or null when
 * the key is unknown or its value has been collected.
 */
package cn.ralralia.cqnewsnet.lib;

import java.lang.ref.Reference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A memory cache holding its values through references the subclass chooses.
 */
public abstract class BaseMemoryCache<K, V> {

	/**
	 * The map is synchronized so loader threads and the main thread can put and get at the same
	 * time.
	 */
	private final Map<K, Reference<V>> softMap = Collections.synchronizedMap(new HashMap<K, Reference<V>>());

	public V get(K key) {
		Reference<V> reference = softMap.get(key);
		// A collected value reads as null, the same as a missing key, and its entry stays in the
		// map.
		return reference == null ? null : reference.get();
	}

	public void put(K key, V value) {
		softMap.put(key, createReference(value));
	}

	protected abstract Reference<V> createReference(V value);
}
