/*
 * Wraps a ThreadPoolExecutor whose threads come from a PriorityThreadFactory using the priority
 * given at construction; submit hands work to it and logs how many tasks are waiting.
 */
package cn.mitano.newsdigest.ui.util;

import android.annotation.SuppressLint;
import android.util.Log;

import com.facebook.imagepipeline.core.PriorityThreadFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class MyThreadPool {
    private final Executor mExecutor;
    private static final int POOL_SIZE = 6;
    private static final int MAX_POOL_SIZE = 8;
    private static final int KEEP_ALIVE_TIME = 2;
    BlockingQueue<Runnable> workQueue;
    private int priority;

    public MyThreadPool(int priority) {
        this.priority = priority;
        ThreadFactory factory = new PriorityThreadFactory(priority);
        workQueue = new LinkedBlockingDeque<>();
        // The queue is an unbounded LinkedBlockingDeque, so once six core threads are busy,
        // further tasks wait in the queue rather than adding threads up to eight.
        mExecutor = new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, workQueue, factory);
    }

    /**
     * The Thread is used only as a Runnable: its run() executes on a pool thread, and the Thread
     * object itself is never started.
     */
    public void submit(Thread thread) {
        mExecutor.execute(thread);
        Log.e("R:", priority + ":线程队列大小为-->" + workQueue.size());
    }
}
