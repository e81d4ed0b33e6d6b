// Stands in for the Honeywell scanner SDK's UnsupportedPropertyException (vendor library, not on Maven Central).
package app.honeywell.scanner;

public class UnsupportedPropertyException extends Exception {
    public UnsupportedPropertyException(String message) {
        super(message);
    }
}
