/*
 * Kinds of flowsheet load with fixed integer codes, used by FlowsheetsIdentifier. fromValue maps a
 * code back through a map filled at enum initialization and returns null for codes outside 0 to 3.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum LoadContext {
    Template(0),
    LDA(1),
    LDAProperties(2),
    PartialTemplate(3);

    private static final Map<Integer, LoadContext> map = new HashMap<Integer, LoadContext>();
    static {
      for (LoadContext type : LoadContext.values()) {
        map.put(type.getValue(), type);
      }
    }

    private int value;
    private LoadContext(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    public static LoadContext fromValue(int value) {
      return map.get(value);
    }
}
