// Stands in for the Honeywell scanner SDK's ScannerNotClaimedException (vendor library, not on Maven Central).
package app.honeywell.scanner;

public class ScannerNotClaimedException extends Exception {
    public ScannerNotClaimedException(String message) {
        super(message);
    }
}
