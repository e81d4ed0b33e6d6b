// Stands in for the Honeywell scanner SDK's scan engine (vendor library, not on Maven Central).
// It keeps the decoder properties, the claim and the listeners; with no scan engine on this
// machine, no read ever reaches them.
package app.honeywell.scanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanEngine {

    public interface BarcodeListener {
        void onBarcodeEvent(BarcodeReadEvent event);

        void onFailureEvent(BarcodeFailureEvent event);
    }

    private final Map<String, Object> properties = new HashMap<>();
    private final List<BarcodeListener> listeners = new ArrayList<>();
    private boolean claimed;
    private boolean active;

    ScanEngine() {
    }

    public void addBarcodeListener(BarcodeListener listener) {
        listeners.add(listener);
    }

    public void setBooleanProperty(String name, boolean value) throws UnsupportedPropertyException {
        properties.put(name, value);
    }

    public void setStringProperty(String name, String value) throws UnsupportedPropertyException {
        properties.put(name, value);
    }

    public void claim() throws ScannerUnavailableException {
        claimed = true;
    }

    public void release() {
        claimed = false;
        active = false;
    }

    public void setActive(boolean active) throws ScannerNotClaimedException {
        if (!claimed) {
            throw new ScannerNotClaimedException("The scanner is not claimed.");
        }
        this.active = active;
    }
}
