/*
 * Turns expression strings and lists of Range values into combined ranges: str2Range parses and
 * folds strings by intersection, intersect folds ready-made ranges, and union merges overlapping
 * ranges into a sorted list. Sorting, merging and membership tests all go through the Range and
 * Symbol methods, and union relies on sortRangeList ordering its input first.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.galtelio.common.utils.StringCollectionUtils;

import edu.pelvivex.auto.reasoning.model.CompareResult;
import edu.pelvivex.auto.reasoning.model.Range;
import edu.pelvivex.auto.reasoning.model.Symbol;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RangeUtils {
	/**
	 * Returns null for an empty list, for any string that fails to parse, or as soon as a pairwise
	 * intersection cannot be formed either way.
	 */
	public static Range str2Range(List<String> rangeStr) {
		if (StringCollectionUtils.isCollectionEmpty(rangeStr)) {
			return null;
		}
		Range range = ExprTools.getRangeFromExprString(rangeStr.get(0));
		if (range == null) {
			return null;
		}
		for (int i = 1; i<rangeStr.size(); i++) {
			Range range1 = ExprTools.getRangeFromExprString(rangeStr.get(i));
			if (range1 == null) {
				return null;
			}
			Range range2 = range.intersection(range1);
			// 正常交集为空时尝试反向交集
			if (range2 == null) {
				range = rangeIntersection(range, range1);
				if (range == null) {
					return null;
				}
			} else {
				range = range2;
			}
		}
		return range;
	}
	private static Range rangeIntersection(Range range1,Range range2) {
		// Both bound markers must appear somewhere in the two printed ranges, so only a pair
		// holding both an infinite lower bound and an infinite upper bound is tried.
		String tmpStr = range1.toString()+range2.toString();
		if (! tmpStr.contains("-∞") || !tmpStr.contains("+∞")) {
			return null;
		}
		if (range1.isLeftOpen() && range1.getMin().equals(Symbol.getNegativeInfinite())) {
			// When the difference between the two bounds is reported as a plain number, no range
			// is built and null is returned.
			if (range1.getMax().minus(range2.getMin()).isNumber()) {
				return null;
			}
			return new Range(range1.getMax(), range2.getMin(), range2.isLeftOpen(), range1.isRightOpen());
		} else {
			if (range2.getMax().minus(range1.getMin()).isNumber()) {
				return null;
			}
			return new Range(range2.getMax(), range1.getMin(), range1.isLeftOpen(), range2.isRightOpen());
		}
	}
	/**
	 * A null element, or an intermediate intersection that comes back null, ends the fold with
	 * null.
	 */
	public static Range intersect(List<Range> ranges) {		
		if (ranges.isEmpty()) {
			return null;
		}
		Range range = ranges.get(0);
		for (int index=1;index<ranges.size();index++) {
			Range tmp = ranges.get(index);
			if(range == null || tmp == null) {
				return null;
			}
			range = range.intersection(tmp);
		}
		return range;
	}

	public static List<Range> union(List<Range> ranges){
		// Lists of fewer than two ranges come back as the same object, unsorted.
		if(ranges.size()<2) {
			return ranges;
		}
		// Sorts the caller's list in place.
		sortRangeList(ranges);
		List<Range> union = Lists.newArrayList(ranges.get(0));
		for(int i=1;i<ranges.size();i++) {
			List<Range> temp = Lists.newArrayList();
			// 与之相交的区间并入merged，其余的原样保留
			Range merged = ranges.get(i);
			for(Iterator<Range> iterator = union.iterator(); iterator.hasNext();) {
				Range next = iterator.next();
				// A one-element result means the two ranges joined, so the grown range keeps
				// absorbing later neighbours; anything else is kept apart.
				List<Range> joined = merged.union(next);
				if (joined.size() == 1) {
					merged = joined.get(0);
				} else {
					temp.add(next);
				}
			}
			temp.add(merged);
			union = temp;
		}
		// Duplicates are removed through Range equality and hashing, which also drops the order,
		// so the list is sorted again.
		union = Lists.newArrayList(Sets.newHashSet(union));
		sortRangeList(union);
		return union;
	}
	
	public static void sortRangeList(List<Range> ranges) {
		if (ranges == null || ranges.size() <= 1) {
			return;
		}
		Collections.sort(ranges, new Comparator<Range>() {
			@Override
			public int compare(Range x, Range y) {
				// Orders by lower bound, then by upper bound; any compare result other than
				// SMALLER or EQUAL counts as greater.
				if (x.getMin().compare(y.getMin()).equals(CompareResult.SMALLER)) {
					return -1;
				} else if (x.getMin().compare(y.getMin()).equals(CompareResult.EQUAL)) {
					if (x.getMax().compare(y.getMax()).equals(CompareResult.SMALLER)) {
						return -1;
					} else if (x.getMax().compare(y.getMax()).equals(CompareResult.EQUAL)) {
						return 0;
					} else {
						return 1;
					}
				} else {
					return 1;
				}
			}
		});
	}
	
	public static boolean isInRange(List<Range> ranges, float v) {
		// The float is parsed from its decimal text, e.g. 1.5f becomes "1.5"; an empty range list
		// gives false.
		Symbol symbol = Symbol.parse(String.valueOf(v));
		for (Range r : ranges) {
			if (r.inRange(symbol))
				return true;
		}
		return false;
	}
}
