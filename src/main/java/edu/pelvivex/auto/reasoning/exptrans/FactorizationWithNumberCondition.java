package edu.pelvivex.auto.reasoning.exptrans;

import edu.pelvivex.auto.reasoning.utils.ExpressionUtils;

/**
 * 变量带有取值条件时的多项式因式分解
 *
 */
public class FactorizationWithNumberCondition extends AbstractTrans {

	public FactorizationWithNumberCondition(String expr) {
		super(expr);
	}

	@Override
	public boolean match() {
		return (node.isPlus() || node.isMinus()) && !node.getVisitor().getPowerTerms().isEmpty()
				&& core.type(expr, ExpressionUtils.Express_type.POLYNOM, null);
	}

	@Override
	public String transform() {
		return core.factorize(getConditionVariables(), expr);
	}
}
