/*
 * Sends Maple commands to a remote server over HTTP GET instead of a local engine. Each evaluate
 * method masks uncomputable characters, URL-encodes the command, appends it to a URL built from
 * Configuration, and restores the characters in the response text. The cached and no-cache
 * variants differ only in endpoint path. The static and instance forms share the same body, and
 * the instance forms serve the MapleEvaluateProxy interface.
 */
package edu.pelvivex.auto.reasoning.core.maple.thread.v2;

import com.galtelio.common.httpclient.HttpClientManager;
import com.galtelio.common.httpclient.HttpClientUtil;

import edu.pelvivex.auto.reasoning.core.maple.MapleEvaluateProxy;
import edu.pelvivex.auto.reasoning.factory.Configuration;
import edu.pelvivex.auto.reasoning.utils.ExpressionUtils;

import java.net.URLEncoder;

public class MapleHttpClient implements MapleEvaluateProxy {

    /**
     * Each suffix is appended with no separator, so the configured base URL has to end with one.
     */
    public static final String URL_EVALUATE_CACHE = Configuration.getMapleServerUrl() + "cache/evaluate?cmd=";

    public static final String URL_EVALUATE_NOCACHE = Configuration.getMapleServerUrl() + "evaluate?cmd=";

    public static final String URL_RESTART = Configuration.getMapleServerUrl() + "restart";

    private static final HttpClientManager CLIENT_MANAGER = HttpClientUtil.getHttpClent();

    public static String evaluate(String expr) {
        expr = ExpressionUtils.replaceUnComputableChar(expr);
        // Encoding keeps reserved characters intact in the query; for example, x+1 becomes x%2B1
        // instead of the plus being read as a space.
        expr = URLEncoder.encode(expr);
        String temp = URL_EVALUATE_CACHE + expr;
        temp = CLIENT_MANAGER.getStringExec(temp);
        return ExpressionUtils.restoreUnComputableChar(temp);
    }

    public String invokeMaple(String expr) {
        expr = ExpressionUtils.replaceUnComputableChar(expr);
        expr = URLEncoder.encode(expr);
        String temp = URL_EVALUATE_CACHE + expr;
        temp = CLIENT_MANAGER.getStringExec(temp);
        return ExpressionUtils.restoreUnComputableChar(temp);
    }

    public static String evaluateNoCache(String expr) {
        expr = ExpressionUtils.replaceUnComputableChar(expr);
        expr = URLEncoder.encode(expr);
        String temp = URL_EVALUATE_NOCACHE + expr;
        temp = CLIENT_MANAGER.getStringExec(temp);
        return ExpressionUtils.restoreUnComputableChar(temp);
    }

    public String invokeMapleNocache(String expr) {
        expr = ExpressionUtils.replaceUnComputableChar(expr);
        expr = URLEncoder.encode(expr);
        String temp = URL_EVALUATE_NOCACHE + expr;
        temp = CLIENT_MANAGER.getStringExec(temp);
        return ExpressionUtils.restoreUnComputableChar(temp);
    }

    @Override
    public void restart() {
        // Only the remote server's state is reset; the response body is discarded.
        CLIENT_MANAGER.getStringExec(URL_RESTART);
    }

    /**
     * No local cache is held, so there is nothing to clear.
     */
    @Override
    public void clearCache() {
    }
}
