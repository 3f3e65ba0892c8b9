/*
 * Prints the output of StringPretreatment.StrAppend for three equation strings, then the output of
 * strReplace for a recurrence written with LaTeX-style subscripts and braced exponents.
 */
package edu.pelvivex.auto.reasoning.core.maple.mapleTest;

import edu.pelvivex.auto.reasoning.core.maple.StringPretreatment;

import java.util.ArrayList;

public class testString {
    public static void main(String[] args) {
        ArrayList<String> list = new ArrayList<>();
        list.add("n=n-1");
        list.add("n=m");
        list.add("a=2");
        System.out.println(StringPretreatment.StrAppend(list));

        String s4 = "a_{n}=a1*q^{n-1}+a_{n-2}";
        String s5 = StringPretreatment.strReplace(s4);
        System.out.println(s5);
    }
}
