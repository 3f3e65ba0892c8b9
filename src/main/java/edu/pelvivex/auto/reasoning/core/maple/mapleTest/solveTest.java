/*
 * Defines two sequence functions in the Maple session, a(n)=1+(n-1)*d and b(n)=q^(n-1), then
 * solves two conditions on their terms and prints the answer.
 */
package edu.pelvivex.auto.reasoning.core.maple.mapleTest;

import edu.pelvivex.auto.reasoning.core.maple.MapleComputationCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;

import java.util.ArrayList;
import java.util.List;

public class solveTest {

    private static MapleComputationCore mp = (MapleComputationCore) CASCoreFactory.getCore();

    public static void main(String[] args) {

        List<String> conditionList1 = new ArrayList<>();

        List<String> conditionList2 = new ArrayList<>();

        mp.loadParameter("b(n):=1*q^(n-1)");
        mp.loadParameter("a(n):=1+(n-1)*d");
        mp.loadParameter("a(1):=-1");
        mp.loadParameter("b(1):=1");

        conditionList2.add("a(2)+b(2)=2");
        conditionList2.add("a(3)+b(3)=5");

        // By the formulas, a(2)+b(2)=1+d+q and a(3)+b(3)=1+2d+q^2, so the system reduces to d+q=1
        // and 2d+q^2=4.
        String solve2 = mp.getSolve("a(2)+b(2)=2,a(3)+b(3)=5");

        System.out.println(solve2);
    }
}
