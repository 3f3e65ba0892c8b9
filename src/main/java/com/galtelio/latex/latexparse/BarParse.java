/*
 * Rewrites the \bar at index i of str into "▽(...)" form inside repalceStr. The argument after
 * \bar is either a braced group, found by counting nested braces, or a single digit or lowercase
 * letter; a missing argument, any other character or unbalanced braces returns repalceStr
 * unchanged.
 */
package com.galtelio.latex.latexparse;

public class BarParse {
	private static final int LEN = "\\bar".length();


	public String barParse(String str, int i, String repalceStr) {
		// Also covers a \bar that ends the string, where there is no argument character to read.
		if (i + LEN >= str.length()) {
			return repalceStr;
		}
		char targetChar = str.charAt(i + LEN);
		int barIndex = 0;
		if (targetChar == '{') {
			barIndex = i + LEN + 1;
			int top = 1;
			// top tracks open braces; for "\bar{a{b}}" at i=0 the loop stops with barIndex 10,
			// just past the matching '}'.
			while (top > 0 && barIndex < str.length()) {
				if (str.charAt(barIndex) == '{') {
					top++;
				} else if (str.charAt(barIndex) == '}') {
					top--;
				}
				barIndex++;
			}
			if (top > 0) {
				return repalceStr;
			}
		}
		else {
			if ((targetChar >= '0' && targetChar <= '9') || (targetChar >= 'a' && targetChar <= 'z')) {
				barIndex = i + LEN + 1;
			}
			else {
				return repalceStr;
			}
		}
		String tempString = str.substring(i + LEN, barIndex);
		String newTempString = tempString;
		// Outer braces are removed, so "{a{b}}" becomes "a{b}" and the result is "▽(a{b})"; a
		// single argument such as "x" gives "▽(x)".
		if (newTempString.charAt(0) == '{' && newTempString.charAt(newTempString.length() - 1) == '}') {
			newTempString = newTempString.substring(1,newTempString.length()-1);
		}
        //向量
		String newString = "▽(" + newTempString + ")";
		// String.replace rewrites every identical \bar occurrence in repalceStr, not only the one
		// at i.
		repalceStr = repalceStr.replace("\\bar" + tempString, newString);
		return repalceStr;
	}

}
