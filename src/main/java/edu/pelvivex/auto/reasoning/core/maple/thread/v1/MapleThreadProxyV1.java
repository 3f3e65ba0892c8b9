/*
 * Runs Maple commands on one shared daemon worker thread that owns a MapleEngineNOCache, and
 * memoizes the results in a Guava LoadingCache of up to 2000 entries keyed by the command as
 * passed in. A cache miss calls eval, which masks uncomputable characters, writes the command into
 * the single static MapleData, signals the worker through the produce monitor and then waits on
 * the resume monitor. The worker evaluates the command, stores the result on the same MapleData
 * and notifies resume. Because one MapleData is shared, only one command can be in flight at a
 * time.
 */
package edu.pelvivex.auto.reasoning.core.maple.thread.v1;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.galtelio.common.logging.LogFactory;

import edu.pelvivex.auto.reasoning.core.maple.MapleData;
import edu.pelvivex.auto.reasoning.core.maple.MapleEngineNOCache;
import edu.pelvivex.auto.reasoning.core.maple.MapleEvaluateProxy;
import edu.pelvivex.auto.reasoning.utils.ExpressionUtils;

import java.util.concurrent.ExecutionException;

import org.apache.logging.log4j.Logger;

public class MapleThreadProxyV1 implements MapleEvaluateProxy {
    private static final Logger LOG = LogFactory.getLogger(MapleThreadProxyV1.class);
    private static final String NO_RESULT = "no result";
    private static final MapleData mapleData = MapleEngineThread.mapleDate;
    private LoadingCache<String, String> mapleCache;

    /**
     * The worker is a static singleton, and a Thread can be started only once, so a second
     * construction throws IllegalThreadStateException.
     */
    public MapleThreadProxyV1() {
        MapleEngineThread thread = MapleEngineThread.getInstance();
        thread.start();
        // 等待maple线程就绪
        while (!thread.isWorked()) {
            // Spinning until worked is true ensures the worker holds the produce monitor before
            // any eval can notify it, so the first signal is not lost.
            Thread.yield();
        }

        mapleCache = CacheBuilder.newBuilder().maximumSize(2000).build(new CacheLoader<String, String>() {
            @Override
            public String load(String key)
                    throws Exception {
                return eval(key);
            }
        });
    }

    public String invokeMaple(String parameter) {
        try {
            // A checked exception from eval reaches here wrapped in ExecutionException; the caller
            // then gets an empty string, and nothing is cached for that command.
            return mapleCache.get(parameter);
        } catch (ExecutionException e) {
            LOG.debug("failed to get the result of  maple cmd {} due to {}", parameter, e);
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void restart() {
        try {
            // Goes straight to eval, so the restart command is not cached, and existing cache
            // entries are kept.
            eval("restart;");
        } catch (InterruptedException e) {
            LOG.error("restart failed,{}", e);
        }
    }


    @Override
    public void clearCache() {
        mapleCache.invalidateAll();
    }

    public synchronized String eval(String cmd) throws InterruptedException {
        String result = "";
        cmd = ExpressionUtils.replaceUnComputableChar(cmd);
        // Holding resume while signalling means the worker, which needs resume to evaluate and
        // notify, cannot finish before this thread is waiting.
        synchronized (MapleEngineThread.resume) {
            synchronized (MapleEngineThread.produce) {
                mapleData.setCmd(cmd);
                mapleData.setResult(NO_RESULT);
                MapleEngineThread.produce.notify();
            }
            // 等待maple计算完成
            MapleEngineThread.resume.wait();
            result = MapleEngineThread.mapleDate.getResult();
        }
        return ExpressionUtils.restoreUnComputableChar(result);
    }

    private static class MapleEngineThread extends Thread {

        private boolean worked = false;
        public static final Object produce = new Object();
        public static final Object resume = new Object();
        public static final MapleData mapleDate = new MapleData(null);
        private static final MapleEngineThread MAPLE_ENGINE_THREAD = new MapleEngineThread();

        private MapleEngineThread() {
            setPriority(Thread.MAX_PRIORITY);
            setDaemon(true);
            setName("maple-evaluate-work");
        }

        public static MapleEngineThread getInstance() {
            return MAPLE_ENGINE_THREAD;
        }

        public synchronized boolean isWorked() {
            return worked;
        }

        public synchronized void setWorked(boolean worked) {
            this.worked = worked;
        }

        public void run() {
            MapleEngineNOCache mapleEngine = new MapleEngineNOCache();
            synchronized (produce) {
                // The flag is set while produce is held, so a caller that sees true must wait
                // until produce.wait releases the monitor.
                setWorked(true);
                while (true) {
                    try {
                        produce.wait();
                        synchronized (resume) {
                            if (null != mapleDate && null != mapleDate.getCmd()) {
                                mapleDate.setResult(mapleEngine.eval(mapleDate.getCmd()));
                            }
                            resume.notify();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
