/*
 * Rewrites expressions that contain non-polynomial terms into polynomial form for the algebra
 * core. The constructor keeps only strings the grammar verifies and reduces each to a numerator.
 * transform parses them, gives every distinct non-polynomial term a new variable, substitutes
 * those variables into the text, and appends equations that tie each power or absolute-value
 * variable back to its term. The term-to-variable map lives in introducedVars, which only
 * transform fills, so getIntroducedVars returns an empty map until transform has run.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.galtelio.common.logging.LogFactory;
import com.galtelio.common.utils.ListUtils;
import com.galtelio.common.utils.StringCollectionUtils;

import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.grammar.GrammarNode;
import edu.pelvivex.auto.reasoning.grammar.GrammarTreeFactory;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;

public class NonPolynomialTransformer {
    private static final Logger LOG = LogFactory.getLogger(NonPolynomialTransformer.class);

    /**
     * 含有sqrt、exp、abs、ln、sin、cos、指数函数的表达式
     */
    private List<String> original;

    /**
     * Keyed by the parsed term; filled by transform and exposed only as an immutable copy.
     */
    private final Map<GrammarNode, String> introducedVars;

    public static NonPolynomialTransformer build(List<String> exprs) {
        return new NonPolynomialTransformer(exprs);
    }

    private NonPolynomialTransformer(List<String> exprs) {
        this.original = ListUtils.map(ListUtils.filter(exprs, new Predicate<String>() {
            @Override
            public boolean apply(String input) {
                return GrammarTreeFactory.verify(input);
            }
        }), new Function<String, String>() {
            @Nullable
            @Override
            public String apply(@Nullable String input) {
                // Decimals become fractions first. Every lowercase i then becomes I, and sIn is
                // turned back into sin so that function name is kept. Only the numerator returned
                // by the core is stored.
                return CASCoreFactory.getCore().getNumerator(
                    toFraction(input).replaceAll("i", "I").replace("sIn", "sin")
                );
            }
        });

        this.introducedVars = Maps.newHashMap();
    }

    /**转化表达式，消除绝对值，带分式系数等.
     */
    public List<String> transform() {

        //找到非多项式项
        List<GrammarNode> expressions = ListUtils.map(this.original, new Function<String, GrammarNode>() {
            @Nullable
            @Override
            public GrammarNode apply(String input) {
                return GrammarTreeFactory.parse(input);
            }
        });
        Set<GrammarNode> nonPolynomialTermCandidates = Sets.newHashSet();
        // Collected in a set, so a term that occurs in several expressions gets one variable.
        for (GrammarNode expr : expressions) {
            nonPolynomialTermCandidates.addAll(expr.getVisitor().getNonPolynomialTerms());
        }

        final List<GrammarNode> nonPolynomialTerms = Lists.newArrayList(nonPolynomialTermCandidates);

        //sort the non-polynomial terms to make the longer possible print occurs first
        Collections.sort(nonPolynomialTerms, new Comparator<GrammarNode>() {
            @Override
            public int compare(GrammarNode node1, GrammarNode node2) {
                // A term whose text contains another sorts before it; otherwise longer text comes
                // first. An outer term such as sqrt(x+sqrt(x)) must be replaced before the inner
                // sqrt(x), because replacing the inner one first would change the outer text so it
                // no longer matches.
                String o1 = node1.toString(), o2 = node2.toString();
                if (o1.contains(o2)) {
                    return -1;
                } else if (o2.contains(o1)) {
                    return 1;
                } else {
                    return -1 * Integer.compare(o1.length(), o2.length());
                }
            }
        });

        introducedVars.putAll(introduceVars(nonPolynomialTerms, expressions));
        List<String> result = ListUtils.map(original, new Function<String, String>() {
            @Nullable
            @Override
            public String apply(@Nullable String input) {
                if (StringUtils.isEmpty(input)) {
                    return "";
                }
                String result = input;
                for (GrammarNode term : nonPolynomialTerms) {
                    // Plain text replacement in sorted order. A term is replaced only where its
                    // toString matches the normalized input exactly.
                    result = result.replace(term.toString(), introducedVars.get(term));
                }
                return result;
            }
        });
        for (Map.Entry<GrammarNode, String> entry : introducedVars.entrySet()) {
            // For a power base^(p/q) with variable v, the core is given v^q-base when p is 1 and
            // v^q-base^p otherwise, and its numerator is appended. For example, x^(1/2) mapped to
            // v_a gives (v_a)^(2)-(x). An absolute value |t| gives v^2-t^2. Other terms get a
            // variable but no added equation.
            if (entry.getKey().isPower()) {
                GrammarNode power = entry.getKey().getTerms().get(1);
                GrammarNode base = entry.getKey().getTerms().get(0);
                String introducedVar = entry.getValue();
                if (power.getSymbol().numerator().isOne()) {
                    result.add(CASCoreFactory.getCore().getNumerator(String.format(
                        "(%s)^(%s)-(%s)", introducedVar, power.getSymbol().denominator().toString(), base.toString()
                    )));
                } else {
                    result.add(CASCoreFactory.getCore().getNumerator(String.format(
                        "(%s)^(%s)-(%s)^(%s)", introducedVar, power.getSymbol().denominator().toString(),
                        base.toString(), power.getSymbol().numerator().toString()
                    )));
                }
            } else if (entry.getKey().isAbs()) {
                result.add(CASCoreFactory.getCore().getNumerator(String.format(
                    "(%s)^2-(%s)^2", entry.getValue(), entry.getKey().getTerms().get(0).toString()
                )));
            }
        }
        return result;
    }

    /**将浮点数转化成分数
     * @param expr
     */
    private String toFraction(String expr) {
        // Matches digits, a dot and optional further digits, so 2. and 0.5 both match while .5
        // does not. Each match becomes the core's fraction in parentheses, which keeps it a single
        // factor in products such as 0.5*x.
        Matcher m = Pattern.compile("\\d+\\.\\d*").matcher(expr);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String floatNumber = m.group();
            m.appendReplacement(sb, "(" + CASCoreFactory.getCore().convert2Fraction(floatNumber) + ")");
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private List<String> getUsableVars(List<GrammarNode> expressions) {
        // Candidates are v_ followed by each entry of StringCollectionUtils.alphabets(), minus any
        // name already used as a variable in the expressions, so new names do not clash with
        // existing ones.
        Set<String> occupiedVars = Sets.newHashSet();
        for (GrammarNode expr : expressions) {
            occupiedVars.addAll(expr.getVisitor().getVariables());
        }
        List<String> varCandidates = ListUtils.map(StringCollectionUtils.alphabets(), new Function<String, String>() {
            @Override
            public String apply(String input) {
                return "v_" + input;
            }
        });
        varCandidates.removeAll(occupiedVars);
        varCandidates.remove("i");
        varCandidates.remove("e");
        return varCandidates;
    }

    /**将非多项式项替换成计算机代数系统计算简便的新变元
     * @param terms   非多项式项
     * @param expressions
     * @return   标记新变元的结果表
     */
    private Map<GrammarNode, String> introduceVars(List<GrammarNode> terms, List<GrammarNode> expressions) {
        List<String> varCandidates = getUsableVars(expressions);
        Map<GrammarNode, String> mapping = Maps.newHashMap();
        // The i-th sorted term takes the i-th free candidate. More terms than free candidates make
        // get throw IndexOutOfBoundsException.
        for (int i = 0; i < terms.size(); i++) {
            mapping.put(terms.get(i), varCandidates.get(i));
        }
        return mapping;
    }

    public Map<GrammarNode, String> getIntroducedVars() {
        // ImmutableMap.copyOf rejects null keys or values and returns a copy that callers cannot
        // change.
        return ImmutableMap.copyOf(this.introducedVars);
    }
}
