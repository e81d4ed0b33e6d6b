// Stands in for the Honeywell scanner SDK's ScannerUnavailableException (vendor library, not on Maven Central).
package app.honeywell.scanner;

public class ScannerUnavailableException extends Exception {
    public ScannerUnavailableException(String message) {
        super(message);
    }
}
