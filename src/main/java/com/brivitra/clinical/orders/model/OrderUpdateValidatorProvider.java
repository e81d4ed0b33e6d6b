/*
 * Supplies an OrderUpdateValidator for a given CapabilityProvider. The shared Companion's
 * fromValidator wraps one fixed validator into a provider that returns it whatever the
 * capabilities are.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.util.CapabilityProvider;

public interface OrderUpdateValidatorProvider {
    Companion Companion = new Companion();

    OrderUpdateValidator getValidator(CapabilityProvider capabilityProvider);

    final class Companion {

        private Companion() {}

        public final OrderUpdateValidatorProvider fromValidator(final OrderUpdateValidator validator) {
            return new OrderUpdateValidatorProvider$Companion$fromValidator$1(validator);
        }
    }

}
