/*
 * Implements MapleEvaluateProxy on a v2 MapleEngineThread that each proxy instance starts for
 * itself. Commands go through a Guava LoadingCache of up to 2000 entries keyed by the raw command.
 * A miss calls eval, which fills the calling thread's MapleData from getMapleDataTL, queues it on
 * the worker, and waits on its monitor until the worker notifies. A restart sends the same
 * per-thread object flagged for restart and bypasses the cache.
 */
package edu.pelvivex.auto.reasoning.core.maple.thread.v2;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import edu.pelvivex.auto.reasoning.core.maple.MapleData;
import edu.pelvivex.auto.reasoning.core.maple.MapleEvaluateProxy;
import edu.pelvivex.auto.reasoning.utils.ExpressionUtils;

import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapleThreadProxyV2 implements MapleEvaluateProxy {
  private static final Logger LOG = LoggerFactory.getLogger(MapleThreadProxyV2.class);
  private static final String ERROR_RESULT = "";

  /**
   * Field initializers run before the constructor body, so every new proxy starts its own worker
   * thread.
   */
  MapleEngineThread thread = MapleEngineThread.getStartedInstance();

  private LoadingCache<String, String> mapleCache;

  public MapleEngineThread getThread() {
    return thread;
  }

  public MapleThreadProxyV2() {
    mapleCache = CacheBuilder.newBuilder().maximumSize(2000).build(new CacheLoader<String, String>() {
      @Override
      public String load(String key) throws Exception {
        return eval(key);
      }
    });
  }

  @Override
  public String invokeMaple(String parameter) {
    String result;
    try {
      result = mapleCache.get(parameter);
      LOG.debug(parameter);
    } catch (ExecutionException e) {
      LOG.debug("failed to get the result of  maple cmd {} due to {}", parameter,
          e);
      LOG.error(e.getMessage(), e);
      return ERROR_RESULT;
    }
    return result;
  }

  @Override
  public void restart() {
    MapleData mapleData = MapleData.getMapleDataTL();
    mapleData.setRestart();
    try {
      synchronized (mapleData) {
        thread.submit(mapleData);
        mapleData.wait();
      }
    } catch (InterruptedException e) {
      LOG.error(e.getMessage());
    }
  }

  @Override
  public void clearCache() {
    mapleCache.invalidateAll();
  }

  public String eval(String cmd) {
    MapleData mapleData = MapleData.getMapleDataTL();
    mapleData.setCmd(ExpressionUtils.replaceUnComputableChar(cmd));
    try {
      // Holding the monitor from submit to wait keeps the worker, which locks the same object
      // before notifying, from signalling early.
      synchronized (mapleData) {
        thread.submit(mapleData);
        mapleData.wait();
      }

    } catch (InterruptedException e) {
      LOG.error(e.getMessage());
      // Because eval returns here instead of throwing, the cache stores this empty string for the
      // command.
      return ERROR_RESULT;
    }

    return ExpressionUtils.restoreUnComputableChar(mapleData.getResult());
  }
}
