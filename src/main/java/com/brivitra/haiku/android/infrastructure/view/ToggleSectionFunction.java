/*
 * Kotlin one-argument function reference that the click throttle invokes with a section; invoke
 * forwards to CollapsibleSectionAdapter's static bridge on the bound adapter and returns its
 * boolean boxed.
 */
package com.brivitra.haiku.android.infrastructure.view;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class ToggleSectionFunction extends FunctionReference implements Function1 {
    public final boolean invokeToggle(Object p1) {
        return CollapsibleSectionAdapter.toggleExpandedCollapsedSection((CollapsibleSectionAdapter) this.receiver, p1);
    }

    @Override public Object invoke(Object p) {
        return invokeToggle(p);
    }

    ToggleSectionFunction(CollapsibleSectionAdapter adapter) {
        // Arity 1 and the adapter as the bound receiver used by invokeToggle.
        super(1, adapter);
    }

    /**
     * The name, owner and signature describe the referenced method for Kotlin reflection.
     */
    @Override
    public final String getName() {
        return "toggleExpandedCollapsedSection";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CollapsibleSectionAdapter.class);
    }

    @Override
    public final String getSignature() {
        return "toggleExpandedCollapsedSection(Ljava/lang/Object;)Z";
    }
}
