package com.brivitra.clinical.Telemedicine;

/**
 * Kinds of device:
 * 0 - "Regular" device
 * 1 - Pump
 * 2 - Camera
 * 3 - PCA
 * 4 - "Context Linking"
 */
public enum DeviceType {
    /**
     * ContextLinking's value 4 is the only one TelemedicineFragment treats as supported.
     */
    RegularDevice(0), Pump(1), Camera(2), PCA(3), ContextLinking(4);

    private int value;

    DeviceType(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
