/*
 * Decides whether a subject expression holds, either alone or under a list of conditions, and
 * returns absent when it cannot. A builder creates the instance; the constructor normalises the
 * subject, and addConditions drops conditions that always hold and normalises the rest. is() picks
 * one of two paths. Without conditions, the subject is simplified and tested directly. With
 * conditions, the subject is first checked against the conditions' denominators. The conditions
 * are then solved, and a single solution is substituted into the subject; otherwise the conditions
 * themselves are substituted and used as assumptions.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.galtelio.common.logging.LogFactory;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.model.DualComparison;
import edu.pelvivex.auto.reasoning.model.Solution;
import edu.pelvivex.auto.reasoning.model.SolutionSet;
import edu.pelvivex.auto.reasoning.model.Symbol;
import edu.pelvivex.auto.reasoning.utils.solver.SolverFactory;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;

/**
 * @fuction 判断表达式是否成立
 */
public class Asserter {
	private static final Logger LOG = LogFactory.getLogger(Asserter.class);

	/**
	 * @param conditions
	 * @param subject
	 * @return
	 */
	public static Asserter builder(List<String> conditions, String subject) {
		Asserter asserter = new Asserter(subject);
		asserter.addConditions(conditions);
		return asserter;
	}

	/**
	 * @param subject
	 * @return
	 */
	public static Asserter builder(String subject) {
		return new Asserter(subject);
	}

	private List<String> conditions;
	private String subject;

	private Asserter(String subject) {
		conditions = Lists.newLinkedList();

		List<String> transResult = MathExpressions.build(subject).replacePower().transformNotEquals()
				.getExpressions();
		// If the transform yields nothing, the subject stays empty and is() returns absent.
		this.subject = transResult.isEmpty() ? "" : transResult.get(0);
	}

	private void addConditions(Collection<String> conditions) {
		this.conditions.addAll(
				MathExpressions.build(conditions).filterAlwaysTrue().replacePower().getExpressions());
	}

	/**
	 * Field initialisers run before the constructor body, so the core is set before any method can
	 * use it.
	 */
	private CASCore core = CASCoreFactory.getCore();

	/**
	 * 判断表达式是否成立：
	 * 1)没有条件：化简主表达式后判断是否成立；
	 * 2)有条件：
	 *       a)主表达式使条件分母为0时，直接返回false；
	 *       b)条件解方程组，若只有一组解，代入主表达式化简后判断；
	 *         否则将条件代入主表达式化简后，在条件下判断。
	 * 
	 * @return 主表达式为空时返回absent
	 */
	public Optional<Boolean> is() {
		if (StringUtils.isEmpty(subject)) {
			return Optional.absent();
		}
		// An empty condition list, including one emptied by filterAlwaysTrue, takes the
		// unconditioned path.
		return conditions.isEmpty() ? assertWithoutConditions() : assertWithConditions();
	}

	/**
	 * 不含条件的断言.只需要判断主表达式是否成立即可
	 * @return
	 */
	private Optional<Boolean> assertWithoutConditions() {
		return core.is(null, core.simplify(subject, null));
	}
	
	/**
	 * 按步骤，依次求解方程组，判断主表达式是否成立
	 */
	private Optional<Boolean> assertWithConditions() {
		
		// For example, with condition 1/(x-1)>0 and subject x=1, the denominator product x-1
		// becomes 0, so the result is false without solving.
		if(isSubjectMakingDenoZero()) {
			return Optional.of(false);
		}
		
		SolutionSet condSolutions = SolverFactory.build(conditions).solve();
		// Only exactly one solution is substituted. No solutions or several fall through to the
		// general path below.
		if (condSolutions.getSolutions().size() == 1) {
			List<String> solution = ((Solution) condSolutions.getSolutions().get(0)).getMathExpression();
			String subsResult = core.substitute(solution, subject);
			String simplifiedSubject = core.simplify(
					(StringUtils.isNotEmpty(subsResult)) ? subsResult : subject, solution);

			return core.is(solution, simplifiedSubject);
		}
		
		// Substitutes the conditions themselves and keeps them as assumptions for the final test,
		// falling back to the raw subject when simplification gives blank text.
		String simplifiedSubject = core.simplify(core.substitute(conditions, subject), conditions);
		return core.is(conditions,
				StringUtils.isNotBlank(simplifiedSubject) ? simplifiedSubject : subject);
	}
	
	/**
	 * Multiplies the denominators of all conditions, starting from one. For comparisons, the
	 * denominator is taken from their standard left-hand side, and empty denominators are skipped.
	 */
	private Symbol getConditionDenoProduct() {
		Symbol product = Symbol.getOne();
		for(String condition : conditions) {
			Symbol deno = 
					DualComparison.check(condition) ? DualComparison.parse(condition).getStandardLhs().denominator()
							:
					Symbol.parse(condition).denominator();
			if(!deno.isEmpty())
				product = product.multiply(deno);
		}		
		return product.simplify();
	}
	
	/**
	 * 检验主表达式是否导致条件的分母为0
	 */
	private boolean isSubjectMakingDenoZero() {
		//方程组的分母不能为零
		Symbol denoProduct = getConditionDenoProduct();
		// A numeric product, such as 1 when no condition has a denominator, can never be made
		// zero. Otherwise the product is simplified with the subject as its condition and tested
		// for zero.
		return !denoProduct.isNumber() 
				&& 
			   Symbol.parse(core.simplify(denoProduct.toString(), Lists.newArrayList(subject)))
			   .isZero();
	}
}
