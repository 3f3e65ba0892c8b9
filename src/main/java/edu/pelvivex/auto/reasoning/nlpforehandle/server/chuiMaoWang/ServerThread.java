/*
 * Serves one client per instance. It reads a JSON request that holds a "lines" array and an
 * "answers" array, and normalizes both. For each answer it finds the index of the first line that
 * the Maple core judges equal, writes the resulting index list back as a JSON array, and closes
 * the socket. The computation core is a static field, so every connection thread shares one
 * instance.
 */
package edu.pelvivex.auto.reasoning.nlpforehandle.server.chuiMaoWang;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import edu.pelvivex.auto.reasoning.core.maple.MapleComputationCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.nlpforehandle.mathnormalize.MathematicsNormalizeUtil;
import edu.pelvivex.auto.reasoning.nlpforehandle.server.ServerUtils;
import edu.pelvivex.auto.reasoning.utils.ExpressionUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServerThread implements Runnable{

    /**
     * Obtained once when the class loads, from the factory, and cast to the Maple implementation;
     * every thread calls judge on this same object.
     */
    private static MapleComputationCore mp= (MapleComputationCore) CASCoreFactory.getCore();
    /**
     * The connection this instance owns; run closes it after answering or when the stream ends
     * early.
     */
    private Socket client;

    public ServerThread(Socket client) {
        this.client = client;
    }

    @Override
    public void run() {
        try {
            /**
             * 接收客户端信息
             * 将接收到的信息 Json转换成数组
             * 转换过程：filter
             * 计算过程：maple
             * 判断过程：maple
             * 结果反馈：socket
             *
             */
            boolean flag = true;
            while(flag){
                // Bytes are gathered until the buffered text parses as a JSON object, because a
                // request can be longer than 1024 bytes or arrive in several pieces.
                InputStream is = client.getInputStream();
                ByteArrayOutputStream request = new ByteArrayOutputStream();
                byte[] bys = new byte[1024];
                int len = 0;
                //请求可能超过1024字节或分几次到达，读到能解析的JSON为止
                while (!isComplete(request.toString()) && (len = is.read(bys)) != -1) {
                    request.write(bys, 0, len);
                }
                // len is -1 only when the stream ended before the text parsed as complete JSON.
                // After a successful parse it still holds the last positive read count.
                if (len == -1) {
                    //请求未发完整就关闭了连接
                    client.close();
                    break;
                }
                String str = request.toString();
                System.out.println(str);

                //分别拿到区域A和区域B的字符串
                String upper = judgeAnswers(str,"lines","answers");
                // The reply is the JSON index list, for example "[1,-1]", written with the
                // platform default charset; the socket is then closed, so each connection carries
                // exactly one request.
                OutputStream os = client.getOutputStream();
                os.write(upper.getBytes());
                client.close();
                flag = false;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 已读到的请求能否解析为JSON对象，即已读完整
     * @param str
     * @return
     */
    private static boolean isComplete(String str) {
        // Any fastjson parse exception, such as one from a half-received object, counts as
        // incomplete so the read loop goes on.
        try {
            return JSONObject.parseObject(str) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * 得到参数
     * @param jsonStr
     * @param lines
     * @param answers
     * @return
     */
    public String judgeAnswers(String jsonStr, String lines, String answers){
        // 区域A 需要对比的数据
        String[] lines2 = ServerUtils.getStr(jsonStr,lines);
        // 区域B 用来对比的数据
        String[] answers2 = ServerUtils.getStr(jsonStr,answers);
        // The two keys name the arrays to read; a missing key or a non-string element makes getStr
        // fail at runtime.
        List<Integer> list = judgeEqual(lines2,answers2);

        JSONArray array=JSONArray.parseArray(JSON.toJSONString(list));
        return array.toString();
    }


    /**
     * 判断两数组中相等或者可以互转的内容
     * 先用maple转 如果还相等则输出对应的值
     *
     * 返回判断的结果
     * 对B中每一项给出A中相等项的序号，没有则为-1
     * @param A
     * @param B
     * @return
     */
    public List<Integer> judgeEqual(String[] A,String[] B){
        /**
         * 对A、B区域的格式进行纠正
         */
        String[] newStr1 = correctType(A, "lines");

        // correctType changes the passed arrays in place, so the caller's A and B hold the
        // normalized strings afterwards.
        String newStr2[] = correctType(B, "answers");

        //比较长度
        int length1 = newStr1.length;
        int length2 = newStr2.length;
        //序号
        int i;
        int j;
        //p存储答案
        List<Integer> list = new ArrayList<Integer>();

        // One entry is added per answer, so the result has B's length and keeps B's order. For
        // example, if B[0] matches only A[1] and B[1] matches nothing, the list is [1,-1].
        for (j = 0; j <length2 ; j++){
            boolean flag = true;
            for (i = 0; i <length1 ; i++){
                //至多一个等号的情况，直接用maple判断
                if(newStr1[i].indexOf('=') == -1 || (newStr1[i].indexOf('=') == newStr1[i].lastIndexOf('=') ) ){
                    // Either a Maple judgement or exact string equality is enough to match; the
                    // first matching line wins because of the break.
                    if(mp.judge(newStr1[i],newStr2[j])||newStr1[i].equals(newStr2[j])){
                            list.add(i);
                            //在循环开始的时候认为是-1，如果有其中一个符合条件了，就转化为false
                            flag = false;
                            break;
                    }
                }
                //有不止一个等号的情况
                else {
                    // A line with two or more '=' is split into parts, and each part is compared
                    // with the answer on its own. A match on any part records the index of the
                    // whole line.
                    String[] splitResult = ExpressionUtils.EqualitySplit(newStr1[i]);
                    for (int k =0;k<splitResult.length;k++){
                        //如果直接判断为真 跳出所有循环继续进行
                        if (mp.judge(splitResult[k],newStr2[j]) || splitResult[k].equals(newStr2[j])){
                            list.add(i);
                            //在循环开始的时候认为是-1，如果有其中一个符合条件了，就转化为false
                            flag = false;
                            break;
                        }
                    }
                    // This break is needed to leave the outer scan over A, since the inner break
                    // only ends the loop over the parts.
                    if (!flag) {
                        break;
                    }
                }
            }
            // flag stays true only when no line matched, so exactly one entry, -1 here, is added
            // for this answer.
            if (flag) {
                list.add(-1);
            }
        }
        return list;
    }

    /**
     * 含有反斜杠的项替换为flag，其余项进行规范化
     * 注意 这里因为是通过字符串传输的、又是数组形式，所以\会被自动替换上\\
     * @return
     */
    public static String[] correctType(String[] items,String flag) {
        // Items containing a backslash are replaced by the flag text ("lines" or "answers")
        // instead of being normalized.
        for (int i=0;i<items.length;i++){
            if (items[i].indexOf("\\", 0) == -1) {
                items[i] = items[i];
            } else {
                items[i] =flag;
            }
        }
        for (int i=0;i<items.length;i++){
            // This is a reference comparison, so only slots that were assigned the flag object
            // itself are skipped.
            if (items[i]!=flag) {
                items[i] = MathematicsNormalizeUtil.normalize(items[i]);
                System.out.println(Arrays.toString(items));
            }
        }
        return items;
    }

    /**
     * 字符串转maple语句可以计算的形式
     * @param arr
     * @return
     */
    public String[] latex2maple(String[] arr){
        // Normalizes every element in place, with no backslash check, and returns the same array.
        for(int i = 0;i<arr.length;i++){
            arr[i] = MathematicsNormalizeUtil.normalize(arr[i]);
        }
        return arr;
    }

    /**
     * Exercises correctType by hand: "3abcd" has no backslash, so it is normalized and printed
     * under "lines".
     */
    public static void main(String [] args) {
        String s1[] = {"3abcd"};
        String s2[] = {"x^{2}/16-y^{2}/9=1", "ss"};
        String  s4[] = correctType(s1,"lines");

        for (int h = 0; h < s4.length; h++) {
            String name = s4[h];
            System.out.println("lines   " + name);
        }

        String  s5[] = correctType(s2,"answers");

        for (int b = 0; b < s5.length; b++) {
            String name = s5[b];
            System.out.println("answers   " + name);
        }
    }

}
