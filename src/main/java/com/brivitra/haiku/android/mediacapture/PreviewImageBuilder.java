/*
 * Collects image bytes, a name and a path through chained setters and wraps them in a
 * PreviewImageCache.StashedImage.
 */
package com.brivitra.haiku.android.mediacapture;

public class PreviewImageBuilder {
    protected byte[] data = null;
    protected String name;
    protected String path;

    /**
     * Each call creates a new StashedImage from the current fields, and data is null unless
     * setData was called.
     */
    public PreviewImageCache.StashedImage build() {
        return new PreviewImageCache.StashedImage(data, name, path);
    }

    public PreviewImageBuilder setData(byte[] data) {
        this.data = data;
        return this;
    }

    public PreviewImageBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public PreviewImageBuilder setPath(String path) {
        this.path = path;
        return this;
    }
}
