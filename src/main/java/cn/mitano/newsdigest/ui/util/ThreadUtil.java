/*
 * Eagerly created singleton holding one shared fixed pool of four download threads; at most four
 * tasks run at once and the rest wait in the queue.
 */
package cn.mitano.newsdigest.ui.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static ThreadUtil ourInstance = new ThreadUtil();
    ExecutorService downloadExecutor = Executors.newFixedThreadPool(4);
    public static ThreadUtil getInstance() {
        return ourInstance;
    }

    private ThreadUtil() {
    }

    public ExecutorService getDownloadExecutor(){
        return downloadExecutor;
    }

}
