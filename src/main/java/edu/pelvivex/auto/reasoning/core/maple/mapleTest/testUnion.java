/*
 * Prints the core's getUnion of the Maple set literals {1,2,3} and {4,5}; because the two sets are
 * disjoint, their union has five elements, 1 through 5.
 */
package edu.pelvivex.auto.reasoning.core.maple.mapleTest;

import edu.pelvivex.auto.reasoning.core.maple.MapleComputationCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;

import java.util.ArrayList;
import java.util.List;

public class testUnion {
    private static MapleComputationCore mp = (MapleComputationCore) CASCoreFactory.getCore();
    public static void main(String[] args) {
        List<String> vars = new ArrayList<String>();
        vars.add("x");
        List<String> condition = new ArrayList<String>();
        condition.add("");
        System.out.println(mp.getUnion("{1,2,3}","{4,5}"));
    }
}
