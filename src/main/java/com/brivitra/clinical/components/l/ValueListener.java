package com.brivitra.clinical.components.l;

/**
 * A listener for values
 * @param <T> The model type used to represent the object.
 */
public interface ValueListener<T> {

    /**
     * Notify the observer that the provided value has changed.
     * @param object The object that was changed.
     */
    void onValueChanged(T object);
}
