/*
 * Wraps a sentence in a fixed JsonWordRelation request envelope and parses it into a Gson
 * JsonObject.
 */
package edu.pelvivex.auto.reasoning.nlpforehandle.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galtelio.common.logging.LogFactory;

import org.apache.logging.log4j.Logger;

public class WordRelationJsonObjectUtil {
    private static final Logger logger = LogFactory.getLogger(WordRelationJsonObjectUtil.class);

    public static JsonObject getWordRelationJsonObject(String content) {
        // Quotes become single quotes and backslashes and spaces are removed, so the text fits
        // inside the JSON string without escaping.
        String dealContent = content.replaceAll("\"", "'").replaceAll("\\\\", "").replaceAll(" ", "");
        String json = "{\"code\":\"JsonWordRelation\",\"data\":{\"sentence\":\"" + dealContent + "\"}}";
        return new JsonParser().parse(json).getAsJsonObject();
    }
}
