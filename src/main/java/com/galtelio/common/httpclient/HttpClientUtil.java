/*
 * Keeps one lazily created HttpClientManager and builds GET URLs by appending a query string made
 * from a parameter map. getHttpClent is synchronized, so concurrent first calls create a single
 * manager, configured with the connection timeout, socket timeout and maximum total below. Query
 * strings are joined by hand, with keys and values concatenated as given.
 */
package com.galtelio.common.httpclient;

import com.galtelio.common.logging.LogFactory;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;

/**
 * http连接池对外暴漏方法
 * @classname HttpClientUtil
 * @desc
 */
public class HttpClientUtil {   
	private static HttpClientManager httpClientManager;
    private static final int CONNECTION_TIMEOUT = 5000;
    private static final int SO_TIMEOUT = 10000;
    private static final int MAX_TOTA= 20;
    private static final Logger logger = LogFactory.getLogger(HttpClientUtil.class);
    
    /**
     * 返回单例的HttpClientManager实例
     * @return
     */
    public static synchronized HttpClientManager getHttpClent(){
    	if(null!=httpClientManager){
    		return httpClientManager;
    	}
    	// Values are passed as-is; their units are whatever HttpClientManager expects.
    	httpClientManager = new HttpClientManager(CONNECTION_TIMEOUT, SO_TIMEOUT);
    	httpClientManager.setMaxTotal(MAX_TOTA);
		return httpClientManager;
    }
    
    /***
     * 获取静态的get请求url
     * @param url 非静态的请求的url
     * @param params 参数 key是参数名 value是值
     * @return 返回静态的url
     */
    public static String getHttpGetString(String url,Map<String,String> params){
    	// A null or empty map returns the url unchanged and logs nothing.
    	if(null==params||params.isEmpty())
			return url;
		String paramString = getParams(params);
		// For url "/search" with params {a=1, b=null} the result is "/search?a=1"; if every value
		// is null no "?" is added.
		url = url + (StringUtils.isEmpty(paramString)?"":"?"+paramString);
		logger.info("goto get http url:"+url);
		return url;
    }
    
    /**
     * 将map参数转化为key=value&...字符串
     * @param params
     * @return
     */
    private static String getParams(Map<String, String> params) {
    	String httpParam = "";
		// Pairs follow the map's key iteration order; null values are skipped, while empty strings
		// still produce "key=".
		for(String param:params.keySet()){
			if(params.get(param)==null)
				continue;
			httpParam += "&"+param+"="+params.get(param);
		}
		// Drops the leading "&", turning "&a=1&b=2" into "a=1&b=2"; no usable pairs gives "".
		return StringUtils.isEmpty(httpParam)?"":httpParam.substring(1);
	}
}
