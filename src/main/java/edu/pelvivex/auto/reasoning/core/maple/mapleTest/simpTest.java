/*
 * Passes the equation 2*y=4 to core.simp with y as the only variable and prints the returned
 * string.
 */
package edu.pelvivex.auto.reasoning.core.maple.mapleTest;

import com.google.common.collect.Lists;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;

public class simpTest {
    private static CASCore core = CASCoreFactory.getCore();
    public static void main(String[] args) {
        // Guava's Lists.newArrayList builds the mutable one-element variable list.
        String result = core.simp("2*y=4", Lists.newArrayList("y"));
        System.out.println(result);
    }
}
