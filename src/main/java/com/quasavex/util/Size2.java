/*
 * Immutable width and height pair, compared by value and printed as width "x" height, so 640 by
 * 480 prints "640x480".
 */
package com.quasavex.util;

public class Size2 {
    public final int width;
    public final int height;

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Size2)) {
            return false;
        }

        Size2 size = (Size2) obj;
        return width == size.width && height == size.height;
    }

    @Override
    public int hashCode() {
        // For 640x480 this gives 31*640+480 = 20320.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
