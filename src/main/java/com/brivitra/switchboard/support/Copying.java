package com.brivitra.switchboard.support;

import com.brivitra.util.Copyable;

/**
 * An object with a copy operation that doesn't make assumptions about the class of
 * object being copied.
 */
public interface Copying<ValueType>
{
    /**
     * Gets a copy of this object.
     * <p>
     * Code with knowledge of the subclass of ValueType can do
     * {@code ValueSubtype copy = foo.copy()}. Doing so is recommended if possible.
     * </p><p>
     * Code without knowledge of the subclass can do {@code ValueType copy = foo.copy()}.
     * This is also more straightforward than breaking polymorphism and downcasting to do
     * {@code Object copy = ((Copying){@code <ValueType>}) foo).copy()}.
     * </p>
     *
     * @param <V>
     *            If inferred to be ValueType, the copied object will be polymorphically
     *            correct. Otherwise, the cast will fail at the return statement, and
     *            arguably should. This is basically doing a cast using type inference.
     *            It's not optimal, but it's better than casting using method calls and
     *            chaining, in a case which correctness depends on having an instance of a
     *            class at compile time.
     * @return A copy of this object at the time the method was called.
     */
    <V extends ValueType> V copy();


    static class Static
    {
        /**
         * Copies an object if possible. Objects that are Copying&lt;ValueType&gt; are copied
         * as such; otherwise objects that are Copyable are copied as such. Objects that are
         * neither are returned as is.
         *
         * @param value
         *            The object to copy if possible.
         * @return Copies the object if possible, otherwise, returns the object itself.
         */
        @SuppressWarnings("unchecked")
        public static <ValueType> ValueType copyIfPossible(ValueType value)
        {
            if (value instanceof Copying<?>)
            {
                return ((Copying<ValueType>)value).copy();
            }
            if (value instanceof Copyable<?>)
            {
                Copyable<?> copyable = (Copyable<?>)value;
                return (ValueType)copyable.copy();
            }
            return value;
        }
    }
}
