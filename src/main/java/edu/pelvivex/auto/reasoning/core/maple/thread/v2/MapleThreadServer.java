/*
 * Process-wide front end to one v2 MapleEngineThread, created lazily by getInstance. invokeMaple
 * checks a LoadingCache of up to 3000 entries keyed by command, and a miss calls eval. evaluate
 * submits the calling thread's MapleData to the worker and waits on it until the worker notifies.
 * Unlike the proxy, eval passes commands through without character masking. destroy stops the
 * worker and joins it.
 */
package edu.pelvivex.auto.reasoning.core.maple.thread.v2;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.galtelio.common.logging.LogFactory;

import edu.pelvivex.auto.reasoning.core.maple.MapleData;

import java.util.concurrent.ExecutionException;

import org.apache.logging.log4j.Logger;

public class MapleThreadServer {
    private static final Logger LOG = LogFactory.getLogger(MapleThreadServer.class);
    private static final String ERROR_RESULT = "";

    MapleEngineThread thread = MapleEngineThread.getStartedInstance();

    private LoadingCache<String, String> mapleCache = CacheBuilder.newBuilder().maximumSize(3000).build(new CacheLoader<String, String>() {
        @Override
        public String load(String key)
                throws Exception {
            return eval(key);
        }
    });

    private static MapleThreadServer SERVER = null;

    /**
     * Synchronized so that concurrent first calls create one server and one worker thread.
     */
    public static synchronized MapleThreadServer getInstance() {
        if (null == SERVER) {
            SERVER = new MapleThreadServer();
        }
        return SERVER;
    }

    private MapleThreadServer() {
    }

    public String invokeMaple(String parameter) {
        try {
            return mapleCache.get(parameter);
        } catch (ExecutionException e) {
            LOG.debug("failed to get the result of  maple cmd {} due to {}", parameter, e);
            e.printStackTrace();
            return ERROR_RESULT;
        }
    }

    public void restart() {
        MapleData mapleData = MapleData.getMapleDataTL();
        mapleData.setRestart();
        evaluate(mapleData);
    }

    public String eval(String cmd) {
        MapleData mapleData = MapleData.getMapleDataTL();
        mapleData.setCmd(cmd);
        return evaluate(mapleData);
    }

    private String evaluate(MapleData query) {
        try {
            synchronized (query) {
                thread.submit(query);
                query.wait();
                // The result is read while the monitor is still held, after the worker has written
                // it.
                return query.getResult();
            }
        } catch (InterruptedException e) {
            LOG.error(e);
            // Because evaluate returns instead of throwing, a cache load stores this empty string
            // under the command.
            return ERROR_RESULT;
        }
    }

    /**
     * setStop clears the loop flag and interrupt wakes the worker out of take, so it exits; join
     * then waits for that to happen.
     */
    public void destroy() {
        thread.setStop();
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            LOG.error("failed while shut down the maple thread with exception={}", e);
        }
    }
}
