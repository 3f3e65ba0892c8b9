/*
 * Runs chains of expression transformers found by scanning the package of AbstractTrans on the
 * class path. At class load it builds two constructor lists: named transformers sorted by
 * descending priority, and IAlgebraization implementers in scan order. trans feeds each
 * transformer the output of the previous match and records the classes that fired in a
 * TransContext. algebraization does the same over the second list and collects extra expressions.
 * Before building transformers, trans pushes the variable value map into the static fields of
 * TransContext, AbstractTrans and this class.
 */
package edu.pelvivex.auto.reasoning.exptrans;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.reflect.ClassPath;
import com.galtelio.common.logging.LogFactory;
import com.galtelio.common.utils.ListUtils;

import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.model.VariableValueDetail;
import edu.pelvivex.auto.reasoning.utils.ExprTools;
import edu.pelvivex.auto.reasoning.utils.ExpressionUtils;
import edu.pelvivex.auto.reasoning.utils.RegexConstant;
import edu.pelvivex.auto.reasoning.utils.SetOperator;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;

/**
 * 表达式变换工厂，默认情况下对于所有的表达式都会调用变换
 *
 */
public class ExprTransFactory {
	private final static Logger LOG = LogFactory.getLogger(ExprTransFactory.class);

	/**
	 * Keys are simple class names, and only classes listed here are picked up by getAllTransClass.
	 * A higher number runs earlier; entries that tie keep scan order because Collections.sort is
	 * stable.
	 */
	private final static Map<String,Integer> priority = new HashMap<String,Integer>() {
		{
			put("CombineByMaple",102);
			put("SimplifyByRationalize",101);
			put("SimplifyByMaple",100);
			put("SimplifyByCancelInverse",98);
			put("SimplifyByRadnormal",97);
			put("SimplifyByNormal",96);
			put("Factorization", 1);
			put("SimplifyLogarithm", 1);
            put("SimplifyBySymbolic", 50);
            put("FactorizationWithNumberCondition", 3);
			put("ExpandWithNumberCondition", 2);
			put("CombineByMapleWithNumberCondition", 1);
            put("SimplifyByMapleWithNumberCondition", 1);
		}
	};
	private static Map<String,VariableValueDetail> variableValueDetails;
	/**
	 * Static initializers run in textual order, so priority must stay declared above this line,
	 * because getAllTransClass reads it while this field is initialized.
	 */
	private final static List<Constructor> constructors = getAllTransClass();
	private final static List<Constructor> algebraization_constructors = getAlgebraizationTransClass();
	
	/**
	 * 使用所有合适的表达式变换方法对表达式进行变换
	 * @param expr 原始表达式字符串
	 * @return 变换过程
	 */
	public static TransContext trans(String expr, Map<String,VariableValueDetail> variableValueDetails){
        Map<String,VariableValueDetail> variableValueDetailsTmp = variableValueDetails;
		TransContext transContext = new TransContext(expr);
		TransContext.setVariableValueDetails(variableValueDetails);
		AbstractTrans.setVariableValueDetails(variableValueDetails);
		setVariableValueDetails(variableValueDetails);
		String transed = expr;
		for (Constructor constructor : constructors) {
			AbstractTrans transor = null;
			try {
				// Each transformer is built on the current result, so later ones work on what
				// earlier matches produced. A constructor that throws, or one that does not take a
				// single String, is logged and skipped.
				transor = (AbstractTrans)constructor.newInstance(transed);
			} catch (Exception e) {
				LOG.error(e.getMessage());
				continue;
			}
			List<String> vars = ExpressionUtils.getVariables(expr);
			// If any variable of the original expr has a value detail, only classes whose name
			// ends in WithNumberCondition may run; otherwise only the others. Example: for x+1
			// with details for x, the order is FactorizationWithNumberCondition (3), then
			// ExpandWithNumberCondition (2), then the priority-1 ones.
			if((SetOperator.intersect(variableValueDetailsTmp.keySet(),vars).size()==0 && !constructor.getName().endsWith("WithNumberCondition"))
					|| (SetOperator.intersect(variableValueDetailsTmp.keySet(),vars).size()>0 && constructor.getName().endsWith("WithNumberCondition"))){
				if(transor.match()) {
					String finalExpr = transor.transform();
					transed = finalExpr;
					// Each match overwrites finalExpr, so it ends as the last matching output; it
					// stays null when nothing matches.
					transContext.setFinalExpr(finalExpr);
					transContext.add(constructor.getName());
				}
			}
		}
		return transContext;
	}

	/**
	 * 代数化变换；含三角函数的表达式原样返回
	 * @param expr 需要代数化变换的表达式
	 * @return 变换过程
	 */
	public static List<String> algebraization(String expr) {
		// Expressions that contain any of these trigonometric names skip algebraization and come
		// back as a one-element list holding expr unchanged.
		if(RegexConstant.hasPattern("(sin|cos|tan|cot|csc|sec|arcsin|arccos|arctan)", expr)) {
			return Lists.newArrayList(expr);
		}
		String transed = expr;
		// The list starts with the definitions ExprTools derives from the original expr, then
		// grows with each matching transformer's additional expressions.
		List<String> additional = Lists.newArrayList(ExprTools.getDefinitionOfExpr(expr));
		for (Constructor constructor : algebraization_constructors) {
			AbstractTrans transor = null;
			try {
				// The cast sits inside the try, so an IAlgebraization class that is not an
				// AbstractTrans is logged and skipped, like a failed construction.
				transor = (AbstractTrans)constructor.newInstance(transed);
			} catch (Exception e) {
				LOG.error(e.getMessage());
				continue;
			}
			if(transor.match()) {
				transed = transor.transform();
				additional.addAll(transor.getAdditional());
			}
		}
		// Only the side expressions go through the polynomial filter. transed is inserted
		// afterwards at index 0, so the first element is the transformed expression whatever its
		// type.
		additional = filterNonePolynom(additional);
		additional.add(0, transed);
		return additional;
	}

	@SuppressWarnings("unchecked")
	private static List<Constructor> getAllTransClass(){
		ClassPath classpath = null;
		try {
			// If the class path cannot be read, the list is empty and trans returns a context with
			// no methods applied.
			classpath = ClassPath.from(AbstractTrans.class.getClassLoader());
		} catch (IOException e) {
			LOG.error(e.getMessage());
			return Lists.newArrayListWithCapacity(0);
		}
		List<Constructor> transors_tmp = Lists.newArrayList();
		for (ClassPath.ClassInfo classInfo : classpath.getTopLevelClasses(AbstractTrans.class.getPackage().getName())) {
			Class thisClazz = classInfo.load();
			// A class must meet all three conditions: it has a priority entry, it extends
			// AbstractTrans, and it is concrete.
			if (priority.containsKey(thisClazz.getSimpleName())
					&& AbstractTrans.class.isAssignableFrom(thisClazz) && ! Modifier.isAbstract(thisClazz.getModifiers())
					){
				try {
					// Takes the first public constructor; a class with none throws an index error
					// here, which is caught, and the class is left out.
					transors_tmp.add(thisClazz.getConstructors()[0]);
				} catch (Exception e) {
					LOG.error(e.getMessage());
				}

			}
		}

		Collections.sort(transors_tmp, new Comparator<Constructor>() {
			@Override
			public int compare(Constructor o1, Constructor o2) {
				String c1 = o1.getDeclaringClass().getSimpleName();
				String c2 = o2.getDeclaringClass().getSimpleName();
				// Higher priority sorts first, e.g. SimplifyByRationalize (101) comes before
				// SimplifyByNormal (96).
				if (priority.get(c1) > priority.get(c2)){
					return -1;
				} else if (priority.get(c1) < priority.get(c2)){
					return 1;
				} else {
					return 0;
				}
			}
		});
		return transors_tmp;
	}
	@SuppressWarnings("unchecked")
	private static List<Constructor> getAlgebraizationTransClass(){
		ClassPath classpath = null;
		try {
			classpath = ClassPath.from(AbstractTrans.class.getClassLoader());
		} catch (IOException e) {
			LOG.error(e.getMessage());
			return Lists.newArrayListWithCapacity(0);
		}
		List<Constructor> transors_tmp = Lists.newArrayList();
		for (ClassPath.ClassInfo classInfo : classpath.getTopLevelClasses(AbstractTrans.class.getPackage().getName())) {
			Class thisClazz = classInfo.load();
			// Unlike the main list, this one has no priority filter and no sort, so these
			// transformers run in class path scan order.
			if(IAlgebraization.class.isAssignableFrom(thisClazz) && !Modifier.isAbstract(thisClazz.getModifiers()) ) {
				try {
					transors_tmp.add(thisClazz.getConstructors()[0]);
				} catch (Exception e) {
					LOG.error(e.getMessage());
				}
			}
		}
		return transors_tmp;
	}
	private static List<String> filterNonePolynom(List<String> sys){
		return ListUtils.filter(sys, new Predicate<String>() {
			@Override
			public boolean apply(String input) {
				// The predicate is true when the shared core types the string as a polynomial.
				return CASCoreFactory.getCore().type(input,ExpressionUtils.Express_type.POLYNOM, null);
			}
		});
	}

	public static Map<String, VariableValueDetail> getVariableValueDetails() {
		return variableValueDetails;
	}

	public static void setVariableValueDetails(Map<String, VariableValueDetail> variableValueDetails) {
		ExprTransFactory.variableValueDetails = variableValueDetails;
	}
}
