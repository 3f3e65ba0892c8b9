/*
 * Loads the factory's CASCore into a static field when the class initializes, before main runs.
 */
package edu.pelvivex.auto.reasoning.core.maple.mapleTest;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;

public class getDotProductTest {
    private static CASCore core = CASCoreFactory.getCore();
    public static void main(String[] args) {
    }
}
