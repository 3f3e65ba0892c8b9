/*
 * Static string rewrites applied before or after computer-algebra calls, converting between brace
 * subscripts and bracket indices, parentheses and angle brackets, and brace-wrapped lists and Java
 * lists.
 */
package edu.pelvivex.auto.reasoning.core.maple;

import edu.pelvivex.auto.reasoning.utils.ExpressionUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 字符串预处理
 *
 */
public class StringPretreatment {
	 /*将圆括号变成尖括号*/
	public static  String PartoAngle(String input){
		// For example, "(a+b)" becomes "<a+b>"; every parenthesis is replaced, matched or not.
		String step1=input.replaceAll("\\(","<");
		String output=step1.replaceAll("\\)",">");
    	return output;
	}
	/**
	 * Rewrites each element with strReplace and joins them, so ["x_{1}","y"] gives "{x[1],y}" and
	 * an empty list gives "{}".
	 */
	public static String StrAppend(List<String> input){
		Iterator<String> iterator = input.iterator();
		String output ;
		StringBuffer sb = new StringBuffer("{");
    	while(iterator.hasNext())
    	{
    		String str=iterator.next();
    		str = strReplace(str);
    		sb.append(str);
    		sb = sb.append(",");
    	}
    	// drop the trailing comma, keeping the opening brace for an empty list
    	if (sb.length() > 1) {
    		sb.replace(sb.length()-1, sb.length(), "");
    	}
    	sb.append("}");
    	output = sb.toString();
		return output;
	}
	public static String strReplace(String input){
		// Lazy match stops at the first closing brace, so "x_{12}" becomes "x[12]".
		String result = input.replaceAll("([\\w])_\\{(.*?)\\}", "$1[$2]");
		return result;
	}

	public static String LatexSubToMaple(String input){
		// Inverse of strReplace: "x[1]" becomes "x_{1}".
		String result = input.replaceAll("([\\w])\\[(.*?)\\]", "$1_{$2}");
		return result;
	}
	public static List<String> removeBracket(String input){

		// Keeps only the first brace pair's contents, so "a{1,2}b" yields ["1","2"]; input without
		// braces is split as is, and Arrays.asList returns a fixed-size list.
		String regex = "(.*?)\\{(.*?)}(.*?$)";
		String result = input.replaceAll(regex,"$2");
		List<String> Rel = Arrays.asList(result.split(","));
		return Rel;
	}

	public static void  main(String[] args){
		System.out.println(ExpressionUtils.EqualitySplit("e=n/m"));
	}
}
