/*
 * Builds a MapleComputationCore directly rather than through the factory, and prints getMin of a
 * quadratic under interval constraints.
 */
package edu.pelvivex.auto.reasoning.core.maple.mapleTest;

import edu.pelvivex.auto.reasoning.core.maple.MapleComputationCore;

public class getMaxTest {
    public static void main(String[] args) {
        String expression = "x^2-2*x+3";
        // Constraints are given as a Maple set literal, and on [1,2] the vertex x=1 gives the
        // minimum value 2.
        String constraints = "{1<=x,x<=2}";
        MapleComputationCore core = new MapleComputationCore();
        String result = core.getMin(expression,constraints);
        System.out.println(result);
    }
}
