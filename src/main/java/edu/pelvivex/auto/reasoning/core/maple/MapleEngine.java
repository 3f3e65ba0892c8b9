/*
 * Wraps one OpenMaple Engine behind a bounded LoadingCache. invokeMaple looks the command up, and
 * on a miss the loader escapes characters, runs the command followed by a 30-unit timelimit call,
 * restores the characters and removes spaces. Timeouts and empty set or list results become an
 * empty string, and any engine exception triggers restart. The constructor and restart both apply
 * a memory limit and load maple_proc/custom.proc.
 */
package edu.pelvivex.auto.reasoning.core.maple;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.io.CharStreams;
import com.google.common.io.Resources;
import com.tallezo.externalcall.MapleException;
import com.tallezo.openmaple.Algebraic;
import com.tallezo.openmaple.Engine;
import com.galtelio.common.logging.LogFactory;

import edu.pelvivex.auto.reasoning.utils.ExpressionUtils;
import edu.pelvivex.auto.reasoning.utils.SystemInfoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import org.apache.logging.log4j.Logger;

public class MapleEngine implements MapleEvaluateProxy {

    private static final Logger LOG = LogFactory.getLogger(MapleEngine.class);

    public static final String TIMEOUT = "Time_Out";

    public static final int TIMEOUT_UNIT = 30;

    /**
     * Integer arithmetic multiplies before dividing to keep precision; for example, a reported
     * size of 16000000000 gives 9600000.
     */
    private static final long MAX_MEMORYUSE_MAPLE = SystemInfoUtils.getPhysicalMemorySize()*6/10000;

    /**
     * 更改最大内存限制
     */
    public final static String CMD_MAXMEMERY_MAPLE = String.format("kernelopts(datalimit=%s);", MAX_MEMORYUSE_MAPLE);

    private Engine mapleEngine;
    private LoadingCache<String, String> mapleCache;

    public MapleEngine() {
        try {
            mapleEngine = new Engine(new String[]{"java"}, new EngineCallBacksCustom(), null, null);
            mapleEngine.evaluate(CMD_MAXMEMERY_MAPLE);
        } catch (MapleException e) {
            LOG.error("failed to init maple engine due to {}", e);
        }
        loadCustomProc();

        // Bounded by CACHE_SIZE from MapleEvaluateProxy (2000 entries); keys are the raw command
        // text, before character escaping.
        mapleCache = CacheBuilder.newBuilder()
                .maximumSize(CACHE_SIZE).build(
                        new CacheLoader<String, String>() {
                            @Override
                            public String load(String key) throws Exception {
                                return eval(key);
                            }
                        });
    }

    @Override
    public String invokeMaple(String cmd){
        try {
            LOG.debug("maple cmd:{}", cmd);
            // A failed evaluation returns an empty string rather than throwing, and the cache
            // stores it, so that command keeps returning an empty string until clearCache or
            // eviction.
            return mapleCache.get(cmd);
        } catch (ExecutionException e) {
            LOG.debug("failed to get the result of  maple cmd {} due to {}", cmd, e);
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void restart() {
        try {
            // Re-applies the memory limit and reloads the custom procedures after restart; the
            // cache is left untouched.
            mapleEngine.evaluate("restart;"+CMD_MAXMEMERY_MAPLE);
            loadCustomProc();
        } catch (MapleException e) {
            LOG.error("restart error cause {}", e);
        }
    }

    @Override
    public void clearCache() {
        mapleCache.invalidateAll();
    }

    private String eval(String key) throws IOException {
        String transformedKey = ExpressionUtils.replaceUnComputableChar(key);
        String ret = evaluate(transformedKey);
        ret = ExpressionUtils.restoreUnComputableChar(ret);
        if (ret.equals(MapleEngine.TIMEOUT) || ret.equals("{}") || ret.equals("[]")) {
            ret = "";
        }
        return ret;
    }

    private String evaluate(String exp) {
        // For example, "x+1" becomes "x+1 ; timelimit(30, mymaple_f()); ".
        String finalCmd = String.format("%s ; timelimit(%d, mymaple_f()); ",exp, TIMEOUT_UNIT);
        try {
            Algebraic astr = mapleEngine.evaluate(finalCmd);
            if (null == astr) {
                return "";
            } else {
                String result = astr.toString().replace(" ", "");
                astr.dispose();//对马勒内存进行清理，必须。
                return result;
            }
        } catch (Exception e) {
            LOG.error(e+"\t"+finalCmd);
            // Any exception resets the engine, then falls through to return an empty string.
            restart();
        }

        return "";
    }


    private void loadCustomProc() {
        Optional<InputStream> in;
        try {
            // Guava's getResource throws IllegalArgumentException when the resource is missing,
            // which is why that exception is caught too.
            URL customProcFile = Resources.getResource("maple_proc/custom.proc");
            in = Optional.of(customProcFile.openStream());
        } catch (IOException e) {
            LOG.warn("no custom.proc file found.");
            in = Optional.absent();
        } catch (IllegalArgumentException e) {
            LOG.warn("no custom.proc file found.");
            in = Optional.absent();
        }

        if (!in.isPresent()) {
            return;
        }
        // try-with-resources closes the reader, and with it the underlying stream, after the
        // procedures are evaluated.
        try (InputStreamReader inr = new InputStreamReader(in.get(), Charsets.UTF_8)) {
            String custom = CharStreams.toString(inr);
            mapleEngine.evaluate(custom);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        } catch (MapleException e) {
            LOG.error(e.getMessage(), e);
        }
    }

}
