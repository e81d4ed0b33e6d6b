/*
 * Holds one image resource identifier as a constant set in a static initializer.
 */
package app.clinical.reviewlist;

public final class ImageIds {
    public static final int imageId;

    static {
        imageId = 2131165817;
    }
}
