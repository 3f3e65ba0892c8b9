/*
 * Builds an ICloningStrategy that returns the given strategy for fields directly annotated with
 * annotationClass, and IGNORE for any other field or when the object being cloned is null.
 */
package com.rits.cloning;

import java.lang.reflect.Field;

public class CloningStrategyFactory {
    public static ICloningStrategy annotatedField(final Class annotationClass, final ICloningStrategy.Strategy strategy) {
        return new ICloningStrategy() {
            @Override
            public Strategy strategyFor(Object toBeCloned, Field field) {
                if (toBeCloned == null) {
                    return Strategy.IGNORE;
                }
                // getDeclaredAnnotation looks only at annotations placed on this field itself.
                if (field.getDeclaredAnnotation(annotationClass) != null) {
                    return strategy;
                }
                return Strategy.IGNORE;
            }
        };
    }
}
