/*
 * Declares a BloodBag type with no state or behavior.
 */
package app.isbt.model;

public class BloodBag {
}
