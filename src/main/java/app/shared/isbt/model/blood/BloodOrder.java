/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package app.shared.isbt.model.blood;

public class BloodOrder {
}
