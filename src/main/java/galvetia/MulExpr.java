/*
 * Represents a product as a list of factors and compares it with other expression kinds by double
 * dispatch: compareExpressionWithNoSign calls the other side's compareToMulExpression, which
 * matches factors pairwise in any order. The two constructors build the factor list differently.
 * The signed one flattens nested products, splits fractions into numerator and inverse
 * denominator, drops ones and tracks removed -1 factors in innerExprNegative. The one-argument
 * form keeps the factors as given. A power of a product is compared by first spreading the
 * exponent over the base's factors.
 */
package galvetia;

import converter.Str2Expr;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IFraction;

public class MulExpr extends ExprExpression {
	/**
	 * Factors of the product; the signed constructor adds 1 when every factor was dropped, so that
	 * path never leaves it empty.
	 */
	private List<IExpr> mulEles;
	/**
	 * Set when an odd number of -1 factors was removed; kept apart from the sign passed to the
	 * superclass.
	 */
	private boolean innerExprNegative;
	
	public MulExpr(IExpr expr,boolean isNegative) {
		super(isNegative);
		mulEles=new LinkedList<IExpr>();
		innerExprNegative=false;
		// Example: Times(-1, 2/3, x) gives factors [3^(-1), 2, x] with innerExprNegative true.
		toContinuousMul(expr);
		if(mulEles.isEmpty()) {
			mulEles.add(F.C1);
		}
	}
	
	//任何负数前减号不可以按照信息不全抛弃
	public MulExpr(IExpr expr) {
		super(false);
		mulEles=new LinkedList<IExpr>();
		innerExprNegative=false;
		initOriMulEles(expr);
		try {
			// With more than two factors, one -1 factor is removed and its sign moved onto the
			// first remaining factor; the size check runs first, so short lists keep their -1.
			if(mulEles.size()>2&&mulEles.remove(Str2Expr.convert("-1"))) {
				mulEles.set(0,mulEles.get(0).negative());
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initOriMulEles(IExpr expr) {
		// Flattens nested Times nodes recursively; unlike toContinuousMul it keeps ones, minus
		// ones and fractions as factors.
		for(IExpr mulEle:(IAST)expr) {
			
			if(mulEle.isTimes()) {
				initOriMulEles(mulEle);
				continue;
			}
			mulEles.add(mulEle);
		}
	}
	
	private void toContinuousMul(IExpr expr) {
		for(IExpr mulEle:(IAST)expr) {
			if(mulEle.isTimes()) {
				toContinuousMul(mulEle);
				continue;
			}
			
			if(mulEle.isFraction()) {
				// A fraction p/q becomes q^(-1) and p as separate factors, each skipped when it
				// equals 1, so 1/3 adds only 3^(-1).
				BigInteger denomin=((IFraction)mulEle).toBigDenominator(),numerator=((IFraction)mulEle).toBigNumerator();
				if(!denomin.equals(BigInteger.ONE)) {
					mulEles.add(Str2Expr.innerConvert(denomin.toString()+"^(-1)"));
				}
				if(!numerator.equals(BigInteger.ONE)) {
					mulEles.add(Str2Expr.innerConvert(numerator.toString()));
				}
				continue;
			}
			
			if(mulEle.isOne()) {
				continue;
			} 
			
			if(mulEle.isMinusOne()) {
				// Toggling rather than setting lets two -1 factors cancel.
				innerExprNegative=!innerExprNegative;
				continue;
			}
			
			mulEles.add(mulEle);
		}
		
	}

	@Override
	public ExprCompResult compareExpressionWithNoSign(MathExpression expr) {
		return expr.compareToMulExpression(this);
	}

	@Override
	protected ExprCompResult compareToAddExpression(AddExpr expr) {
		return ExprCompResult.NOT_MATCH;
	}

	@Override
	protected ExprCompResult compareToMulExpression(MulExpr expr) {
		// Copies are taken so matched factors can be removed without touching either object's
		// list.
		List<IExpr> firstExprs=new ArrayList<IExpr>(expr.mulEles),secondExprs=new ArrayList<IExpr>(this.mulEles);
		if(firstExprs.size()!=secondExprs.size()) {
			return ExprCompResult.NOT_MATCH;
		}
		// Starts from the parity of the two inner signs; the superclass sign is not read here.
		boolean isContrary=expr.innerExprNegative^this.innerExprNegative;
		for(IExpr firstEle:firstExprs) {
			MathExpression firstAddExpr=MathExpression.convert(firstEle);
			boolean findMatchedExpr=false;
			for(IExpr secondEle:secondExprs) {
				MathExpression secondAddExpr=MathExpression.convert(secondEle);
				// Factors that convert to null fall back to structural equality.
				ExprCompResult compRet=firstAddExpr==null||secondAddExpr==null?(firstEle.equals(secondEle)?ExprCompResult.FORM_EQUAL:ExprCompResult.NOT_MATCH):firstAddExpr.compareTo(secondAddExpr);
				if(compRet==ExprCompResult.FORM_EQUAL) {
					// The removal is followed by break, so the loop ends before the list is read
					// again; each factor of this product is matched at most once.
					secondExprs.remove(secondEle);
					findMatchedExpr=true;
					break;
				}
				
				if(compRet==ExprCompResult.FORM_CONTRARY) {
					secondExprs.remove(secondEle);
					// Each contrary pair flips the overall result, e.g. (-a)*b against a*b gives
					// FORM_CONTRARY.
					isContrary=!isContrary; 
					findMatchedExpr=true;
					break;
				}
			}
			if(!findMatchedExpr) {
				return ExprCompResult.NOT_MATCH;
			}
		}
		return isContrary?ExprCompResult.FORM_CONTRARY:ExprCompResult.FORM_EQUAL;
	}

	@Override
	protected ExprCompResult compareToPowerExpression(PowerExpr expr) {
		return powerExpandCmp(expr);
	}

	private ExprCompResult powerExpandCmp(PowerExpr expr) {
		// (a*b)^n is compared as a^n*b^n against this product.
		IExpr powerExpr=(IExpr)expr.getOriExprWithNoSign();
		IExpr powerBase=powerExpr.getAt(1);
		MathExpression mathBase=MathExpression.convert(powerBase);
		if(mathBase instanceof MulExpr) {
			MulExpr mulBase=(MulExpr)mathBase;
			IExpr powerIdx=powerExpr.getAt(2);
			for(int i=0;i<mulBase.mulEles.size();i++) {
				IExpr mulEle=mulBase.mulEles.get(i);
				// This rewrites the factor list of the MulExpr produced from the base.
				mulBase.mulEles.set(i,F.Power(mulEle,powerIdx));
			}
			if((mulBase.isNegative()&&!mulBase.isInnerNegative()) || (!mulBase.isNegative()&&mulBase.isInnerNegative())) {
				//base is negative overall: (-1)^idx is the sign for an integer idx, else an extra factor
				IExpr signPower=EvalEngine.get().evaluate(F.Power(F.CN1,powerIdx));
				// For an exponent of 3 the power evaluates to -1 and the product stays negative;
				// for 2 it is 1 and the sign is dropped.
				mulBase.innerExprNegative=signPower.isMinusOne();
				if(!signPower.isMinusOne()&&!signPower.isOne()) {
					mulBase.mulEles.add(F.Power(F.CN1,powerIdx));
				}
			}
			return mulBase.compareToMulExpression(this);
		}else {
			return ExprCompResult.NOT_MATCH;
		}
	}

	@Override
	protected ExprCompResult compareToAtomic(AtomicExpression expr) {
		return expr.compareToMulExpression(this);
	}

	@Override
	public IExpr getOriExprWithNoSign() {
		List<IExpr> tmpMulEles=new LinkedList<IExpr>();
		// Without the inner sign the field list itself is passed to Times; otherwise a new list
		// with -1 in front is built.
		if(!this.innerExprNegative) {
			tmpMulEles=mulEles;
		}else {
			tmpMulEles.add(F.CN1);
			tmpMulEles.addAll(mulEles);
		}
		return (IExpr)F.Times(tmpMulEles.toArray(new IExpr[tmpMulEles.size()]));
	}

	@Override
	protected ExprCompResult compareToAbsExpression(AbsExpr expr) {
		return expr.compareToMulExpression(this);
	}
	
	public List<IExpr> getMulEles(){
		// Returns a copy so callers cannot change the factors.
		return new ArrayList<IExpr>(mulEles);
	}

	public boolean isInnerNegative() {
		return innerExprNegative;
	}

	@Override
	protected ExprCompResult compareToCommmonFunc(CommonFuncExpr expr) {
		return ExprCompResult.NOT_MATCH;
	}
}
