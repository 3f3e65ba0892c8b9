/*
 * Passes two rearrangements of one relation, a=b-1 and a+1=b, to core.judge and prints the boolean
 * it returns.
 */
package edu.pelvivex.auto.reasoning.core.maple.mapleTest;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;

public class judgeTest {
    private static final CASCore core = CASCoreFactory.getCore();
    public static void main(String[] args) {
        boolean result = core.judge("a=b-1","a+1=b");
        System.out.println(result);
    }
}
