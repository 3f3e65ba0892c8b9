/*
 * Declares an empty abstract class with no fields or methods.
 */
package edu.pelvivex.auto.reasoning.utils.LaTeX2Maple.latexparse;

public abstract class AbstractLatexParse {
}
