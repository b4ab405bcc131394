package com.common.common.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes threads named "prefix-1", "prefix-2", ... so pools show up by name. */
public class NamedThreadFactory implements ThreadFactory {

    private final String prefix;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet numbers from 1 and gives each thread a distinct number, even when called
        // from many threads at once.
        return new Thread(r, prefix + "-" + count.incrementAndGet());
    }
}
