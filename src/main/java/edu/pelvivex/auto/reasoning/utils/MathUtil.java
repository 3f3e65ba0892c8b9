/*
 * Static helpers for counting, checked factorials, radian conversion, an order check, a mean and
 * float arithmetic done through BigDecimal.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.base.Preconditions;
import com.google.common.math.BigIntegerMath;
import com.google.common.math.DoubleMath;
import com.google.common.math.LongMath;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MathUtil {

    public static long combine(int m, int n) {
        Preconditions.checkArgument(m >= 0 && n >= 0 && m >= n, "the argument should satisfy this " + m + " > " + n + ">=0");
        // Requires 0 ≤ n ≤ m. A result too large for a long makes longValueExact throw
        // ArithmeticException. For example, combine(5,2) is 10.
        return BigIntegerMath.binomial(m, n).longValueExact();
    }

    public static double convertToDegree(double radian) {
        return radian / Math.PI * 180;
    }

    public static long factorial(int i) {
        Preconditions.checkArgument(i >= 0, "负数没有阶乘！");
        if (i < 2)
            return 1L;

        // checkedMultiply throws ArithmeticException once the product passes Long.MAX_VALUE, which
        // first happens at 21!.
        return LongMath.checkedMultiply(i, factorial(i - 1));
    }

    public static boolean isIncremental(Collection<Double> ds) {
        // Returns true when no item is larger than the next, so equal neighbours pass and an empty
        // or one-item collection gives true. Order is the collection's iteration order.
        List<Double> list = new ArrayList<>(ds);
        for (int i = 1; i < list.size(); i++) {
            if (list.get(i - 1) > list.get(i)) {
                return false;
            }
        }
        return true;
    }

    public static double mean(Iterable<Double> ds) {
        // Guava throws IllegalArgumentException for an empty iterable.
        return DoubleMath.mean(ds);
    }

    public static long permutation(int m, int n) {
        Preconditions.checkArgument(m >= 0 && n >= 0 && m >= n, "the argument should satisfy this " + m + " > " + n + ">=0");
        // Computes m!/(m-n)!; for example, permutation(5,2) is 120/6 = 20.
        return BigIntegerMath.factorial(m).divide(BigIntegerMath.factorial(m - n)).longValueExact();
    }


    public static float floatAdd(float a, float b) {
        // Going through String.valueOf uses the float's short decimal form, so 0.1f enters as
        // exactly 0.1 rather than its binary expansion.
        return (new BigDecimal(String.valueOf(a))
                .add(new BigDecimal(String.valueOf(b))).floatValue());
    }

    public static float floatSubtract(float a, float b) {
        return (new BigDecimal(String.valueOf(a))
                .subtract(new BigDecimal(String.valueOf(b))).floatValue());
    }


    public static float floatMultiply(float a, float b) {
        return (new BigDecimal(String.valueOf(a))
                .multiply(new BigDecimal(String.valueOf(b))).floatValue());
    }

    public static float floatDivide(float a, float b) {
        // 限定精度，避免无限小数时抛出异常
        return (new BigDecimal(String.valueOf(a))
                .divide(new BigDecimal(String.valueOf(b)), MathContext.DECIMAL64).floatValue());
    }


}
