/*
 * Command-line scan that reads each file in a rules directory and prints rule names paired with
 * comments. Lines starting with rule give names, and a trailing // on such a line also gives the
 * comment. Block comments on one line are kept whole, and multi-line block comments are joined
 * into one string. Names and comments are kept in two lists and printed by position.
 */
package edu.pelvivex.auto.reasoning.nlpforehandle.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class selectrules {

    public static void main(String[] args) throws IOException {
        List<String> ruleName = new ArrayList<String>();
        List<String> comments = new ArrayList<String>();

        File fileList = new File("E:\\math863\\mathengine-context\\src\\main\\resources\\rules\\junior\\geo");
        if (fileList.isDirectory()) {
            File[] Files = fileList.listFiles();
            for (File file : Files) {
                BufferedReader bfr = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String line = null;
                while ((line = bfr.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith("rule") && !line.contains("//")) {     //选定在rule行的语义注释名,将双引号间的字符串取出
                        // Example: rule "abc" leaves "abc" with its quotes, and cutting the outer
                        // two characters gives abc.
                        String temp = line.substring(4).trim();
                        ruleName.add(temp.substring(1, temp.length() - 1));
                    }
                    if (line.startsWith("rule") && line.contains("//")) {      //带行尾注释的rule行,分别取出规则名和注释
                        String temp = line.substring(0, line.indexOf("//"));
                        String temp1 = line.substring(line.indexOf("//"), line.length());
                        // temp keeps its trailing space, so for rule "abc" //x the indices 6 and
                        // length-2 remove rule, both quotes and that space, giving abc; the
                        // comment is x.
                        ruleName.add(temp.substring(6, temp.length() - 2));
                        comments.add(temp1.substring(2, temp1.length()));
                    }
                    if (line.startsWith("/*") && line.endsWith("*/")) {         //行注释,直接添加到集合
                        comments.add(line);
                        continue;
                    }
                    if (line.startsWith("/*") && !line.endsWith("*/")) {        //多行注释,逐行读入直到注释结束
                        StringBuffer multilineComment = new StringBuffer();
                        while ((line = bfr.readLine()) != null) {
                            line = line.trim();
                            if (!line.equals("/*") && !line.equals("*/")) {
                                multilineComment.append(line);
                            }
                            if (line.endsWith("*/")) {
                                // substring(1) drops only the first character of the joined text.
                                comments.add(multilineComment.toString().substring(1).trim());
                                break;
                            }
                        }
                    }
                }
                bfr.close();
            }
        }
        // The i-th rule name is printed beside the i-th comment.
        for (int i = 0; i < comments.size(); i++) {
            System.out.println(ruleName.get(i) + "," + comments.get(i));
        }
    }
}
