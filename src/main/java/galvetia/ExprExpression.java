/*
 * Shared abstract base for non-atomic forms; it only passes the sign flag upward.
 */
package galvetia;

public abstract class ExprExpression extends MathExpression {

	public ExprExpression(boolean isNegative) {
		super(isNegative);
	}

}
