// Stands in for the Honeywell scanner SDK's BarcodeFailureEvent (vendor library, not on Maven Central).
package app.honeywell.scanner;

/**
 * A trigger pull that decoded nothing.
 */
public class BarcodeFailureEvent {
}
