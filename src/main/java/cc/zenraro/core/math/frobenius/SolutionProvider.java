/*
 * Output port of int[] solutions, with tick and current remainders.
 */
package cc.zenraro.core.math.frobenius;

import cc.zenraro.concurrent.OutputPortUnsafe;

interface SolutionProvider extends OutputPortUnsafe<int[]> {

    boolean tick();

    int[] currentRemainders();
}
