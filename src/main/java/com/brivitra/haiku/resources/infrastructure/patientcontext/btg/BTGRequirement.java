/*
 * Ranks how strongly a break the glass reason or explanation is demanded. It maps integer and
 * string codes to a level and picks the strongest of several.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg;

import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

public enum BTGRequirement implements ValueHolder<Integer>
{
    None(0),
    Required(1),
    Recommended(2),
    Unknown(-1);

    final int _value;

    BTGRequirement(final int val)
    {
        _value = val;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }

    public static BTGRequirement getRequirement(int requirementValue)
    {
        // A code with no matching constant gives Unknown instead of failing, so 5 for example
        // gives Unknown.
        return EnumUtil.findByValueOrDefault(BTGRequirement.class, requirementValue, Unknown);
    }

    /**
     * Null or empty text gives Unknown, while non-numeric text makes Integer.parseInt throw.
     */
    public static BTGRequirement getRequirement(String requirementString){

        if(requirementString == null)
            return Unknown;

        if(requirementString.isEmpty())
            return Unknown;

        return getRequirement(Integer.parseInt(requirementString));
    }

    /**
     * Return the highest priority requirement. Highest priority is "Required", next is "Recommended".
     */
    public static BTGRequirement getRequirement(BTGRequirement... requirementArray)
    {
        // Two passes let Required win from anywhere in the array before Recommended is considered,
        // so (Recommended, Required) gives Required.
        for (BTGRequirement req : requirementArray)
        {
            if (req == Required)
                return req;
        }
        for (BTGRequirement req : requirementArray)
        {
            if (req == Recommended)
                return req;
        }
        // None, Unknown and an empty array all fall through to None.
        return None;
    }
}
