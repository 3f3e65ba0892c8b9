/*
 * Represents one piece of a solver result: a list of restraint expressions, plus a list of solver
 * alternatives in which each inner list of strings is one group of equations or inequalities. It
 * also holds an optional Range that is set separately. The query methods read the solver strings
 * as text: they pull out a variable's values, test for parameters, or turn the strings into Range
 * objects through RangeUtils and merge those with a union. restoreSolver2MapleString writes the
 * alternatives back out in a braced text form.
 */
package edu.pelvivex.auto.reasoning.model;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.galtelio.common.utils.ListUtils;
import com.galtelio.common.utils.StringCollectionUtils;

import edu.pelvivex.auto.reasoning.utils.ExprTools;
import edu.pelvivex.auto.reasoning.utils.RangeUtils;
import edu.pelvivex.auto.reasoning.utils.SetOperator;

import java.util.List;
import java.util.Set;

public class SolutionPart {
    private List<String> restraint;
    private List<List<String>> solver;
    /**
     * Not set by the constructor. It stays null until setRange is called, and it is left out of
     * equals and hashCode.
     */
    private Range range;

    public SolutionPart(List<String> restraint, List<List<String>> solver) {
        // Null inputs become empty lists, so both lists are non-null right after construction.
        // setRestraint can still replace restraint later.
        this.restraint = restraint != null ? restraint : Lists.newArrayListWithCapacity(0);
        this.solver = solver != null ? solver : Lists.newArrayListWithCapacity(0);
    }


    public static SolutionPart build(List<List<String>> solver) {
        return new SolutionPart(null, solver);
    }

    public boolean solverIsEmpty() {
        // A solver that is null, that is empty, or that holds only one empty alternative counts as
        // empty.
        return solver == null || solver.isEmpty() || (solver.size() == 1 && solver.get(0).isEmpty());
    }


    public List<String> getRestraint() {
        return restraint;
    }

    public void setRestraint(List<String> restraint) {
        this.restraint = restraint;
    }

    public List<List<String>> getSolver() {
        return solver;
    }

    public Range getRange() {
        return range;
    }

    public boolean isSingletonRange() {
        return range != null && range.isSingleton();
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public boolean noRestraint() {
        return restraint.isEmpty();
    }

    public int getSolverSize() {
        return solver.size();
    }

    public String restoreSolver2MapleString() {
        if (solver.isEmpty()) {
            return "";
        }
        List<String> s = ListUtils.map(solver, new com.google.common.base.Function<List<String>, String>() {

            @Override
            public String apply(List<String> input) {
                return "{" + StringCollectionUtils.join(input, ",") + "}";
            }
        });
        // Each alternative becomes a braced group of its strings joined by commas. One alternative
        // is returned bare; several are wrapped in brackets, so two alternatives give a bracketed
        // pair of braced groups.
        return s.size() == 1 ? s.get(0) : "[" + StringCollectionUtils.join(s, ",") + "]";
    }

    public List<String> getResultWithVarName(String var) {
        List<String> res = Lists.newArrayListWithCapacity(solver.size());
        for (List<String> s : solver) {
            for (String s1 : s) {
                // The '=' in the prefix stops var x from matching xy=. Only the first match in
                // each alternative is taken, and split keeps only the text between the first and
                // second '='. For var x and [[x=3,y=4],[y=1]] the result is [3].
                if (s1.startsWith(var + "=")) {
                    res.add(s1.split("=")[1]);
                    break;
                }
            }
        }
        return res;
    }

    public boolean containsParams(List<String> params) {
        for (String param : params) {
            // Matches substrings of the whole solver's text, so param x also matches x1=2 or
            // y=max. It returns true on the first hit and false for an empty params list.
            if (solver.toString().contains(param)) {
                return true;
            }
        }
        return false;
    }

    public boolean isUniversalSolver() {
        List<Range> tr = Lists.newArrayListWithCapacity(solver.size());
        for (List<String> s : solver) {
            // Any alternative that RangeUtils cannot turn into a Range makes the answer false at
            // once.
            Range r = RangeUtils.str2Range(s);
            if (r == null) {
                return false;
            } else {
                tr.add(r);
            }
        }
        tr = RangeUtils.union(tr);
        // The solver is universal only when the union collapses to a single Range that covers
        // everything.
        return tr.size() == 1 && tr.get(0).isAll();
    }

    public List<Range> getSolverRange(String var) {
        List<Range> tr = Lists.newArrayListWithCapacity(solver.size());
        for (List<String> s : solver) {
            List<String> tmp = Lists.newArrayList();
            for (String s1 : s) {
                // Splitting on the operator keeps only simple comparisons. x>1 gives two parts,
                // while x<=3 splits into x, an empty string and 3, so the length check skips it.
                // For var x and [x>1,x<5,y=2], only x>1 and x<5 are kept.
                String[] sp = s1.split("(=|>|<|≥|≤)");
                if (sp.length == 2 && ((sp[0].equals(var) && Symbol.parse(sp[1]).isNumber()) || (sp[1].equals(var)) && Symbol.parse(sp[0]).isNumber())) {
                    tmp.add(s1);
                }
            }
            // The kept comparisons of one alternative become one Range. If any alternative fails
            // to convert, the whole method returns null rather than a partial list.
            Range r = RangeUtils.str2Range(tmp);
            if (r == null) {
                return null;
            } else {
                if (!tr.contains(r)) {
                    tr.add(r);
                }

            }
        }
        tr = RangeUtils.union(tr);
        return tr;
    }

    /**
     * 在同一个range范围下，求解为identity_judge_str的解集
     */


    public List<Range> get_identity_restraint(Set<String> identity_judge_str) {
        // Null or empty input gives null, whereas a solver that does not match gives an empty
        // list.
        if (identity_judge_str == null || identity_judge_str.size() == 0)
            return null;
        List<Range> ret = Lists.newArrayList();
        // Matches only a single alternative whose strings, taken as a set, equal the given set.
        // The size test uses the list size, so an alternative with repeated strings fails it. On a
        // match the list holds this part's range, which may be null.
        if (solver.size() == 1 && solver.get(0).size() == identity_judge_str.size()) {
            Set<String> tmp_solver = Sets.newHashSet(solver.get(0));
            if (tmp_solver.equals(identity_judge_str)) {
                ret.add(range);
            }
        }
        return ret;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SolutionPart part = (SolutionPart) o;

        // Range plays no part in equality.
        return SetOperator.isCollectionEqual(restraint, part.restraint) &&
                SetOperator.isCollectionEqual(solver, part.solver);
    }

    @Override
    public int hashCode() {
        // The hash depends only on the two list sizes.
        return 31 * (restraint.size() + solver.size());
    }

    @Override
    public String toString() {
        return "SolutionPart{" +
                "restraint=" + restraint +
                ", solver=" + solver +
                '}';
    }

    public Set<String> getAllVariables() {
        Set<String> paras = Sets.newHashSetWithExpectedSize(4);
        // Variables come only from the restraint expressions; solver strings are not scanned.
        for (String buff : restraint) {
            paras.addAll(ExprTools.getExpressVars(buff));
        }
        return paras;
    }
}
