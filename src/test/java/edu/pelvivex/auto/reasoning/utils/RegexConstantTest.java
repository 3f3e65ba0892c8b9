/*
 * Runs regexes from RegexConstant over sample text through the helper found, so each assertion
 * lists exactly the substrings that one pattern picks out, left to right.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class RegexConstantTest {

    /**
     * Returns an empty list when nothing matches. Matches never overlap, because each find resumes
     * after the previous match.
     */
    private static List<String> found(String regex, String text) {
        List<String> result = Lists.newArrayList();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            result.add(matcher.group());
        }
        return result;
    }

    @Test
    public void vectorOfTwoPointsAndRadianOfOneNumber() {
        assertEquals(Lists.newArrayList("↑AB"), found(RegexConstant.VECTOR, "向量↑AB的模"));
        // In 1+2*pi the match takes only 2*pi, and the decimal 1.5 is kept whole.
        assertEquals(Lists.newArrayList("2*pi", "1.5*pi"), found(RegexConstant.RADIAN_DEGREE, "1+2*pi,1.5*pi"));
    }

    @Test
    public void pointsAndSegmentsKeepPrimesAndIndicesWhole() {
        assertEquals(Lists.newArrayList("C"), found(RegexConstant.pointRegexWithOutConflict, "A'B和点C"));
        // Points with _1 indices give no segment match, while the primes stay attached to both
        // points of A''B''.
        assertEquals(Lists.newArrayList(), found(RegexConstant.segmentregex, "△A_1B_1C_1"));
        assertEquals(Lists.newArrayList("A''B''"), found(RegexConstant.segmentregex, "线段A''B''=2"));
    }
}
