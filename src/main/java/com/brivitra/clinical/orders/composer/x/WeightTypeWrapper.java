/*
 * Wraps a WeightTypeInfo and treats it as valid only when its amount text is neither null nor
 * empty, as TextUtils.isEmpty checks.
 */
package com.brivitra.clinical.orders.composer.x;

import android.text.TextUtils;

import com.brivitra.clinical.orders.model.WeightTypeInfo;

public class WeightTypeWrapper extends ValueWrapper<WeightTypeInfo>
{
    public WeightTypeWrapper(WeightTypeInfo weightType)
    {
        super(weightType);
    }

    @Override
    public boolean isValid()
    {
        WeightTypeInfo weight = getValue();
        return !TextUtils.isEmpty(weight.getAmount());
    }
}
