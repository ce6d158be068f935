/*
 * Synchronized map from key to a reference to the value; subclasses choose the kind of reference.
 * get returns null both for a missing key and for a value already cleared. put replaces any
 * earlier entry and always returns true.
 */
package com.valtezo.special.lib;

import java.lang.ref.Reference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存基类：值以引用保存，引用的种类由子类决定
 */
public abstract class BaseMemoryCache<K, V> {

	private final Map<K, Reference<V>> softMap = Collections.synchronizedMap(new HashMap<K, Reference<V>>());

	public V get(K key) {
		Reference<V> reference = softMap.get(key);
		return reference == null ? null : reference.get();
	}

	public boolean put(K key, V value) {
		softMap.put(key, createReference(value));
		return true;
	}

	protected abstract Reference<V> createReference(V value);
}
