package edu.pelvivex.auto.reasoning.factory;

import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.galtelio.common.logging.LogFactory;
import com.galtelio.common.utils.ListUtils;

import edu.pelvivex.auto.reasoning.model.CompareOperator;
import edu.pelvivex.auto.reasoning.model.Range;
import edu.pelvivex.auto.reasoning.model.Symbol;
import edu.pelvivex.auto.reasoning.utils.RangeUtils;
import edu.pelvivex.auto.reasoning.utils.RegexConstant;

import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.logging.log4j.Logger;

/**
 * 定义区间
 */
public class RangeFactory {
    private static final Logger LOG = LogFactory.getLogger(RangeFactory.class);

    /**
     * 根据运算表达式解析出范围列表
     *
     * 约束关系说明：
     * <ul>
     *     <li>&ne;：拆分为小于和大于两个区间</li>
     *     <li>&ge;、&le;：对应闭边界</li>
     *     <li>&gt;、&lt;：对应开边界</li>
     *     <li>=：单点区间</li>
     * </ul>
     *
     * @param rangeStr {@link String} 范围表达式，以变量名分割为最多两个部分
     * @param variable 变量名
     * @return 解析出的区间列表；表达式非法或没有边界时返回空列表
     */
    public static List<Range> parseRangeString(String rangeStr, String variable) {
        List<Range> ranges = Lists.newLinkedList();

        //以变量名（变量或者数字）为界，分割出左右区间
        List<String> elements = Lists.newArrayList(Splitter.on(variable).trimResults().omitEmptyStrings().split(rangeStr));
        //有效运算值的最大边界以及最小边界
        Symbol max = null, min = null;
        //左右边界是否为开区间
        boolean isLeftOpen = true, isRightOpen = true;

        if (elements.size() > 2) {
            LOG.warn("invalid range expression " + rangeStr + " for " + variable);
            return Lists.newArrayListWithCapacity(0);
        }
        for (String element : elements) {
            Matcher optMatcher = RegexConstant.OPT_PATTERN.matcher(element);
            if (optMatcher.find()) {
                String opt = optMatcher.group();
                //去掉运算符后的边界值
                String boundary = element.replace(opt, "");
                //运算符在前，说明该部分位于变量右侧
                boolean isStartWith = element.indexOf(opt) < 1;

                if (CompareOperator.parse(opt) == CompareOperator.NOT_EQUAL) {
                    //不等号直接拆为两个区间返回
                    Symbol symbol = new Symbol(boundary);
                    ranges.add(lessThan(symbol));
                    ranges.add(greaterThan(symbol));
                    return ranges;
                } else if (CompareOperator.parse(opt) == CompareOperator.AT_LEAST) {
                    // >=
                    if (isStartWith) {
                        min = new Symbol(boundary);
                        isLeftOpen = false;
                    } else {
                        max = new Symbol(boundary);
                        isRightOpen = false;
                    }
                } else if (CompareOperator.parse(opt) == CompareOperator.AT_MOST) {
                    // <=
                    if (isStartWith) {
                        max = new Symbol(boundary);
                        isRightOpen = false;
                    } else {
                        min = new Symbol(boundary);
                        isLeftOpen = false;
                    }
                } else if (opt.equals(CompareOperator.LESS_THAN.toString())) {
                    // <
                    if (isStartWith) { //运算符在前，边界为变量的开上界
                        max = new Symbol(boundary);
                        isRightOpen = true;
                    } else {
                        min = new Symbol(boundary);
                        isLeftOpen = true;
                    }
                } else if (opt.equals(CompareOperator.MORE_THAN.toString())) {
                    // >
                    if (isStartWith) {
                        min = new Symbol(boundary);
                        isLeftOpen = true;
                    } else {
                        max = new Symbol(boundary);
                        isRightOpen = true;
                    }
                } else if (opt.equals(CompareOperator.EQUAL.toString())) {
                    //等号直接返回单点区间
                    ranges.add(singleton(new Symbol(boundary)));
                    return ranges;
                }
            }
        }

        if (min == null && max == null) {
            return Lists.newArrayListWithCapacity(0);
        } else if (min == null) {
            if (isRightOpen) {
                ranges.add(lessThan(max));
            } else {
                ranges.add(atMost(max));
            }
        } else if (max == null) {
            if (isLeftOpen) {
                ranges.add(greaterThan(min));
            } else {
                ranges.add(atLeast(min));
            }
        } else {
            ranges.add(new Range(max, min, isLeftOpen, isRightOpen));
        }
        return ranges;
    }

    public static Range parseRangeString(String rangeStr) {
        if (!rangeStr.matches("^[\\(\\[].*,.*[\\]\\)]$")) {
            return null;
        }
        boolean isLeftOpen, isRightOpen;
        isLeftOpen = rangeStr.startsWith("(");
        isRightOpen = rangeStr.endsWith(")");

        String min = rangeStr.substring(1, rangeStr.indexOf(","));
        String max = rangeStr.substring(rangeStr.indexOf(",") + 1, rangeStr.length() - 1);

        return new Range(new Symbol(max), new Symbol(min), isLeftOpen, isRightOpen);
    }

    /**
     * 区间范围列表求交集：从第一个区间开始，依次与后续区间求交集，
     * 任一交集无效时返回空列表
     *
     * @param ranges 范围列表
     * @return 取交集后范围列表；输入为空时返回只含空区间的列表
     */
    public static List<Range> intersection(List<Range> ranges) {
        if (ranges.isEmpty()) {
            return Lists.newArrayList(empty());
        }
        List<Range> finalRanges = Lists.newArrayList(ranges);
        finalRanges.remove(0);

        Range start = ranges.get(0), intersection;
        for (int i = 1; i < ranges.size(); i++) {
            intersection = start.intersection(ranges.get(i));

            if (intersection == null || intersection.isEmpty()) {
                return Lists.newArrayListWithCapacity(0);
            }
            finalRanges.clear();
            finalRanges.add(intersection);
            start = intersection;
        }
        if (start == ranges.get(0)) {
            finalRanges.add(start);
        }
        return finalRanges;
    }

    public static List<Range> union(Collection<Range> ranges, Collection<Range> otherRanges) {
        List<Range> tmp = Lists.newArrayList(ranges);
        tmp.addAll(otherRanges);
        tmp = union(tmp);
        RangeUtils.sortRangeList(tmp);
        return ListUtils.filter(tmp,
                new Predicate<Range>() {
                    @Override
                    public boolean apply(Range range) {
                        return !(range.isEmpty() || range.isAll());
                    }
                }
        );
    }

    /**
     * 范围合并列表，会修改传入的列表
     *
     * @param rangelist The list which has ranges
     * @return 范围合并后的列表
     */
    public static List<Range> union(List<Range> rangelist) {
        if (rangelist == null) return null;
        if (rangelist.size() < 2) return rangelist;

        List<Range> resList = Lists.newArrayList();
        Range rangeFirst = rangelist.get(0);
        boolean flag = false;

        for (int index = 1; index < rangelist.size(); index++) {
            if (rangeFirst.union(rangelist.get(index)).size() == 1) {
                rangeFirst = rangeFirst.union(rangelist.get(index)).get(0);
                rangelist.remove(index);
                rangelist.remove(0);
                rangelist.add(rangeFirst);
                flag = true;
                break;
            }
        }

        if (!flag) {
            resList.add(rangeFirst);
            rangelist.remove(0);
        }

        resList.addAll(union(rangelist));
        return resList;
    }

    /**
     * Generate range for {@literal (min, max)}
     *
     * @param max {@link Symbol}
     * @param min {@link Symbol}
     * @return {@link Range}
     */
    public static Range open(Symbol max, Symbol min) {
        return new Range(max, min, true, true);
    }

    /**
     * Generate range for {@literal [min, max]}
     *
     * @param max {@link Symbol}
     * @param min {@link Symbol}
     * @return {@link Range}
     */
    public static Range closed(Symbol max, Symbol min) {
        return new Range(max, min, false, false);
    }

    /**
     * Generate range for {@literal (min, max]}
     *
     * @param max {@link Symbol}
     * @param min {@link Symbol}
     * @return {@link Range}
     */
    public static Range openClosed(Symbol max, Symbol min) {
        return new Range(max, min, true, false);
    }

    /**
     * Generate range for {@literal [min, max)}
     *
     * @param max {@link Symbol}
     * @param min {@link Symbol}
     * @return {@link Range}
     */
    public static Range closedOpen(Symbol max, Symbol min) {
        return new Range(max, min, false, true);
    }

    /**
     * Generate range for {@literal (min, +inf)}
     *
     * @param min {@link Symbol}
     * @return {@link Range}
     */
    public static Range greaterThan(Symbol min) {
        return new Range(Symbol.getPositiveInfinite(), min, true, true);
    }

    /**
     * Generate range for {@literal [min, +inf)}
     *
     * @param min {@link Symbol}
     * @return {@link Range}
     */
    public static Range atLeast(Symbol min) {
        return new Range(Symbol.getPositiveInfinite(), min, false, true);
    }

    /**
     * Generate range for {@literal (-inf, max)}
     *
     * @param max {@link Symbol}
     * @return {@link Range}
     */
    public static Range lessThan(Symbol max) {
        return new Range(max, Symbol.getNegativeInfinite(), true, true);
    }

    /**
     * Generate range for {@literal (-inf, max]}
     *
     * @param max {@link Symbol}
     * @return {@link Range}
     */
    public static Range atMost(Symbol max) {
        return new Range(max, Symbol.getNegativeInfinite(), true, false);
    }

    /**
     * Generate range for {@literal (-inf, +inf)}
     *
     * @return {@link Range}
     */
    public static Range all() {
        return new Range(Symbol.getPositiveInfinite(), Symbol.getNegativeInfinite(), true, true);
    }

    /**
     * Generate range for {@literal empty}
     *
     * @return {@link Range}
     */
    public static Range empty() {
        return new Range(new Symbol("0"), new Symbol("0"), true, true);
    }

    /**
     * Generate range for {@literal [current, current]}
     *
     * @param singleton {@link Symbol}
     * @return {@link Range}
     */
    public static Range singleton(Symbol singleton) {
        return new Range(singleton, singleton, false, false);
    }
}
