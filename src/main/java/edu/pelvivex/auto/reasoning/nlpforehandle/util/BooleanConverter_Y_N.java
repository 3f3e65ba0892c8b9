/*
 * XStream boolean converter that writes true as "y" and false as "n", matched case-sensitively.
 */
package edu.pelvivex.auto.reasoning.nlpforehandle.util;

import com.thoughtworks.xstream.converters.basic.BooleanConverter;

public class BooleanConverter_Y_N extends BooleanConverter {
  public BooleanConverter_Y_N() {
    super("y", "n", false);
  }
}
