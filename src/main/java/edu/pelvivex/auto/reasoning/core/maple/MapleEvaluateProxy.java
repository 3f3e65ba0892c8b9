/*
 * Minimal evaluation contract of command string in and result string out, plus restart and cache
 * reset; CACHE_SIZE is the bound MapleEngine uses for its cache.
 */
package edu.pelvivex.auto.reasoning.core.maple;

public interface MapleEvaluateProxy {
    int CACHE_SIZE = 2000;

    String invokeMaple(String cmd);

    void restart();

    void clearCache();
}
