// Stands in for the Honeywell scanner SDK's ScannerCreationException (vendor library, not on Maven Central).
package app.honeywell.scanner;

public class ScannerCreationException extends Exception {
    public ScannerCreationException(String message) {
        super(message);
    }
}
