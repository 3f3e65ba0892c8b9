/*
 * Keeps an ordered collection of non-empty Solution objects and lifts the Solution operations to
 * the whole set. Set-level intersection and minus work on whole solutions, matching them by
 * equality. complement and select apply the per-solution operation and re-add each result through
 * addSolution, which drops empties. compare follows the same cascade as Solution.compare, but on
 * the set-level intersection.
 */
package edu.pelvivex.auto.reasoning.model;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.galtelio.common.logging.LogFactory;
import com.galtelio.common.utils.ListUtils;
import com.galtelio.common.utils.StringCollectionUtils;

import java.util.List;

import javax.annotation.Nullable;

import org.apache.logging.log4j.Logger;

public class SolutionSet {
    private static final Logger LOG = LogFactory.getLogger(SolutionSet.class);
    /**
     * Mutable LinkedList. Every entry passed the emptiness check in addSolution when it was added.
     */
    private List<Solution> solutions = Lists.newLinkedList();

    public SolutionSet() {
    }

    public SolutionSet(List<Solution> solutions) {
        this();
        addSolutions(solutions);
    }

    public void addSolution(Solution solution) {
        // Empty solutions are dropped on the way in, so a set built only from empty solutions has
        // no entries.
        if (solution.isEmpty()) {
            return;
        }
        solutions.add(solution);
    }

    public void addSolutions(List<Solution> solutions) {
        for (Solution solution : solutions) {
            addSolution(solution);
        }
    }

    public List<Solution> getSolutions() {
        // Returns a fresh list, so callers such as minus can change it without touching this set.
        return Lists.newArrayList(solutions);
    }

    public CompareResult compare(SolutionSet theOther) {
        // Two empty sets are EQUAL before the shared-variable test, which could otherwise report
        // UNKNOWN for them.
        if (this.isEmpty() && theOther.isEmpty()) {
            return CompareResult.EQUAL;
        }
        if (ListUtils.intersection(this.getVariables(), theOther.getVariables()).isEmpty()) {
            return CompareResult.UNKNOWN;
        }
        SolutionSet intersection = this.intersection(theOther);
        // CONFLICT needs all three equality checks to fail and the overlap to be empty; any other
        // mix is UNKNOWN.
        if (intersection.equals(this) && intersection.equals(theOther)) {
            return CompareResult.EQUAL;
        } else if (intersection.equals(this) && !intersection.equals(theOther)) {
            return CompareResult.SMALLER;
        } else if (!intersection.equals(this) && intersection.equals(theOther)) {
            return CompareResult.BIGGER;
        } else if (intersection.isEmpty()) {
            return CompareResult.CONFLICT;
        } else {
            return CompareResult.UNKNOWN;
        }
    }

    public SolutionSet intersection(SolutionSet other) {
        // Whole solutions are matched through ListUtils.intersection. No two solutions are
        // intersected variable by variable here.
        return new SolutionSet(ListUtils.intersection(this.getSolutions(), other.getSolutions()));
    }


    public SolutionSet minus(SolutionSet other) {
        List<Solution> remaining = this.getSolutions();
        // removeAll uses Solution.equals, so a solution that is only equivalent, with a different
        // map, is removed as well.
        remaining.removeAll(other.getSolutions());
        return new SolutionSet(remaining);
    }

    public SolutionSet copy() {
        // The new set holds the same Solution objects and only the list is new, so a change to a
        // solution made through one set is seen through the other.
        return new SolutionSet(solutions);
    }

    public List<Variable> getVariables() {
        // merge all sub solution's variables
        return ListUtils.flatmap(solutions, new com.google.common.base.Function<Solution, List<Variable>>() {
            @Nullable
            @Override
            public List<Variable> apply(Solution input) {
                return input.getVariables();
            }
        });
    }

    public boolean isEmpty() {
        // True when no stored solution is non-empty, including when the list is empty.
        return ListUtils.filter(solutions, new Predicate<Solution>() {
            @Override
            public boolean apply(Solution input) {
                return !input.isEmpty();
            }
        }).isEmpty();
    }

    public boolean isNumericSolutionSet() {
        return ListUtils.filter(solutions, new Predicate<Solution>() {
            @Override
            public boolean apply(@Nullable Solution input) {
                // Null entries are ignored, and an empty set counts as numeric.
                return input != null && !input.isNumericSolution();
            }
        }).isEmpty();
    }

    public SolutionSet complement() {
        SolutionSet complement = new SolutionSet();
        for (Solution s : solutions) {
            // A complement that comes out empty is dropped by addSolution, so the result can have
            // fewer entries than this set.
            complement.addSolution(s.complement());
        }
        return complement;
    }

    public boolean isAllSingleton() {
        return ListUtils.filter(solutions, new Predicate<Solution>() {
            @Override
            public boolean apply(Solution input) {
                // A set with no solutions counts as all-singleton.
                return !input.isAllSingleton();
            }
        }).isEmpty();
    }

    public SolutionSet select(List<Variable> requestVars) {
        SolutionSet result = new SolutionSet();
        for (Solution solution : solutions) {
            // A solution that holds none of the requested variables projects to an empty one and
            // is dropped.
            result.addSolution(solution.select(requestVars));
        }
        return result;
    }


    @Override
    public String toString() {
        return "["+StringCollectionUtils.join(ListUtils.map(solutions, new com.google.common.base.Function<Solution, String>() {
            @Nullable
            @Override
            public String apply(@Nullable Solution solution) {
                // A null solution prints as an empty string with no braces.
                return solution == null ? "" : "{"+ StringCollectionUtils.join(solution.getMathExpression(), ",") +"}";
            }
        } ), ",")+"]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SolutionSet)) return false;
        SolutionSet that = (SolutionSet) o;
        return solutions != null ? ListUtils.isTheSame(solutions, that.solutions) : that.solutions == null;

    }

    @Override
    public int hashCode() {
        // The list hash follows the order of the solutions and each Solution's hash, which covers
        // only its variables.
        return solutions != null ? solutions.hashCode() : 0;
    }
}
