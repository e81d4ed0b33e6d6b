// Stands in for the Honeywell scanner SDK's ScannerManager (vendor library, not on Maven Central).
// The real one binds to the scan engine service of a Honeywell device; this one hands out a plain
// scan engine at once.
package app.honeywell.scanner;

import android.content.Context;

public class ScannerManager {

    public interface CreatedCallback {
        void onCreated(ScannerManager scannerManager);
    }

    private ScannerManager() {
    }

    public static void create(Context context, CreatedCallback callback) {
        callback.onCreated(new ScannerManager());
    }

    public ScanEngine createScanner() throws ScannerCreationException {
        return new ScanEngine();
    }
}
