package com.galtelio.latex.rcnormailze;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 过滤只管排版的LaTeX命令：去掉\left、\right(连同空定界符.)，\text{…}、\mathrm{…}、\mathbf{…}只留内容
 */
public class LatexFilter {
    private static final String LEFT_RIGHT_REGEX = "\\\\(left|right)(?!arrow|rightarrow)\\.?";

    private static final String TEXT_REGEX = "\\\\(text|mathrm|mathbf)\\{";

    public void excuteImpl(StringBuffer answer) {
        LTools.stringBufferReplaceAll(answer, LEFT_RIGHT_REGEX, "");

        List<ReplaceData> replaceDatas = new ArrayList<ReplaceData>();
        Matcher matcher = LTools.getRegexMatcher(TEXT_REGEX, answer.toString());
        int from = 0;
        while (matcher.find(from)) {
            int end = matcher.end();
            int top = 1;
            while (top > 0 && end < answer.length()) {
                if (answer.charAt(end) == '{') {
                    top++;
                } else if (answer.charAt(end) == '}') {
                    top--;
                }
                end++;
            }
            if (top > 0) {
                break;
            }
            replaceDatas.add(new ReplaceData(matcher.start(), end, answer.substring(matcher.end(), end - 1)));
            from = end;
        }
        MethodHelper.ReplaceStringBuffer(answer, replaceDatas);
    }
}
