/*
 * Gets the CAS core from CASCoreFactory, casts it to MapleComputationCore and prints simp of
 * y=(a/b)*x under a=(a^2)^(1/2), b=1 and a>0.
 */
package edu.pelvivex.auto.reasoning;

import com.google.common.collect.Lists;
import com.galtelio.common.logging.LogFactory;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.core.maple.MapleComputationCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;

import org.apache.logging.log4j.Logger;

/**
 * test
 */
public class Test {

	private static CASCore core = CASCoreFactory.getCore();

	private static final Logger LOG = LogFactory.getLogger(Test.class);

	/**
	 * If the factory returns another CASCore type, the cast throws ClassCastException while the
	 * class initialises.
	 */
	private static MapleComputationCore mapleComputationCore = (MapleComputationCore) CASCoreFactory.getCore();

	public static void main(String[] args) {
		System.out.println(mapleComputationCore.simp("y=(a/b)*x",Lists.newArrayList("a=(a^2)^(1/2)","b=1","a>0")));
	}

}
