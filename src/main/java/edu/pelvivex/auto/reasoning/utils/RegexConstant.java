/*
 * Holds regular-expression fragments for geometry and algebra notation in problem text, together
 * with static helpers that compile a regex and search an input. The notation covers point names
 * with primes or subscripts, segments, angles, triangles, circles, trig and sequence expressions,
 * units and comparison operators. Most composite constants inline the same point alternative that
 * UPPER defines, repeated a fixed number of times, so a change to point syntax has to be made in
 * each literal. Every helper except hasPattern(Pattern, String) compiles its regex on each call,
 * and OPT_PATTERN is the only precompiled pattern. getPattern and getPatternWithGroup collect
 * successive find() results left to right, and parsePoints and parseSegments apply getPattern to
 * UPPER and segment.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.collect.Lists;

import edu.pelvivex.auto.reasoning.model.CompareOperator;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexConstant {
  public static final String DELTA = "delta";
  public static final String ANGLE_SYMBOL = "∠";
  /**
   * One capital optionally followed by primes or by an underscore and a single digit; the empty
   * third alternative makes the suffix optional, so in "A_12" only "A_1" matches.
   */
  public static final String POINT_REGEX = "[A-Z]('+|_[0-9]|)";
  /**
   * Zero-width lookahead that fails where a POINT_REGEX point starts; appended after a token, it
   * rejects a match that runs straight into another point name.
   */
  public static final String NotRegx = "(?![A-Z]('+|_[0-9]|))";
  public static final String barRegex = "▽\\(";
  /**
   * Point alternative reused below: a capital with a ^{'...} or plain-prime suffix, a capital with
   * a braced or bare digit subscript, or a bare capital. Alternatives are tried in order, so on
   * "A_12" the subscript branch takes both digits, unlike POINT_REGEX.
   */
  public static final String UPPER = "(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z]))";

  public static final String UPPER2 = "((l|L)_[0-9])";
  /**
   * Two adjacent points with no boundary checks, so in "ABC" it matches "AB".
   */
  public static final String SEGMENT = "(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){2}";

  /**
   * The trailing lookahead rejects a match followed by a capital or _digit, which forces
   * backtracking: on "∠ABCD" neither "∠ABC" nor "∠A" is accepted, so nothing matches at that
   * position, while "∠1" and "∠α" match.
   */
  public static final String ANGLE = "∠((([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){3}|(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1}"
    + "|α|β|[1-9a-z])(?![A-Z]|_\\d)";

  /**
   * Same angle forms followed by "/2", as in "∠ABC/2"; no lookahead is needed because "/2" closes
   * the token.
   */
  public static final String HALFANGLE = "∠(((([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){3}|(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1}"
    + "|α|β|[1-9a-z])/2)";

  public static final String TRIANGLE = "△(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){3}";

  /**
   * Has no leading shape symbol, so any run of four point names such as "ABCD" matches.
   */
  public static final String QUADRANGLE = "(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){4}";

  public static final String CIRCLE = "⊙(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1}";

  public static final String ARC = "⌒(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){2}";

  public static final String ANGLE1 = "∠(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1}";

  /**
   * Unlike ANGLE there is no lookahead, so "∠ABCD" yields "∠ABC".
   */
  public static final String ANGLE3 = "∠(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){3}";

  /**
   * Angle between lines written as four points, two points and an l_ line name, a line name and
   * two points, or two line names, for example "∠ABl_1" or "∠l_1l_2".
   */
  public static final String LineAngle = "∠(((([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){4})|((([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z]))"
    + "{2}((l|L)_[0-9]))|(((l|L)_[0-9])(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){2})|(((l|L)_[0-9]){2}))";


  /**
   * The single-character lookbehind and lookahead reject points touching another capital, prime or
   * underscore, so "AB+CD" gives "AB" and "CD" while "ABC" gives nothing.
   */
  public static final String segment = "(?<![A-Z'_])(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){2}(?![A-Z'_])";

  /**
   * The underscore and each parenthesis are optional on their own, so both "S△ABC" and "S_(△ABC)"
   * match.
   */
  public static final String triangleAreaOrPerimeter = "(S|C)_?\\(?△(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){3}\\)?";

  public static final String quadRangleAreaOrPerimeter = "(S|C)_?\\(?(◇|□|)(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){4}\\)?";

  public static final String circleAreaOrPerimeter = "(S|C)_?⊙(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1}";

  public static final String VOLUME = "(V_)(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){4,}";

  public static final String x_A_X_a = "([a-z]_[A-Z]+|[A-Z]_[0-9a-zA-Z]+)";

  public static final String singleUpCaseOrDelta = "((([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z]))|Δ)";

  public static final String latinRegex = "(α|β|γ|δ|ε|ζ|η|θ|ι|κ|λ|μ|ν|ξ|ο|ρ|σ|τ|υ|φ|χ|ψ|ω)";

  /**
   * Unlike the AreaOrPerimeter forms, the underscore is required and one to four points are
   * allowed, as in "S_△ABC" or "S_⊙O".
   */
  public static final String AREA_TYPE = "S_(△|◇|□|⊙|)(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1,4}";
  public static final String PERIMETER_TYPE = "C_(△|◇|□|⊙|)(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1,4}";
  public static final String AREA_PERIMETER_TYPE = "(S|C)_(△|◇|□|⊙|)(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1,4}";
  public static final String DEG_PRE = "deg";
  public static final String LEN_PRE = "len";
  public static final String AREA_PRE = "area";
  public static final String COMMON_PRE = "com";


  /**
   * Accepts a single digit including 0 and has no lookahead, so "∠12" yields "∠1".
   */
  public static final String NUMBER_ANGLE = "∠([0-9]|α|β)";

  public static final String VAR_SYMBOL = "Var[1-9]";

  /**
   * Function letter, optional subscript (digits, a letter, or a parenthesized form like (n+1)),
   * optional prime or ^(-1), and the opening parenthesis itself, as in "f_(n+1)(" or "g'(".
   */
  public static final String FUNCTION_SYMBOL = "(f|g|h|F|G|H|C|p|P|q|Q|u)(_(\\d+|[a-z]|\\([a-z](\\+|\\-|\\*|/)\\d+\\)))?('|\\^\\(\\-1\\))?\\(";

  public static final String GREEKALPHABET = "(alpha|beta|gamma|delta|epsilon|theta|lambda|phi|psi|omega)";

  /**
   * Matches i only next to an operator, comparison, full-width equals sign, bracket or word
   * boundary, so "2+i" and "i^2" match while the i in "sin" or "3i" does not, since both
   * neighbours there are word characters.
   */
  public static final String COMPLEXREGEX_i = "((?<=(\\+|\\-|\\*|/|>|<|≥|≤|≠|＝|\\)|\\]|\\[|\\())|\\b)i((?=(\\+|\\-|\\*|/|>|<|≥|≤|≠|＝|\\)|\\]|\\[|\\(|\\^))|\\b)";

  public static final String COMPLEXREGEX_I = "((?<=(\\+|\\-|\\*|/|>|<|≥|≤|≠|＝|\\)|\\]|\\[|\\())|\\b)I((?=(\\+|\\-|\\*|/|>|<|≥|≤|≠|＝|\\)|\\]|\\[|\\(|\\^))|\\b)";

  /**
   * The lookbehind stops "arcsin" from reporting "sin".
   */
  public static final String TRIGO_SYMBOL = "(?<!arc)(sin|cos|tan|cot|sec|csc)";

  public static final String INVERSE_TRIGO_SYMBOL = "(arcsin|arccos|arctan|arccot|arcsec|arccsc)";

  public static final String HYBER_TRIGO_SYMBOL = "(sinh|cosh|tanh|coth|sech|csch)";

  public static final String INVERSE_HYBER_SYMBOL = "(arsinh|arcosh|artanh|arcoth|arsech|arcsch)";

  public static final String INVERSE_HYBER_SYMBOL_MAPLE = "(arcsinh|arccosh|arctanh|arccoth|arcsech|arccsch)";

  /**
   * An inverse name applied to a parenthesized integer only, so "arcsin(1)" matches and
   * "arcsin(x)" does not; for "arcsinh(2)" the first group fails at "h" and the third alternative
   * takes over.
   */
  public static final String INVERSE_TRIGO = String.format("(%s|%s|%s)\\(\\d+\\)", INVERSE_TRIGO_SYMBOL,
    INVERSE_HYBER_SYMBOL, INVERSE_HYBER_SYMBOL_MAPLE);

  public static final String TRIG_SYMBOL = "(sin|cos|tan|cot|csc|sec|arcsin|arccos|arctan)";

  public static final String SINGLE_LETTER_VAR = "[a-z]('+|_[0-9a-zA-Z]+|)";

  /**
   * Requires a trailing underscore and one letter, as in "A_a" or "A_1_b".
   */
  public static final String UPPER_VAR = "[A-Z]('+|_[0-9]+|)(_[a-zA-Z])";

  /**
   * Group 1 holds the number, so "(1.5)*pi" gives "1.5"; the opening and closing parenthesis
   * counts are independent.
   */
  public static final String RADIAN_DEGREE = "\\(*(\\d+(\\.\\d+)?)\\)*\\*pi";

  /**
   * Group 1 is the function name and group 2 the whole angle, as in "sin(∠ABC)".
   */
  public static final String TRIG_ANGLE = "(sin|cos|tan|cot|csc|sec|arcsin|arccos|arctan)\\((∠((([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z]"
    + ")){3}|(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1}|α|β|[1-9a-z])(?![A-Z]|_\\d))\\)";

  public static final String TRIG_ANGLE_1 = "(sin|cos|tan)\\((∠(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|" +
    "([A-Z])){3})\\)";

  public static final String TRIG_SINGLELETTER = "(sin|cos|tan|cot|sec|csc)\\(([a-z]|" + latinRegex +")\\)";

  public static final String TRIG_HALFANGLE = "(sin|cos|tan|cot|csc|sec|arcsin|arccos|arctan)\\((∠(((([A-Z](\\^\\{'+\\}|'+))|([A-Z]"
    + "_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){3}|(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1}"
    + "|α|β|[1-9a-z])/2))\\)";

  /**
   * Trig name directly followed by one point without parentheses, as in "sinA" or "cosB_1".
   */
  public static final String TRIG_SINGLE_UPPER_NOBRACKET = "(sin|cos|tan|cot|csc|sec|arcsin|arccos|arctan)((([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])))";

  /**
   * Trig name directly followed by ∠ with three or one points, an optional digit and a lowercase
   * or Greek variable, or digits with a degree sign: "sin∠ABC", "cos2x", "tan30°".
   */
  public static final String TRIG_EXPR_ADD_BRACKET = "(sin|cos|tan|cot|csc|sec|arcsin|arccos|arctan)(∠((([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){3}|"
    + "(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1})|\\d?([a-z]('+|_[0-9a-zA-Z]+|)|(α|β|γ|δ|ε|ζ"
    + "|η|θ|ι|κ|λ|μ|ν|ξ|ο|ρ|σ|τ|υ|φ|χ|ψ|ω))|\\d+°)";

  public static final String LN_LG_X = "(ln|lg)([0-9]|[a-z]('+|_[0-9a-zA-Z]+|))";

  /**
   * A point not followed by a letter, either after digits that are not themselves after an
   * underscore, or not after a digit, ∠, capital or underscore; "2A" and "+A" match, "∠A" does
   * not.
   */
  public static final String TRIG_SINGLEANGLE_NOANGLE = "(((?<!_)\\d+)|(?<![\\d∠A-Z_]))(([A-Z](\\^\\{'+\\}|'+))|" +
    "([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z]))(?![A-Za-z])";

  public static final String FLOAT_REGEX = "\\d+\\.\\d*";

  /**
   * On "2.00" it matches ".00"; on "2.05" the lookahead rejects ".0".
   */
  public static final String REDUNDANCE_ZERO = "\\.0+(?!\\d)";

  public static final String VECTOR = "↑(e_1|e_2|e1|e2|[a-z]('+|_[0-9a-zA-Z]+|)|([A-Z]('+|_[0-9]|)){2})";

  public static final String ANGLE_SEG_VAR = "((([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){2}|∠((([A-Z]"
    + "(\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){3}|(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|"
    + "[0-9]+))|([A-Z])){1}|α|β|[1-9a-z])(?![A-Z]|_\\d))";

  public static final String GEO_TRIG_VAR = "((([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z]))"
    + "{2}|∠((([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){3}|(([A-Z](\\^\\{'+\\}|'+))"
    + "|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1}|α|β|[1-9a-z])(?![A-Z]|_\\d)|(sin|cos|tan|cot|csc|sec|arcsin|" +
    "arccos|arctan)\\((∠((([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){3}|(([A-Z](\\^\\{"
    + "'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1}|α|β|[1-9a-z])(?![A-Z]|_\\d))\\)"
    + "|S_(△|◇|□|⊙|)(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1,4}"
    + "|C_(△|◇|□|⊙|)(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1,4}"
    + "|(sin|cos|tan|cot|sec|csc)\\(([a-z]|" + latinRegex + ")\\))";

  public static final String GEO_VAR = "((([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z]))"
    + "{2}|∠((([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){3}|(([A-Z](\\^\\{'+\\}|'+))"
    + "|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1}|α|β|[1-9a-z])(?![A-Z]|_\\d)|"
    + "S_(△|◇|□|⊙|)(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1,4}"
    + "|C_(△|◇|□|⊙|)(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1,4})";

  public static final String SINANDTAN_ANGLE = "(sin|tan)\\((∠((([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z]))" +
    "{3}|(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1}|α|β|[1-9a-z])(?![A-Z]|_\\d))\\)";

  public static final String NLU_IMPORT_SEGMENT = "M_\\d+N_\\d+";

  public static final String NLU_IMPORT_LINE = "(n|l)_\\d";

  public static final String IMPORT_COMPUTEVALUEVAR = "v_\\d";

  /**
   * Plain "$" text; used as a regex it is the end anchor and needs quoting.
   */
  public static final String letextarget = "$";

  public static final String LATEX_BEGIN = "$";
  public static final String LATEX_END = "$";

  public static final String pointregex = "[A-Z]('+|_[0-9]|)";


  public static final String linesplit = "@@";

  public static final String elmentsplit = "@@";


  public static final String SENTANCESPLIT_STRING = "@_";

  /**
   * In Java the class [.[^@\$]] is a union meaning any character but @ and $, so each match is one
   * $...$ span with neither inside.
   */
  public static final String latexregex = "\\$[.[^@\\$]]*?\\$";

  public static final String arraytarget = "\\begin{array}{*{20}{c}}";


  /**
   * The atomic group keeps the suffix once taken, so in "A'B" the engine cannot drop the prime to
   * return a bare "A".
   */
  public static final String pointRegexWithOutConflict = "(?<![A-Z]('+|_[0-9]|))[A-Z](?>'+|_[0-9]|)(?![A-Z]('+|_[0-9]|))";

  /**
   * Unbounded repetition, so "∠ABC", "∠12" and "∠0" are each matched whole.
   */
  public static final String angleregex = "∠([A-Z]('+|_[0-9]|)|[0-9])+";

  public static final String segmentregex = "(?<![A-Z]('+|_[0-9]|))([A-Z](?>'+|_[0-9]|)){2}(?![A-Z]('+|_[0-9]|))";

  /**
   * The lazy part stops at the first comma but the greedy part runs to the last ")", so "A(1,2)
   * B(3,4)" is one match.
   */
  public static final String coordinateregex = "([A-Z]('+|_[0-9]|)|坐标(是|)|)\\(.*?,.*\\)";

  public static final String notflag = "@&@";

  public static final String draw = "";

  /**
   * Each brace is optional independently of the other.
   */
  public static final String eqRefer = "((\\{|)(①|②|③|④|⑤|⑥|⑦|⑧|⑨|⑩|⑪|⑫|⑬|⑭|⑮|⑯|⑰|⑱|⑲|⑳)(\\}|))";

  /**
   * Fixed phrases in alternation; two of them carry lookarounds that exclude particular
   * neighbouring characters.
   */
  public static final String  negativeWords=
          "(不在|不是|不为|不经过|(?<!个)不相等|不等(?!式)|不相似|不全等|都不|不共线|不相交|不平行|不垂直)";

  /**
   * Greek letters plus Δ and ▽, or the same circled references as eqRefer; used only inside
   * SYMBOL_IN_EQ.
   */
  private static final String latin = "((α|β|γ|δ|ε|ζ|η|θ|ι|κ|λ|μ|ν|ξ|ο|ρ|σ|τ|υ|φ|χ|ψ|ω|Δ|▽)|((\\{|)(①|②|③|④|⑤|⑥|⑦|⑧|⑨|⑩|⑪"
    + "|⑫|⑬|⑭|⑮|⑯|⑰|⑱|⑲|⑳)(\\}|)))";//加上序号符号

  /**
   * One character allowed in an equation; \w is ASCII-only by default, so spaces and full-width
   * punctuation are excluded.
   */
  private static final String opchar = "(\\}|\\{|\\w|\\+|-|/|\\(|\\)|\\[|\\]|\\\\|\\*|\\||\\^|%|!|\\.|_|'|:|±|°|#)";

  public static final String eqchar = "=";

  public static final String SYMBOL_IN_EQ = "(" + opchar + "|" + eqchar + "|" +latin + ")";

  /**
   * The $-delimited form is tried first; outside it, any character not in SYMBOL_IN_EQ splits a
   * run, so "x + 1" yields "x", "+" and "1".
   */
  public static final String Simple_Eq_Regex = "(\\$"+SYMBOL_IN_EQ+"+\\$|"+SYMBOL_IN_EQ+"+)";

  /**
   * Sequence subscripts such as "n", "(n+1)", "(1+2*n)" or "(2*n-1)", never followed by an
   * underscore.
   */
  public static final String SEQ_SUBSCRIPT_VAR = "([a-z]|(\\([a-z](\\-|\\+)([a-z]|\\d+)\\))|" +
    "(\\(\\-?\\d+(\\-|\\+)(\\d+\\*)?[a-z]\\))|(\\(?\\({2}[a-z](\\*|\\^)+(\\([a-z](\\-|\\+)([a-z]|\\d+)\\))+" +
    "(\\)(\\*|\\/)\\d+)+(\\)\\)?))|(\\(\\d+(\\*|\\^)[a-z]((\\-|\\+)\\d+)?\\)))(?!_)";

  public static final String SEQUENCESUBSCRIPT = "(\\d+|([a-z]|(\\([a-z](\\-|\\+)([a-z]|\\d+)\\))|" +
    "(\\(\\-?\\d+(\\-|\\+)(\\d+\\*)?[a-z]\\))|(\\(?\\({2}[a-z](\\*|\\^)+(\\([a-z](\\-|\\+)([a-z]|\\d+)\\))+" +
    "(\\)(\\*|\\/)\\d+)+(\\)\\)?))|(\\(\\d+(\\*|\\^)[a-z]((\\-|\\+)\\d+)?\\)))(?!_))(?!_)";

  /**
   * Letter, underscore and subscript, with group 1 the letter: "a_n", "S_(n+1)", "a_3";
   * SEQ_EXPR_VAR below drops the digits branch, so "a_3" no longer matches.
   */
  public static final String SEQ_EXPR = "(?<!_)([A-Za-z])_(\\d+|([a-z]|(\\([a-z](\\-|\\+)([a-z]|\\d+)\\))|(\\(\\-?\\d+(\\-|\\+)(\\d+\\*)?[a-z]\\))" +
    "|(\\(?\\({2}[a-z](\\*|\\^)+(\\([a-z](\\-|\\+)([a-z]|\\d+)\\))+(\\)(\\*|\\/)\\d+)+(\\)\\)?))" +
    "|(\\(\\d+(\\*|\\^)[a-z]((\\-|\\+)\\d+)?\\)))(?!_))(?!_)";

  public static final String SEQ_EXPR_VAR = "(?<!_)([A-Za-z])_([a-z]|(\\([a-z](\\-|\\+)([a-z]|\\d+)\\))|(\\(\\-?\\d+(\\-|\\+)(\\d+\\*)?[a-z]\\))" +
          "|(\\(?\\({2}[a-z](\\*|\\^)+(\\([a-z](\\-|\\+)([a-z]|\\d+)\\))+(\\)(\\*|\\/)\\d+)+(\\)\\)?))" +
          "|(\\(\\d+(\\*|\\^)[a-z]((\\-|\\+)\\d+)?\\)))(?!_)";

  /**
   * Unit at the very end of the input, right after a digit, x, y or ")", as in "5cm"; the bare m,
   * g, h and s units appear only in Form2.
   */
  public static final String StrictRelationUnitRegexForm1 = "(?<=[0-9xy\\)])(L/h|km/h|m/s|KM/h|M/s|cm\\^\\(2\\)|cm\\^2|dm\\^2|dm\\^\\(2\\)|mm\\^2|mm\\^\\(2\\)|mm\\^3|mm\\^\\(3\\)|cm\\^3|cm\\^\\(3\\)|dm\\^3|dm\\^\\(3\\)|mm|cm|km|dm|kg)$";

  /**
   * Parenthesized unit at the end; the lookbehind on m excludes "abs(m)".
   */
  public static final String StrictRelationUnitRegexForm2 = "(?<=[0-9a-z\\)])\\((L/h|km/h|m/s|KM/h|M/s|cm\\^\\(2\\)|cm\\^2|dm\\^2|dm\\^\\(2\\)|mm\\^2|mm\\^\\(2\\)|mm\\^3|mm\\^\\(3\\)|cm\\^3|cm\\^\\(3\\)|dm\\^3|dm\\^\\(3\\)|mm|cm|km|dm|kg|m\\^2|m\\^3|(?<!(abs\\())m|g|h|s)\\)$";

  public static final String StrictRelationUnitRegex = "(" + StrictRelationUnitRegexForm1 + "|" + StrictRelationUnitRegexForm2 + ")";

  /**
   * Optional minus and parentheses around an integer or decimal with an optional denominator, as
   * in "-(3/4)"; group 2 holds the numerator.
   */
  public static final String NUMBER = "(-?\\(?(\\d+(\\.\\d+)?)(/\\d+(\\.\\d+)?)?\\)?)";

  public static final String ANGLETARGET = "∠";

  public static final String array_flag = "#";

  /**
   * The two-character ASCII forms are tried first, then any single character of the spliced
   * CompareOperator strings; the top-level alternation is ungrouped, so embedding it needs
   * surrounding parentheses.
   */
  public static final String INEQ_REGEX = "(<>)|(>=)|(<=)|[" + CompareOperator.AT_LEAST + CompareOperator.AT_MOST + CompareOperator.LESS_THAN + CompareOperator.MORE_THAN + CompareOperator.NOT_EQUAL + CompareOperator.APPROX+"]";

  public static final String OPT_REGEX = "(<>)|(>=)|(<=)|[" + CompareOperator.AT_LEAST + CompareOperator.AT_MOST + CompareOperator.EQUAL + CompareOperator.LESS_THAN + CompareOperator.MORE_THAN + CompareOperator.NOT_EQUAL + CompareOperator.APPROX+"]";

  /**
   * Compiled once when the class loads, for reuse with hasPattern(Pattern, String).
   */
  public static final Pattern OPT_PATTERN = Pattern.compile(OPT_REGEX);

  public static final String PI = "Pi";

  private static final String[] symbol = new String[]{"@TARGETFAR@", "@TARGETNEAR@", "@POINTCO@", "@EQ@", "@EXPR!$@", "@EXPR@", "@UNEQ@", "@SINGLEWORD@", "@WORD@", "@POINT@", "@TRIANGLE@", "@ANGLE@",
    "@COORD@", "@IS@", "@AT@", "@AND@", "@PROEQ@", "@EQ!$@", "@UNEQ!$@", "@SYMBOLINEXPR@", "@$ORNOT@", "@NOT@", "@SEGMENT@", "@LINE@", "@CROSSPOINT@", "@GEOEQ@", "@GEOEXPR@", "@NUMBER@",
    "@UNIT@", "@GRAPH@", "@LOWCHAR@", "@UPPERCHAR@", "@PROFUZZ@", "@SINGLELOWCHAR@", "@WORDUNIT@", "@ANDALSO@", "@CIRCLENUMBER@", "@AXIS@", "@FOLDSHAPE@",
    "@EXTRIANGLE@", "@EXANGLE@", "@CIRCLE@", "@REALNUMBER@", "@SPECNUM@", "@COMPLETEEQ@", "@QUADRANGLE@", "@CHNUM@", "@GRAPH_NAME@", "@LINEGRAPH@", "@QUADRANGLE_SHAPE@", "@CHINESE@"};

  /**
   * Compiles on every call, so a bad regex throws PatternSyntaxException here; the returned
   * Matcher is fresh and should not be shared across threads.
   */
  public static Matcher getMatcher(String regex, String input) {
    Pattern pattern = Pattern.compile(regex);
    return pattern.matcher(input);
  }

  /**
   * True when expr holds a capital, ∠, △, °, ⊥, ∥, ▽, Δ or a latinRegex letter: "x+1" gives false,
   * "AB=2" true; a null expr throws NullPointerException.
   */
  public static boolean needRepalce(String expr) {
    String needReplaceSymbol = "([A-Z]|∠|△|°|⊥|∥|▽|Δ|" + latinRegex + ")";
    Pattern p = Pattern.compile(needReplaceSymbol);
    Matcher match = p.matcher(expr);
    return match.find();
  }

  /**
   * find() searches anywhere, so a partial match suffices; anchor the regex to test the whole
   * input.
   */
  public static boolean hasPattern(String regex, String input) {
    Matcher matcher = getMatcher(regex, input);
    return matcher.find();
  }

  public static boolean hasPattern(Pattern pattern, String input) {
    return pattern.matcher(input).find();
  }

  /**
   * Non-overlapping matches, each search resuming at the previous end; getPattern(UPPER, "AB_1C")
   * gives "A", "B_1", "C", and no match gives an empty list.
   */
  public static List<String> getPattern(String regex, String input) {
    Matcher m = getMatcher(regex, input);
    List<String> find = Lists.newArrayList();
    while (m.find()) {
      find.add(m.group());
    }
    return find;
  }

  /**
   * A group that did not take part in a match adds null, and an index above the group count throws
   * IndexOutOfBoundsException.
   */
  public static List<String> getPatternWithGroup(String regex, String input, int groupIndex) {
    Matcher m = getMatcher(regex, input);
    List<String> find = Lists.newArrayList();
    while (m.find()) {
      find.add(m.group(groupIndex));
    }
    return find;
  }

  /**
   * SEGMENT, TRIANGLE and CIRCLE all contain a capital that UPPER already matches, so the result
   * is true exactly when expr has a capital or an ANGLE match such as "∠1".
   */
  public static boolean containGeoElement(String expr) {
    Pattern p = Pattern.compile(ANGLE + "|" + SEGMENT + "|" + TRIANGLE + "|" + CIRCLE + "|" + UPPER);
    Matcher match = p.matcher(expr);
    return match.find();
  }

  /**
   * UPPER has no boundaries, so "AB" gives "A" and "B".
   */
  public static List<String> parsePoints(String str){
    return getPattern(UPPER, str);
  }

  /**
   * Only isolated two-point runs count: "AB=CD" gives "AB" and "CD", while "ABC" gives none.
   */
  public static List<String> parseSegments(String str){
    return getPattern(segment, str);
  }
}
