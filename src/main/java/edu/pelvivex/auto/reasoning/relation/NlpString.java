/*
 * Sends sentences to configured NLP HTTP services as utf-8 form posts with the fields sentence and
 * chinese_type, and returns the response body as text. getNlpJson first converts the sentence with
 * LatexConvert and posts to the NLP server URL. getNlpResult posts the raw sentence to the result
 * URL with request timeouts. Both use the static post, which opens and closes a fresh client on
 * each call. soleResult writes one getNlpJson result to a file and echoes it.
 */
package edu.pelvivex.auto.reasoning.relation;

import edu.pelvivex.auto.reasoning.factory.Configuration;
import edu.pelvivex.auto.reasoning.utils.LatexConvert;
import edu.pelvivex.auto.reasoning.utils.TextOperation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NlpString {
    /**
     * @param isAppend       是否打开写入的文件追加写入
     */
    public void soleResult(String filePath, String question, boolean isAppend) {
        TextOperation textOperation = new TextOperation();
        // The target file is set before the request, and the question is sent with chinese_type 0.
        textOperation.writePath(filePath, isAppend);
        String result = this.getNlpJson(question, "0");
        textOperation.writeLines(result);
        System.out.println(result);
        System.out.println("结果保存到文件成功");
    }


    public String getNlpJson(String content, String value) {
        LatexConvert latex = new LatexConvert();
        // The service receives the converted text, not the caller's original.
        content = latex.getPattern(content);
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();              //参数列表
        paramList.add(new BasicNameValuePair("sentence", content));
        paramList.add(new BasicNameValuePair("chinese_type", value));
        return post(new HttpPost(Configuration.getNlpServerUrl()), paramList);
    }

    /**
     * 把参数以utf-8编码的表单POST给nlp服务，返回其结果，NlpString2共用
     */
    public static String post(HttpPost httpPost, List<NameValuePair> paramList) {
        // A new client per call means no connection state is shared between requests.
        CloseableHttpClient httpClient = HttpClients.createDefault();   //请求客户端
        CloseableHttpResponse response = null;  //结果响应
        String resultString = null;
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramList, "utf-8");                                //以utf-8编码的表单参数
            httpPost.setEntity(entity);
            response = httpClient.execute(httpPost);
            resultString = EntityUtils.toString(response.getEntity(), "utf-8");
        } catch (IOException e) {
            // On an I/O failure the trace is printed and null is returned, so callers must handle
            // a null body.
            e.printStackTrace();
        } finally {
            // The response is closed before the client, and both are closed even when execute or
            // reading fails.
            try {
                if (response != null) {
                    response.close();
                }
                httpClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultString;
    }

    public String getNlpResult(String content, String value) {
        String url = Configuration.getNlpResultUrl();
        try {
            HttpPost httpPost = new HttpPost(url);

            // Connect and socket limits are 5000 ms each and apply only to this request.
            RequestConfig requestConfig = RequestConfig.custom()
                    .setConnectTimeout(5000)
                    .setSocketTimeout(5000)
                    .build();
            httpPost.setConfig(requestConfig);
            List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            paramList.add(new BasicNameValuePair("sentence", content));
            paramList.add(new BasicNameValuePair("chinese_type", value));
            return post(httpPost, paramList);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Demo that prints the JSON for a sample geometry sentence with chinese_type 0.
     */
    public static void main(String[] args) {
        NlpString nlpString = new NlpString();
        String content = "直线A与直线C相交于点P,夹角为30°";
        System.out.println(nlpString.getNlpJson(content,"0"));
    }
}
