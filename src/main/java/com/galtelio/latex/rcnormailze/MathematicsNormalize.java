/*
 * Normalizes a math answer string. All spaces are removed, then SimilarWord, DeleteUncareString,
 * LatexFilter and FormatAnswerString run in that order on one shared StringBuffer. The result is
 * parsed by LatexParse and stripped of '$'. postProcess then spreads each marker symbol over the
 * characters of its 【】 group.
 */
package com.galtelio.latex.rcnormailze;

import java.util.regex.Matcher;

public class MathematicsNormalize {
    public String normalize(String answerStr) throws Exception {
        StringBuffer ansStringBuffer = new StringBuffer(answerStr);

        LTools.stringBufferReplaceAll(ansStringBuffer, " ", "");

        new SimilarWord().similarWord(ansStringBuffer);
        new DeleteUncareString().excuteImpl(ansStringBuffer);
        new LatexFilter().excuteImpl(ansStringBuffer);
        new FormatAnswerString().excuteImpl(ansStringBuffer);
        String str = LatexParse.getInstance().parseAll(ansStringBuffer.toString());

        str = postProcess(str.replace("$", ""));
        return str;
    }

    private String postProcess(String str) {
        boolean change = true;
        String re = str;
        // Repeats until a pass finds no group; each pass unwraps only innermost groups, so nested
        // ones take several passes.
        while (change) {
            change = false;
            String tagReg = "↑|↓|_|\\^|√";
            // Matches a marker (↑, ↓, _, ^ or √) followed by a 【】 group with no brackets inside
            // it.
            Matcher matcher = LTools.getRegexMatcher("(" + tagReg + ")" + "【([^【】]*?)】", re);
            StringBuffer sb2 = new StringBuffer();
            while (matcher.find()) {
                change = true;
                String t = matcher.group(2);
                String t2 = matcher.group(1);
                char[] chars = t.toCharArray();
                StringBuilder buffer = new StringBuilder();
                // Each non-marker character gets the marker in front, while markers are copied
                // alone; "_【x^y】" becomes "_x^_y".
                for (char c : chars) {
                    String tt = String.valueOf(c);
                    if (!LTools.getRegexMatcher("(" + tagReg + ")", tt).find()) {
                        buffer.append(t2);
                        buffer.append(c);
                    } else {
                        buffer.append(c);
                    }
                }
                // quoteReplacement makes backslashes or dollar signs in the group copy literally
                // instead of acting as group references.
                matcher.appendReplacement(sb2, Matcher.quoteReplacement(buffer.toString()));
            }

            matcher.appendTail(sb2);
            re = sb2.toString();
        }

        // Continuing the example, "_x^_y" becomes "_x_^y", because the adjacent pair "^_" is
        // reversed.
        re = revers(re);
        return re;
    }

    private String revers(String re) {
        String tagReg = "↑|↓|_|\\^|√";
        // Pairs are matched left to right without overlap, so in "↑↓_" only "↑↓" is swapped and
        // "_" stays.
        Matcher matcher = LTools.getRegexMatcher("(" + tagReg + "){2}", re);
        StringBuffer sb2 = new StringBuffer();
        while (matcher.find()) {
            String t = matcher.group();
            StringBuffer sb = new StringBuffer(t);
            sb = sb.reverse();
            StringBuilder buffer = new StringBuilder();
            buffer.append(sb.toString());
            matcher.appendReplacement(sb2, buffer.toString());
        }
        matcher.appendTail(sb2);
        re = sb2.toString();
        return re;
    }

    public String normalizeForRadio(String input) {
        if (input != null) {
            // Removes every brace; null input gives "".
            input = input.replace("{", "").replace("}", "");
            return input;
        }
        return "";
    }

}
