package edu.pelvivex.auto.reasoning.exptrans;

import com.google.common.collect.Lists;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.grammar.GrammarNode;
import edu.pelvivex.auto.reasoning.grammar.GrammarTreeFactory;
import edu.pelvivex.auto.reasoning.model.VariableValueDetail;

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
	protected static Map<String,VariableValueDetail> variableValueDetails;

	public AbstractTrans(String expr) {
		core = CASCoreFactory.getCore();
		this.expr = expr;
		node = GrammarTreeFactory.parse(expr);
	}

	public List<String> getAdditional() {
		return Lists.newArrayList();
	}

	public static Map<String, VariableValueDetail> getVariableValueDetails() {
		return variableValueDetails;
	}

	public static void setVariableValueDetails(Map<String, VariableValueDetail> variableValueDetails) {
		AbstractTrans.variableValueDetails = variableValueDetails;
	}
}
