package com.telrinia.utils.misc;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the maker's utility library com.telrinia.utils, which no registry serves.
 * A thread-safe pool of SimpleDateFormat objects, one pool per pattern: get lends a formatter
 * that no other thread holds, put takes it back.
 */
public class SimpleDateFormatCache {
	private static final SimpleDateFormatCache instance = new SimpleDateFormatCache();

	private final Map<String, Queue<SimpleDateFormat>> pools = new ConcurrentHashMap<String, Queue<SimpleDateFormat>>();

	public static SimpleDateFormatCache getInstance() {
		return instance;
	}

	/**
	 * Lends a formatter for the pattern, a pooled one when there is one, else a new one.
	 */
	public SimpleDateFormat get(String pattern) {
		SimpleDateFormat sdf = pool(pattern).poll();
		return sdf != null ? sdf : new SimpleDateFormat(pattern);
	}

	/**
	 * Takes back a formatter that get lent. Null, as from a get that failed, is ignored.
	 */
	public void put(SimpleDateFormat sdf) {
		if (sdf != null) {
			pool(sdf.toPattern()).offer(sdf);
		}
	}

	private Queue<SimpleDateFormat> pool(String pattern) {
		return pools.computeIfAbsent(pattern, p -> new ConcurrentLinkedQueue<SimpleDateFormat>());
	}
}
