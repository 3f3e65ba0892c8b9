/*
 * Turns an expression string into an IExpr through Str2Expr after cleaning it, and returns null
 * for strings it rejects or cannot convert.
 */
package edu.pelvivex.auto.reasoning.factory;

import com.galtelio.common.logging.LogFactory;

import converter.Str2Expr;

import edu.pelvivex.auto.reasoning.utils.ExpressionUtils;

import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;
import org.matheclipse.core.interfaces.IExpr;

/**
 * str到expr的convertor
 *
 */
public class ExprConvertor {
	private static final Logger LOG = LogFactory.getLogger(ExprConvertor.class);

	private static final ExprConvertor instance = new ExprConvertor();
	
	private IExpr getIExpr(String expr){
		try {
			return Str2Expr.convert(expr);
		} catch (Exception e) {
			LOG.debug("failed to build IExpr from {} due to {}", expr, e.getMessage());
			// Conversion errors are logged only at debug level and reach the caller as null.
			return null;
		}
	}
	
	public static IExpr convert(String expr){
		// Degree and apostrophe marks are removed first, so 30° is converted as 30.
		expr = expr.replace("°", "").replace("'", "");
		expr = ExpressionUtils.replaceUnComputableChar(expr);
		// Rejects input where two underscores join three runs of letters or digits. For example,
		// a_1_2 gives null, while a_1 goes on to conversion. Intersection and union signs also
		// give null.
		if(Pattern.compile("([A-Za-z0-9]+)_([A-Za-z0-9]+)_([A-Za-z0-9]+)").matcher(expr).find())return null;
		if(expr.contains("∩") || expr.contains("∪")) return null;
		return instance.getIExpr(expr);
	}
}
