/*
 * Produces candidate solutions by adding a growing count at one position of a base solution. Each
 * call to take() checks every remainder minus coefficient times count, and stops once any of them
 * goes negative.
 */
package cc.zenraro.core.math.frobenius;

/**
 * SolutionProvider that varies the solution at a single position
 */
final class SingleSolutionProvider extends SolutionProviderAbstract {

    SingleSolutionProvider(SolutionProvider solutionProvider, int position, int[] coefficients) {
        super(solutionProvider, position, coefficients);
    }

    public int[] take() {
        if (currentSolution == null)
            return null;

        for (int i = 0; i < coefficients.length; ++i) {
            // For example, with remainders [5,7], coefficients [2,3] and count 2, the checks are 1
            // and 1, so a solution is returned. At count 3 the first check is -1, which clears the
            // state.
            int d = currentRemainder[i] - coefficients[i] * currentCounter;
            if (d < 0) {
                currentCounter = 0;
                currentSolution = null;
                return null;
            }
        }

        final int[] solution = currentSolution.clone();
        solution[position] += currentCounter;
        ++currentCounter;

        return solution;
    }
}
