/*
 * Supplies an extractor for a given capability provider. The companion wraps an existing extractor
 * in a provider that ignores the capabilities and returns that same extractor instance on every
 * call.
 */
package com.brivitra.clinical.orders.model.extractor;

import com.brivitra.util.CapabilityProvider;

import kotlin.jvm.internal.Intrinsics;

public interface EditableDataExtractorProvider
{
    Companion Companion = new Companion();
    
    EditableDataExtractor getExtractor(CapabilityProvider capabilityProvider);
    
    final class Companion
    {
        private Companion() {}
        
        public final EditableDataExtractorProvider fromExtractor(final EditableDataExtractor extractor)
        {
            Intrinsics.checkNotNullParameter(extractor, "extractor");
            return new EditableDataExtractorProvider() {
                @Override
                public EditableDataExtractor getExtractor(final CapabilityProvider provider)
                {
                    // The provider must be non-null even though it is not used.
                    Intrinsics.checkNotNullParameter(provider, "provider");
                    return extractor;
                }
            };
        }
    }
}
