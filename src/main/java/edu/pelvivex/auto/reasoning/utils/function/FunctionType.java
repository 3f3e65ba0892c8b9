/*
 * Lists function categories and maps a free-text description to one of them by testing keywords in
 * a fixed order. Empty or unmatched text falls back to ELEMENTARY. A second static method returns
 * a fixed three-member subset.
 */
package edu.pelvivex.auto.reasoning.utils.function;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 函数类型
 */
public enum FunctionType {
	PARABOLA,// 抛物线
	X_AXIS, Y_AXIS, Z_AXIS, STRAIGHTLINE, // 直线
	INVERSEPROPORTION, // 反比例
	EXPONENT, // 指数
	LOGARITHM, // 对数
	POWER, // 幂
	TRIGONOMETRIC,// 三角
	PIECEWISE, // 分段
	COMPLEX, // 复合
	ABSTRACT,// 抽象
	ELEMENTARY, // 初等
	LINEAR,// 一次
	QUADRATIC,// 二次
	DIRECTPROPORTION,// 正比例
	MAXCOMPLEX,// 最值复合
	VECTOR; // 向量
 

	/**
	 * The first keyword found wins, so order matters: a string containing both "直线" and "一次"
	 * yields STRAIGHTLINE, never LINEAR.
	 */
	public static FunctionType getFunctionType(String functionTypeString) {
		// Null and "" return here. Whitespace-only text matches no keyword and still ends at
		// ELEMENTARY.
		if (StringUtils.isEmpty(functionTypeString))
			return ELEMENTARY;
 
		if (functionTypeString.contains("抛物线"))
			return PARABOLA;
		else if (functionTypeString.contains("x轴"))
			return X_AXIS;
		else if (functionTypeString.contains("y轴"))
			return Y_AXIS;
		else if (functionTypeString.contains("z轴"))
			return Z_AXIS;
		else if (functionTypeString.contains("直线"))
			return STRAIGHTLINE;
		else if (functionTypeString.contains("反比例"))
			return INVERSEPROPORTION;
		else if (functionTypeString.contains("指数"))
			return EXPONENT;
		else if (functionTypeString.contains("对数"))
			return LOGARITHM;
		else if (functionTypeString.contains("幂"))
			return POWER;
		else if (functionTypeString.contains("三角"))
			return TRIGONOMETRIC;
		else if (functionTypeString.contains("分段"))
			return PIECEWISE;
		else if (functionTypeString.contains("复合") && !functionTypeString.contains("最值复合"))
			return COMPLEX;
		else if (functionTypeString.contains("抽象"))
			return ABSTRACT;
		else if (functionTypeString.contains("初等"))
			return ELEMENTARY;
		else if (functionTypeString.contains("一次"))
			return LINEAR;
		else if (functionTypeString.contains("二次"))
			return QUADRATIC; 
		else if (functionTypeString.contains("正比例"))
			return DIRECTPROPORTION;
		else if (functionTypeString.contains("最值复合"))
			return MAXCOMPLEX;
		else if (functionTypeString.contains("向量"))
			return VECTOR;
		else return ELEMENTARY;
	}
 
	
	/**
	 * Builds a new mutable list on each call, so callers may change it without affecting later
	 * calls.
	 */
	public static List<FunctionType> getJuniorType(){
		return Lists.newArrayList(INVERSEPROPORTION,DIRECTPROPORTION,LINEAR);
	}  
	
}
