/*
 * Contract for checking whether a piece of text is acceptable for a given field type.
 */
package app.isbt;

import app.isbt.model.FieldType;

public interface FieldValidator {
    boolean isValid(FieldType field, String text);
}
