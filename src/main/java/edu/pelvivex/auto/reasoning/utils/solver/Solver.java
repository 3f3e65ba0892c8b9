package edu.pelvivex.auto.reasoning.utils.solver;

import edu.pelvivex.auto.reasoning.model.SolutionSet;

/**
 * Interface for solving mathematical equations/inequations.
 */
public interface Solver {
    /**
     * Judge whether or not the equations/inequations in system match requirement of current
     * <code>Solver</code>.
     *
     * @return True if and only if system is match.
     */
    boolean isSystemMatch();

    /**
     * @return Solution of the system.
     */
    SolutionSet solve();
}
