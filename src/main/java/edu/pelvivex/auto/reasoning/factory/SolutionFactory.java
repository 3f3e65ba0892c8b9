/*
 * Turns textual solver output into Java structures: brace-delimited solution sets and
 * Piecewise(...) results become string lists, SolutionSet, SolutionPart objects or a range-keyed
 * map, and numeric solver output becomes closed-form strings through identify. buildSolution reads
 * through getMapleSolutions, and removeAndCombinePiecewise reads through parseSolveStr.
 * parseSolveStr walks a piecewise body with a cursor, cuts out each solution list with getSolver,
 * and then runs setRange before merge, because merge reads the ranges that setRange sets. The
 * compatibility checks and identify hand the algebra to the core returned by
 * CASCoreFactory.getCore(). Every member is static, and the logger is the only shared state.
 */
package edu.pelvivex.auto.reasoning.factory;

import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.galtelio.common.logging.LogFactory;
import com.galtelio.common.utils.MathUtils;
import com.galtelio.common.utils.StringCollectionUtils;

import edu.pelvivex.auto.reasoning.grammar.GrammarNode;
import edu.pelvivex.auto.reasoning.grammar.GrammarTreeFactory;
import edu.pelvivex.auto.reasoning.model.DualComparison;
import edu.pelvivex.auto.reasoning.model.Range;
import edu.pelvivex.auto.reasoning.model.Solution;
import edu.pelvivex.auto.reasoning.model.SolutionPart;
import edu.pelvivex.auto.reasoning.model.SolutionSet;
import edu.pelvivex.auto.reasoning.model.Symbol;
import edu.pelvivex.auto.reasoning.model.Variable;
import edu.pelvivex.auto.reasoning.model.VariableValueDetail;
import edu.pelvivex.auto.reasoning.utils.BasicDetermine;
import edu.pelvivex.auto.reasoning.utils.ExprTools;
import edu.pelvivex.auto.reasoning.utils.ExpressionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;

public class SolutionFactory {
    private static final Logger LOG = LogFactory.getLogger(SolutionFactory.class);
    /**
     * Case-sensitive prefix that parseSolveStr uses both to detect a piecewise result and to cut
     * it off before walking the body.
     */
    public static final String PIECEWISE = "Piecewise(";
	/**
	 * Returns one string list per solution. Empty input, "[]" and "{}" give an empty list.
	 * Example: "{{x=1},{x=2}}" loses its outer braces, and the regex branch then yields
	 * [[x=1],[x=2]].
	 */
	@Deprecated
    public static List<List<String>> getMapleSolutions(String solutionString) {
        // With spaces removed, the exact-match checks and the splitters below see tokens with no
        // padding.
        solutionString = solutionString.replace(" ", "");
        List<List<String>> solutions = Lists.newLinkedList();
        if (StringUtils.isEmpty(solutionString) || solutionString.equals("[]") || solutionString.equals("{}")) {
            return Lists.newArrayListWithCapacity(0);
        }
        if (solutionString.startsWith("{{") && solutionString.endsWith("}}")) {
            solutionString = solutionString.substring(1, solutionString.length() - 1);
        }
        if (solutionString.startsWith("Piecewise(") && solutionString.endsWith(")")) {
            // The appended comma makes the last option end in "]," like the others. For
            // "Piecewise(x>0,[{x=1}],x<=0,[])" the options become "x>0,[{x=1}" and "x<=0,[".
            String realSolutions = solutionString.substring("Piecewise(".length(), solutionString.length() - 1) + ",";
            // each option is "condition,[solution]"
            List<String> options = Lists.newArrayList(Splitter.on("]," ).trimResults().omitEmptyStrings().split(realSolutions));
            for (String option : options) {
                if (option.equals("[")) {
                    continue;
                }
                List<String> oneSolution = Lists.newLinkedList();
                // Splits a condition from its bracketed solution. Any count other than two
                // abandons the whole parse and returns an empty list, not a partial one.
                List<String> solution = Lists.newArrayList(Splitter.on(",[").trimResults().split(option));
                if (solution.size() != 2) {
                    LOG.warn("piecewise parsing " + solutionString + " encounter some trouble...empty solution will be " +
                            "returned");
                    return Lists.newArrayListWithCapacity(0);
                }
                // An option with an empty solution, such as "x<=0,[", adds nothing.
                if (StringUtils.isEmpty(solution.get(1))) {
                    continue;
                }
                // Strips the outer braces, e.g. "{x=1}" becomes "x=1". Several sets such as
                // "x=1},{x=2" are then split on both "," and "},{", so all their pieces fall into
                // this one list.
                String conclusion = solution.get(1).substring(1, solution.get(1).length() - 1);
                Iterable<String> pieces = Splitter.on(Pattern.compile("[,]|(\\},\\{)")).trimResults().split(conclusion);
                for (String piece : pieces) {
                    DualComparison dualPiece = DualComparison.parse(piece);
                    // A piece whose two sides are literally equal, such as "x=x", is stored as
                    // "x∈R".
                    if (dualPiece.isLhsLiteralEqualsRhs()) {
                        piece = dualPiece.getLhs() + "∈R";
                    }
                    oneSolution.add(piece);
                }
	            // Conditions come after the solution pieces, and an And(...) condition is split
	            // into one entry per argument.
	            if (solution.get(0).startsWith("And(") && solution.get(0).endsWith(")")) {
		            for (String condition : Splitter.on(",").trimResults().split(solution.get(0).subSequence("And(".length(), solution.get(0).length() - 1))) {
			            oneSolution.add(condition);
		            }
	            } else {
		            oneSolution.add(solution.get(0));
	            }
                solutions.add(oneSolution);
            }
        } else {
            // Without a piecewise wrapper, each brace group is one solution, and groups with
            // nothing inside are dropped.
            Matcher matcher = Pattern.compile("(\\{.*?\\})").matcher(solutionString);
            while (matcher.find()) {
                String group = matcher.group(1);
                String group2 = group.substring(1, group.length() - 1);
                List<String> oneSet = Lists.newArrayList(Splitter.on(",").trimResults().omitEmptyStrings().split(group2));
                if (oneSet.isEmpty()) {
                    continue;
                }
                solutions.add(oneSet);
            }
        }
        return solutions;
    }

	/**
	 * 构建答案的集合
	 */
	public static SolutionSet buildSolution(String solutionStr) {
		// Builds one Solution per string list from getMapleSolutions, so the solutions keep that
		// order.
		SolutionSet result = new SolutionSet();
		List<List<String>> solutions = getMapleSolutions(solutionStr);
		for (List<String> solution : solutions) {
			ArrayListMultimap<String, String> oneSolutionMap = ArrayListMultimap.create();
			Solution s = new Solution();
			// 一侧是单个变量的式子按变量名归组
			for (String root : solution) {
				DualComparison dualComparison;
				try {
					// An entry that DualComparison cannot parse is logged and skipped, and the
					// rest of the solution is still used.
					dualComparison = DualComparison.parse(root);
				} catch (IllegalArgumentException e) {
					LOG.warn("invalid solution string, due to {}..skip: ", root, e);
					continue;
				}
				// Entries whose two sides are equal add no constraint.
				if (dualComparison.getLhs().equals(dualComparison.getRhs())) {
					continue;
				}
				Variable var;
				// The left side is tried first, so "x=y" is filed under x. Entries with no bare
				// variable on either side are dropped.
				if (dualComparison.getLhs().isJustVariable()) {
					var = new Variable(dualComparison.getLhs().toString());
				} else if (dualComparison.getRhs().isJustVariable()) {
					var = new Variable(dualComparison.getRhs().toString());
				} else {
					continue;
				}

				oneSolutionMap.put(var.getName(), root);
			}
			// 每个变量的取值范围取各式子范围的交集
			for (String var : oneSolutionMap.keySet()) {
				List<Range> ranges = Lists.newLinkedList();
				for (String root : oneSolutionMap.get(var)) {
					// Every entry grouped under this variable adds its ranges. For example, "x>1"
					// and "x<3" both feed x, and the stored range is their intersection.
					ranges.addAll(RangeFactory.parseRangeString(root, var));
				}
				s.updateSolution(new VariableValueDetail(new Variable(var), RangeFactory.intersection(ranges)));
			}
			result.addSolution(s);
		}
		return result;
	}
	// change a piecewise grammar string into Map
	public  static Map<String,String> piecewise2Map(String maplePiecewiseString){
		// An empty string returns null, not an empty map, and so does a body that splits into an
		// odd number of pieces.
		if(maplePiecewiseString.equals("")){
			return null;
		}
        Map<String,String> map=new HashMap<String,String>();
		// Only the lower-case "piecewise(" prefix is removed here, together with all spaces.
		maplePiecewiseString=maplePiecewiseString.replaceAll("( |piecewise\\()","");
        // Dropping the last two characters removes the closing parenthesis and the last closing
        // bracket. The final solution is freed of that bracket later, when all brackets are
        // stripped.
        maplePiecewiseString=maplePiecewiseString.substring(0,maplePiecewiseString.length()-2);
        // Marks each condition/solution boundary with "#". Two solutions in a row get an
        // "Otherwise" condition between them, so conditions and solutions alternate in the split
        // array.
        maplePiecewiseString = maplePiecewiseString.replace(",[","#[")
				.replace("],","]#")
				.replace("]#[","]#Otherwise#[");
        String[] seprated = maplePiecewiseString.split("#");
		Range lastRange = RangeFactory.empty();
		Range nowRange = null;
        if(seprated.length%2==0){
			for(int index = 0;index!=seprated.length/2;index++){
				// strip the And( ... ) wrapper
				if(seprated[index*2].contains("And")){
					// Removes the "And(" prefix and its closing parenthesis, leaving
					// comma-separated conditions.
					seprated[index*2] = seprated[index*2].substring(4,seprated[index*2].length()-1);
				}
				// put the brackets away
				seprated[index*2+1] = seprated[index*2+1].replaceAll("[\\[\\]\\{\\}]","");
               // the key of the map starts with the range 		
				 nowRange = ExprTools.getRangeFromExprString(seprated[index*2]);
				// The first variable that ExprTools finds in the condition names the variable of
				// the key.
				String var = (String)ExprTools.getExpressVars(seprated[index*2]).toArray()[0];
				// Each key is built from the first range that nowRange.minus returns for the
				// previous condition's range, so a later condition keeps only what that call
				// leaves.
				String rangeString =ExprTools.getExprStringFromRange(nowRange.minus(lastRange).get(0), var);
				if(rangeString.contains(",")){
					// When the string starts with the variable, its two comma parts are swapped
					// and "var," is then removed. For example, "x<1,0<x" becomes "0<x,x<1" and
					// then "0<x<1".
					if(rangeString.indexOf(var)==0){
						// the var is the first, so reverse
						String[] str = rangeString.split("\\,");
						rangeString = str[1]+","+str[0];
					}
					// we do not want the name of the variable
					rangeString=rangeString.replace(var+",","");
				}
				lastRange = nowRange;	
  			    map.put(rangeString, seprated[index*2+1]);
			}
              return map;
		}
		return null;
	}

	/**
	 * 取出每个{...}中等号右边的值
	 */
	public static List<String> parseISolve(String mapleStr){
		// Null, very short input and input containing "_NN" all give an empty list.
		if (mapleStr == null || mapleStr.length() < 2 || mapleStr.contains("_NN")) {
			return Lists.newArrayListWithCapacity(0);
		}
		Pattern pattern = Pattern.compile("(\\{(.*?)\\})");
		Matcher m = pattern.matcher(mapleStr);
		List<String> result = Lists.newArrayList();
		while (m.find()) {
			String mapleResult = m.group(2);
			// Keeps the text between the first and any second "=", so "{x=3}" contributes "3".
			result.add(mapleResult.split("=")[1]);
		}
		return result;
	}
	/**
	 * 解析solve结果,包括piecewise形式的多解
	 */
	public static List<SolutionPart> parseSolveStr(String mapleStr) {
		// Square brackets become braces, so that lists and sets share one bracket kind for the
		// bracket matching and the brace regex below.
		mapleStr = mapleStr.replace(" ", "").replace('[', '{').replace(']', '}');
		if (StringUtils.isEmpty(mapleStr) || mapleStr.equals("{}")) {
			return Lists.newArrayListWithCapacity(0);
		}
		List<SolutionPart> solutions = Lists.newArrayList();
		// Doubled outer braces mark a plain solve result with several solutions. One layer is
		// removed so that the brace regex sees each solution.
		if (mapleStr.startsWith("{{") && mapleStr.endsWith("}}")) {//不是piecewise的多解的情况,也就是说solve()函数的解
			mapleStr = mapleStr.substring(1, mapleStr.length() - 1);
		}
		if (mapleStr.startsWith(PIECEWISE) && mapleStr.endsWith(")")) {//是piecewise的多解的情况
			String real = mapleStr.substring(PIECEWISE.length(), mapleStr.length() - 1);
			int curIdx = 0;
			// curIdx walks the body, reading an optional condition and then its brace-enclosed
			// solution list. The loop stops once fewer than three characters remain.
			while (curIdx < real.length() - 2) {
				List<String> restraint = null;
				if (real.startsWith("And(", curIdx)) {
					int r = MathUtils.findTheOtherBracket(real, curIdx + 4, '(');
					restraint = Lists.newArrayList(real.substring(curIdx + 4, r).split(","));
					// r + 3 steps past the closing parenthesis, the comma and the opening brace of
					// the solution list.
					curIdx = r + 3;
				} else if (real.startsWith("Or(", curIdx)) {
					int r = MathUtils.findTheOtherBracket(real, curIdx + 3, '(');
					String tmp = real.substring(curIdx + 3, r);
					// Inside Or(...), only the argument list of a leading And(...) is used as the
					// restraint.
					if (tmp.startsWith("And(")) {
						tmp = tmp.substring(4, MathUtils.findTheOtherBracket(tmp, 4, '('));
					}
					restraint = Lists.newArrayList(tmp.split(","));
					curIdx = r + 3;
				} else {
					// A solution list with no condition in front of it gets a null restraint.
					// curIdx++ steps inside its opening brace before the matching bracket is
					// found.
					if (real.charAt(curIdx) == '{') {
						curIdx++;
						int solverEnd = MathUtils.findTheOtherBracket(real, curIdx, '{');
						List<List<String>> solver = getSolver(real, curIdx, solverEnd);
						solutions.add(new SolutionPart(restraint, solver));
						curIdx = solverEnd + 2;
						continue;
					} else {
						int r = real.indexOf(',', curIdx);
						// A plain condition runs up to the next comma, and r + 2 skips that comma
						// and the solution list's opening brace.
						restraint = Lists.newArrayList(real.substring(curIdx, r));
						curIdx = r + 2;
					}
				}
				int solverEnd = MathUtils.findTheOtherBracket(real, curIdx, '{');
				List<List<String>> solver = getSolver(real, curIdx, solverEnd);
				solutions.add(new SolutionPart(restraint, solver));
				// Steps past the closing brace and the following comma to the next condition.
				curIdx = solverEnd + 2;
			}
		} else {//单个结果解分析
			Matcher matcher = Pattern.compile("(\\{.*?\\})").matcher(mapleStr);
			while (matcher.find()) {
				String group = matcher.group(1);
				String group2 = group.substring(1, group.length() - 1);
				List<String> oneSet = Lists.newArrayList(Splitter.on(",").trimResults().omitEmptyStrings().split(group2));
				if (oneSet.isEmpty()) {
					continue;
				}
				// Each non-empty brace group becomes a part of its own through SolutionPart.build.
				solutions.add(SolutionPart.build(Lists.<List<String>>newArrayList(oneSet)));
			}
		}
		// setRange must run before merge, because merge compares and unites the ranges it assigns.
		setRange(solutions);
		merge(solutions);
		return solutions;
	}

	/**
	 * 分析solve/fsolve/dsolve结果,返回解的个数
	 *
	 * @param solveResult solve/fsolve/dsolve返回的计算结果
	 * @return 结果中解的个数
	 */
	public static int getSolverSize(String solveResult) {
		if (StringUtils.isEmpty(solveResult)) {
			return 0;
		}
		// A bracketed result is counted by its "},{" separators: "[{x=1},{x=2}]" gives 2. Any
		// other non-empty string counts as one solution.
		if (solveResult.startsWith("[")) {
			return StringCollectionUtils.split(solveResult, "},{").size();
		}
		return 1;
	}

	/**
	 * 从字符串中分解出解
	 */
	private static List<List<String>> getSolver(String solver, int curIdx, int solverEnd) {
		// Takes the slice between the cursor and the matching bracket. An empty slice means no
		// solutions, and a slice with no brace is kept whole as one single-entry solution.
		String tempSolver = solver.substring(curIdx, solverEnd);
		if (StringUtils.isEmpty(tempSolver)) {
			return Lists.newArrayListWithCapacity(0);
		}
		if (!(tempSolver.contains("{"))) {
			List<List<String>> solve = Lists.newArrayListWithCapacity(1);
			solve.add(Lists.newArrayList(tempSolver));
			return solve;
		}
		Matcher m = Pattern.compile("(\\{.*?\\})").matcher(tempSolver);
		List<List<String>> solve = Lists.newArrayList();
		while (m.find()) {
			String group = m.group(1);
			String group2 = group.substring(1, group.length() - 1);
			List<String> oneSet = Lists.newArrayList(Splitter.on(",").trimResults().omitEmptyStrings().split(group2));
			if (oneSet.isEmpty()) {
				continue;
			}
			solve.add(oneSet);
		}
		return solve;
	}

    public static List<String> solveRes2List(String res) {
        // Returns an empty list when the result holds other than one solution and also names more
        // than one variable. Otherwise it returns the inner text of each brace group.
        if (getSolverSize(res)!=1 && ExprTools.getExpressVars(res).size()>1) {
            return Lists.newArrayListWithCapacity(0);
        }
        Matcher m = Pattern.compile("(\\{.*?\\})").matcher(res);
        List<String> strList = Lists.newArrayList();
        while (m.find()) {
            String str = m.group(1);
            strList.add(str.substring(1, str.length() - 1));
        }
        return strList;
    }

	/**
	 * Ranges are derived only from parts that carry exactly one restraint. If the first part does
	 * not qualify, no part gets a range.
	 */
	private static void setRange(List<SolutionPart> solutions) {
		if (solutions.isEmpty()) {
			return;
		}
		SolutionPart first = solutions.get(0);
		if (first.getRestraint().size() != 1) {
			return;		// only single restraints are supported
		}
		first.setRange(ExprTools.getRangeFromExprString(first.getRestraint().get(0)));
		for (int i = 1; i < solutions.size(); i++) {
			if (solutions.get(i).getRestraint().size() != 1) { 
				continue;		// only single restraints are supported
			}
			Range range = ExprTools.getRangeFromExprString(solutions.get(i).getRestraint().get(0));
			if (range == null) {
				continue;
			}
			// Point ranges are stored as they are.
			if (range.isSingleton()) {
				solutions.get(i).setRange(range);
			} else {
				// Other ranges are cut against the previous part's range and keep the last element
				// that minus returns. If that list is empty, the whole range is kept. Nothing is
				// set when the previous part has no range.
				if (solutions.get(i - 1).getRange() != null) {
					List<Range> r2 = range.minus(solutions.get(i - 1).getRange());
					if (r2.isEmpty()) {
						solutions.get(i).setRange(range);
					} else {
						solutions.get(i).setRange(r2.get(r2.size() - 1));
					}
				}
			}
		}
	}

	/**
	 * Joins a part whose range is a single point with the part right after it when their solvers
	 * are equal. Each part is examined only once, either as the start of a pair or as its second
	 * member.
	 */
	private static void merge(List<SolutionPart> solutions) {
		if (solutions.size() <= 1) {
			return;
		}
		Iterator<SolutionPart> it = solutions.iterator();
		while (it.hasNext()) {
			SolutionPart part = it.next();
			if (part.isSingletonRange() && it.hasNext()) {
				SolutionPart nextPart = it.next();
				if (part.getSolver().equals(nextPart.getSolver())) {
					part.setRange(part.getRange().union(nextPart.getRange()).get(0));
					// The surviving restraint is the next part's first restraint with strict signs
					// made non-strict, so "0<x" becomes "0≤x" once the point x=0 is absorbed.
					List<String> newRestraints = Lists.newArrayList(nextPart.getRestraint().get(0).replace(">", "≥").replace("<", "≤")); // 1<x -> 1≤x
					part.setRestraint(newRestraints);
					// Removing through the iterator avoids a ConcurrentModificationException
					// during the walk.
					it.remove();
				}
			}
		}
	}

    /**
    * splite maple solve result by bracket, for complex solve result
    */
    public static List<String> spliteMapleSolveResultByBigBracket(String maple){
            Pattern pattern = Pattern.compile("(\\{.*?\\})");
            Matcher matcher = pattern.matcher(maple);
            List<String> splitedMapleResult = new ArrayList<>();
            while (matcher.find()) {
                    String tmp = matcher.group();
                    // A group holding one equation and no comma is passed through the ExprTools
                    // simplifier. Other groups are kept as their inner text.
                    if(!tmp.contains(",") && tmp.split("=").length == 2){// a single equation is simplified first
                        splitedMapleResult.add(ExprTools.simplifyByMaple(tmp.substring(1, tmp.length()-1)));
                    }else{
                        splitedMapleResult.add(tmp.substring(1, tmp.length()-1));
                    }
            }
            return splitedMapleResult;
    }
	/**
	 * Returns the first comma-separated field as a Float, and needs at least two fields. For
	 * "[0.,17.0000000000000]" it returns 0.0. It returns null on empty or unparsable input.
	 */
	public static Float nlpSolveRes2Float(String res){
        if (StringUtils.isEmpty(res)) {
            return null;
        }
        //[0.,17.0000000000000] [11.1111111111111, 0]
        String[] ss = res.replace("[", "").replace("]", "").split(",");
        if (ss.length >= 2) {
	        try {
		        if (ss[0].contains("infinity")) { // infinity maps to the largest float
			        return Float.MAX_VALUE;
		        }
		        // a leading '.' gets a "0" prefix
		        String f = ss[0].startsWith(".")? "0" + ss[0]: ss[0];
		        return Float.parseFloat(f);
	        } catch (NumberFormatException e) {
		        return null;
        	}
        }
        return null;
	}

	/**
	 * Identifies a result whose first field is a value and whose later fields read "name=value".
	 * The first value is rounded with minLength 9 and the rest with 6. If the first value cannot
	 * be identified, the method returns null.
	 */
	public static List<String> nlpSolveResAll2Identify(String res, String target){
		if (StringUtils.isEmpty(res)) {
			return null;
		}
		//[0.,17.0000000000000] [11.1111111111111, 0]
		String[] ss = res.replaceAll("[\\[\\] ]", "").split(",");
		if (ss.length >= 2) {
			List<String> ids = new ArrayList<String>(ss.length);
			int minLength = 9;
			// True only when target is itself a single variable. Then the first later field named
			// target takes the identified first value in place of its own.
			boolean couldBeTarget = ExpressionUtils.getVariables(target).contains(target);
			for (int i=0; i<ss.length; i++) {
				String s = ss[i];
				String left = "";
				if (i > 0) {
					if (i == 1) {
						minLength = 6;
					}
					int index = s.indexOf('=');
					// index++ moves past "=", so s below keeps only the value.
					left = s.substring(0, index++);
					if (couldBeTarget && left.equals(target)) {
						couldBeTarget = false;
						ids.add(left+"="+ids.get(0));
						continue;
					}
					left += '=';
					s = s.substring(index);
				}
				// infinity is shown as ∞
				if (s.contains("infinity")) {
					s = s.replace("infinity","∞");
				 } else {
					 s = identify(s, minLength);
					 if (i == 0 && s == null) return null;
				 }
				ids.add(left+s);
			}
			LOG.info(ids.get(0) + "," + ids.subList(1, ids.size()) + " <-identify:" + res);
			return ids;
		}
		return null;
	}

	// return Identify for maple
	public static String nlpSolveRes2Identify(String res){
		if (StringUtils.isEmpty(res)) {
			return null;
		}
		//[0.,17.0000000000000] [11.1111111111111, 0]
		String[] ss = res.replaceAll("[\\[\\] ]", "").split(",");
		if (ss.length >= 2) {
			// infinity is shown as ∞
			if (ss[0].contains("infinity")) {
				return ss[0].replace("infinity","∞");
			}
			String s = identify(ss[0], 9);
			LOG.info(s + " <-identify:" + res);
			return s;
		}
		return null;
	}

	/**
	 * identifies a closed form for a decimal string; scientific notation becomes "0", itself or ±∞ by its magnitude
	 */
	public static String identify(String f, int minLength){
		// scientific notation such as xxxE-2, xxxE+2, xxxE4
		if (f.matches("[-\\+]?\\d*\\.?\\d*E[-\\+]?\\d+")) {
			String exponent = f.split("E")[1];
			String start = f.split("\\.")[0];
			char isPos = '+';
			if (!start.isEmpty()) {
				switch (start.charAt(0)) {
					case '+': start = start.substring(1); break;
					case '-': isPos = '-';
						start = start.substring(1); break;
				}
			}
			try {
				// e is the decimal exponent of the leading digit. For "1.5E-4", e = -4 + 1 - 1 =
				// -4, which gives "0". For "-2.5E1", e = 1, and the string is returned unchanged.
				// For "123.4E2", e = 4, which gives "+∞".
				Integer e = Integer.parseInt(exponent) + start.length() - 1;
				if (e < -2) {
					return "0";
				} else if (e < 4){
					return f;
				}
			} catch (NumberFormatException e) {
				System.out.println(f);
				e.printStackTrace();
				return null;
			}
			return isPos + "∞";
		}
		// if starts with ".", add prefix "0"
		int point = f.indexOf('.');
		if (point < 0) {
			return f;
		}
		if (point == 0) {
			f = "0" + f;
		} else if (point == f.length()-1) {
			// A trailing point is dropped, so "17." becomes "17".
			return f.substring(0, point);
		}
		if (BasicDetermine.isDouble(f)){
			final int index;
            // The cut never goes below minLength characters, nor into the integer part. For
            // "11.1111111111111" with minLength 9, lengths 16 down to 9 are tried.
            if (point > minLength) {
	            index = point;
            } else if (f.length() < minLength) {
	            index = f.length();
            } else {
                index = minLength;
            }
			// shorten the number digit by digit until an acceptable form is found
			for (int i = f.length(); i >= index; i--) {
				f = f.substring(0,i);
				final String s = CASCoreFactory.getCore().identify(f).replace(" ", "");
				if (s.equals("-0")) {
					return "0";
				} else if (!s.matches("-?\\d+/(\\d0{2,}|\\d?9{2,})") && s.matches("([\\-\\+\\*/\\^\\d\\(\\)]|Pi|exp)+")) {
					return s;
				}
			}
		}
		return null;
	}

	/**
	 * When parsing gives exactly two parts, the first with one restraint, and one of them has no
	 * solutions, the other part's solver is rebuilt as a string. Any other input comes back
	 * unchanged.
	 */
	public static String removeAndCombinePiecewise(String solveRes) {
		List<SolutionPart> part = SolutionFactory.parseSolveStr(solveRes);
		if (part.size() == 2 && part.get(0).getRestraint().size() == 1) {
			if (part.get(0).getSolver().isEmpty()) {
				return part.get(1).restoreSolver2MapleString();
			}
			if (part.get(1).getSolver().isEmpty()) {
				return part.get(0).restoreSolver2MapleString();
			}
		}
		return solveRes;
	}

	/**
	 * Flattens the nested solution lists, keeping their order.
	 */
	private static List<String> doubleList2List(List<List<String>> solver) {
		List<String> strings = Lists.newArrayList();
		for (List<String> solve : solver) {
			strings.addAll(solve);
		}
		return strings;
	}

	/**
	 * True when at least one condition list accepts the solutions. An empty list of conditions
	 * gives false.
	 */
	public static boolean isCompatibleSolverSet(List<List<String>> conditions, List<String> solveSet) {
		for (List<String> condition : conditions) {
			if (isCompatible(condition, solveSet)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * When every right side is a number, the core checks each condition whose variables all occur
	 * in the solutions, and only a definite false rejects. Otherwise each solution entry goes
	 * through isError.
	 */
	public static boolean isCompatible(List<String> condition, List<String> solveSet) {
		boolean isAllValues = true;
		for (String s : solveSet) {
			if (!DualComparison.parse(s).getRhs().isNumber()) {
				isAllValues = false;
				break;
			}
		}
		if (isAllValues) {
			for (String con : condition) {
				if (!ExpressionUtils.getVariables(solveSet).containsAll(ExpressionUtils.getVariables(con))) {
					continue;
				}
				Optional<Boolean> is = CASCoreFactory.getCore().is(solveSet, con);
				if (is.isPresent() && !is.get()) {
					return false;
				}
			}
			return true;
		}
		for (String s : solveSet) {
			if (isError(condition, s)) {
				return false;
			}
		}
		return true;
	}

	// checks whether a solution contradicts the conditions, handling square roots first
	private static boolean isError(List<String> condition, String solve) {
		if (solve.contains("^(1/2)")) {
			List<GrammarNode> sqrtTerms = GrammarTreeFactory.parse(solve).getVisitor().getPowerTerms("1/2");
			for (GrammarNode node : sqrtTerms) {
				// Square-root terms are replaced by a large positive number, so that the sign of
				// the right side can be read. For example, "x=1-y^(1/2)" becomes "x=1-10000",
				// which is negative and contradicts a condition "x>0".
				solve = solve.replace(node.toString(), "10000"); // replace square roots
			}
			String[] sp = solve.split("=");
			if (sp.length == 2	&& Symbol.parse(sp[1]).isNegative() && condition.contains(sp[0] + ">0")) {
				return true;   // no solution
			}
		}
		// Only a definite "cannot be" from the core counts as an error, and an unknown answer does
		// not.
		Optional<Boolean> could = CASCoreFactory.getCore().coulditbe(condition, solve);
		return could.isPresent() && !could.get();
	}
	public static void main(String[] args) {
		// Prints whether "1/099" matches a wider form of the fraction pattern used in identify.
		String s = "1/099";
		System.out.println(s.matches("-?\\d+/(\\d+0{2,}|\\d*9{2,})"));
	}
}
