/*
 * Exposes an order's instructions as trimmed editable text, with a length limit computed from a
 * capability provider. PROVIDER builds a new extractor on each call, so the limit reflects the
 * capabilities passed in at that moment.
 */
package com.brivitra.clinical.orders.model.extractor;

import com.brivitra.clinical.orders.composer.SignatureLengthCalculator;
import com.brivitra.clinical.orders.model.OCItemType;
import com.brivitra.clinical.orders.model.UpdateOrderObject;
import com.brivitra.util.CapabilityProvider;

public final class InstructionsExtractor implements EditableDataExtractor
{
    public static final EditableDataExtractorProvider PROVIDER = new EditableDataExtractorProvider() {
        @Override
        public EditableDataExtractor getExtractor(final CapabilityProvider provider)
        {
            // The constructor is private, so PROVIDER is the only way to get an instance.
            return new InstructionsExtractor(SignatureLengthCalculator.INSTANCE.getPatientSigLength(provider));
        }
    };
    /**
     * Fixed when the extractor is created; getMaxLength returns it unchanged.
     */
    private final int _maxInstructionsLength;
    
    private InstructionsExtractor(final int _maxInstructionsLength) {
        this._maxInstructionsLength = _maxInstructionsLength;
    }
    
    @Override
    public OCItemType getItemType() {
        return OCItemType.Instructions;
    }
    
    @Override
    public CharSequence getEditableData(final UpdateOrderObject clinicalContext) {
        // A null from getInstructions would throw NullPointerException on trim.
        return clinicalContext.getInstructions().trim();
    }
    
    @Override
    public int getMaxLength() {
        return this._maxInstructionsLength;
    }
}
