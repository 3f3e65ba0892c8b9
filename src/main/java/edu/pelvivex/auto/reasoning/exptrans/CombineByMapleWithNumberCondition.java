package edu.pelvivex.auto.reasoning.exptrans;

import edu.pelvivex.auto.reasoning.utils.RegexConstant;

/**
 * 变量带有取值条件时合并指数
 *
 */
public class CombineByMapleWithNumberCondition extends AbstractTrans {

	public CombineByMapleWithNumberCondition(String expr) {
		super(expr);
	}

	@Override
	public boolean match() {
		return RegexConstant.hasPattern("exp\\(.*exp\\(", expr);
	}

	@Override
	public String transform() {
		return core.CombineOfSolveTools(getConditionVariables(), "exp", expr);
	}
}
