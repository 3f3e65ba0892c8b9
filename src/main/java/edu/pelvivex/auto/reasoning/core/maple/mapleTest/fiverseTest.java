/*
 * Converts a sample problem statement, ordinary text mixed with dollar-delimited inline LaTeX set
 * notation, into Maple syntax through LatexParse and prints the result.
 */
package edu.pelvivex.auto.reasoning.core.maple.mapleTest;

import edu.pelvivex.auto.reasoning.core.maple.MapleComputationCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.utils.LaTeX2Maple.LatexParse;

public class fiverseTest {
    private static MapleComputationCore mp = (MapleComputationCore) CASCoreFactory.getCore();
    public static void main(String[] args) {
        // Java escaping doubles each backslash, so the parser receives single-backslash LaTeX such
        // as \cap and \leq.
        String mapleFormula = "设集合$A=\\{1,3,5,7\\}$，$B=\\{x |2 \\leq x \\leq 5\\}$，则$A \\cap B=$";

        String maple = LatexParse.getLaTeX2Maple(mapleFormula);

        System.out.println(maple);

    }
}
