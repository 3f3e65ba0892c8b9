/*
 * Holds one monotonicity result: a set of interval lists, optional condition strings and an
 * increasing/decreasing flag. toString renders it as a sentence. The constructor turns null
 * conditions into an empty set and decides whether to keep or copy the interval set by inspecting
 * its finite endpoints. equals and hashCode compare all three fields.
 */
package edu.pelvivex.auto.reasoning.utils.function;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.pelvivex.auto.reasoning.model.Range;
import edu.pelvivex.auto.reasoning.model.Symbol;

import java.util.List;
import java.util.Set;

public class MonotoneInterval {

    /**
     * Each element is one list of Range pieces. In toString, "∪" in a piece is shown as a comma.
     */
    private Set<List<Range>> interVals = Sets.newHashSet();
    private Set<String> conditions;
    private Boolean isMonotoneIncreasing = true;

    public MonotoneInterval(Set<String> _conditions, Set<List<Range>> _intervals, boolean _flag) {
        conditions = _conditions == null ? Sets.<String>newHashSet() : _conditions;
        // Must be assigned before isIntervalContainParameters runs, because that check reads the
        // intervals through getInterVals. _intervals must therefore be non-null.
        interVals = _intervals;
        // When the finite endpoints add up to a plain number, the caller's set is kept as given.
        // Otherwise its elements are copied into a new HashSet.
        if (isIntervalContainParameters()) {
            interVals = _intervals;
        } else {
            interVals = setUnionSet(_intervals);
        }
        isMonotoneIncreasing = _flag;
    }

    public void setIntervals(Set<List<Range>> setValues) {
        interVals = setValues;
    }

    public Set<List<Range>> getInterVals() {
        return interVals;
    }

    public Set<String> getConditions() {
        return conditions;
    }

    public Boolean isMonotoneIncreasing() {
        return isMonotoneIncreasing;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        MonotoneInterval other = (MonotoneInterval) obj;
        // Empty condition sets are treated as equal without calling equals, matching the 0
        // contribution in hashCode.
        if (conditions.isEmpty()) {
            if (!other.conditions.isEmpty()) return false;
        } else if (!conditions.equals(other.conditions)) return false;
        if (interVals == null) {
            if (other.interVals != null) return false;
        } else if (!interVals.equals(other.interVals)) return false;
        if (isMonotoneIncreasing != other.isMonotoneIncreasing) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (conditions.isEmpty() ? 0 : conditions.hashCode());
        result = prime * result + (interVals == null ? 0 : interVals.hashCode());
        // 1231 and 1237 are the same constants Boolean.hashCode uses for true and false.
        result = prime * result + (isMonotoneIncreasing ? 1231 : 1237);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder toBuilder = new StringBuilder();
        if (!conditions.isEmpty()) {
            // For conditions {a>0} on an increasing result this begins "当[a>0],", followed by
            // "单调递增区间为：" and the intervals joined by "和".
            toBuilder.append(String.format("当%s,", conditions));
        }
        toBuilder.append("单调递");
        if (isMonotoneIncreasing) {
            toBuilder.append("增");
        } else {
            toBuilder.append("减");
        }
        toBuilder.append("区间为：");
        toBuilder.append(Joiner.on("和").skipNulls().join(interVals));
        return toBuilder.toString().replaceAll("∪", ",");
    }

    /**
     * 判断区间集合是否只包含该区间
     *
     * @param intervalue
     * @param setValues
     * @return
     */
    public boolean containsInterval(List<Range> intervalue, Set<List<Range>> setValues) {
        // True only when the set holds exactly one element and that element equals intervalue. A
        // larger set containing it gives false.
        if (setValues.size() == 1 && setValues.contains(intervalue)) {
            return true;
        }
        return false;
    }


    /**
     * 判断区间的有限端点之和是否为数值
     *
     * @return
     */
    private boolean isIntervalContainParameters() {
        Set<List<Range>> sets = getInterVals();
        // Collects every endpoint that is not ±∞. Endpoints of all pieces are joined with "+" and
        // parsed, so one symbolic endpoint such as "a" makes the sum non-numeric.
        List<String> exprs = Lists.newArrayList();
        for (List<Range> set : sets) {
            for (Range range : set) {
                if (!range.getMax().equals(Symbol.getPositiveInfinite())) {
                    exprs.add(range.getMax().toString());
                }
                if (!range.getMin().equals(Symbol.getNegativeInfinite())) {
                    exprs.add(range.getMin().toString());
                }
            }
        }
        return Symbol.parse(Joiner.on("+").skipNulls().join(exprs)).isNumber();
    }

    private Set<List<Range>> setUnionSet(Set<List<Range>> intervals) {
        Set<List<Range>> sets = Sets.newHashSet();
        sets.addAll(intervals);
        return sets;
    }

    public void setConditions(Set<String> conditions) {
        this.conditions = conditions;
    }
}
