/*
 * Result of comparing two values, including contradictory and undetermined outcomes.
 */
package edu.pelvivex.auto.reasoning.model;

public enum  CompareResult {
    BIGGER, //>
    EQUAL, //=
    SMALLER, //<
    CONFLICT, //矛盾
    UNKNOWN;
}
