/*
 * Declares a Count type offering one getter for an int count.
 */
package app.isbt.model;

public class Count {
    public int getCount() {
        throw null;
    }
}
