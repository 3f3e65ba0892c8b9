/*
 * Records one run of the transformer chain: the starting expression, the class names of the
 * transformers that matched in the order they ran, and the last output, which stays null until a
 * transformer applies. The variable value map is a static field shared by every context and is
 * replaced on each ExprTransFactory.trans call.
 */
package edu.pelvivex.auto.reasoning.exptrans;

import com.google.common.collect.Lists;

import edu.pelvivex.auto.reasoning.model.VariableValueDetail;

import java.util.List;
import java.util.Map;

/**
 * 变换上下文
 *
 */
public class TransContext {
	private String originalExpr;
	private List<String> transMethod;
	private String finalExpr;
	private static Map<String,VariableValueDetail> variableValueDetails;
	

	public TransContext(String originalExpr) {
		this.originalExpr = originalExpr;
		this.transMethod = Lists.newArrayList();
	}

	public void setFinalExpr(String finalExpr) {
		this.finalExpr = finalExpr;
	}

	public boolean add(String s){
		return this.transMethod.add(s);
	}

	public String getOriginalExpr() {
		return originalExpr;
	}

	public List<String> getTransMethod() {
		// Returns the live list, so any change a caller makes to it also changes what hasTransed
		// reports.
		return transMethod;
	}

	public String getFinalExpr() {
		return finalExpr;
	}

	public boolean hasTransed(){
		return !this.transMethod.isEmpty();
	}

	public static Map<String, VariableValueDetail> getVariableValueDetails() {
		return variableValueDetails;
	}

	public static void setVariableValueDetails(Map<String, VariableValueDetail> variableValueDetails) {
		TransContext.variableValueDetails = variableValueDetails;
	}
}
