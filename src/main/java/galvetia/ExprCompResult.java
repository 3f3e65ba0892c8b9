package galvetia;

/**
 * Outcome of comparing two expression forms; getContrary swaps equal and contrary to account for a
 * sign flip, and getRetIgnoreSign folds contrary into equal.
 */
public enum ExprCompResult {
	FORM_EQUAL, FORM_CONTRARY, NOT_MATCH;
	
	public ExprCompResult getContrary() {
		if (this == FORM_EQUAL) {
			return ExprCompResult.FORM_CONTRARY;
		} else if (this == FORM_CONTRARY) {
			return ExprCompResult.FORM_EQUAL;
		} else {
			return ExprCompResult.NOT_MATCH;
		}
	}
	
	public ExprCompResult getRetIgnoreSign() {
		if (this == ExprCompResult.NOT_MATCH) {
			return ExprCompResult.NOT_MATCH;
		} else {
			return ExprCompResult.FORM_EQUAL;
		}
	}
}
