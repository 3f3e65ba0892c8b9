/*
 * Static helpers for set reasoning over constraints written as strings. They convert between
 * inequality strings such as "0<x,x≤3", Range objects and the solver's text output, and combine
 * range lists by intersection, union and difference. They also enumerate the integers a bounded
 * interval holds for Z, N and N*, and rewrite set-name expressions built with ∩, ∪ and - into
 * nested call form for the CAS. All static methods share one CASCore, fetched once from
 * CASCoreFactory, for every solve, type test, float conversion and simplification. A common path
 * is: constraint list → core.solve → spliteMapleSolveResultByBigBracket →
 * getRangeListFromExprStringList → setListIntersect/setListUnion → getExprStringListFromRangeList
 * → exprList2StringSets.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.factory.RangeFactory;
import edu.pelvivex.auto.reasoning.factory.SolutionFactory;
import edu.pelvivex.auto.reasoning.model.Range;
import edu.pelvivex.auto.reasoning.model.Symbol;
import edu.pelvivex.auto.reasoning.utils.LaTeX2Maple.Express;
import edu.pelvivex.auto.reasoning.utils.function.FunctionDataUtil;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class SetUtil {
	/**
	 * Created when the class loads and shared by every static method below, so every CAS call in
	 * this class goes through this one instance.
	 */
	private static CASCore core = CASCoreFactory.getCore();
	public static final String D = "d";
	// 迭代次数
	static final int MAXSETCALCTIMES = 1;

	/**
	 * Special number sets that problem text can name; Ø is the empty set and RStar is produced
	 * only from "R+".
	 */
	public enum SpecialSetType {
		C, R, Q, Z, N, NStar, Ø, RStar;

		/**
		 * Exact, case-sensitive matching: "N+" and "N*" both map to NStar, "R+" maps to RStar, and
		 * any other text returns null; a null argument throws NullPointerException because equals
		 * is called on it.
		 */
		public static SpecialSetType convert2SpecialSetType(String string) {
			if (string.equals("Ø")) {
				return Ø;
			}
			if (string.equals("N+") || string.equals("N*")) {
				return NStar;
			}
			if (string.equals("N")) {
				return N;
			}
			if (string.equals("Z")) {
				return Z;
			}
			if (string.equals("Q")) {
				return Q;
			}
			if (string.equals("R")) {
				return R;
			}
			if (string.equals("C")) {
				return C;
			}
			if (string.equals("R+")) {
				return RStar;
			}
			return null;
		}

		/**
		 * Gives ten consecutive sample integers for the integer-like sets, e.g. "N" → 0..9 and
		 * "N*" → 1..10. Any other known type, or an unrecognised string, returns null.
		 */
		public static List<Integer> getPartValues(String typeStr) {
			SpecialSetType type = convert2SpecialSetType(typeStr);
			if (type == null) {
				return null;
			}
			switch (type) {
				case Z: {
					return Lists.newArrayList(-4, -3, -2, -1, 0, 1, 2, 3, 4, 5);
				}
				case N: {
					return Lists.newArrayList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
				}
				case NStar: {
					return Lists.newArrayList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
				}
				default:
					return null;
			}
		}
	}

	/**
	 * Each constant pairs a camel-case key with its Chinese wording; both fields are set only in
	 * the constructor.
	 */
	public enum SetPropertyName {
		ELEMENTNUM("elementNum", "元素个数"), SUBSETNUM("subSetNum", "子集个数"), REALSUBSETNUM(
				"realSubSetNum", "真子集个数"), NotNullSubSetNum("notNullSubSetNum",
						"非空子集个数"), NOTNULLREALSUBSETNUM("notNullRealSubSetNum", "非空真子集个数"),
		ELEMENTSUM("elementSum", "元素之和"), ELEMENTPRODUCT("elementProduct", "元素之积"),
		INTERVAL_LENGTH("interval_length", "区间长度"), MAXELEMENT("maxElement", "最大元素"),
		MINELEMENT("minElement", "最小元素"), MAXINTEGER("maxInteger", "最大整数"),
		MININTEGER("minInteger","最小整数");
		private String propertyName;
		private String nlpName;

		private SetPropertyName(String propertyName, String nlpName) {
			this.propertyName = propertyName;
			this.nlpName = nlpName;
		}
	}

	// 判断字符串是否只由变量字母（可带下标、平方、括号）组成
	public static boolean isAllVar(String str) {
		// The whole string must match: an optional "(", then one or more letters, λ, parentheses,
		// '/', '+' or apostrophes, an optional "_" subscript, an optional "^2" and an optional
		// ")". For example "a_1" and "x^2" pass, but "2x" fails because digits are allowed only
		// after "_".
		return str.matches("[\\(]?[a-zA-Zλ\\(\\)/\\+']+(_[0-9a-zA-Z]*)?(\\^2)?[\\)]?");
	}

	/**
	 * Builds an equation whose zeros are exactly the given points. With one variable it multiplies
	 * factors (x-(e)), so {1,2} with var x gives 1*(x-(1))*(x-(2)), simplified by Maple, plus
	 * "=0". With several variables, each tuple such as "(1,2)" has its outer brackets removed, is
	 * split at commas and becomes (A-(1))^2+(B-(2))^2. That sum is zero only at that point, and
	 * the product over all tuples is zero only at the listed points. Each tuple must not have more
	 * parts than vars has names.
	 */
	public static String discreteSetTrans2Equality(short varNum, List<String> vars, Set<Express> discreteSetData) {
		Express express = null;
		String str = "1";
		if (varNum == 1) {
			for (Express expr : discreteSetData) {
				str += String.format("*(%s-(%s))", vars.get(0), expr.getExpression());
			}
			express = new Express(ExprTools.simplifyByMaple(str));
		} else {
			List<String> single_set = Lists.newArrayList();
			for (Express expr : discreteSetData) {
				String[] tmps = expr.getExpression().substring(1, expr.getExpression().length() - 1).split("\\,");
				List<String> format = new ArrayList<String>(vars.size());
				for (int index = 0; index != tmps.length; ++index) {
					format.add(String.format("(%s-(%s))^2", vars.get(index), tmps[index]));
				}
				// 得到“（A-1）^2 + (B-2)^2”
				single_set.add(String.format("(%s)", Joiner.on("+").skipNulls().join(format)));
			}
			str += "*" + Joiner.on("*").skipNulls().join(single_set);
			express = new Express(ExprTools.simplifyByMaple(str));
		}
		return express.getExpression() + "=0";
	}

	/**
	 * 其中，iExpressCompare->S
	 * {(0<a<1,0<b<1),(0<a<1,1<b<2),(0<a<1,2<b<3),(0<a<2,3<b<4),(0<a<2,4<b<5),(0<a<3,5<b<6)};
	 * 
	 * @param iExpressCompares
	 * @return
	 */
	public static boolean judgeForSubset(List<String> iExpressCompares, Set<List<String>> expresses,
			List<String> vars) {
		// Decides containment by solving. sys is solved alone, and then again with each constraint
		// list from expresses appended. If appending some list leaves the solver text unchanged,
		// sys already lies inside that list's solution and the method returns true. Otherwise the
		// bracketed pieces of all combined results are gathered, and the method returns true only
		// when they equal the pieces of sys's own solution as a set. All comparisons are textual,
		// so equal sets written differently by the solver do not match.
		List<String> sys = iExpressCompares;
		Set<String> sys_var = ExprTools.getExpressVars(sys);
		String maple1 = "";
		// Both branches first solve in sys's own variables; only when these differ from vars and
		// that solve returns "" is vars tried instead.
		if (sys_var.equals(Sets.newHashSet(vars))) {
			maple1 = core.solve(sys, Lists.newArrayList(sys_var));
		} else {
			maple1 = core.solve(sys, Lists.newArrayList(sys_var));
			if (maple1.equals("")) {
				maple1 = core.solve(sys, vars);
			}
		}
		Set<String> splitedSet1 = new HashSet<>(
				spliteMapleSolveResultByBigBracket(maple1));

		Set<String> splitedSet2 = new HashSet<>();
		List<String> newSys = new ArrayList<>();
		for (List<String> iExpressCompares2 : expresses) {
			newSys.clear();
			newSys.addAll(sys);
			newSys.addAll(iExpressCompares2);
			String maple2 = core.solve(newSys, vars);
			// Returns at the first constraint list whose addition leaves sys's solution text
			// unchanged; the remaining lists are never solved.
			if (maple1.equals(maple2)) {
				return true;
			}
			splitedSet2.addAll(spliteMapleSolveResultByBigBracket(maple2));
		}
		return splitedSet1.equals(splitedSet2);
	}

	/**
	 * 将表达式分割为集合 如字符串应为： [0<x<2][3<x<4][5<x<6] 返回的字符串集合为： [0<x<2 3<x<4 5<x<6
	 * 
	 * @param maple
	 *            input(maple解方程的帮助函数)
	 * @return
	 */
	public static List<String> spliteMapleSolveResultByBigBracket(String maple) {
		// Splits the solver output into its bracketed groups; for example "[0<x<2][3<x<4]" gives
		// ["0<x<2", "3<x<4"].
		return SolutionFactory.spliteMapleSolveResultByBigBracket(maple);
	}

	/**
	 * 判断数值是否属于一个子集
	 * 
	 * @param number
	 * @param type
	 * @return
	 */
	public static boolean judgeNumberType(String number, SpecialSetType type) {
		// Empty text is never a member. For N the string is rejected if it contains '-' anywhere,
		// and for N* also if it is exactly "0", before the CAS integer test. Q first asks the CAS
		// for a rational and then accepts plain digit-and-dot text, so "3.14" passes. R accepts
		// anything without "I", Maple's imaginary unit. Ø rejects everything, and the remaining
		// types (C, RStar) accept everything.
		if (number.equals("")) {
			return false;
		}
		switch (type) {
			case Z: {
				return core.type(number, ExpressionUtils.Express_type.INTEGER, null);
			}
			case N: {
				if (number.contains("-")) {
					return false;
				}
				return core.type(number, ExpressionUtils.Express_type.INTEGER, null);
			}
			case NStar: {
				if (number.contains("-") || number.equals("0")) {
					return false;
				}
				return core.type(number, ExpressionUtils.Express_type.INTEGER, null);
			}
			case Ø: {
				return false;
			}
			case Q: {
				if (core.type(number, ExpressionUtils.Express_type.RATIONAL, null)) {
					return true;
				}
				Pattern pattern = Pattern.compile("[0-9\\.]+");
				Matcher matcher = pattern.matcher(number);
				return matcher.find() && number.equals(matcher.group());
			}
			case R: {
				return !number.contains("I");
			}
			default:
				return true;
		}
	}

	/**
	 * 两个集合的交集
	 */
	public static <T> Set<T> getIntersect(Set<T> first, Set<T> second) {
		// Walks only the first set, sized for the smaller input; membership follows each element's
		// equals/hashCode.
		Set<T> result = new HashSet<>(Math.min(first.size(), second.size()));
		for (T str : first) {
			if (second.contains(str)) {
				result.add(str);
			}
		}
		return result;
	}

	/**
	 * Duplicates are removed and the original order is lost, because the result comes from a
	 * HashSet.
	 */
	public static <T> List<T> getIntersect(List<T> first, List<T> second) {
		Set<T> result = getIntersect(new HashSet<T>(first), new HashSet<T>(second));
		return new ArrayList<>(result);
	}

	/**
	 * Returns null as soon as any element contains a comma, i.e. a tuple; an empty set means no
	 * element passed judgeNumberType, which is a different outcome.
	 */
	public static Set<Express> getIntersect(Set<Express> set, SpecialSetType setType) {
		Set<Express> result = new HashSet<>();
		for (Express expr : set) {
			// 含逗号的多元元素无法判断，返回空
			if (expr.getExpression().contains(",")) {
				return null;
			}
			if (judgeNumberType(expr.getExpression(), setType)) {
				result.add(expr);
			}
		}
		return result;
	}

	/**
	 * 求整数集合与节点区间的交集
	 *
	 * @param type
	 * @param continueSet
	 * @return
	 */
	public static Set<Express> getIntersect(SpecialSetType type, Set<List<String>> continueSet) {
		// Intersects Z, N or N* with a union of constraint lists. Each list is parsed to ranges,
		// folded into their common intersection, sorted and enumerated to integers, and the
		// results from all lists are merged. Null means the answer is infinite or could not be
		// enumerated. For Z both ends must be bounded, while N and N* need only a bounded top
		// because the type supplies the lower floor. Other set types return null.
		if (type == SpecialSetType.Z || type == SpecialSetType.N || type == SpecialSetType.NStar) {
			Set<Express> res = new HashSet<>();
			for (List<String> iecs : continueSet) {
				// 集合间取交集
				List<Range> ranges = getRangeListFromIExprList(iecs);
				ranges = setListIntersect(ranges);
				// A constraint list whose ranges do not overlap adds nothing and is skipped rather
				// than ending the whole computation.
				if (ranges == null || ranges.size() == 0) {
					continue;
				}
				RangeUtils.sortRangeList(ranges);
				// 区间不收敛或者有正负无穷符号
				if (type == SpecialSetType.Z) {
					// After sorting, only the first range's lower end and the last range's upper
					// end can be infinite, so only those two are checked.
					if (ranges.get(0).getMin().equals(new Symbol("-∞")) ||
							ranges.get(ranges.size() - 1).getMax().equals(new Symbol("+∞"))) {
						return null;
					}
				} else if (type == SpecialSetType.N || type == SpecialSetType.NStar) {
					if (ranges.get(ranges.size() - 1).getMax().equals(new Symbol("+∞"))) {
						return null;
					}
				}
				// 存放离散结果值
				for (Range range : ranges) {
					Set<Express> tmp = getIntersect(range, type);
					if (tmp == null) {
						// 存在无限
						return null;
					}
					res.addAll(tmp);
				}
			}
			return res;
		}
		return null;
	}

	// 整数集合与区间交集
	private static Set<Express> getIntersect(Range range, SpecialSetType type) {
		// Both ends must be numbers, except that the lower end may be -∞; anything symbolic
		// returns null so the caller treats the result as not enumerable.
		if (!range.getMax().isNumber() || !(range.getMin().isNumber() || range.getMin().isNegativeInfinite())) {
			return null;
		}
		// Lower floor per type: 0 for N and 1 for N*, so start is never below the set's least
		// element.
		float typemin = (type == SpecialSetType.Z ? -9999.0f : (type == SpecialSetType.N ? 0 : 1));
		// A -∞ lower end becomes 0 here; for N and N* the floor above then decides the start.
		float fmin = (range.getMin().equals(new Symbol("-∞")) ? 0 : Float
			.valueOf(core.convert2Float(range.getMin().toString(), 20)));
		// An open integer left end excludes itself: for (2,5] fmin goes from 2 to 3.
		if (range.isLeftOpen() && !range.getMin().equals(new Symbol("-∞")) && Math.ceil(fmin) == fmin) {
			fmin += 1;
		}
		// The start is rounded up, so a left end of 1.5 in N* starts the count at 2.
		int start = (int) Math.ceil(Math.max(typemin, fmin));
		float fmax = Float.valueOf(core.convert2Float(range.getMax().toString(), 20));
		// An open integer right end excludes itself: for [1,5) fmax drops from 5 to 4.
		if (range.isRightOpen() && Math.floor(fmax) == fmax) {
			fmax -= 1;
		}
		Set<Express> res = new HashSet<>();
		// start is compared first and then incremented, so start-1 is the value being emitted.
		// Trace (2,5) in N: start=3 and fmax=4, which yields "3" and "4".
		while (start++ <= fmax) {
			res.add(new Express(Integer.valueOf(start - 1).toString()));
		}
		return res;
	}

	/**
	 * True when some expression neither mentions var nor consists only of numbers, i.e. it
	 * constrains other symbols.
	 */
	private static boolean containsOtherVarsCondition(List<String> expresses, String var) {
		for (String express : expresses) {
			if (!ExprTools.getExpressVars(express).contains(var) && !(BasicDetermine.isAllNumbers(express))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Concatenates every constraint list into one; duplicates are kept and the order follows the
	 * set's iteration.
	 */
	public static List<String> iExpressCompareSets2Strings(Set<List<String>> iecs) {
		List<String> result = new ArrayList<>();
		for (List<String> ieCompares : iecs) {
			result.addAll(ieCompares);
		}
		return result;
	}

	/**
	 * Solves every list in each input separately for var and intersects each pair's range lists.
	 * The results from all pairs are unioned and turned back into constraint lists through
	 * exprList2StringSets. Every list in second is solved again for each list in first.
	 */
	public static Set<List<String>> getIntersectByRangeIntersection(Set<List<String>> first, Set<List<String>> second,
			String var) {
		List<Range> rangeList = new ArrayList<>();
		for (List<String> iExpressCompares : first) {
			String maple = core.solve(iExpressCompares, Collections.singletonList(var));
			List<Range> range1 = mapleSolveRes2RangeList(maple);
			for (List<String> iExpressCompares1 : second) {
				maple = core.solve(iExpressCompares1, Collections.singletonList(var));
				List<Range> range2 = mapleSolveRes2RangeList(maple);
				rangeList.addAll(setListIntersect(range1, range2));
			}
		}
		List<String> stringList = getExprStringListFromRangeList(setListUnion(rangeList), var);
		return SetUtil.exprList2StringSets(stringList, var);
	}

	/**
	 * 两组约束逐对合并后用maple求解，各结果区间取并集
	 * 
	 * @param first
	 * @param second
	 * @param var
	 * @return
	 */
	public static Set<List<String>> getIntersectBySolve(Set<List<String>> first, Set<List<String>> second, String var) {
		// Concatenates each pair of constraint lists and solves the result for var; the union of
		// all pair solutions is returned as constraint lists. When exactly two variables appear, a
		// single equation p=expr with a one-letter p other than var is handled differently. The
		// minimum and maximum of expr under the remaining constraints then become lower and upper
		// bounds on var, which is solved alone. Otherwise the combined list is solved in all its
		// variables.
		List<Range> rangeList = new ArrayList<Range>();
		for (List<String> firstCompares : first) {
			for (List<String> iExpressCompares1 : second) {
				List<String> iExpressCompares = Lists.newArrayList(firstCompares);
				iExpressCompares.addAll(iExpressCompares1);
				List<String> vars = ExpressionUtils.getVariables(iExpressCompares);
				String maple = "";
				// key1 is the operator for the lower bound and key2 for the upper; both start as
				// "≤" and, once switched to "<" by any constraint, stay "<" for that pair.
				String key1 = "≤";
				String key2 = "≤";
				// 对存在两个参数的约束可以使用solve
				if (vars.size() == 2) {
					String max = "";
					String min = "";
					boolean flag = false;
					List<String> condition = Lists.newArrayList();
					for (String tmpSys : iExpressCompares) {
						// Only the first equation of this form is used as the bound expression; a
						// second one sets flag and stops the scan, so constraints after it are
						// never added to condition.
						if (tmpSys.contains("=") && isAllVar(tmpSys.split("=")[0])
								&& tmpSys.split("=")[0].length() == 1 && !tmpSys.split("=")[0].equals(var)) {
							String[] twoSides = tmpSys.split("=");
							if (max.equals("")) {
								max = twoSides[1];
								min = twoSides[1];
							} else {
								flag = true;
								break;
							}
						} else {
							// A strict constraint that starts with a letter makes the upper bound
							// strict, and one that ends with a letter makes the lower bound
							// strict; one constraint such as "a<b" can set both.
							if (tmpSys.contains("<") && isAllVar(tmpSys.substring(0, 1))) {
								key2 = "<";
							}
							if (tmpSys.contains("<") && isAllVar(tmpSys.substring(tmpSys.length() - 1, tmpSys.length()))) {
								key1 = "<";
							}
							condition.add(tmpSys);
						}

					}
					// With no qualifying equation and flag unset, maple stays "" and this pair is
					// passed to mapleSolveRes2RangeList as empty text.
					if (!max.equals("") && !flag) {
						max = core.maximize(max, condition);
						min = core.minimize(min, condition);
						condition.add(min + key1 + var);
						condition.add(var + key2 + max);
						maple = core.solve(condition, Lists.newArrayList(var));
					} else if (flag) {
						maple = core.solve(condition, Lists.newArrayList(vars));
					}
				} else {
					maple = core.solve(iExpressCompares, Lists.newArrayList(vars));
				}
				rangeList.addAll(mapleSolveRes2RangeList(maple));
			}

		}
		List<String> stringList = getExprStringListFromRangeList(setListUnion(rangeList), var);
		return SetUtil.exprList2StringSets(stringList, var);
	}

	/**
	 * 两个contiones集合之间的交集运算
	 * 
	 * @param first
	 * @param second
	 * @return
	 */
	public static Multimap<String, AbstractSet> getIntersectOfConditions(Multimap<String, AbstractSet> first,
			Multimap<String, AbstractSet> second) {
		Set<String> keySet1 = first.keySet();
		Set<String> keySet2 = second.keySet();
		Multimap<String, AbstractSet> multimap = ArrayListMultimap.create();
		for (String key1 : keySet1) {
			for (String key2 : keySet2) {
				if (key1.equals(key2)) {

					break;
				}
			}
		}
		return multimap;
	}

	/**
	 * Turns range strings back into constraint lists. Null input gives null, and so does a first
	 * entry beginning with "<", which has no left operand. An empty list gives an empty set, while
	 * the whole real line "-∞<x<+∞" gives a set holding one empty list, meaning no constraint.
	 * Otherwise each string is split at commas, e.g. "0<x,x≤3" → ["0<x","x≤3"].
	 */
	public static Set<List<String>> exprList2StringSets(List<String> stringList, String var) {
		if (stringList == null) {
			return null;
		}
		if (!stringList.isEmpty() && stringList.get(0).startsWith("<")) {
			return null;
		}
		Set<List<String>> result = new HashSet<>();
		// stringList大小为0，出现矛盾，因此输出为空集
		if (stringList.size() == 0) {
			return result;
		}
		// 如果为x=R。则返回空的式子
		if (stringList.size() == 1 &&
				stringList.get(0).equals(String.format("-∞<%s<+∞", var))) {
			result.add(new ArrayList<String>());
			return result;
		}
		for (String string : stringList) {
			result.add(exprString2Strings(string, var));
		}
		return result;
	}

	/**
	 * A null string yields an empty list; otherwise the pieces between commas are returned in
	 * order.
	 */
	private static List<String> exprString2Strings(String string, String var) {
		List<String> iExpressCompares = new ArrayList<>();
		if (string != null) {
			for (String str : string.split("\\,")) {
				if (str != null) {
					iExpressCompares.add(str);
				}
			}
		}
		return iExpressCompares;
	}

	/**
	 * Merges overlapping or touching ranges through RangeFactory.union; callers depend on this to
	 * keep lists free of overlaps.
	 */
	public static List<Range> setListUnion(List<Range> rangelist) {
		// 循环去除rangelist中取并集的范围，直到不存在并集的范围
		return RangeFactory.union(rangelist);
	}

	/**
	 * Intersects every range of one list with every range of the other, drops null and empty
	 * results, then unions them. Example: [0,2],[5,7] against [1,6] gives [1,2] and [5,6].
	 */
	public static List<Range> setListIntersect(List<Range> ranges1, List<Range> ranges2) {
		List<Range> result = new ArrayList<>();
		for (Range range1 : ranges1) {
			for (Range range2 : ranges2) {
				Range tmpRange = range1.intersection(range2);
				if (tmpRange != null && !tmpRange.equals(RangeFactory.empty())) {
					result.add(tmpRange);
				}
			}
		}
		return setListUnion(result);
	}

	/**
	 * Treats the list as constraints that must all hold and folds them left to right into their
	 * common part. Null, empty and single-element lists are returned unchanged, and disjoint
	 * ranges end with an empty list.
	 */
	public static List<Range> setListIntersect(List<Range> ranges) {
		if (ranges == null || ranges.size() < 2) {
			return ranges;
		}
		List<Range> tmp = Lists.newArrayList(ranges.get(0));
		for (int index = 1; index != ranges.size(); ++index) {
			tmp = setListIntersect(tmp, Lists.newArrayList(ranges.get(index)));
		}
		return tmp;
	}

	/**
	 * Null input returns null; ranges that getExprStringFromRange cannot express, such as an open
	 * single point, are left out.
	 */
	public static List<String> getExprStringListFromRangeList(List<Range> rangeList, String var) {
		if (rangeList == null) {
			return null;
		}
		List<String> stringList = new ArrayList<>();
		String tmp;
		for (Range range : rangeList) {
			tmp = getExprStringFromRange(range, var);
			if (tmp != null) {
				stringList.add(tmp);
			}
		}
		return stringList;
	}

	/**
	 * 通过rang得到式子的表达
	 * 
	 * @param range
	 * @return
	 */
	public static String getExprStringFromRange(Range range, String var) {
		// Writes a range as constraint text. With min 1 closed, max 3 open and var x it gives
		// "1≤x,x<3"; an infinite side is omitted, so (2,+∞) gives "2<x". Both ends infinite with
		// both open gives "-∞<x<+∞", which exprList2StringSets recognises. Both ends infinite with
		// any end closed gives "".
		if (range == null) {
			return null;
		}
		// 去除‘-∞,+∞’
		if (range.equals(new Range(new Symbol("+∞"), new Symbol("-∞"), true, true))) {
			return String.format("-∞<%s<+∞", var);
		}
		// 两端点相同时，只有闭区间表示单个点
		if (range.getMax().equals(range.getMin())) {
			if (range.isLeftOpen() || range.isRightOpen()) {
				// 说明这个区间不存在解
				return null;
			} else {
				return var + "=" + range.getMax();
			}
		}
		String result = "";
		if (!range.getMin().toString().equals("-∞")) {
			result += range.getMin().toString();
			result += range.isLeftOpen() ? "<" : "≤";
			result += var;
		}
		if (!range.getMax().toString().equals("+∞")) {
			result += result.length() == 0 ? var : "," + var;
			result += range.isRightOpen() ? "<" : "≤";
			result += range.getMax().toString();
		}
		return result;
	}

	/**
	 * When every constraint has the form "x≠c" in x alone and there are at least two, the number
	 * line is cut at the constants into the open pieces that remain. Example: x≠3, x≠1 → sorted
	 * 1.0, 3.0 → "x<1.0", "1.0<x<3.0", "3.0<x". These pieces are alternatives, not constraints
	 * that must all hold. Any other list is parsed directly, and its ≠ entries are rewritten
	 * inside the caller's list.
	 */
	public static List<Range> getRangeListFromIExprList(List<String> ieCompares) {
		boolean allContainIneqSymbol = true;
		for (String compare : ieCompares) {
			List<String> para = ExpressionUtils.getVariables(compare);
			para.remove("x");
			if (!compare.contains("≠") || compare.contains("=") || !para.isEmpty()) {
				allContainIneqSymbol = false;
				break;
			}
		}
		// A single x≠c is left to getRangeListFromExprStringList, which splits it into two ranges.
		if (ieCompares.size() <= 1) {
			allContainIneqSymbol = false;
		}
		if (allContainIneqSymbol) {
			// 全部为x≠常数时，按这些常数把数轴分段
			double[] rhNums = new double[ieCompares.size()];
			int i = 0;
			for (String compare : ieCompares) {
				// Constants go through the CAS as floats, so an exact value such as 1/3 becomes a
				// decimal in the generated strings.
				rhNums[i++] = Double.parseDouble(core.convert2Float(ExprTools.getRhs(compare), 10));
			}
			Arrays.sort(rhNums);
			List<String> tempNumList = Lists.newArrayListWithCapacity(rhNums.length + 1);
			i = 0;
			tempNumList.add(String.format("x<%s", rhNums[0]));
			for (; i < rhNums.length - 1; ++i) {
				tempNumList.add(String.format("%s<x<%s", rhNums[i], rhNums[i + 1]));
			}
			tempNumList.add(String.format("%s<x", rhNums[rhNums.length - 1]));
			return getRangeListFromExprStringList(tempNumList);
		}
		return getRangeListFromExprStringList(ieCompares);
	}

	/**
	 * Null or empty input gives an empty list. The ≠ rewrite replaces entries in exprList itself,
	 * so the list must allow set(), and the caller sees the rewritten strings. Each entry may hold
	 * alternatives joined by "或", and each parses to its own range; pieces ExprTools cannot parse
	 * are dropped silently.
	 */
	public static List<Range> getRangeListFromExprStringList(List<String> exprList) {
		if (exprList == null || exprList.isEmpty()) {
			return Lists.newArrayListWithCapacity(0);
		}
		repalceAllUnequal(exprList);
		List<Range> rangeList = new ArrayList<>();
		Range range;
		for (String expr : exprList) {
			// Example: "x≠2" has become "x>2或x<2" and yields two ranges here.
			for (String splited : expr.split("或")) {
				if ((range = ExprTools.getRangeFromExprString(splited)) != null) {
					rangeList.add(range);
				}
			}
		}
		return rangeList;
	}

	/**
	 * Rewrites in place through the ListIterator so that positions and list identity are kept.
	 */
	private static void repalceAllUnequal(List<String> unequal) {
		ListIterator<String> iterator = unequal.listIterator();
		while (iterator.hasNext()) {
			String tmp = iterator.next();
			if (tmp.contains("≠")) {
				iterator.set(replaceUnequal(tmp));
			}

		}
	}

	// 将a≠b改写为a>b或a<b
	private static String replaceUnequal(String unequal) {
		// Every ≠ is replaced, so "a≠b" → "a>b或a<b".
		return String.format("%s或%s", unequal.replace("≠", ">"), unequal.replace("≠", "<"));
	}

	/**
	 * Solves each constraint list in vars, collects all ranges in a set to drop exact duplicates,
	 * then merges overlaps through setListUnion.
	 */
	public static List<Range> getRangeListFromStringSet(Set<List<String>> expresses, List<String> vars) {
		Set<Range> result = new HashSet<>();
		for (List<String> sys : expresses) {
			String Maple = core.solve(sys, vars);
			List<Range> ranges = mapleSolveRes2RangeList(Maple);
			result.addAll(ranges);
		}
		return setListUnion(Lists.newArrayList(result));
	}

	/**
	 * Splits the solver text at its bracket groups and parses each group into a range.
	 */
	public static List<Range> mapleSolveRes2RangeList(String mapleString) {
		List<String> splitedList = spliteMapleSolveResultByBigBracket(mapleString);
		return getRangeListFromExprStringList(splitedList);
	}

	/**
	 * For a two-element array of chained comparisons, swaps the entries in place when the first's
	 * left operand is the second's right operand. Example: ["x<3","1<x"] → ["1<x","x<3"]. Any
	 * other length, or null, gives null.
	 */
	private static String[] excahngePosition(String[] strArray) {
		if (strArray == null || strArray.length != 2) {
			return null;
		}
		String[] split1 = strArray[0].split("(<|≤)");
		String[] split2 = strArray[1].split("(<|≤)");
		if (split1.length == 2 && split2.length == 2 && split1[0].equals(split2[1])) {
			String tmp = strArray[0];
			strArray[0] = strArray[1];
			strArray[1] = tmp;
		}
		return strArray;
	}

	/**
	 * Each solver entry must be an assignment; the regex removes prefixes such as "x=", "a_1=" or
	 * "y2=". Example: "x=1,y=2" → "1,2", which is wrapped as "(1,2)" because it holds several
	 * values. A single entry without "=" makes the whole result null.
	 */
	public static Set<String> transMapleFormToDiscrete(List<String> mapleFormResult) {
		Set<String> result = new HashSet<>(mapleFormResult.size());
		String tmp;
		for (String string : mapleFormResult) {
			if (string.contains("=")) {
				tmp = string.replaceAll("[a-zA-Z](|_)([0-9]+|)=", "");
				result.add(tmp.contains(",") ? "(" + tmp + ")" : tmp);
			} else {
				return null;
			}
		}
		return result;
	}

	/**
	 * Subtracts target ranges from source ranges. Null on either side gives null, and a non-empty
	 * source with an empty target gives the same source list object. A single range on each side
	 * defers to Range.minus. Otherwise the first source range that fully contains some target
	 * range is replaced in source by its difference, and that target is removed. The method then
	 * recurses on the updated lists. Both argument lists are modified, so callers must pass
	 * mutable lists they no longer need.
	 */
	public static List<Range> setListMinus(List<Range> sourceList, List<Range> targetList) {
		if (sourceList == null || targetList == null) {
			return null;
		} else if (!sourceList.isEmpty() && targetList.isEmpty()) {
			return sourceList;
		} else if (sourceList.size() == 1 && targetList.size() == 1) {
			return sourceList.get(0).minus(targetList.get(0));
		} else {
			List<Range> rangeList = new ArrayList<>();
			for (Range range : sourceList) {
				boolean flag = false;
				for (Range tmpRange : targetList) {
					if (tmpRange.equals(range.intersection(tmpRange))) {
						// Containment test: a target lies inside range exactly when its
						// intersection with range is the target itself.
						sourceList.remove(range);
						targetList.remove(tmpRange);

						sourceList.addAll(range.minus(tmpRange));
						flag = true;
						break;
					}
				}
				if (flag) {
					// Source ranges met before the first split were already added unchanged; the
					// recursive call handles everything from here on, so the loop stops.
					rangeList.addAll(setListMinus(sourceList, targetList));
					break;
				}
				rangeList.add(range);
			}
			// 去除结果中的空区间
			Iterator<Range> iterator = rangeList.iterator();
			while (iterator.hasNext()) {
				Range tmp = iterator.next();
				if (tmp.equals(RangeFactory.empty())) {
					iterator.remove();
				}
			}
			return rangeList;

		}

	}

	/**
	 * 判断字符串是否存在字母
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isContainLetter(String str) {
		// Counts only ASCII letters, so "λ" or "∞" alone gives false and "2x" gives true.
		return str.length() > str.replaceAll("[a-zA-Z]", "")
				.length();
	}

	/**
	 * 求集合中含有字母（参数如x y A B）的字符串因子
	 * 
	 * @param set
	 * @return
	 */
	public static List<String> setHasLetter(Set<String> set) {
		// Keeps every string with at least one ASCII letter; the order follows the set's
		// iteration.
		Iterator<String> iterator = set.iterator();
		List<String> vars = new ArrayList<>();
		while (iterator.hasNext()) {
			String factor = iterator.next();
			if (isContainLetter(factor)) {
				vars.add(factor);
			}
		}
		return vars;
	}

	/**
	 * 判断list中是否存在含有字母的字符串
	 * 
	 * @param set
	 * @return
	 */
	public static boolean isSetHasLetter(List<String> set) {
		// True when any element contains an ASCII letter; the copy into a set only removes
		// duplicates before the check.
		Set<String> judge = new HashSet<>(set);
		if (!setHasLetter(judge).isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * 区分有交或者并的符号，把他们拆成处理的集合运算的小块,刚好集合的一个分块
	 * 
	 * @param str
	 * @return
	 */

	public static String[] spiltByInterOrUni(String str) {
		// Splits at ∩ whenever one is present, and at ∪ only otherwise, so "A∩B∪C" → ["A","B∪C"].
		// A string with neither gives null.
		String[] setString = null;
		if (str.contains("∩")) {
			setString = str.split("∩");
		} else if (str.contains("∪")) {
			setString = str.split("∪");
		}
		return setString;
	}

	/**
	 * 判断str是否为集合名称表达式，如A∪B，是则返回true
	 */
	public static boolean isSetSymbol(String str) {
		// Only uppercase letters, ∪, ∩ and '-' are allowed, so "A∪B" and "A" pass but "(A∪B)" or
		// "a∩b" fail.
		if (RegexConstant.hasPattern("(^[A-Z∪∩\\-]+$)", str)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断字符串是不是集合操作符
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isSetComputeSymbol(String str) {
		// True when '-', '∩' or '∪' appears anywhere, so "-3" counts as well.
		if (!str.contains("-") && !str.contains("∩")
				&& !str.contains("∪")) {
			return false;
		}
		return true;
	}

	/**
	 * 由于题目中可能出现A∩B和B∩A这种字符串不同但是集合可能相同的集合串,需要用一种规则统一化 规则：按照集合符号两侧按照先后满足这种符号串
	 * 
	 * @param setName1,setName2为集合名称字符串
	 *            , Symbol为∩或∪
	 * @return
	 */
	public static String getSolvedSetName(String setName1, String setName2, String Symbol) {

		// Orders the two names lexicographically so that "B","A","∩" and "A","B","∩" both give
		// "A∩B"; equal names give name2, Symbol, name1.
		if (setName1.compareTo(setName2) < 0) {
			return setName1 + Symbol + setName2;
		}
		return setName2 + Symbol + setName1;
	}

	public static boolean isDiscrecteSet(List<Range> ranges) {
		for (Range range : ranges) {
			// Every range must have equal ends and not be open on both sides; a one-side-open
			// point passes, and an empty list gives true.
			if (!range.getMax().equals(range.getMin()) || (range.isRightOpen() && range.isLeftOpen())) {
				return false;
			}
		}
		return true;
	}

	public static Set<Express> ranges2DiscrecteSetData(List<Range> ranges) {
		Set<Express> result = new HashSet<>();
		for (Range range : ranges) {
			// Uses each range's max as the element, which is only meaningful after isDiscrecteSet
			// has confirmed max equals min.
			result.add(new Express(range.getMax().toString()));
		}
		return result;
	}

	/**
	 * 将字符串转换成为range类型 如"(3，5]"
	 * 
	 * @param rangeString
	 * @return
	 */
	public static Range string2Range(String rangeString) {
		// Splits at an ASCII or full-width comma and drops the first and last characters as
		// brackets. "(3,5]" → min 3, max 5, left open, right closed. Any first character other
		// than "(" counts as closed, and only the first two parts are used.
		String[] splited = rangeString.split("(\\,|\\，)");
		Symbol symbolMax = new Symbol(splited[1].substring(0, splited[1].length() - 1));
		Symbol symbolMin = new Symbol(splited[0].substring(1));
		boolean isLeftOpen = rangeString.startsWith("(");
		boolean isRightOpen = rangeString.endsWith(")");
		return new Range(symbolMax, symbolMin, isLeftOpen, isRightOpen);
	}

	/**
	 * 将【"0<x","x<1"]】来表达集合式转换成区间,相交集合
	 * 
	 * @param strings
	 * @return
	 */
	public static Range stringsIntersect(List<String> strings) {
		// Intersects the parsed ranges in order, e.g. ["0<x","x<1"] → (0,1). An empty list gives
		// null, and so does any entry after the first that cannot be parsed; a single entry is
		// returned exactly as parsed.
		if (strings.size() == 0) {
			return null;
		}
		Range range = ExprTools.getRangeFromExprString(strings.get(0));
		Range tmp;
		for (int index = 1; index < strings.size(); ++index) {
			tmp = ExprTools.getRangeFromExprString(strings.get(index));
			if (range == null || tmp == null) {
				return null;
			}
			range = range.intersection(tmp);
		}
		return range;
	}

	/**
	 * 存在多个集合交集的情况，因此需要计算后存在多个交集
	 * 
	 * @param strings
	 * @return
	 */
	public static List<Range> intersect2Interval(List<String> strings) {
		// Unlike stringsIntersect, unparseable entries after the first are skipped. A new range
		// that meets no current piece is added as a separate piece rather than emptying the
		// result. Each piece it does meet is narrowed to the overlap, and the pieces are finally
		// unioned, with an empty outcome returned as null.
		if (strings.isEmpty()) {
			return null;
		}
		// 获取最初的区间
		Range range = ExprTools.getRangeFromExprString(strings.get(0));
		// 失败的结果返回空
		if (range == null) {
			return null;
		}
		List<Range> ranges = Lists.newArrayList(range);
		for (int i = 1; i < strings.size(); i++) {
			Range temp = ExprTools.getRangeFromExprString(strings.get(i));
			if (null == temp) {
				continue;
			}
			boolean flag = true;
			for (int j = 0; j < ranges.size(); j++) {
				Range intersection = temp.intersection(ranges.get(j));
				if (null == intersection) {
					continue;
				}
				flag = false;
				// 相交时以交集替换原区间
				if (!intersection.equals(ranges.get(j))) {
					ranges.set(j, intersection);
				}
			}
			if (flag) {
				ranges.add(temp);
			}
		}
		ranges = RangeUtils.union(ranges);
		return ranges.isEmpty() ? null : ranges;
	}

	/**
	 * 将集合等式化约束表达式转换成为List<string>的字符串表达式
	 * 
	 * @param conditionString
	 * @return
	 */
	public static List<String> getConditionList(String conditionString) {
		// Extracts each "x∈A=..." condition from a composite string. Scanning starts after each
		// "=" and tracks (, [ and { nesting, stopping at a ',' or '|' outside brackets. Example:
		// "{x∈A=[1,2],y∈B=(0,3)}" → "x∈A=[1,2]" (the comma inside [1,2] is skipped) and
		// "y∈B=(0,3)". The second match drops the final '}' because depth reached -1 at the end.
		List<String> conditionList = new ArrayList<>();
		// 判定为等式
		Pattern pattern = Pattern.compile("[A-Za-z]+∈[A-Za-z_0-9]+=");
		Matcher matcher = pattern.matcher(conditionString);
		while (matcher.find()) {
			int start = matcher.start();
			int end = start + matcher.group().length();
			// 支持括号嵌套
			int count = 0;
			// 非参数集合中的括号[ { ( 都是需要判定的
			while (end != conditionString.length()) {
				if (conditionString.charAt(end) == '[' || conditionString.charAt(end) == '(' ||
						conditionString.charAt(end) == '{') {
					count++;
				}
				if (conditionString.charAt(end) == ']' || conditionString.charAt(end) == ')' ||
						conditionString.charAt(end) == '}') {
					count--;
				}
				// 截取，跳出
				if (count == 0 && (conditionString.charAt(end) == ',' || conditionString.charAt(end) == '|')) {
					break;
				} else {
					end++;
				}
			}
			if (end == conditionString.length() &&
					conditionString.charAt(end - 1) == '}' && count == -1) {
				end--;
			}
			conditionList.add(conditionString.substring(start, end));
		}
		return conditionList;
	}

	/**
	 * 判断两个集合名称表达式是否表示同一集合
	 * 
	 * @param name1
	 * @param name2
	 * @return
	 */
	public static boolean isCompatibleWithSetName(String name1, String name2) {
		// Names that are the same reference, or equal text, match at once; a null on one side
		// fails. Otherwise the two must contain the same number of ASCII letters. After that both
		// are rewritten into call form, with "I" renamed "I_" so it is not read as Maple's
		// imaginary unit, and the CAS is asked whether they are equal. An undecided answer counts
		// as false.
		if (name1 == name2) {
			return true;
		}
		if (name1 == null || name2 == null) {
			return false;
		}
		if (name1.equals(name2)) {
			return true;
		}
		if (name1.length() - name1.replaceAll("[a-zA-Z]", "")
				.length() != name2.length() - name2.replaceAll("[a-zA-Z]", "").length()) {
			return false;
		}
		name1 = setString2DtoSetString1D(name1.replace("I", "I_"));
		name2 = setString2DtoSetString1D(name2.replace("I", "I_"));
		String testSubject = String.format("%s=%s", name1, name2);
		Optional<Boolean> result = core.is(null, testSubject);
		return result.isPresent() && result.get();
	}

	/**
	 * 将字符为‘x`minus`(x`intersect`y)`union`z形式的问题解决
	 * 
	 * @param source
	 * @return
	 */
	public static String setString2DtoSetString1D(String source) {
		// Rewrites an infix set expression as nested calls, strictly left to right with no
		// precedence. Example "A∩B∪C": first operand "A", then "`intersect` (A, B)", then "`union`
		// ((`intersect` (A, B)), C)". Any operand containing a space is parenthesised before
		// nesting. Parenthesised operands are converted recursively. Null, or text without ∩, ∪ or
		// -, is returned unchanged.
		if (source == null || (!source.contains("∩") && !source.contains("∪") && !source.contains("-"))) {
			return source;
		}
		String symbol = "";
		String t = "";
		Map<String, String> symMap = new HashMap<>();
		symMap.put("∩", "`intersect`");
		symMap.put("∪", "`union`");
		symMap.put("-", "`minus`");
		// 获得第一个字符的第一个计算单元
		String tmp = getFirstOperationNumForSetStr(source);
		// 需要原因在于，如果含有计算符号，才有在短字符计算的必要
		int st = tmp.length() + (tmp.contains("∩") || tmp.contains("∪") || tmp.contains("-") ? 2 : 0);
		String ret = (tmp.contains("∩") || tmp.contains("∪") || tmp.contains("-")) ?
				setString2DtoSetString1D(tmp) : tmp;
		// i always points at an operator character, and step moves past the operand that follows
		// it to the next operator.
		for (int i = st, step; i < source.length() - 1; i += step) {
			t = getFirstOperationNumForSetStr(source.substring(i + 1));
			step = t.length() + 1;
			if (t.contains("∩") || t.contains("∪") || t.contains("-")) {
				step += 2 + (t.length() - t.replaceAll("[∩∪\\-]]", "").length());
				t = setString2DtoSetString1D(t);
			}
			// Only ∩, ∪ and - are mapped; an unmapped character at i leaves ret unchanged for this
			// step.
			symbol = source.substring(i, i + 1);
			if (symMap.containsKey(symbol)) {
				String t_a = ret.contains(" ") ?
						String.format("(%s)", ret) : ret;
				String t_b = t.contains(" ") ?
						String.format("(%s)", t) : t;
				ret = String.format("%s (%s, %s)", symMap.get(symbol), t_a, t_b);
			}
		}
		return ret;
	}

	/**
	 * Returns the leading operand: the inside of a leading bracket group, or the text before the
	 * first '-', '(', ')', '∩' or '∪'. For example "AB-C" → "AB"; text with no such character is
	 * returned whole.
	 */
	private static String getFirstOperationNumForSetStr(String source) {
		if (source.charAt(0) == '(') {
			String tmp = BasicOperation.getFirstValueWithBracket(source, 0);
			return tmp.substring(1, tmp.length() - 1);
		} else {
			for (int j = 0; j < source.length(); ++j) {
				if ("-()∩∪".contains(source.substring(j, j + 1))) {
					return source.substring(0, j);
				}
			}
		}
		return source;
	}

	/**
	 * a,b 包含x,y 的函数
	 *
	 * @param a
	 * @param b
	 * @return
	 */
	private static Set<Set<String>> _get_variable_value_from_set_equal(List<Express> a, List<Express> b) {
		// Finds all ways to pair the elements of a with those of b one-to-one so that every pair
		// equation a_i=b_j has a solution. Each pairing comes back as a set of equation strings.
		// The first element tried is paired with each solvable partner, and the rest is matched
		// recursively, so the cost grows factorially with size. Empty or unequal-sized lists, or
		// no complete pairing, give null.
		if (a.size() == 0 || a.size() != b.size()) {
			return null;
		}
		Set<Set<String>> ret = Sets.newHashSet();
		// Base case: one element on each side, accepted only if its single equation has a
		// solution.
		if (a.size() == 1) {
			String eq = a.get(0) + "=" + b.get(0);
			if (!has_solution(eq)) {
				return null;
			}
			ret.add(Sets.newHashSet(eq));
			return ret;
		}
		for (int i = 0; i != a.size(); ++i) {
			List<Express> _a = new ArrayList<>(a);
			_a.remove(i);
			for (int j = 0; j != a.size(); ++j) {
				String eq = a.get(i) + "=" + b.get(j);
				if (!has_solution(eq)) {
					continue;
				}
				List<Express> _b = new ArrayList<>(b);
				_b.remove(j);
				Set<Set<String>> t_ret = _get_variable_value_from_set_equal(_a, _b);
				if (t_ret == null) {
					continue;
				}
				for (Set<String> rs : t_ret) {
					// Adds this level's equation to every sub-pairing; the sets are freshly built
					// by the recursive call, so changing them is local.
					rs.add(eq);
				}
				ret.addAll(t_ret);
			}
		}
		return ret.isEmpty() ? null : ret;
	}

	/**
	 * Solves the equation for every variable it contains and counts bracketed solution groups; one
	 * or more means solvable.
	 */
	private static boolean has_solution(String eq) {
		String maple = core.solve(Lists.newArrayList(eq), ExpressionUtils.getVariables(eq));
		return BasicOperation.getBigBracketFromMapleRes(maple).size() > 0;
	}

	/**
	 * 统计等式中集合运算符（-、∩、∪）的个数
	 *
	 * @param eq
	 * @return
	 */
	public static int getEqualityCalculationTimes(String eq) {
		// Counts '-', '∩' and '∪' characters, e.g. "A∩B-C" → 2; any minus sign is counted.
		return eq.length() - eq.replaceAll("[\\-∩∪]", "").length();
	}

	/**
	 * 获取一个区间的断点
	 *
	 * @param interval
	 * @param var
	 * @return
	 */
	public static List<String> getBreakPoints(List<Range> interval, String var) {
		// Lists each finite endpoint as "var=value"; a value shared by two ranges appears once,
		// and the order is not kept.
		Set<String> result = Sets.newHashSet();
		for (Range range : interval) {
			if (!range.getMax().equals(new Symbol("+∞"))) {
				result.add(String.format("%s=%s", var, range.getMax()));
			}
			if (!range.getMin().equals(new Symbol("-∞"))) {
				result.add(String.format("%s=%s", var, range.getMin()));
			}
		}
		return Lists.newArrayList(result);
	}

	/**
	 * 求并集
	 *
	 * @param maples
	 * @param var
	 * @return
	 */
	public static List<String> Union(Set<String> maples, String var) {
		// Unions range strings, e.g. "6<x<10" and "7<x<12" → "6<x<12". Null gives null. If any
		// entry contains "≠", the input is returned unchanged as a list. Strings that do not parse
		// are dropped before the union.
		if (maples == null) {
			return null;
		}
		if (maples.toString().contains("≠")) {
			return new ArrayList<>(maples);
		}
		List<Range> rangeList = new ArrayList<>();
		Range range;
		for (String expr : maples) {
			if ((range = ExprTools.getRangeFromExprString(expr)) != null) {
				rangeList.add(range);
			}
		}

		// 循环去除rangelist中取并集的范围，直到不存在交集的范围，如6<x<10和7<x<12，得到6<x<12
		List<String> result = new ArrayList<>();
		for (String string : getExprStringListFromRangeList(ExprTools.setListUnion(rangeList), var)) {
			// 确保最后maple solve result的结果只含有数字
			if (string.contains(",")) {
				String old = string.split("[<>≤≥]")[1];
				String replace = old.substring(old.indexOf(",") + 1);
				result.add(string.replace(old, replace));
			} else {
				result.add(string);
			}
		}
		return result;
	}

	/**
	 * Reports which ends are infinite: true for +∞ above and false for -∞ below, so (-∞,+∞) →
	 * {true,false}; null or a bounded range → empty.
	 */
	public static Set<Boolean> getInfiniteOfRange(Range range) {
		Set<Boolean> result = new HashSet<>(2);
		if (range != null) {
			if (range.getMax().equals(new Symbol("+∞"))) {
				result.add(true);
			}
			if (range.getMin().equals(new Symbol("-∞"))) {
				result.add(false);
			}
		}
		return result;
	}

	/**
	 * 区间与特殊集合取交集的算法
	 *
	 * @param ranges
	 * @param _type  特殊集合类型，暂且只有整数以及自然数集合
	 * @return
	 */
	public static List<String> getIntersectRangeAndSpecial(List<Range> ranges, SpecialSetType _type) {
		// Lists the integers of type Z, N or N* inside the ranges as "x=k" strings; the variable
		// name is always x. Ø gives an empty list, and any type other than Z or N uses a floor of
		// 1. Null means the answer is infinite. Example: (0.5,3] with N → rStart 1, rEnd 3 →
		// "x=1","x=2","x=3".
		List<String> result = new ArrayList<>();
		// 空集和任何集合都没有交集
		if (_type.equals(SpecialSetType.Ø)) {
			return result;
		}
		int start = _type.equals(SpecialSetType.Z) ? Integer.MIN_VALUE :
				(_type.equals(SpecialSetType.N) ? 0 : 1);
		int index;
		for (Range range : ranges) {
			int rStart = range.getMin().equals(new Symbol("-∞")) ? Integer.MIN_VALUE :
					symbolToInt(range.getMin(), range.isLeftOpen(), true);
			// 说明两个都是无穷小
			if (start == rStart && start == Integer.MIN_VALUE) {
				return null;
			}
			int rEnd = range.getMax().equals(new Symbol("+∞")) ? Integer.MAX_VALUE :
					symbolToInt(range.getMax(), range.isRightOpen(), false);
			// Also keeps the loop below from reaching Integer.MAX_VALUE, where ++index would
			// overflow.
			if (rEnd == Integer.MAX_VALUE) {
				return null;
			}
			// 取交集与整数符号集合区间
			for (index = Math.max(rStart, start); index <= rEnd; ++index) {
				result.add(String.format("x=%d", index));
			}
		}
		return result;
	}

	/**
	 * 边界取整
	 *
	 * @param symbol
	 * @param isOpen
	 * @param isLeft
	 * @return
	 */
	private static int symbolToInt(Symbol symbol, boolean isOpen, boolean isLeft) {
		// Rounds an endpoint inward to the nearest integer the range contains. A non-integer left
		// end rounds up and a right end rounds down (2.5 → 3 or 2). An integer end is kept when
		// closed; when open it moves one step inward, so an open right end of 2 → 1.
		String floatValue = core.convert2Float(symbol.toString(), 10);

		double number = Double.parseDouble(floatValue);
		boolean isFloat = number != Math.floor(number);
		// 向下取整
		int value = (int) Math.floor(number);
		if (isFloat) {
			return isLeft ? value + 1 : value;
		} else {
			return !isOpen ? value : (isLeft ? value + 1 : value - 1);
		}
	}

	/**
	 * 求关于原点对称的区间
	 *
	 * @param range
	 * @return
	 */
	public static Range getOpponentRangeAboutZeroPoint(Range range) {
		// Reflects a range through zero by swapping the ends, negating each through CAS simplify
		// and swapping the open flags. Example [1,3) → (-3,-1]. Infinite ends map to the opposite
		// infinity, and null gives null.
		if (range != null) {
			Symbol max = range.getMin();
			Symbol min = range.getMax();
			// 直接取负号
			if (min.equals(new Symbol("+∞"))) {
				min = new Symbol("-∞");
			} else {
				min = new Symbol(core.simplify(String.format("-(%s)", min.toString()), new ArrayList<String>()));
			}
			if (max.equals(new Symbol("-∞"))) {
				max = new Symbol("+∞");
			} else {
				max = new Symbol(core.simplify(String.format("-(%s)", max.toString()), new ArrayList<String>()));
			}
			return new Range(max, min, range.isRightOpen(), range.isLeftOpen());
		}
		return null;
	}

	/**
	 * Outcomes of comparing two operators by precedence: invalid pair, same level, lower or
	 * higher.
	 */
	private enum LEVEL_TYPE {
		LEVEL_INVALID, LEVEL_SAME, LEVEL_SMALLER, LEVEL_BIGGER
	}

	// 比较运算符优先级
	public static LEVEL_TYPE CompareLevel(char operator1, char operator2) {
		// Compares two operators for a stack-based set-expression parser, where '#' marks the ends
		// of the expression. Both characters must come from '#', '(', ')', '-', '∩' and '∪'; any
		// other character makes the index loops below run past the array and throw
		// ArrayIndexOutOfBoundsException.
		char[] levelTable1 = new char[] { '#', '(', '-', '∩', '∪', ')' };
		char[] levelTable2 = new char[] { '#', ')', '-', '∪', '∩', '(' };

		if ((operator1 == ')' && operator2 == '(') ||
				(operator1 == '#' && operator2 == ')') ||
				(operator1 == '(' && operator2 == '#'))
			return LEVEL_TYPE.LEVEL_INVALID;
		if ((operator1 == '(' && operator2 == ')') ||
				(operator1 == '#' && operator2 == '#'))
			return LEVEL_TYPE.LEVEL_SAME;
		// Every pair drawn from '-', '∩' and '∪' gives BIGGER, so the three operators have equal
		// precedence and group from the left.
		if ((operator1 == '-' && operator2 == '∩') ||
				(operator1 == '-' && operator2 == '∪') ||
				(operator1 == '-' && operator2 == '-') ||
				(operator1 == '∩' && operator2 == '∩') ||
				(operator1 == '∩' && operator2 == '∪') ||
				(operator1 == '∩' && operator2 == '-') ||
				(operator1 == '∪' && operator2 == '∩') ||
				(operator1 == '∪' && operator2 == '∪') ||
				(operator1 == '∪' && operator2 == '-'))
			return LEVEL_TYPE.LEVEL_BIGGER;
		// Each remaining operator is looked up in both tables. operator1 ranks lower only when it
		// comes earlier than operator2 in both tables, or when either one is '('. Example: '#'
		// against '∩' gives 0<3 and 0<4 → SMALLER; '∩' against ')' gives 3<5 but 4>1 → BIGGER.
		int nTable1Index2 = -1;
		int nTable1Index1 = -1;
		int nTable2Index2 = -1;
		int nTable2Index1 = -1;
		do {
			nTable1Index1++;
		}
		while (levelTable1[nTable1Index1] != operator1);
		do {
			nTable1Index2++;
		}
		while (levelTable1[nTable1Index2] != operator2);
		do {
			nTable2Index1++;
		}
		while (levelTable2[nTable2Index1] != operator1);
		do {
			nTable2Index2++;
		}
		while (levelTable2[nTable2Index2] != operator2);
		if ((nTable1Index1 - nTable1Index2 < 0 && nTable2Index1 - nTable2Index2 < 0) || operator1 == '(' || operator2 == '(')
			return LEVEL_TYPE.LEVEL_SMALLER;
		else
			return LEVEL_TYPE.LEVEL_BIGGER;
	}

	/**
	 * 判断字符串是不是{R,Z}特殊集合
	 * 
	 * @param str
	 * @return
	 */
	public static boolean checkSpecialSet(String str) {
		// Only the exact strings "R" and "Z" count.
		String[] ss = { "R", "Z" };
		for (String tmp : ss) {
			if (str.equals(tmp)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是不是集合变量 如A、a及A_1
	 */
	public static boolean isSetVar(String str) {
		// The whole string must consist of letters, '+', '_' and '*', e.g. "A", "N*" or "R+".
		Pattern p = Pattern.compile("(^[a-zA-Z\\+_\\*]+$)");
		Matcher m = p.matcher(str);
		return m.find();
	}

	/**
	 * 比较前后项相等
	 */
	public static boolean isEqualForSets(AbstractSet... sets) {
		// Compares only neighbours, so all sets are equal when equals is consistent; zero or one
		// set gives true.
		for (int i = 0; i < sets.length - 1; i++) {
			if (!sets[i].equals(sets[i + 1])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断所有集合相互不等
	 *
	 * @param sets
	 * @return
	 */
	public static boolean isDiffForSets(AbstractSet... sets) {
		// Compares every ordered pair, so each pair is checked twice; any equal pair gives false,
		// and zero or one set gives true.
		for (int i = 0; i < sets.length; ++i) {
			for (int j = 0; j < sets.length; ++j) {
				if (i == j) {
					continue;
				}
				// 只要有相等的就返回
				if (sets[i].equals(sets[j])) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean isInterval(String intervalStr) {
		// True when at least one opening bracket ('(', '[' or full-width '（') appears and closing
		// brackets never outnumber openings at any point. "(1,2]" passes, ")(" and "3" fail, and
		// an unclosed "(1" still passes.
		boolean flag1 = true;
		boolean flge2 = false;
		int k = 0;
		char[] chars = intervalStr.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '(' || chars[i] == '[' || chars[i] == '（') {
				k++;
				flge2 = true;
			}
			if (chars[i] == ']' || chars[i] == ')' || chars[i] == '）') {
				k--;
			}
			if (k < 0) {
				return false;
			}
		}
		return flag1 && flge2;
	}

	/**
	 * 由子集个数等属性反求集合元素个数
	 *
	 * @param value
	 * @return
	 */
	public static Express get_elemnetnum_from_subsetnum(SetPropertyName property, Express value) {
		// 设定元素个数为n_1212
		String solvestr = value.getExpression();
		// Writes the given count as an equation in the element count n_1212: 2^n for all subsets,
		// 2^n-1 for non-empty subsets and for proper subsets, and 2^n-2 for non-empty proper
		// subsets. Other properties add nothing.
		switch (property) {
			case SUBSETNUM:
				solvestr += "=2^(n_1212)";
				break;
			case NotNullSubSetNum:
				solvestr += "=2^(n_1212)-1";
				break;
			case REALSUBSETNUM:
				solvestr += "=2^(n_1212)-1";
				break;
			case NOTNULLREALSUBSETNUM:
				solvestr += "=2^(n_1212)-2";
				break;
			default:
				break;
		}
		// Property values that add no equation leave no "=" and return null, unless the value text
		// itself contains one.
		if (solvestr.contains("=")) {
			String mapleres = core.solve(Lists.newArrayList(solvestr), Lists.newArrayList("n_1212"));
			List<String> inners = Lists.newArrayList(BasicOperation.getBigBracketFromMapleRes(mapleres));
			// 有且只有一个解
			if (inners.size() == 1) {
				return new Express(inners.get(0).split("=")[1]);
			}
		}
		return null;
	}

	/**
	 * 区间集合产生的iexprs的表达式
	 */

	private static List<String> rangs_combine_to_Iexprs(Collection<Range> ranges, String var) {
		// Accepts one or two ranges and a non-empty variable name; null, empty input or more than
		// two ranges give null. One range becomes a single-item list, which holds null if the
		// range cannot be written.
		if (ranges == null || ranges.size() > 2 || var == null || var.length() <= 0) {
			return null;
		}
		if (ranges.isEmpty()) {
			return null;
		}
		if (ranges.size() == 1) {
			String ret = range_combine_to_Iexpr(ranges.iterator().next(), var);
			return Lists.newArrayList(ret);
		}
		// 两个区间的并
		return two_ranges_combine_to_iexprs(ranges, var);
	}

	/**
	 * Maps both null and "" from getExprStringFromRange to null.
	 */
	private static String range_combine_to_Iexpr(Range range, String var) {
		String ret = getExprStringFromRange(range, var);
		if (ret == null || ret.length() <= 0) {
			return null;
		}
		return ret;
	}

	/**
	 * Writes the union of two ranges as constraints that must all hold. After sorting,
	 * (x-a)*(x-b)≥0 removes the gap between the first range's max a and the second's min b. Open
	 * inner ends add x≠a or x≠b, and finite outer ends add bounds. Example (-∞,1) ∪ [3,5] →
	 * "(x-(1))*(x-(3))≥0", "x≠1", "x≤5".
	 */
	private static List<String> two_ranges_combine_to_iexprs(Collection<Range> ranges, String var) {
		if (ranges == null || ranges.size() != 2) {
			return null;
		}
		// 首先将两个式子顺序调整一下
		List<Range> tmp_renges = Lists.newArrayList(ranges);
		RangeUtils.sortRangeList(tmp_renges);
		// (A-2)*(A-3)≥0,(A≤2,A≥3)需要去掉个（2，3）
		List<String> ret = Lists.newArrayList();
		ret.add(String.format("(%s-(%s))*(%s-(%s))≥0", var, tmp_renges.get(0).getMax().toString(),
				var, tmp_renges.get(1).getMin().toString()));
		if (tmp_renges.get(0).isRightOpen()) {
			ret.add(String.format("%s≠%s", var, tmp_renges.get(0).getMax().toString()));
		}
		if (tmp_renges.get(1).isLeftOpen()) {
			ret.add(String.format("%s≠%s", var, tmp_renges.get(1).getMin().toString()));
		}
		// 补充两端的有限边界条件
		if (!tmp_renges.get(0).getMin().equals(new Symbol("-∞"))) {
			ret.add(String.format("%s%s%s", var, (tmp_renges.get(0).isLeftOpen() ? ">" : "≥"),
					tmp_renges.get(0).getMin().toString()));
		}
		if (!tmp_renges.get(1).getMax().equals(new Symbol("+∞"))) {
			ret.add(String.format("%s%s%s", var, (tmp_renges.get(1).isRightOpen() ? "<" : "≤"),
					tmp_renges.get(1).getMax().toString()));
		}
		// The parts are joined with commas and split again, so an endpoint whose text contains a
		// comma would split into extra items.
		return exprString2Strings(Joiner.on(",").skipNulls().join(ret), var);
	}

	/**
	 * source中存在target的元素，返回combine_elements
	 *
	 * @param source
	 * @param target
	 * @return
	 */
	private static Set<Express> get_all_elements_in_targetset(Set<Express> source, Set<Express> target) {
		// Returns the elements of source that target also contains, by Express equals/hashCode.
		Set<Express> ret = new HashSet<>(target.size());
		for (Express expr : source) {
			if (target.contains(expr)) {
				ret.add(expr);
			}
		}
		return ret;
	}

	/**
	 * 如果 max_sizes>target.size()直接插入含有多项式对象的expresss
	 *
	 * @param target_max_size
	 */
	private static void insert_Element_Contains_params(Set<Express> source,
													   Set<Express> target, int target_max_size) {
		// Size is checked once before the loop, so when target starts below the limit every new
		// element containing variables is added, and target may end up larger than
		// target_max_size.
		if (target_max_size <= target.size()) {
			return;
		}
		for (Express expr : source) {
			if (!target.contains(expr)) {
				if (expr.getAllVariables().size() > 0) {
					target.add(expr);
				}
			}
		}
	}

	/**
	 * 判断字符串中是否含有集合符号
	 *
	 * @param str
	 * @return
	 */
	public static boolean isContainSetSymbol(String str) {
		// Only ∩ or ∪ count here; unlike isSetComputeSymbol, '-' alone gives false.
		if (!str.contains("∩") && !str.contains("∪")) {
			return false;
		}
		return true;
	}

	// 置换
	private static List<String> swap(List<String> str, int i, int j) {
		// Swaps in place and returns the same list so that Perm can reassign it.
		String temp = str.get(i);
		str.set(i, str.get(j));
		str.set(j, temp);
		return str;
	}

	/**
	 * Generates permutations of list positions k..m by swap, recurse, swap back, so list is
	 * restored after every call. Call with k=0 and m=size-1 to get size! results, e.g. [a,b] →
	 * [a,b] and [b,a]. Each result is a fresh list as long as list; positions after m are left
	 * null.
	 */
	public static void Perm(List<List<String>> res, List<String> list, int k, int m) {
		List<String> chars = new ArrayList<>(list.size());
		for (int i = 0; i < list.size(); i++) {
			chars.add(null);
		}//长度等于list容器的大小
		if (k == m) {
			for (int i = 0; i <= m; i++)
				chars.set(i, list.get(i));
			res.add(chars);
		} else
			for (int j = k; j <= m; j++) {
				list = swap(list, k, j);
				Perm(res, list, k + 1, m);
				list = swap(list, k, j);
			}
	}

	// 求阶乘
	public static int factorial(int i) {
		// Returns 1 for 0 or negative input; from 13! on the product exceeds int range and wraps
		// silently.
		int res = 1;
		for (int n = 1; n <= i; ++n) {
			res = res * n;
		}
		return res;
	}

	/**
	 * 交集元素全部属于others时，返回交集元素的副本
	 */
	private static Set<Express> must_contains_elements_from_set_intersect(Set<Express> intersect_set_datas,
																		  Set<Express> other_set_datas) {
		// 如果others的集合不包含set的元素，直接返回空值
		if (intersect_set_datas == null || other_set_datas == null ||
				!other_set_datas.containsAll(intersect_set_datas)) {
			return null;
		} else {
			return Sets.newHashSet(intersect_set_datas);
		}
	}

	/**
	 * 获取把set元素在others里面全部删除掉的对象
	 */
	private static Set<Express> must_not_contains_elements_from_set_intersect(Set<Express> intersect_set_datas,
																			  Set<Express> other_set_datas) {
		// 如果others的集合不包含set的元素，直接返回空值
		if (intersect_set_datas == null || other_set_datas == null ||
				!other_set_datas.containsAll(intersect_set_datas)) {
			return null;
		} else {
			// 计算不属于交集元素的other_set元素
			Set<Express> ret = Sets.newHashSet(other_set_datas);
			ret.removeAll(intersect_set_datas);
			return ret;
		}
	}

	/**
	 * set_union是一个比set_other大的值
	 */
	private static Set<Express> must_contains_elements_from_set_union(Set<Express> union_set_datas,
																	  Set<Express> other_set_datas) {
		// Arguments are swapped: if other lies inside the union, returns the union minus other,
		// e.g. union {1,2,3}, other {1} → {2,3}; else null.
		return must_not_contains_elements_from_set_intersect(other_set_datas, union_set_datas);
	}

	/**
	 * other全部属于union_set_datas时，返回other的副本
	 */
	private static Set<Express> may_contains_elements_from_set_union(Set<Express> union_set_datas,
																	 Set<Express> other_set_datas) {
		// Arguments are swapped: returns a copy of other when all of it lies inside the union,
		// else null.
		return must_contains_elements_from_set_intersect(other_set_datas, union_set_datas);
	}

	/**
	 * (a-(a-b))等式，集合(a-b)，同步取得集合b的运算符；一般不会出现 b = (C U D)之类出现的情况
	 *
	 * @param combined_name
	 * @param member1_name
	 * @param member2_name
	 * @return
	 */
	private static Character split_operator(String combined_name, String member1_name, String member2_name) {
		// Finds which operator joins two member names inside a combined name. Empty or null names
		// give null. Members starting with '(' first pass through
		// ExprTools.getCompatibleBracketExpr. The longer member is passed first, so that removing
		// a short name such as "A" cannot damage a longer one such as "A∩B".
		if (combined_name == null || combined_name.equals("") ||
				member1_name == null || member1_name.equals("") ||
				member2_name == null || member2_name.equals("")) {
			return null;
		}
		String removed_outest_bracket_member1 = member1_name.charAt(0) == '(' ?
				ExprTools.getCompatibleBracketExpr(member1_name, 0) : member1_name;
		String removed_outest_bracket_member2 = member2_name.charAt(0) == '(' ?
				ExprTools.getCompatibleBracketExpr(member2_name, 0) : member2_name;
		if (removed_outest_bracket_member1.length() < removed_outest_bracket_member2.length()) {
			String swap_tmp = removed_outest_bracket_member1;
			removed_outest_bracket_member1 = removed_outest_bracket_member2;
			removed_outest_bracket_member2 = swap_tmp;
		}
		return split_operator_member_length_in_decrese_order(combined_name,
				removed_outest_bracket_member1, removed_outest_bracket_member2);
	}

	/**
	 * (a-(a-b))等式，集合(a-b)，同步取得集合b的运算符；一般不会出现 b = (C U D)之类出现的情况,将currently_member_name的长度降序排列了
	 *
	 * @param combined_name
	 * @param member1_name
	 * @param member2_name
	 * @return
	 */
	private static Character split_operator_member_length_in_decrese_order(String combined_name,
																		   String member1_name, String member2_name) {
		// Removes every occurrence of member1 and then of member2, and strips all parentheses. If
		// exactly one operator character remains, it is returned. Example: "A-(A∩B)" with "A∩B"
		// then "A" → "A-()" → "-()" → "-" → '-'. Anything else gives null.
		if (combined_name == null || combined_name.equals("") ||
				member1_name == null || member1_name.equals("") ||
				member2_name == null || member2_name.equals("") ||
				!combined_name.contains(member1_name)) {
			return null;
		}
		combined_name = combined_name.replace(member1_name, "");
		//combined_name中有没有member2_name
		if (!combined_name.contains(member2_name)) {
			return null;
		}
		combined_name = combined_name.replace(member2_name, "");
		combined_name = combined_name.replaceAll("(\\(|\\))", "");
		if (combined_name.replaceAll("[\\-∩∪]", "@").equals("@")) {
			return combined_name.charAt(0);
		}
		return null;
	}

	/*
	 * 判断是否存在name3=(name1∩name2)或者name3=(name2∩name1)的集合表达式关系
	 */

	public static boolean isIntersected(String name1, String name2, String name3) {
		// Purely textual: name3 must be exactly "(name1∩name2)" or "(name2∩name1)", outer
		// parentheses included; an empty or null name gives false.
		if (StringUtils.isEmpty(name1) || StringUtils.isEmpty(name2) || StringUtils.isEmpty(name3)) {
			return false;
		}
		String buff1 = String.format("(%s∩%s)", name1, name2);
		String buff2 = String.format("(%s∩%s)", name2, name1);
		if (!buff1.equals(name3) && !buff2.equals(name3)) {
			return false;
		}
		return true;
	}

	public static String getParameterInOneElement(Set<String> vars, /* 因子集合 */
			Set<String> vars2,/* 参数求解范围集合 */
			String vars3,/* 等式右边 */
			String para /* 需要求解参数的名称 */) {
		// Solves left=vars3 for para for each candidate in vars2 and keeps the non-empty results.
		// A value comes back only when exactly one candidate gives exactly one solution. Every
		// other non-empty case prints a message to standard error and returns null.
		List<List<String>> allResultSets = Lists.newArrayList();
		for (String left : vars2) {
			List<String> result = FunctionDataUtil.solveEquality(
					String.format("%s=%s", left, vars3),
					Lists.newArrayList(para));
			if (!result.isEmpty()) {
				allResultSets.add(result);
			}
		}
		if (!allResultSets.isEmpty()) {
			if (allResultSets.size() == 1) {
				List<String> tempList = allResultSets.get(0);
				if (tempList.size() == 1) {
					return tempList.get(0);
				} else if (tempList.size() > 1) {
					System.err
							.println(
									"=========================================遇到了需要补充代码的方法了，补充补充补充补充补充补充补充补充getParameterInOneElement");
				}
			} else {
				System.err
						.println(
								"=========================================遇到了需要补充代码的方法了，补充补充补充补充补充补充补充补充getParameterInOneElement");
			}
		}
		return null;
	}

	public static String getParaFromRangeEqual(Range range1, Range range2) {
		// Equates the two ranges' lower ends, or their upper ends if the lower equation does not
		// have exactly one variable. It then solves that equation and returns the solver text
		// without square brackets. Example: [a,3] and [2,3] give "a=2" to solve. Null results when
		// neither equation has exactly one variable or the answer is blank.
		String equality = range1.getMin().toString() + "=" + range2.getMin().toString();
		if (ExprTools.getExpressVars(equality).size() != 1) {
			equality = range1.getMax().toString() + "=" + range2.getMax().toString();
		}
		if (ExprTools.getExpressVars(equality).size() == 1) {
			String maple = core.SimpleSolve(Lists.newArrayList(equality), null);
			maple = maple.replaceAll("[\\[\\]]", "");
			if (StringUtils.isNoneBlank(maple)) {
				return maple;
			}
		}
		return null;
	}

	// 根据单侧端点及其开闭情况生成比较式
	private static String getFromOneSideRange(Symbol side1, Symbol side2,
			Boolean isSide1Open, Boolean isSide2Open,
			boolean isLeft) {
		// Compares two same-side endpoints. Two equal infinities give null, while an infinite
		// side1 paired with a different side2, or an infinite side2 with a finite side1, throws
		// RuntimeException. For finite ends, equal open flags give ≤ or ≥, and differing flags
		// give < or >; isLeft picks the direction, e.g. "1" and "a" on the left with the same
		// openness → "1≤a".
		if (side1.equals(Symbol.getPositiveInfinite())) {// +∞
			if (side2.equals(Symbol.getPositiveInfinite())) {
				return null;
			} else {
				// 肯定不会出现+∞<x<xxx之类的情况
				throw new RuntimeException(side2.toString() + "有问题");
			}
		}
		if (side1.equals(Symbol.getNegativeInfinite())) {// -∞
			if (side2.equals(Symbol.getNegativeInfinite())) {
				return null;
			} else {
				throw new RuntimeException(side2.toString() + "有问题");
			}
		}
		// side1不可能出现-+∞，直接取side2为xxx的有限端点x<xxx或xxx<x或x≤xxx
		if (side2.toString().contains("∞")) {
			throw new RuntimeException(side2.toString() + "有问题");
		}
		if (isLeft) {
			if (isSide1Open.equals(isSide2Open)) {
				// 如果两个的开闭区间相同按照≤符号
				return String.format("%s≤%s", side1, side2);
			} else {
				// 如果两个的开闭区间不相同按照<符号
				return String.format("%s<%s", side1, side2);
			}
		} else {
			if (isSide1Open.equals(isSide2Open)) {
				// 如果两个的开闭区间相同按照≥符号
				return String.format("%s≥%s", side1, side2);
			} else {
				// 如果两个的开闭区间不相同按照>符号
				return String.format("%s>%s", side1, side2);
			}
		}
	}

	// 两个列表的交集
	public static Set<String> getListInterset(List<String> list1, List<String> list2) {
		// Intersects the distinct values of both lists through the generic set intersection; order
		// and duplicates are dropped.
		return getIntersect(Sets.newHashSet(list1), Sets.newHashSet(list2));
	}
}
