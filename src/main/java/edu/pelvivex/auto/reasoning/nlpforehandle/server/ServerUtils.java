/*
 * Helper for reading a named array out of a JSON request text: it parses the whole string as a
 * JSON object and copies the chosen array into a plain String array.
 */
package edu.pelvivex.auto.reasoning.nlpforehandle.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ServerUtils {

    //获取字符串数组
    public static String[] getStr(String jsonStr, String index){
        JSONObject jo = JSONObject.parseObject(jsonStr);
        JSONArray data = jo.getJSONArray(index);
        int len = data.size();
        String[] str =new String[len];
        for (int i=0;i<data.size();i++) {
            // Each element is cast to String, so the array must hold only JSON strings; for
            // example, {"lines":["a","b"]} with index "lines" gives {"a","b"}.
            str[i] = (String)data.get(i);
        }
        return str;
    }
}
