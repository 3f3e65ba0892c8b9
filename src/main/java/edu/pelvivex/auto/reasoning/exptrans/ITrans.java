package edu.pelvivex.auto.reasoning.exptrans;

/**
 * 表达式变换接口
 *
 */
public interface ITrans {
	public final static String NO_SOLVER = "无解";
	/**
	 * 表达式是否可以进行特定变换
	 * @return bool
	 */
	boolean match();
	/**
	 * 返回变换后的表达式
	 * @return expression string. {@link ITrans#NO_SOLVER}
	 */
	String transform();
}
