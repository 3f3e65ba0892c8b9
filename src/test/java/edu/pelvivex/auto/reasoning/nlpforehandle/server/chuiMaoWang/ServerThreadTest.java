package edu.pelvivex.auto.reasoning.nlpforehandle.server.chuiMaoWang;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * 需要Maple替身（stubs/jopenmaple）
 */
public class ServerThreadTest {

    @Test
    public void splitsChainedEqualitiesAndNeverMatchesItemsWithBackslash() {
        String[] lines = {"x=y=2", "\\frac{1}{2}", "x^{2}-1"};
        String[] answers = {"x=2", "\\frac{1}{2}", "(x-1)(x+1)"};
        assertEquals(Arrays.asList(0, -1, 2), new ServerThread(null).judgeEqual(lines, answers));
    }
}
