/*
 * Lists the form fields a scan can fill, maps each to a title id from FieldTitles, and gives a
 * fixed display order.
 */
package app.isbt.model;

import app.isbt.FieldTitles;

public enum FieldType {
    UnitNumber,
    ProductCode,
    BloodType,
    Expiration,
    Registration,
    ProductName;

    /**
     * Every constant has a case; the default fires only for a constant added without one, and a
     * null argument throws NullPointerException at the switch.
     */
    public static int fieldTitleForFieldType(FieldType fieldType) {
        switch (fieldType) {
            case UnitNumber:
                return FieldTitles.unitNumber;
            case ProductCode:
                return FieldTitles.productCode;
            case ProductName:
                return FieldTitles.productName;
            case BloodType:
                return FieldTitles.bloodType;
            case Expiration:
                return FieldTitles.expiration;
            case Registration:
                return FieldTitles.registration;
            default:
                throw new IllegalArgumentException("Unknown field");
        }
    }

    /**
     * A new array is built on each call, so callers may change it; Registration comes second here,
     * unlike in declaration order.
     */
    public static FieldType[] getFieldsInOrder() {
        return new FieldType[]{
                UnitNumber,
                Registration,
                ProductCode,
                ProductName,
                BloodType,
                Expiration
        };
    }
}
