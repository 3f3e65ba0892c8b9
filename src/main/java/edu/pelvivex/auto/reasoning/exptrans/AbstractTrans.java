/*
 * Base for expression transformers: each instance holds one expression string, its parse tree and
 * the shared computation core, and subclasses supply match and transform. A single static map of
 * variable value details is shared by every instance. The factory sets that map before it builds
 * any transformer, and the condition helpers read it to find which variables of the expression
 * have value conditions and what those conditions are.
 */
package edu.pelvivex.auto.reasoning.exptrans;

import com.google.common.collect.Lists;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.grammar.GrammarNode;
import edu.pelvivex.auto.reasoning.grammar.GrammarTreeFactory;
import edu.pelvivex.auto.reasoning.model.Variable;
import edu.pelvivex.auto.reasoning.model.VariableValueDetail;
import edu.pelvivex.auto.reasoning.utils.ExpressionUtils;

import java.util.List;
import java.util.Map;

/**
 * 变换抽象类，用于常用变换的接口
 *
 */
public abstract class AbstractTrans implements ITrans {
	protected String expr;
	protected GrammarNode node;
	protected CASCore core;
	/**
	 * Static, so every transformer sees the map last passed to setVariableValueDetails; both
	 * condition helpers need it to be set (non-null) before they run.
	 */
	protected static Map<String,VariableValueDetail> variableValueDetails;

	public AbstractTrans(String expr) {
		core = CASCoreFactory.getCore();
		this.expr = expr;
		node = GrammarTreeFactory.parse(expr);
	}

	public List<String> getAdditional() {
		return Lists.newArrayList();
	}

	/**
	 * 表达式中带有取值条件的变量
	 */
	protected List<Variable> getConditionVariables() {
		List<Variable> variables = Lists.newArrayList();
		for (String var : ExpressionUtils.getVariables(expr)) {
			// Only variables that have an entry in the shared map are kept, in the order
			// getVariables returns them.
			if (variableValueDetails.containsKey(var)) {
				variables.add(variableValueDetails.get(var).getVariable());
			}
		}
		return variables;
	}

	/**
	 * 表达式中变量的取值条件，如 x>0
	 */
	protected List<String> getConditions() {
		List<String> conditions = Lists.newArrayList();
		for (Variable variable : getConditionVariables()) {
			// Looks each detail up again by variable name and appends all of its condition
			// strings, so one variable can contribute several conditions.
			conditions.addAll(variableValueDetails.get(variable.getName()).getMathExpression());
		}
		return conditions;
	}

	public static Map<String, VariableValueDetail> getVariableValueDetails() {
		return variableValueDetails;
	}

	public static void setVariableValueDetails(Map<String, VariableValueDetail> variableValueDetails) {
		AbstractTrans.variableValueDetails = variableValueDetails;
	}
}
