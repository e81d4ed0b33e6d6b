/*
 * Describes a group of cascading conditions and the rows they cascade to. It also derives a
 * compiled logic string that numbers the conditions 1 to n.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.List;

public final class CascadingGroupEntity extends Entity {
    public String conditionDisplayName;
    public boolean terminateJumping;
    public int groupIndex;

    public String logic;
    public List<CascadingConditionEntity> conditions;
    public List<CascadingRowEntity> cascadingRows;
    public String jumpFloId;
    public String evalLogic;

    /**
     * Shared strings: the logic used for a single condition and the two operators that trigger
     * numbered expansion.
     */
    public static String defaultCompiledLogic = "1";
    public static String logicOperatorAnd = "AND";
    public static String logicOperatorOr = "OR";

    /**
     * Empty or null conditions yield an empty string, and one condition yields "1". For two or
     * more, logic "AND" or "OR" expands to numbered terms, so three conditions with "OR" give "1
     * OR 2 OR 3". Any other logic text is returned unchanged.
     */
    static public String getCompiledLogic(CascadingGroupEntity cascadingGroupEntity) {
        String compiledLogic;
        if (cascadingGroupEntity.conditions == null || cascadingGroupEntity.conditions.size() == 0) {
            compiledLogic = "";
        } else if (cascadingGroupEntity.conditions.size() == 1) {
            compiledLogic = CascadingGroupEntity.defaultCompiledLogic;
        } else if (cascadingGroupEntity.logic.equals(CascadingGroupEntity.logicOperatorAnd) || cascadingGroupEntity.logic.equals(CascadingGroupEntity.logicOperatorOr)) {
            StringBuilder sb = new StringBuilder();
            sb.append("1");
            String conditionJoinStr = " " + cascadingGroupEntity.logic + " ";
            // Starts at 2 because term 1 is already appended, and ends at the condition count.
            for (int i = 2; i <= cascadingGroupEntity.conditions.size(); i++) {
                sb.append(conditionJoinStr).append(i);
            }
            compiledLogic = sb.toString();
        } else {
            compiledLogic = cascadingGroupEntity.logic;
        }
        return compiledLogic;
    }
}
