/*
 * Keeps one named executor per name in a static map, created lazily by getPool under the class
 * lock. Each executor runs at most two tasks at once and queues the rest in an unbounded queue.
 * Its threads are named after the pool.
 */
package com.ellaza.navi;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 客户端网络请求线程池,仅供内部使用,默认同时并发执行2个网络请求.
 *
 * <p/>
 * 目前默认线程池并发线程数为2个,多余的网络请求会被放在阻塞队列中等待.
 */
public final class ThreadPoolManager {

    /** 客户端请求线程池集合 */
    private static final HashMap<String, PoolEntry> pools = new HashMap<String, PoolEntry>();

    /**
     * 获取网络请求线程池
     * @param name
     * @return 客户端请求线程池
     */
    public static synchronized ThreadPoolExecutor getPool(String name) {
        
        //获取网络请求线程池
        PoolEntry entry = pools.get(name);
        
        //线程池为空或线程池执行器为空,创建新的线程池
        if (entry == null || entry.executor == null) {
            // Repeated calls with the same name return the same executor once its entry exists.
            entry = new PoolEntry(name);
            pools.put(name, entry);
        }
        
        //返回线程池执行器
        return entry.executor;
    }

    /**
     * 线程池
     *
     */
    static final class PoolEntry {
        
        /** 线程池执行器 */
        ThreadPoolExecutor executor;
        
        /** 工作阻塞队列 */
        private LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        
        /** 线程工厂类 */
        private ThreadFactory threadFactory;

        /**
         * 构造函数
         * @param name 请求线程池名称
         */
        public PoolEntry(final String name) {
            
            this.threadFactory = new ThreadFactory() {
                private final AtomicInteger counter = new AtomicInteger(1);
                public final Thread newThread(Runnable runnable) {
                    // Threads are numbered per pool, giving names such as "name #1" and "name #2".
                    return new Thread(runnable, name + " #"
                            + counter.getAndIncrement());
                }
            }; 
            
            // Core and maximum sizes are both 2 and the queue is unbounded, so the pool never
            // grows past two threads. The 10-second keep-alive has no effect because no thread
            // exceeds the core size.
            this.executor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, workQueue, threadFactory);
        }
    }

}
