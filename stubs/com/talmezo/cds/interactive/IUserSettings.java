// Stand-in for the speech SDK's user settings (native SDK code that can't be had): replacement rules
// and string properties held in memory.
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IUserSettings extends RefObject {
    public enum PropertyType {
        STRING_TYPE(0);

        private final int value;

        PropertyType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final List<ReplacementRule> replacementRules = new ArrayList<>();
    private final Map<String, String> properties = new LinkedHashMap<>();

    protected IUserSettings(long nativeHandle) {
        super(nativeHandle);
    }

    public ReplacementRule[] getReplacementRules() {
        return replacementRules.toArray(new ReplacementRule[0]);
    }

    public void addReplacementRule(ReplacementRule rule) {
        replacementRules.add(rule);
    }

    public void removeReplacementRule(ReplacementRule rule) {
        replacementRules.remove(rule);
    }

    public String[] getPropertyNames() {
        return properties.keySet().toArray(new String[0]);
    }

    public int getPropertyType(String name) {
        return PropertyType.STRING_TYPE.getValue();
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }
}
