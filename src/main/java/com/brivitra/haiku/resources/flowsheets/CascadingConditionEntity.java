/*
 * One cascading condition: a comparison operator and its string operand.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

public final class CascadingConditionEntity extends Entity {
    public CascadingComparisonOperator operator;
    public String value;
}
