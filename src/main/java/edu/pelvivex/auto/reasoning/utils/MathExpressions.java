/*
 * Holds a list of expression strings and offers chainable steps. Each step maps every entry and
 * wraps the output in a new instance through build(Iterable). Because build drops null, empty and
 * whitespace-only strings, a step removes an entry by mapping it to null or an empty string; this
 * is how filterAlwaysTrue, standardize, getEquations and getInequalities discard items. Entries
 * that DualComparison.parse rejects are kept or dropped depending on the step. The static helpers
 * at the end build an instance, apply one step and return the resulting list.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.galtelio.common.logging.LogFactory;
import com.galtelio.common.utils.ListUtils;
import com.galtelio.common.utils.StringCollectionUtils;

import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.grammar.GrammarNode;
import edu.pelvivex.auto.reasoning.model.DualComparison;
import edu.pelvivex.auto.reasoning.model.Symbol;

import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;

public class MathExpressions {
    private static final Logger LOG = LogFactory.getLogger(MathExpressions.class);

    private List<String> expression;

    /**
     * Copies the iterable into a fresh list, so later changes to the source do not reach this
     * instance.
     */
    private MathExpressions(Iterable<String> expression) {
        this.expression = Lists.newArrayList(expression);
    }

    /**将所有不等于关系转换成(lhs)^2>0的形式
     */
    public MathExpressions transformNotEquals() {
        return build(ListUtils.map(this.expression, new Function<String, String>() {
            @Nullable
            @Override
            public String apply(String input) {
                try {
                    DualComparison dualComparison = DualComparison.parse(input);
                    // Only not-equal relations change: the standardized left side is raised to the
                    // power 2 and followed by >0. Other relations, and text that fails to parse,
                    // pass through unchanged.
                    return dualComparison.isNotEqual() ? dualComparison.getStandardLhs().power("2") + ">0" : input;
                } catch (IllegalArgumentException e) {
                    LOG.debug("failed to parse {} into dual-comparison due to {}", input, e);
                    return input;
                }
            }
        }));
    }

    /**化简所有表达式
     */
    public MathExpressions simplify() {
        return build(ListUtils.map(this.expression, new Function<String, String>() {
            @Nullable
            @Override
            public String apply(@Nullable String s) {
                // The second argument is passed as null. A blank result from the core is removed
                // when build filters.
                return CASCoreFactory.getCore().simplify(s, null);
            }
        }));
    }

    /**
     * Returns numbers unchanged. Every item indets returns must be a power node; if any is not, a
     * warning is logged and expr is returned with no substitution applied. Substitutions
     * accumulate on result, one per power. The second surd argument is the exponent's sign
     * followed by its denominator, so an exponent of 1/3 gives an argument ending in 3.
     */
    private String replacePower(String expr) {
        if(Symbol.parse(expr).isNumber()) {
            return expr;
        }
        List<String> powers = CASCoreFactory.getCore().indets(expr, null, false);
        Symbol result = Symbol.parse(expr);
        for (String power : powers) {
            Symbol powerSymbol = Symbol.parse(power);
            if(!powerSymbol.getGrammarTree().isPower()) {
                LOG.warn("failed to replace power for {}, because {} is not power", expr, power);
                return expr;
            }
            Symbol base = powerSymbol.getGrammarTree().getTerms().get(0).getSymbol();
            Symbol powerValue = powerSymbol.getGrammarTree().getTerms().get(1).getSymbol();
            result = result.substitute(DualComparison.parse(power + "=" + String.format("surd(%s,%s)", base, powerValue.sign() + powerValue.denominator())));
        }
        return result.toString();
    }

    public MathExpressions replacePower() {
        return build(ListUtils.map(expression, new Function<String, String>() {
            @Nullable
            @Override
            public String apply(@Nullable String s) {
                return replacePower(s);
            }
        }));
    }

    /**过滤掉恒真的大小关系
     */
    public MathExpressions filterAlwaysTrue() {
        return build(ListUtils.map(this.expression, new Function<String, String>() {
            @Nullable
            @Override
            public String apply(String input) {
                try {
                    DualComparison dualComparison = DualComparison.parse(input);
                    // An always-true relation becomes an empty string, which build then drops.
                    return dualComparison.isAlwaysTrue() ? "" : input;
                } catch (IllegalArgumentException e) {
                    LOG.debug(
                        "failed to parse {} into dual-comparison due to {}", input, e);
                    return input;
                }
            }
        }));
    }

    /**转化成标准形式
     */
    public MathExpressions standardize() {
        return build(ListUtils
            .map(this.expression, new Function<String, String>() {
                @Nullable
                @Override
                public String apply(String input) {
                    // Empty input and text that fails to parse both become null and are dropped,
                    // so the output may be shorter than the input.
                    if (StringUtils.isEmpty(input)) {
                        return null;
                    }
                    try {
                        return DualComparison.parse(input).toString();
                    } catch (IllegalArgumentException e) {
                        LOG.debug(
                            "failed to parse {} into dual-comparison due to {}",
                            input, e);
                        return null;
                    }
                }
            }));
    }

    /**获取所有的等式
     */
    public MathExpressions getEquations() {
        // An empty input list goes straight to a new empty instance.
        if (StringCollectionUtils.isCollectionEmpty(this.expression)) {
            return empty();
        }
        return build(ListUtils
            .map(this.expression, new Function<String, String>() {
                @javax.annotation.Nullable
                @Override
                public String apply(@Nullable String input) {
                    if (StringUtils.isEmpty(input)) {
                        return "";
                    }
                    DualComparison dualComparison;
                    try {
                        dualComparison = DualComparison.parse(input);
                    } catch (IllegalArgumentException e) {
                        LOG.debug(
                            "failed to parse {} into dual-comparison due to {}",
                            input, e);
                        return "";
                    }
                    // Blank or unparseable entries become an empty string and inequalities become
                    // null; build drops both, so only parsed equations remain. getInequalities
                    // mirrors this, so unparseable text appears in neither result.
                    return dualComparison.isEquation() ? input : null;
                }
            }));
    }

    /**获取所有的不等式
     */
    public MathExpressions getInequalities() {
        if (StringCollectionUtils.isCollectionEmpty(this.expression)) {
            return empty();
        }
        return build(ListUtils
            .map(this.expression, new Function<String, String>() {
                @javax.annotation.Nullable
                @Override
                public String apply(@Nullable String input) {
                    if (StringUtils.isEmpty(input)) {
                        return "";
                    }
                    DualComparison dualComparison;
                    try {
                        dualComparison = DualComparison.parse(input);
                    } catch (IllegalArgumentException e) {
                        LOG.debug(
                            "failed to parse {} into dual-comparison due to {}",
                            input, e);
                        return "";
                    }
                    return dualComparison.isEquation() ? null : input;
                }
            }));
    }

    /**
     * Returns the internal list itself rather than a copy, so changes made by the caller show up
     * in this instance.
     */
    public List<String> getExpressions() {
        return this.expression;
    }

    /**
     * A null iterable gives an empty instance; otherwise blank strings are filtered out before the
     * list is copied.
     */
    public static MathExpressions build(Iterable<String> exprs) {
        if (exprs == null) {
            return empty();
        }
        return new MathExpressions(ListUtils.filter(exprs, new Predicate<String>() {
            @Override
            public boolean apply(@Nullable String s) {
                return StringUtils.isNotBlank(s);
            }
        }));
    }

    public static MathExpressions build(String expr) {
        // Unlike build(Iterable), this applies no filter, so a blank expr is kept as a single
        // entry.
        return new MathExpressions(Lists.newArrayList(expr));
    }

    public static MathExpressions empty() {
        return new MathExpressions(Lists.<String>newArrayListWithCapacity(0));
    }

    public static List<String> standardizeDualCompares(List<String> dualCompares) {
        // Blank inputs are filtered first, then entries that fail to parse are dropped by
        // standardize.
        return build(dualCompares).standardize().getExpressions();
    }

    public static List<String> getEquations(List<String> dualCompares) {
        return build(dualCompares).getEquations().getExpressions();
    }

    public static List<String> getInequalities(List<String> dualCompares) {
        return build(dualCompares).getInequalities().getExpressions();
    }
}
