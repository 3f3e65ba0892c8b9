/*
 * Turns an expression that mentions named comparison references into one comparison: the left side
 * of each reference is substituted into one copy of the expression and the right side into
 * another, and the two copies are joined by the shared operator. findRelatedReferences keeps the
 * references named in the expression, unifyOptDirection gives them all one operator,
 * checkReferences confirms that every supplied comparison parses, and the replace helpers do the
 * substitution. Each helper is static and parses comparison strings again through DualComparison
 * instead of passing parsed objects along.
 */
package edu.pelvivex.auto.reasoning.nlpforehandle.util;

import com.google.common.collect.Maps;
import com.galtelio.common.logging.LogFactory;

import edu.pelvivex.auto.reasoning.model.DualComparison;

import java.util.Iterator;
import java.util.Map;

import org.apache.logging.log4j.Logger;

public class ReferencesUtils {
  private ReferencesUtils() {
  }

  private static final Logger LOG = LogFactory.getLogger(ReferencesUtils.class);

  /**
   * Replaces every reference found in expr once with the lhs and once with the rhs of its comparison,
   * and joins both results with the unified comparison operator.
   * Returns expr unchanged if no usable references are found.
   */
  public static String replaceReferences(Map<String, String> references, String expr) {
    Map<String, String> unifiedReference;
    // Any IllegalArgumentException from filtering or unifying, such as two operators that are
    // neither equal nor opposite, is logged and expr is returned unchanged.
    try {
      unifiedReference = unifyOptDirection(findRelatedReferences(references, expr));
    } catch (IllegalArgumentException e) {
      LOG.error(e);
      return expr;
    }
    if (unifiedReference.isEmpty()) {
      LOG.warn("no references found in the given map {}. return original expr {}", references, expr);
      return expr;
    }
    // This checks the whole supplied map, not only the references found in expr, so one
    // unparseable unrelated entry also makes the method return expr.
    if (!checkReferences(references)) {
      LOG.warn("invalid references {}. return original expr {}", references, expr);
      return expr;
    }
    // After unification every entry carries the standard operator, so the first entry's operator
    // is the operator of all of them.
    String opt = getUnifiedOpt(unifiedReference);
    String resultLhs = expr;
    String resultRhs = expr;
    // Example: references {R1: a<b} and expr 2*R1 give 2*(a) and 2*(b), returned as 2*(a)<2*(b),
    // assuming the comparison parses to lhs a, operator < and rhs b. The parentheses keep each
    // substituted side grouped inside the surrounding arithmetic.
    for (Map.Entry<String, String> entry : unifiedReference.entrySet()) {
      resultLhs = replaceReferenceInLhs(entry, resultLhs);
      resultRhs = replaceReferenceInRhs(entry, resultRhs);
    }
    return resultLhs + opt + resultRhs;
  }

  private static boolean checkReferences(Map<String, String> references) {
    for (Map.Entry<String, String> entry : references.entrySet()) {
      try {
        DualComparison.parse(entry.getValue());
      } catch (IllegalArgumentException e) {
        LOG.warn(e);
        return false;
      }
    }
    return true;
  }

  private static String getUnifiedOpt(Map<String, String> unifiedReferences) {
    // Returns on the first entry; the empty-string fallback is reached only for an empty map,
    // which replaceReferences has already turned away.
    for (Iterator<Map.Entry<String, String>> iterator = unifiedReferences.entrySet().iterator(); iterator.hasNext(); ) {
      Map.Entry<String, String> entry = iterator.next();
      return DualComparison.parse(entry.getValue()).getOpt().toString();
    }
    return "";
  }

  /**
   * replace the references in lhs part
   */
  private static String replaceReferenceInLhs(Map.Entry<String, String> reference, String expr) {
    DualComparison dualComparison = DualComparison.parse(reference.getValue());
    // String.replace swaps every literal occurrence of the name, not a regular-expression match.
    return expr.replace(reference.getKey(), "(" + dualComparison.getLhs().toString() + ")");
  }

  private static String replaceReferenceInRhs(Map.Entry<String, String> reference, String expr) {
    DualComparison dualComparison = DualComparison.parse(reference.getValue());
    return expr.replace(reference.getKey(), "(" + dualComparison.getRhs().toString() + ")");
  }

  private static Map<String, String> findRelatedReferences(Map<String, String> references, String expr) {
    Map<String, String> related = Maps.newHashMap();
    for (Map.Entry<String, String> entry : references.entrySet()) {
      // A reference counts as related when its name appears anywhere in expr as a substring.
      if (expr.contains(entry.getKey())) {
        related.put(entry.getKey(), entry.getValue());
      }
    }
    return related;
  }


  /**
   * The first entry in HashMap iteration order becomes the standard, so which operator wins does
   * not follow the caller's order. An entry with the reversed operator is stored with its sides
   * swapped, e.g. standard a<b and entry c>d become d<c, provided changeDirection turns < into >.
   */
  private static Map<String, String> unifyOptDirection(Map<String, String> references) {
    Map.Entry<String, String> standard = null;
    DualComparison standardExpr = null;
    Map<String, String> result = Maps.newHashMap();
    for (Map.Entry<String, String> entry : references.entrySet()) {
      if (standard == null) {
        standard = entry;
        standardExpr = DualComparison.parse(entry.getValue());
        result.put(standard.getKey(), standard.getValue());
      } else {
        DualComparison currExpr = DualComparison.parse(entry.getValue());
        if (standardExpr.getOpt().equals(currExpr.getOpt())) {
          result.put(entry.getKey(), entry.getValue());
        } else {
          if (standardExpr.getOpt().changeDirection().equals(currExpr.getOpt())) {
            result.put(entry.getKey(), currExpr.getRhs().toString() + standardExpr.getOpt() + currExpr.getLhs());
          } else {
            throw new IllegalArgumentException("");
          }
        }
      }
    }
    return result;
  }

}
