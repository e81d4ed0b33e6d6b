package app.barcode.camera;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the style of the camera scan button
 */
public enum ScanTarget
{
    /**
     * Floating camera button style with a bordered background
     */
    Floating(0),

    /**
     * Docked camera button style
     */
    Docked(1),

    /**
     * Alert-based button; the camera permission is not requested from it
     */
    Alert(2),

    /**
     * A button without icon or label that is set up by the hosting activity
     */
    Custom(3)
    ;

    /**
     * Values must stay unique, because MAP keeps only the last constant for each value.
     */
    private int value;
    private static final Map<Integer, ScanTarget> MAP = new HashMap<>();

    static {
        for (ScanTarget s : values()) {
            MAP.put(s.value, s);
        }
    }

    ScanTarget(int value) {
        this.value = value;
    }

    /**
     * Returns null for unknown values. In onCreate, a missing argument defaults to 0, which is
     * Floating.
     */
    public static ScanTarget fromValue(int value) {
        return MAP.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
