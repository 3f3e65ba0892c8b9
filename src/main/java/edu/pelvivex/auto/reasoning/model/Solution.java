/*
 * Holds one candidate answer as a map from each Variable to the VariableValueDetail that describes
 * its allowed values, and builds new Solutions with set-like operations over those details. Every
 * derived Solution (intersection, minus, copy, complement, select) is filled through
 * updateSolution, so null details are dropped and a repeated variable is merged rather than
 * replaced. compare and equals both rest on intersection and isEquivalent, so the order of the
 * checks in them decides which relation is reported.
 */
package edu.pelvivex.auto.reasoning.model;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.galtelio.common.utils.ListUtils;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class Solution {
	/**
	 * Keyed by variable. A stored detail is the very object passed to updateSolution, and later
	 * merges change it in place.
	 */
	private Map<Variable, VariableValueDetail> details = Maps.newHashMap();

	public void updateSolution(VariableValueDetail detail) {
		if (detail == null) {
			return;
		}

		// A variable seen before has the new detail merged into the one already held. A first-time
		// detail is stored as given.
		Optional<VariableValueDetail> possibleExistedDetail = Optional.fromNullable(details.get(detail.getVariable()));
		if (possibleExistedDetail.isPresent()) {
			possibleExistedDetail.get().mergeDetail(detail);
		} else {
			details.put(detail.getVariable(), detail);
		}

	}

	public CompareResult compare(Solution theOther) {

		// With no shared variable the two cannot be related, so UNKNOWN is returned before any
		// intersection is built.
		if (Sets.intersection(Sets.newHashSet(getVariables()), Sets.newHashSet(theOther.getVariables())).isEmpty()) {
			return CompareResult.UNKNOWN;
		}

		// If the overlap equals both, the result is EQUAL; if it equals only this, this lies
		// inside theOther and the result is SMALLER; if it equals only theOther, the result is
		// BIGGER. CONFLICT is reached only after all three fail and the overlap is empty.
		Solution intersection = intersection(theOther);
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

	public Solution intersection(Solution other) {

		Solution intersection = new Solution();
		for (Map.Entry<Variable, VariableValueDetail> detail : details.entrySet()) {
			// Only this solution's variables are visited. For a variable the other lacks,
			// getVariableValueDetail yields null, and that null is passed to the detail's
			// intersection.
			intersection.updateSolution(detail.getValue().intersection(other.getVariableValueDetail(detail.getKey())));
		}
		return intersection;
	}

	public Solution minus(Solution other) {
		Solution remain = new Solution();
		// An empty other removes nothing, so a copy is returned without visiting the details.
		if (other.isEmpty()) {
			return this.copy();
		}
		for (Map.Entry<Variable, VariableValueDetail> detail : details.entrySet()) {
			remain.updateSolution(detail.getValue().minus(other.getVariableValueDetail((detail.getKey()))));
		}
		return remain;
	}

	public Solution copy() {
		Solution copy = new Solution();
		for (Map.Entry<Variable, VariableValueDetail> detail : details.entrySet()) {
			// Each detail is rebuilt by intersecting it with null, the same path intersection
			// takes for a variable the other side lacks.
			copy.updateSolution(detail.getValue().intersection(null));
		}
		return copy;
	}

	public List<Variable> getVariables() {
		return Lists.newArrayList(details.keySet());
	}

	public boolean isEmpty() {
		// A solution with no variables, or whose every detail is empty, counts as empty; an empty
		// solution also counts as numeric below.
		for (VariableValueDetail detail : details.values()) {
			if (!detail.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public boolean isNumericSolution() {
		if (isEmpty()) {
			return true;
		}
		for (Map.Entry<Variable, VariableValueDetail> detail : details.entrySet()) {
			if (!detail.getValue().isAllNumeric()) {
				return false;
			}
		}
		return true;
	}

	public VariableValueDetail getVariableValueDetail(Variable var) {
		return details.get(var);
	}

	public boolean isEquivalent(Solution solution) {
		// Equivalence needs equal variable counts plus an equivalent detail for each of this
		// solution's variables. The other's detail is looked up by key and is null where it lacks
		// that variable.
		if (getVariables().size() != solution.getVariables().size()) {
			return false;
		}
		for (Map.Entry<Variable, VariableValueDetail> entry : details.entrySet()) {
			if (!entry.getValue().isEquivalent(solution.getVariableValueDetail(entry.getKey()))) {
				return false;
			}
		}
		return true;
	}

	public Solution complement() {
		Solution complement = new Solution();
		for (Map.Entry<Variable, VariableValueDetail> entry : details.entrySet()) {
			complement.updateSolution(entry.getValue().complement());
		}
		return complement;
	}

	public boolean isAllSingleton() {
		for (Map.Entry<Variable, VariableValueDetail> entry : details.entrySet()) {
			if (!entry.getValue().isAllSingleton())
				return false;
		}
		return true;
	}

	public List<String> getMathExpression() {
		// Concatenates each detail's expressions in the HashMap's iteration order, which is not
		// insertion order.
		return ListUtils.flatmap(Lists.newArrayList(details.values()), new com.google.common.base.Function<VariableValueDetail, List<String>>() {
			@Nullable
			@Override
			public List<String> apply(VariableValueDetail o) {
				return o.getMathExpression();
			}
		});
	}

	public Solution select(List<Variable> requestVars) {
		Solution s = new Solution();
		for (Variable requestVar : requestVars) {
			// A requested variable this solution lacks yields null, which updateSolution ignores,
			// so it is left out. Kept details are the same objects, not copies.
			s.updateSolution(details.get(requestVar));
		}
		return s;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Solution)) return false;
		Solution solution = (Solution) o;
		// Equivalence is tried first, with plain map equality as the fallback.
		if (isEquivalent(solution)) {
			return true;
		}
		return details != null ? details.equals(solution.details) : solution.details == null;
	}

	@Override
	public int hashCode() {
		// Hashes only the variable set, so two solutions over the same variables hash alike
		// whatever their values.
		return details != null ? details.keySet().hashCode() : 0;
	}

	@Override
	public String toString() {
		return details.values().toString();
	}

}
