package edu.pelvivex.auto.reasoning.exptrans;

/**
 * 代数化变换接口
 *
 */
public interface IAlgebraization {

}
