/*
 * Rewrites expression text for a symbolic reasoning pipeline. It removes brackets, expands
 * products, normalizes coefficients, turns degrees into multiples of Pi and brackets trig
 * arguments. It also scans text for the operand on either side of an index, and passes harder
 * questions to the CAS core from CASCoreFactory, a Symja EvalEngine or a Maple engine. Every
 * method is static, and the only shared state is the constant patterns. Several methods chain:
 * removeExprAbs uses getDualExprContainVars, getDenominators uses getFirstValue and
 * getFirstValueWithBracket, and replaceAngleWithRadian uses trigAddBrakectAndAngleSymbol and
 * getLastValue.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.galtelio.common.utils.ListUtils;

import edu.pelvivex.auto.reasoning.core.maple.MapleEngineNOCache;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.factory.SolutionFactory;
import edu.pelvivex.auto.reasoning.grammar.GrammarNode;
import edu.pelvivex.auto.reasoning.grammar.GrammarTreeFactory;
import edu.pelvivex.auto.reasoning.model.DualComparison;
import edu.pelvivex.auto.reasoning.model.SolutionPart;
import edu.pelvivex.auto.reasoning.model.Symbol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.interfaces.IExpr;

/*
 * Basic Operator of Expression
 */

public class BasicOperation {
	/**
	 * Matches a call head. This is a trig or log name, or one of the listed single letters with an
	 * optional subscript (digits, a letter, or a bracketed letter-operator-digit) and an optional
	 * prime or ^(-1). The match always ends with the opening bracket, and getVarSubstitution
	 * relies on that to find the argument.
	 */
	public final static Pattern ERROR_INGB_PATTERN = Pattern.compile("(sin|cos|tan|cot|csc|sec|arcsin|arccos|arctan|log|ln|((f|g|h|F|G|H|C|p|P|q|Q|u)(_(\\d+|[a-z]|\\([a-z](\\+|\\-|\\*|/)\\d+\\)))?('|\\^\\(\\-1\\))?))\\(");
	private static final String DEGREE = "°";
	private static final String MINUTE = "'";
	/**
	 * Matches ∠ followed by exactly two capitals that are not followed by another capital or
	 * underscore, such as ∠AB. trigAddBrakectAndAngleSymbol turns each match back into its two
	 * bare letters.
	 */
	private static final String ILLEGALANGLE = "∠[A-Z]{2}(?![_A-Z])";

	/**
	 * 去掉表达式中绝对值的过程
	 *
	 * @param exprs                需要处理的表达式
	 * @param conditionsCandidates 条件列表
	 * @return 处理结果
	 */
	public static String removeExprAbs(String exprs, List<String> conditionsCandidates) {
		// Builds the claim that the text inside the absolute value, taken by ExprTools.getInAbs,
		// is at least 0, and asks the CAS to judge it. The result is the string true or false, or
		// uncertain when the CAS gives no answer.
		String inAbsString = ExprTools.getInAbs(exprs);
		Set<String> varsSet = ExprTools.getExpressVars(inAbsString);
		final String tobejudgeString = inAbsString + "≥0";

		// A claim without variables is judged with a null condition list, since no condition could
		// affect it.
		if (varsSet.size() == 0) {
			Optional<Boolean> res = CASCoreFactory.getCore().is(null, tobejudgeString);
			return res.isPresent() ? res.get().toString() : "uncertain";
		}
		// Otherwise only conditions that mention one of the variables go to the CAS.
		Set<String> conditions = getDualExprContainVars(varsSet, conditionsCandidates);

		Optional<Boolean> res = CASCoreFactory.getCore().is(Lists.newArrayList(conditions), tobejudgeString);
		return res.isPresent() ? res.get().toString() : "uncertain";
	}

	/**
	 * Keeps each candidate that parses as a DualComparison, contains no absolute value and
	 * contains any of the variable names. What is stored is the normalized toString text, not the
	 * original text. The test is a plain substring check, so a variable x also accepts a condition
	 * on xy. Duplicates collapse in the set.
	 */
	public static Set<String> getDualExprContainVars(final Set<String> varsSet, final List<String> conditionCandidates) {
		Set<String> resultSet = new HashSet<String>();
		for (String conditionCandidate : conditionCandidates) {
			DualComparison dualComparison;
			try {
				dualComparison = DualComparison.parse(conditionCandidate);
			} catch (IllegalArgumentException e) {
				continue;// 无法被解析的忽略
			}
			String tmpString=dualComparison.toString();
			if(BasicDetermine.isContainAbsv(tmpString)){
				continue;
			}
			for (String aVarsSet : varsSet) {
				if (tmpString.contains(aVarsSet)) {
					resultSet.add(tmpString);
					break;
				}
			}
		}
		return resultSet;
	}

	/**
	 * 去掉表达式中的括号的过程
	 *
	 * @param str 需要处理的表达式
	 * @return 处理结果
	 */
	public static String removeBracket(String str) {
		// Splits at comparison signs and commas, expands each piece on its own, and writes the
		// result back into the whole string. String.replace rewrites every occurrence, so a piece
		// that appears twice changes in both places. Pieces that come back unchanged are left
		// alone.
		String[] split = str.split("[<>=≠≥≤,]");
		for (String s : split) {
			String removed = remove_single_expr_bracket(s);
			if (!s.equals(removed)) {
				str = str.replace(s, removed);
			}
		}
		return str;
	}

	private static String remove_single_expr_bracket(String str) {
		// Folds +- and ++- into - both before splitting into terms and after pasting them back, so
		// signs from expansion do not double up. A leading + left by pasting is then dropped.
		List<String> separateStrings = ExprTools.separateExpression(str.replace("++-", "-").replace("+-", "-"));
		List<String> removedStrings = new ArrayList<String>();
		for (String s : separateStrings) {
			removedStrings.add(ExprTools.useExpand(s));
		}
		str = ExprTools.pasteString(removedStrings).replace("++-", "-").replace("+-", "-");
		if (str.subSequence(0, 1).equals("+")) {
			str = str.substring(1);
		}
		return str;
	}

	/**
	 * 用计算引擎合并同类项
	 *
	 * @param str 需要处理的表达式
	 * @return 处理结果
	 */
	public static String mergeSimilarTerms(String str) {

		String string = "";
		// A fresh Symja engine evaluates the text on each call, which combines like terms. The
		// output is the engine's printed form, which may differ in notation from the input.
		EvalEngine engine = new EvalEngine(true);
		IExpr iExpr = engine.evaluate(str);
		string = iExpr.toString();
		return string;
	}

	/**
	 * 处理两个单项式的相乘时的样式（）（）
	 *
	 * @param str 需要处理的表达式
	 * @return 处理结果
	 */
	public static String removeDoubleBracket(String str) {
		// Terms that contain a product of brackets, written )*( or )(, are expanded and moved to
		// the end of the result. They are joined with + unless the expanded text already starts
		// with -. Term order therefore changes.
		String newString = "";
		List<String> separateStrings = ExprTools.separateExpression(str);
		List<String> removedStrings = new ArrayList<String>();
		for (int i = 0; i < separateStrings.size(); i++) {
			String string = separateStrings.get(i);
			if (string.indexOf(")*(") > 0 || string.indexOf(")(") > 0) {
				removedStrings.add(ExprTools.useExpand(string));
				// TODO: add positive or negative processing
				separateStrings.remove(i);
				i--;
			}
		}
		newString = newString + ExprTools.pasteString(separateStrings);
		String string = ExprTools.pasteString(removedStrings);
		if (string.length() > 0 && string.subSequence(0, 1).equals("-")) {
			newString = newString + string;
		} else if (string.length() > 0) {
			newString = newString + "+" + string;
		}
		return newString;
	}

	/**
	 * Each complete square found by ExprTools.matchingCompleteSquare is expanded and put back in
	 * brackets, so it keeps its meaning inside a surrounding product.
	 */
	public static String unfoldCompleteSquare(String str) {
		List<String> completeSquareStrings = ExprTools.matchingCompleteSquare(str);
		String oldString = str;
		for (String string : completeSquareStrings) {
			String newString = ExprTools.useExpand(string);
			oldString = oldString.replace(string, "(" + newString + ")");
		}
		return oldString;
	}

	/**
	 * 处理单项式降幂的过程
	 *
	 * @param oldstr 需要处理的表达式
	 * @return 处理结果
	 */
	public static String SimplifiyCoefficient(String oldstr) {
		// Divides every term by the numeric coefficient of the highest-power term, making the
		// leading coefficient 1. For terms 2*x^2, 4*x and 6, the leading factor is 2, 4*x becomes
		// x*2 through (4)/(2), and 6 becomes 6/2, which evaluates to 3. The input is first
		// normalized by evala.
		oldstr = CASCoreFactory.getCore().evala(oldstr);

		List<String> list = ExprTools.separateExpression(oldstr);
		EvalEngine engine = new EvalEngine(true);
		// Starts far below any real power. Only a strictly greater power replaces the current
		// choice, so on a tie the earlier term wins.
		int high = -10000;
		String s = "";
		for (String aList : list) {
			Set<String> v = new HashSet<String>();
			int temp = ExprTools.getVarsAndHighestPow(aList, v);
			if (temp > high) {
				high = temp;
				s = aList;

			}
		}
		IExpr iExpr1 = ExprTools.convertToIExpr(s);
		// Normalization happens only when the leading term's first operand is a number. A bare
		// power such as x^2 has x as its first operand, so such input is pasted back unchanged.
		if (iExpr1.getAt(1).isNumber()) {
			String highCoefficient = iExpr1.getAt(1).toString();
			for (int i = 0; i < list.size(); i++) {
				IExpr tempIExpr = ExprTools.convertToIExpr(list.get(i));

				// Operand 1 is taken as the coefficient and operand 2 as the rest of the term. A
				// ratio of 1 or -1 drops the factor; any other ratio is written as numerator times
				// the rest, over the denominator.
				if (!tempIExpr.isAtom()) {
					String oldCoefficient = tempIExpr.getAt(1).toString();
					String newCoefficient = "(" + oldCoefficient + ")/(" + highCoefficient + ")";

					newCoefficient = engine.evaluate(newCoefficient).toString();
					String newstring = "";
					switch (newCoefficient) {
						case "1":
							newstring = tempIExpr.getAt(2).toString();
							break;
						case "-1":
							newstring = "-" + tempIExpr.getAt(2).toString();
							break;
						default:
							newstring = "(" + ExprTools.getNumerator(newCoefficient) + "*"
									+ tempIExpr.getAt(2).toString() + ")/(" + ExprTools.getDenominators(newCoefficient)
									+ ")";
							break;
					}

					list.set(i, newstring);
				} else {
					// Numeric constants are divided and evaluated. Bare symbols are only wrapped
					// as (x)/(c).
					if (tempIExpr.isNumber()) {
						String newString = list.get(i) + "/" + highCoefficient;
						newString = engine.evaluate(newString).toString();

						list.set(i, newString);
					} else {
						String newString = "(" + tempIExpr.toString() + ")/(" + highCoefficient + ")";
						if (BasicDetermine.hasFractionalForStringWithoutDen(highCoefficient)) {// 当常系数为小数时
							newString = CASCoreFactory.getCore().evala(newString);
						}
						list.set(i, newString);
					}
				}
			}
		}

		return ExprTools.pasteString(list);
	}

	/**
	 * Picks the term whose Symbol degree is the largest integer and asks Symbol for the
	 * coefficient of that power in its variable. Terms with a non-numeric degree are skipped. An
	 * empty string is returned when the chosen term does not have exactly one variable.
	 */
	public static String getHighCoefficient(String oldstr) {
		List<String> list = ExprTools.separateExpression(oldstr);
		int high = Integer.MIN_VALUE;
		String s = "";

		for (String string : list) {
			Symbol degree = Symbol.parse(string).degree();
			if (degree.isNumber() && Integer.parseInt(degree.toString()) > high) {
				high = Integer.parseInt(degree.toString());
				s = string;
			}
		}
		Symbol symbol = new Symbol(s);
		List<String> vars = symbol.getVariables();
		if (vars.size() != 1) {
			return "";
		}
		return symbol.coefficient(vars.get(0), high).toString();
	}

	/**
	 * 获取单项式降幂后的所有系数
	 *
	 * @param oldstr 需要处理的表达式
	 * @return 所有的降幂系数
	 */
	public static List<String> getEveryCoefficient(String oldstr) {

		// Removes duplicate terms while keeping their order, then reads one coefficient from each
		// term's Symja tree by its shape. A product with a symbol or power gives its first factor,
		// and a bare symbol or power gives 1. A number gives itself, and nested products give a
		// numeric factor from inside. The result has one entry per distinct term, not per degree,
		// so missing powers leave no 0.
		List<String> list = ExprTools.separateExpression(oldstr);
		Set<String> v = new LinkedHashSet<String>(list);
		List<String> allCoeffi = new ArrayList<String>();
		for (String s : v) {
			IExpr iExpr1 = ExprTools.convertToIExpr(s);

			// A product whose second operand is a symbol, such as 3*x, gives 3.
			if (!iExpr1.getAt(2).isNumber() && iExpr1.getAt(2).isAtom()) {
				allCoeffi.add(iExpr1.getAt(1).toString());
			} else {

				if (iExpr1.isAtom() && !iExpr1.isNumber()) {
					allCoeffi.add("1");
				} else {
					if (iExpr1.isNumber() && iExpr1.isAtom()) {
						allCoeffi.add(iExpr1.toString());
					} else {
						// A power with a numeric exponent, such as x^2, has coefficient 1.
						if (iExpr1.isPower() && iExpr1.getAt(2).isNumber() == true) {
							allCoeffi.add("1");
						} else {

							if (iExpr1.getAt(2).isNumber() && iExpr1.getAt(2).isAtom()) {
								allCoeffi.add("1");
							} else {
								if (iExpr1.isTimes() && iExpr1.getAt(2).isPower()) {
									allCoeffi.add(iExpr1.getAt(1).toString());
								} else {

									// When the second operand is itself a product led by a number,
									// that number is the coefficient.
									if (iExpr1.isTimes() && iExpr1.getAt(2).isTimes()
											&& iExpr1.getAt(2).getAt(1).isNumber()) {
										allCoeffi.add(iExpr1.getAt(2).getAt(1).toString());
									} else {
										// Otherwise, if the first operand's second part is
										// numeric, the coefficient is written as the bracketed
										// product of the first operand and the leading part of the
										// second.
										if (iExpr1.isTimes() && iExpr1.getAt(2).isTimes()
												&& iExpr1.getAt(1).getAt(2).isNumber()) {
											allCoeffi.add("(" + iExpr1.getAt(1).toString() + ")*("
													+ iExpr1.getAt(2).getAt(1).toString() + ")");
										} else {
											allCoeffi.add(iExpr1.getAt(2).getAt(1).toString());

										}
									}
								}
							}
						}
					}
				}
			}
		}
		return allCoeffi;
	}

	/**
	 * 获取所有降幂系数的另一版本，只获取最高位系数、常系数和1次系数
	 *
	 * @param oldstr 需要处理的表达式
	 * @return 二次、一次和常数项系数
	 */
	public static List<String> getEveryCoefficientV2(String oldstr) {
		// Slots 0, 1 and 2 hold the quadratic, linear and constant coefficients. Each starts at 0,
		// so an absent term reads 0, and a later term of the same kind overwrites an earlier one.
		// If the terms of x^2-2x+1 parse as x^2, -2*x and 1, the slots become 1, -2 and 1.
		List<String> list = ExprTools.separateExpression(oldstr);
		List<String> allCoeffi = Lists.newArrayList();
		allCoeffi.add(0, "0");
		allCoeffi.add(1, "0");
		allCoeffi.add(2, "0");
		for (String s : list) {
			IExpr iExpr1 = ExprTools.convertToIExpr(s);
			// A product with a squared second operand, such as 3*x^2, puts 3 in slot 0.
			if (iExpr1.isTimes() && iExpr1.getAt(2).isPower() && iExpr1.getAt(2).getAt(2).toString().equals("2")) {
				allCoeffi.set(0, iExpr1.getAt(1).toString());
			} else if (iExpr1.getAt(2).toString().equals("2") && iExpr1.isPower()) {
				allCoeffi.set(0, "1");
			} else if (!iExpr1.getAt(2).isNumber() && iExpr1.getAt(2).isAtom()) {
				allCoeffi.set(1, iExpr1.getAt(1).toString());
			} else if (iExpr1.isAtom() && !iExpr1.isNumber()) {
				allCoeffi.set(1, "1");
			} else if (iExpr1.isTimes() && iExpr1.getAt(2).isTimes() && iExpr1.getAt(2).getAt(1).isNumber()
					&& !iExpr1.getAt(2).getAt(2).isNumber()) {
				allCoeffi.set(1, "(" + iExpr1.getAt(1).toString() + ")*(" + iExpr1.getAt(2).getAt(1).toString() + ")");
			} else if (iExpr1.isTimes() && iExpr1.getAt(1).isNumber() && !iExpr1.getAt(2).isNumber()) {
				allCoeffi.set(1, "1");
			} else if (iExpr1.isNumber() && iExpr1.isAtom()) {
				allCoeffi.set(2, iExpr1.toString());
			} else {
				// Any other shape is appended after the three slots, so the list can grow past
				// three entries.
				allCoeffi.add(iExpr1.getAt(2).getAt(1).toString());
			}
		}
		return allCoeffi;
	}

	/**
	 * 在给定条件下化简数学表达式
	 *
	 * @param string     需要处理的表达式
	 * @param conditions 条件列表
	 * @return String 化简后的字符串
	 */
	public static String equationSubAndAvaluated(String string, List<String> conditions) {
		return CASCoreFactory.getCore().simplify(string, conditions);
	}

	/**
	 * Puts the right side of a single condition lhs=rhs in place of its left side, then simplifies
	 * only the text after the first = of the equation. A condition that does not parse returns the
	 * input unchanged. A right side longer than one character is bracketed, so x=a+1 turns 2*x
	 * into 2*(a+1), while x=3 gives 2*3. The equation must contain =.
	 */
	public static String equationSubAndAvaluated(String string, String condition) {
		DualComparison dualComparison;

		try {
			dualComparison = DualComparison.parse(condition);
		} catch (IllegalArgumentException e) {
			return string;
		}

		String lString = dualComparison.getLhs().toString();
		String rString = dualComparison.getRhs().toString();

		// 替换左边为表达式
		if (rString.length() == 1) {
			string = string.replace(lString, rString);
		} else {
			string = string.replace(lString, "(" + rString + ")");
		}

		String[] strings = string.split("=");
		return strings[0] + "=" + CASCoreFactory.getCore().simplify(strings[1], null);

	}

	/**
	 * Eliminates var by taking the CAS resultant of the two expressions. If either argument
	 * contains =, the result is null, so callers must pass expressions rather than equations.
	 */
	public static String elimination(String str1, String str2, String var) {
		if (!str1.contains("=") && !str2.contains("=")) {
			return CASCoreFactory.getCore().resultant(str1, str2, var);
		}
		return null;
	}

	/**
	 * 求表达式的绝对值.
	 *
	 * @param num 需要处理的表达式
	 * @return 处理结果
	 */
	public static String getAbs(String num) {
		return CASCoreFactory.getCore().evala("abs(" + num + ")");
	}

	/**
	 * 获取表达式的倒数
	 *
	 * @param num 需要处理的表达式
	 * @return 处理结果
	 */
	public static String getReciprocal(String num) {
		// Builds text only, with no simplification. The bracket keeps 1/(a+b) correct, and zero is
		// not checked.
		return "1" + "/(" + num + ")";
	}

	/**
	 * 开平方根
	 *
	 * @param num 需要处理的表达式
	 * @return 处理结果
	 */
	public static String getRooting(String num) {
		return Symbol.parse(num).power("1/2").simplify().toString();
	}

	/**
	 * 开立方根
	 *
	 * @param num 需要处理的表达式
	 * @return 处理结果
	 */
	public static String getCubicRooting(String num) {
		return Symbol.parse(num).power("1/3").simplify().toString();
	}

	/**
	 * 获取表达式的相反数
	 *
	 * @param num 需要处理的表达式
	 * @return 处理结果
	 */
	public static String getOpposite(String num) {
		return Symbol.parse(num).multiply("-1").simplify().toString();
	}

	/**
	 * Collects the text of each denominator after a /. A bracketed denominator is read with
	 * getFirstValueWithBracket, including any ^power, and searched again for nested denominators.
	 * A plain denominator runs up to the next operator. For 1/x+2/(x+1), x is found, /x is cut
	 * out, and then (x+1) is found, giving the set {x, (x+1)}. Scanning stops when the / is the
	 * last character.
	 */
	public static Set<String> getDenominators(String exprString) {
		Set<String> res = new HashSet<String>();
		int index = exprString.indexOf("/");

		while (index != -1 && index != exprString.length() - 1) {
			String replace = "";
			if (exprString.charAt(index + 1) == '(') {
				replace = getFirstValueWithBracket(exprString, index + 1);
				res.add(replace);
				res.addAll(getDenominators(replace));
			} else {
				replace = getFirstValue(exprString, index);
				res.add(replace);
			}
			// Cutting out the found /denominator makes the next indexOf land on a later /.
			// translateToRegex makes the brackets and operators in it match as literal text.
			exprString = exprString.replaceFirst(ExprTools.translateToRegex("/" + replace), "");
			index = exprString.indexOf("/");
		}

		return res;
	}

	/**
	 * 强查找
	 *
	 * @param exprString 表达式
	 * @param index      左括号的位置
	 * @return 括号及其后的幂次部分，括号不匹配时返回空串
	 */
	public static String getFirstValueWithBracket(String exprString, int index) {
		// Counts brackets from the ( at index. Once they balance, a following ^ and the character
		// after it are taken too. For (a+b)^2+c from 0, depth returns to 0 at ), ^ is skipped, 2
		// is read, and + stops the scan, giving (a+b)^2. Unbalanced text gives an empty string.
		int count = 0;
		int start = index;
		while (index < exprString.length()) {
			if (exprString.charAt(index) == '(') {
				count++;
				index++;// 不需要检查后的括号状态
				continue;
			} else if (exprString.charAt(index++) == ')') {
				count--;
			}
			if (count == 0 && index < exprString.length() - 1 && exprString.charAt(index) == '^') {
				index++;// 这里的下标是先行指向右侧
			} else if (count == 0) {
				break;
			}
		}
		return count == 0 ? exprString.substring(start, index) : "";
	}

	/**
	 * Returns the text from index through the bracket that balances the ( at index, both ends
	 * included. From the first ( of (g(x))+1, depth goes 1, 2, 1, 0, giving (g(x)). If index is
	 * not on a (, the single character there comes back, and unbalanced text gives an empty
	 * string.
	 */
	public static String getCompatibleBrakectExpr(String exprString, int index) {
		int count = 0;
		int start = index;
		while (index < exprString.length()) {
			if (exprString.charAt(index) == '(') {
				count++;
			} else {
				if (exprString.charAt(index) == ')') {
					count--;
				}
				if (count == 0) {
					break;
				}
			}
			index++;
		}
		return count == 0 ? exprString.substring(start, index + 1) : "";
	}

	/**
	 * 向右侧检查值
	 *
	 * @param exprString 表达式
	 * @param index      起始位置
	 * @return 起始位置右侧的值
	 */
	public static String getFirstValue(String exprString, int index) {
		// Reads right from index+1, skipping the character at index, which is usually the
		// operator. It stops at the first listed operator outside round and square brackets, at a
		// ) or ] that has no opener, or at the end of the string. From the / in a/(b+c)*d, the +
		// is inside brackets, so * stops the scan and (b+c) is returned.
		if (index < exprString.length()) {
			List<String> stopList = new ArrayList<String>(Arrays.asList("+ - * / < > = ≥ ≤ ≠".split(" ")));
			int bracketCount = 0;
			int midBrackCount = 0;
			int i = index + 1;
			for (; i != exprString.length(); i++) {
				if (exprString.charAt(i) == '(') {
					bracketCount++;
					continue;
				}else if(exprString.charAt(i) == '[') {
					midBrackCount++;
					continue;
				}
				if (exprString.charAt(i) == ')') {
					bracketCount--;
				}
				if(exprString.charAt(i) == ']'){
				    midBrackCount--;
                }
				if (bracketCount < 0 || midBrackCount < 0) {
					return exprString.substring(index + 1, i);
				}
				if (stopList.contains(exprString.substring(i, i + 1)) && bracketCount == 0 && midBrackCount == 0) {
					return exprString.substring(index + 1, i);
				}
			}
			return exprString.substring(index + 1);
		}
		return "";
	}

	/**
	 * 向左侧检查值
	 *
	 * @param exprString 表达式
	 * @param index      起始位置
	 * @return 起始位置左侧的值
	 */
	public static String getLastValue(String exprString, int index) {
		// Mirrors getFirstValue leftwards, without square brackets but with : as a stop. It
		// returns the text between the stop, or an unmatched (, and index, not including index.
		// With index on the ° of 30+45°, the + stops the scan and 45 is returned. Index must be
		// inside the string.
		if (index < exprString.length()) {
			List<String> stopList = new ArrayList<String>(Arrays.asList("+ - * / < > = ≥ ≤ ≠ :".split(" ")));
			int bracketCount = 0;
			int i = index - 1;
			for (; i >= 0; i--) {
				if (exprString.charAt(i) == ')') {
					bracketCount++;
					continue;
				}
				if (exprString.charAt(i) == '(') {
					bracketCount--;
				}
				if (bracketCount < 0) {
					return exprString.substring(i + 1, index);
				}
				if (stopList.contains(exprString.substring(i, i + 1)) && bracketCount == 0) {
					return exprString.substring(i + 1, index);
				}
			}
			return exprString.substring(0, index);
		}
		return "";
	}

	/**
	 * 获取最后的运算符前的数字
	 *
	 * @param HandleString       需要处理的表达式
	 * @param lastIndexOfbracket 运算数最后一个字符的位置
	 * @return 该位置结束的运算数，括号不匹配时返回null
	 */
	public static String getLastOperateNumber(String HandleString, int lastIndexOfbracket) {

		// Returns the operand that ends at the given position. If that character is not ), the
		// scan goes left to the nearest listed operator or ( and returns what follows it: the 5 of
		// 2*35 gives 35, and a position on an operator gives an empty string. If it is ), the
		// contents of the matching pair are returned without brackets, or null when there is no
		// match.
		if (HandleString == null || lastIndexOfbracket < 0) {
			return null;
		}
		int i, count = 0;
		List<String> charAt = Arrays.asList("+,-,*,/,=,^,<,>,≥,≤,≠,(".split("\\,"));
		if (HandleString.charAt(lastIndexOfbracket) != ')') {
			for (i = lastIndexOfbracket; i >= 0; i--) {
				if (charAt.contains(HandleString.subSequence(i, i + 1))) {
					break;
				}
			}
			return HandleString.substring(i + 1, lastIndexOfbracket + 1);
		} else {
			for (i = lastIndexOfbracket; i >= 0; i--) {
				if (HandleString.charAt(i) == ')') {
					count--;
				} else if (HandleString.charAt(i) == '(') {
					count++;
				}
				if (count == 0) {
					break;
				}
			}
			if (count != 0) {
				return null;
			}
			String res = HandleString.substring(i, lastIndexOfbracket + 1);
			return res.substring(1, res.length() - 1);
		}
	}

    /**
     * Drops all square brackets, then returns the text inside each brace pair as a set. Duplicates
     * collapse and empty groups are removed, so [{x = 1}, {x = 2}] gives x = 1 and x = 2. The
     * match is non-greedy, so nested braces end at the first }. Null or empty input gives an empty
     * set.
     */
    public static Collection<String> getBigBracketFromMapleRes(String mapleResult){
        Collection<String> result = new HashSet<String>();
        if(StringUtils.isEmpty(mapleResult)){
            return result;
        }
        mapleResult = mapleResult.replaceAll("[\\[\\]]","");
        Pattern pattern = Pattern.compile("\\{.*?\\}");
        Matcher matcher = pattern.matcher(mapleResult);
        while (matcher.find()){
            result.add(matcher.group().replaceAll("[\\{\\}]",""));
        }
        result.remove("");
        return result;
    }

    public static String replaceExp(String string){
        // Replaces the letter e only where it stands alone: each side needs an operator,
        // comparison sign or bracket, or ^ on the right, or else a word boundary. The replacement
        // is a fixed rational literal in brackets. An e inside a word such as sec has neither, so
        // it stays.
        String regex = "((?<=(\\+|\\-|\\*|/|>|<|≥|≤|≠|＝|\\)|\\]|\\[|\\())|\\b)e((?=(\\+|\\-|\\*|/|>|<|≥|≤|≠|＝|\\)|\\]|\\[|\\(|\\^))|\\b)";
        return string.replaceAll(regex,"(1359141/500000)");//TODO:the substitution may also have other choice
    }


    /**
     * Compiles the pattern on each call. Returns the start of the first match, or -1 when there is
     * none.
     */
    public static int firstIndexOfRegex(String source,String regex){
        int index = -1;
        Matcher matcher = Pattern.compile(regex).matcher(source);
        if(matcher.find()){
            index = matcher.start();
        }
        return index;
    }

	/**
	 * Sorts exprs in place in ascending order as judged by the CAS under the conditions. The
	 * caller's list is copied, not changed. When all expressions share exactly one variable,
	 * domain conditions from ExprTools.getDefinition are added.
	 */
	public static void sortExprs(List<String> exprs, final List<String> _conditions) {
		List<String> tmp = Lists.newArrayList();
		if (_conditions != null) {
			tmp.addAll(_conditions);
		}
		Set<String> vars = ExprTools.getExpressVars(exprs);
		Set<String> definition = new HashSet<>();
		if (vars.size() == 1) {
			for (String expr : exprs) {
				definition.addAll(ExprTools.getDefinition(expr,Sets.newHashSet(tmp), vars));
			}
		}
		tmp.addAll(definition);
		final List<String> conditions = new ArrayList<String>(tmp);
		Collections.sort(exprs, new Comparator<String>() {
			@Override
			public int compare(String arg0, String arg1) {
				// Asks both a≤b and b≤a, so each comparison costs two CAS calls. If only one
				// holds, that decides the order, and if both hold the pair counts as equal. If
				// neither is proven, plain string order is used.
				Optional<Boolean> res = CASCoreFactory.getCore().is(conditions,String.format("%s≤%s",arg0,arg1));
				Optional<Boolean> rev = CASCoreFactory.getCore().is(conditions,String.format("%s≤%s",arg1,arg0));
				boolean le = res.isPresent() && res.get(), ge = rev.isPresent() && rev.get();
				return le == ge ? (le ? 0 : arg0.compareTo(arg1)) : (le ? -1 : 1);

			}
		});
	}

	/**
	 * Converts degree and minute notation into multiples of Pi; input without ° or ' is returned
	 * as is. The minute pass turns 30°15' into 30°+(1/4)°: 15 is read with getLastValue, divided
	 * by 60, and + is added because a ° comes right before it. The degree pass then divides each
	 * operand before ° by 180 and appends *Pi, giving Pi alone when the ratio is 1. So 30° takes
	 * the Symbol value of 30/180 times Pi, and the bracketed (1/4) before ° is read whole.
	 */
	public static String replaceAngleWithRadian(String sourceStr) {
			if (!sourceStr.contains(DEGREE) && !sourceStr.contains(MINUTE)) {
				return sourceStr;
			}
			String res = trigAddBrakectAndAngleSymbol(sourceStr);
            while(res.contains(MINUTE) && isMinute(res)){
                int index2 = res.indexOf(DEGREE);
                String temp = res.substring(-1 == index2 ? 0 : index2 + 1);
                int index = temp.indexOf(MINUTE);
                String tmp = BasicOperation.getLastValue(temp, index);
                if (StringUtils.isNumeric(tmp)) {

                    Symbol minute = new Symbol(tmp).divide(new Symbol("60")).simplify();
                    String temp2 = tmp+ MINUTE;
                    res = res.replaceFirst(temp2, String.format("%s(%s)%s", res.indexOf(temp2) > 0 &&
                            res.charAt(res.indexOf(temp2) - 1) == DEGREE.charAt(0)? "+" : "", minute.toString(), DEGREE));
                }
                else{
                    break;
                }
            }
			while (true) {
				int index = res.indexOf(DEGREE);
				if (index == -1) {
					break;
				}
				String tmp = BasicOperation.getLastValue(res, index);
				// An empty operand before ° ends the pass, because no replacement could remove
				// that ° and the loop would repeat forever.
				if (StringUtils.isEmpty(tmp)) {
					break;
				}
				Symbol degree = new Symbol(tmp).divide(new Symbol("180")).simplify();

				String replaced = degree.toString().equals("1") ? "Pi" : String.format("%s*Pi",degree.toString());
				res = res.replace(tmp + DEGREE, replaced);
			}
		return res;
	}

    /**
     * True only when the string has exactly one ' and a digit right before it.
     */
    public static boolean isMinute(String s){
        int num = s.length() - s.replace("'","").length();
        if(num == 1){
           if(Character.isDigit(s.charAt(s.indexOf("'") - 1))){
               return true;
           }
        }
        return false;
    }

	/**
	 * Collects trig arguments: the contents of bracketed calls and point names written straight
	 * after a trig name, such as sinA or sinA_1. In each, a point name not preceded by ∠, another
	 * capital, a stray digit or _ gets ∠ in front, and two-letter results like ∠AB lose their ∠.
	 * Runs of ∠ are then merged, and unbracketed arguments get brackets. For example, sinA becomes
	 * sin(∠A), sin30° becomes sin(30°) and lnx becomes ln(x).
	 */
	public static String trigAddBrakectAndAngleSymbol(String expr) {
		List<String> contentsInTrig = getAllTrigoContentInBracket(expr);
		contentsInTrig.addAll(RegexConstant.getPatternWithGroup("(sin|cos|tan|cot|csc|sec|arcsin|arccos|arctan)((([A-Z](\\^\\{\'+\\}|\'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])))",expr,2));
		Map<String,String> replace = Maps.newHashMap();
		for (String c : contentsInTrig) {
			List<String> single = RegexConstant.getPatternWithGroup("(((?<!_)\\d+)|(?<![\\d∠A-Z_]))(([A-Z](\\^\\{\'+\\}|\'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z]))(?![A-Za-z])",c,3);
			if (single.isEmpty()) {
				continue;
			}
			String temp = c;
			for (String s : single) {
				temp = temp.replace(s,"∠" + s);
			}
			expr = expr.replace(c, temp);
			List<String> illegals = RegexConstant.getPattern(ILLEGALANGLE, expr);
			for (String ill : illegals) {
				expr = expr.replace(ill, ill.substring(1, 3));
			}
		}
		expr = expr.replaceAll("∠{2,}","∠");
		Matcher m = RegexConstant.getMatcher("(sin|cos|tan|cot|csc|sec|arcsin|arccos|arctan)(∠((([A-Z](\\^\\{\'+\\}|\'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){3}|(([A-Z](\\^\\{\'+\\}|\'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1})|\\d?([a-z]('+|_[0-9a-zA-Z]+|)|(α|β|γ|δ|ε|ζ|η|θ|ι|κ|λ|μ|ν|ξ|ο|ρ|σ|τ|υ|φ|χ|ψ|ω))|\\d+°)", expr);
		while (m.find()) {
			String angle = m.group(2);
			// Replacements are gathered in a map and applied after matching ends, so the matcher
			// never scans changed text.
			replace.put(m.group(),String.format("%s(%s)",m.group(1), angle));
		}
		m = RegexConstant.getMatcher("(ln|lg)([0-9]|[a-z]('+|_[0-9a-zA-Z]+|))",expr);
		while(m.find()) {
			// ln and lg are both two letters, so the argument always starts two characters after
			// the match start.
			String angle = expr.substring(m.start() + 2, m.end());
			replace.put(m.group(),String.format("%s(%s)",expr.substring(m.start(), m.start() + 2), angle));
		}

		for(Map.Entry<String,String> entry : replace.entrySet()){
			expr = expr.replace(entry.getKey(),entry.getValue());
		}

		return expr;
	}

	public static List<String> getAllTrigoContentInBracket(String trigoString) {
		// Finds each sin, cos, tan, cot, sec or csc call not preceded by arc and returns the text
		// between its bracket pair. Nested calls each add their own entry. Calls whose brackets
		// cannot be resolved are skipped, and a failed substring is printed to stderr instead of
		// thrown.
		Matcher m = RegexConstant.getMatcher("(?<!arc)(sin|cos|tan|cot|sec|csc)\\(", trigoString);
		List<String> contents = Lists.newArrayList();
		while (m.find()) {
			int leftBracketIndex = ExprTools.findLeftParentheses(trigoString, m.start(), m.end());
			int rightBracketIndex = ExprTools.matchingParentheses(trigoString, leftBracketIndex + 1);
			if (leftBracketIndex < 0 || rightBracketIndex <= leftBracketIndex || rightBracketIndex == 0) {
				continue;
			}
			try{
				contents.add(trigoString.substring(leftBracketIndex + 1, rightBracketIndex));
			}catch (Exception e){
				System.err.println(trigoString + "**********" + leftBracketIndex + "***" + rightBracketIndex);
			}
		}
		return contents;
	}

	/**
	 * Strips outer brackets again and again while the inner text stays bracket-balanced, so
	 * ((a+b)) becomes a+b. (a)+(b) keeps its brackets when BasicDetermine.isBracketMatched rejects
	 * the inner a)+(b. Strings of length 2 or less come back unchanged.
	 */
	public static String removeBracketOutOfStr(String str){
		String ret = str;
		while (ret.length() > 2 && ret.charAt(0) == '(' && ret.charAt(ret.length() - 1) == ')' &&
				BasicDetermine.isBracketMatched(ret.substring(1, ret.length()-1))){
			ret = ret.substring(1,ret.length() - 1);
		}
		return ret;
	}

    /**
     * Maps each distinct call matched by ERROR_INGB_PATTERN to a new name v_1, v_2 and so on, in
     * match order; a repeated call keeps its first name. The call text is the name plus its
     * bracketed argument, such as sin(x+1). Matching resumes after each (, so a call nested in
     * another gets its own entry too. varSubstitution applies the map.
     */
    public static Map<String,String> getVarSubstitution(String expr){
        String var = "v_";
        int index = 1;
        Map<String,String> substitution = Maps.newHashMap();
        Matcher optMatcher = ERROR_INGB_PATTERN.matcher(expr);
        while (optMatcher.find()){
            int leftBracketIndex = ExprTools.findLeftParentheses(expr,optMatcher.start(),optMatcher.end());
            int rightBracketIndex = ExprTools.matchingParentheses(expr,leftBracketIndex);
            // The match already ends with (, so the text from just after it through the matching )
            // completes the call.
            String match = String.format("%s%s",optMatcher.group(),expr.substring(leftBracketIndex + 1,rightBracketIndex + 1));
            if(!substitution.containsKey(match)){
                substitution.put(match,String.format("%s%d",var,index++));
            }
        }
        return substitution;
    }

    public static String varSubstitution(String expr, Map<String,String> vars){
        // Entries are applied in the map's iteration order, and each later entry sees the text
        // left by earlier ones.
        for(Map.Entry<String,String> entry : vars.entrySet()){
            expr = expr.replace(entry.getKey(),entry.getValue());
        }
        return expr;
    }

    /**
     * sin表达式化简为标准式，转化失败则返回null
     * @param trigFunc 三角函数表达式
     * @param x 自变量
     * @return 化简结果，失败时为null
     */
    public static String simplifyTrigoByIdentify(String trigFunc,String x){
        // Tries to write trigFunc as v_1*sin(v_2*x+v_3)+v_4 by asking the CAS identity solver for
        // the four parameters. A quotient whose denominator holds variables is rejected at once,
        // and any k is set to 1 first. An empty answer or one containing RootOf gives null.
        // Otherwise the first values of the last solution part are evaluated, put into the
        // template and simplified with Maple.
        String template = String.format("v_1*sin(v_2*%s+v_3)+v_4",x);
        GrammarNode node = GrammarTreeFactory.parse(trigFunc);
        if(node.isDivide()){
            if(!ExpressionUtils.getVariables(node.getRight().toString()).isEmpty()){
                return null;
            }
        }
        if(trigFunc.contains("k")){
            trigFunc = ExprTools.replaceByNumber(trigFunc,"k","1");
        }

        String result = CASCoreFactory.getCore().identity(template + "=" + trigFunc,x, Lists.newArrayList("v_1","v_2","v_3","v_4"));
        if(!"".equals(result) && !result.contains("RootOf")){
            List<SolutionPart> parts = SolutionFactory.parseSolveStr(result);
            if(parts.size() >= 1){
                List<String> values = ListUtils.map(parts.get(parts.size() -1).getSolver().get(0), new Function<String, String>() {
                    @Override
                    public String apply(String input) {
                        return CASCoreFactory.getCore().evala(input);
                    }
                });
                String newAnalytic = ExprTools.replaceByNumber(template,values);
                String simplifyResult = ExprTools.simplifyByMaple(newAnalytic);
                return simplifyResult;
            }
        }
        return null;
    }

    public static String mapleFunction(String funName, String independentVar, String analysis, String calcualtefunStr) {
    	// Defines funName as the arrow function from independentVar to analysis and evaluates
    	// calcualtefunStr in one Maple statement. For example, f, x, x^2 and f(3) send f := x->
    	// x^2 ; f(3). A new non-caching engine is built on each call.
    	String executeString = String.format("%s := %s-> %s ; %s",funName, independentVar,analysis,calcualtefunStr);
    	MapleEngineNOCache engine = new MapleEngineNOCache();
    	String result = engine.eval(executeString);
        return result;
    }

    /**
     * 从字符串表达式中获取函数字符串
     * @param funRhsStr 表达式
     * @return 函数名首字母加括号内容，找不到时为null
     */
    public static String getFunctionStrFromStr(String funRhsStr){
		if(StringUtils.isEmpty(funRhsStr)){
			return null;
		}
		// Finds the first named-function call and returns the name's first letter joined to its
		// balanced bracket text. For f_1'(x+1), the subscript and prime are dropped, giving
		// f(x+1). Null, empty or call-free input gives null.
		Matcher matcher = RegexConstant.getMatcher("(f|g|h|F|G|H|C|p|P|q|Q|u)(_(\\d+|[a-z]|\\([a-z](\\+|\\-|\\*|/)\\d+\\)))?('|\\^\\(\\-1\\))?\\(",funRhsStr);
		if(matcher.find()){
			String name = matcher.group();
			if(name.lastIndexOf("(") <= -1){
				return null;
			}
            // 匹配结果以左括号结尾
            int index = matcher.end() - 1;
            String funStr = getCompatibleBrakectExpr(funRhsStr, index);
			return String.format("%s%s",name.charAt(0),funStr);
		}
		return null;
	}

	/**
	 * 从含有绝对值的表达式中获取绝对值表达式
	 * @param containAbsExpr 含有绝对值的表达式
	 * @return 第一个abs后的括号部分，找不到时为null
	 */
	public static String getAbsExprDetail(String containAbsExpr){
		// Replacing each abs with one character leaves the first one at the same index, and
		// index+3 then points at its (. So 2+abs(x-1)*abs(y) gives (x-1), brackets included.
		if(StringUtils.isEmpty(containAbsExpr) || !containAbsExpr.contains("abs(")){
			return null;
		}
		String tempStr = containAbsExpr.replace("abs","@");
		int index = tempStr.indexOf("@");
		String absExpr = BasicOperation.getCompatibleBrakectExpr(containAbsExpr, index+3);
		return absExpr;
	}

	/**
	 * Sample run of getEveryCoefficientV2 on a quadratic; see that method for the expected slot
	 * values.
	 */
	public static void main(String[] args) {
		System.out.println(getEveryCoefficientV2("x^2-2x+1"));
	}

}
