/*
 * Maps each number set to an approximate range and finds the nearest integer, odd or even strictly
 * left or right of a symbolic value. Every helper starts from the same step: the value's string is
 * converted by the CAS core, parsed as a float and rounded toward the wanted side. A value that is
 * already whole is pushed one step further. The parity helpers then shift that integer until its
 * parity matches. Non-numeric values and positive infinity give an absent result.
 */
package edu.pelvivex.auto.reasoning.model;

import com.google.common.base.Optional;
import com.google.common.math.DoubleMath;

import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.factory.RangeFactory;

import java.math.RoundingMode;

public enum NumberSet {
    REAL,
    COMPLEX,
    INTEGER,
    POSITIVE_INTEGER,
    NON_NEGATIVE_INTEGER,
    NON_POSITIVE_INTEGER,
    NEGATIVE_INTEGER,
    EVEN,
    ODD;

    // 计算近似取值范围
    public Range getApproximateRange() {
        // Only the sign-restricted integer sets get a bound at zero: strict for positive and
        // negative, inclusive for non-negative and non-positive. All other sets are unbounded.
        switch (this) {
            case REAL:
            case COMPLEX:
            case INTEGER:
            case EVEN:
            case ODD:
                return RangeFactory.all();
            case POSITIVE_INTEGER:
                return RangeFactory.greaterThan(Symbol.getZero());
            case NON_NEGATIVE_INTEGER:
                return RangeFactory.atLeast(Symbol.getZero());
            case NON_POSITIVE_INTEGER:
                return RangeFactory.atMost(Symbol.getZero());
            case NEGATIVE_INTEGER:
                return RangeFactory.lessThan(Symbol.getZero());
            default:
                return RangeFactory.all();
        }
    }

    private static Optional<Integer> getNearestInt(Symbol value, boolean isLeft) {
        if (!(value.isNumber() && (!value.isPositiveInfinite()))) {
            return Optional.absent();
        }
        float floatValue = Float.parseFloat(CASCoreFactory.getCore().convert2Float(value.toString(), 3));
        // FLOOR for left and CEILING for right gives the nearest integer on that side, e.g. 2.5
        // gives 2 to the left and 3 to the right.
        int roundedValue = DoubleMath.roundToInt(floatValue, isLeft ?
                RoundingMode.FLOOR : RoundingMode.CEILING);
        // A whole value moves one further so the result lies strictly beyond it: 2.0 gives 1 to
        // the left and 3 to the right.
        if (Float.compare(Math.abs(floatValue - roundedValue), 0.0f) == 0) {
            return Optional.of(isLeft ? roundedValue - 1 : roundedValue + 1);
        } else {
            return Optional.of(roundedValue);
        }
    }

    public static Optional<Integer> getNearestRightInt(Symbol value){
        return getNearestInt(value, false);
    }

    public static Optional<Integer> getNearestLeftInt(Symbol value){
        return getNearestInt(value, true);
    }

    private static Optional<Integer> getNearestOddOrEven(Symbol value, boolean isLeft, boolean isOdd){
        Optional<Integer> roundedValue = getNearestInt(value, isLeft);
        if(!roundedValue.isPresent()){
            return Optional.absent();
        }
        // Parity via % also holds for negatives, since -3 % 2 is -1, which is still nonzero.
        boolean flag = isOdd ? (roundedValue.get() % 2) != 0 : roundedValue.get() % 2 == 0;
        if(flag){
            return roundedValue;
        }
        // The result moves on in the search direction to reach the wanted parity, e.g. the right
        // even of 2.5 starts at 3 and ends at 4.
        int newValue = (isOdd == ((roundedValue.get() % 2) != 0)) ? 2 : 1;
        if(isLeft){
            return Optional.of(roundedValue.get() - newValue);
        }
        else {
            return Optional.of(roundedValue.get() + newValue);
        }
    }

    public static Optional<Integer> getNearestRightOdd(Symbol value){
        return getNearestOddOrEven(value, false, true);
    }

    public static Optional<Integer> getNearestLeftOdd(Symbol value){
        return getNearestOddOrEven(value, true, true);
    }

    public static Optional<Integer> getNearestRightEven(Symbol value){
        return getNearestOddOrEven(value, false, false);
    }

    public static Optional<Integer> getNearestLeftEven(Symbol value){
        return getNearestOddOrEven(value, true, false);
    }
}
