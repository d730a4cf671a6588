package com.valvotra.app.common.utils.tool;

import java.util.ArrayDeque;

/**
 * A small pool of reusable objects (e.g. pager views). get() returns null when the pool is empty.
 */
public class SimpleObjectPool<T> {
    private static final int DEFAULT_MAX_SIZE = 10;

    private final ArrayDeque<T> pool = new ArrayDeque<>();
    private final int maxSize;

    public SimpleObjectPool() {
        this(DEFAULT_MAX_SIZE);
    }

    public SimpleObjectPool(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized T get() {
        return pool.pollFirst();
    }

    public synchronized void put(T object) {
        if (object != null && pool.size() < maxSize && !pool.contains(object)) {
            pool.addFirst(object);
        }
    }
}
