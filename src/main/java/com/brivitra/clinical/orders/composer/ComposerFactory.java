package com.brivitra.clinical.orders.composer;

import android.os.Bundle;

import com.brivitra.clinical.orders.composer.x.ValueWrapper;
import com.brivitra.clinical.orders.model.OCItemType;

import java.io.Serializable;

/**
 * Maps each OCItemType to the fragment that composes it and the fragment that edits its value, and
 * builds the arguments either one is started with.
 */
public interface ComposerFactory {
    /**
     * Gets the {@link BaseComposerFragment} class that will be used for composing the specified order item.
     */
    Class<? extends BaseComposerFragment> getComposerClass(OCItemType item);

    /**
     * Gets the {@link ValueWrapper} fragment class that can change the value for the specified order item.
     */
    Class<? extends ValueWrapper> getEditorClass(OCItemType item);

    /**
     * Builds a {@link Bundle} for initializing the composer or editor fragment of the specified item type with the specified value.
     *
     * @param serializables {@link Serializable} values to add to the bundle.
     */
    Bundle buildArguments(OCItemType item, String value, Serializable... serializables);
}
