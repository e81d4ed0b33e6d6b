package com.brivitra.haiku.android.mediaviewer;

import com.brivitra.haiku.android.mediaviewer.command.BlobCategory;

/**
 * Builder for creating {@link PreviewItem} items.
 *
 */
public class PreviewItemBuilder {

    /** The path of the preview item. */
    protected String path;

    /** The {@link BlobCategory} of the preview item. */
    private BlobCategory command;

    /** The ID of the preview item. */
    private String id;

    /** The key of the preview item. */
    private String key;

    /** The title of the preview item. */
    private String title;

    /** The caption for the preview item. */
    private String caption;

    /** The label for the document. */
    private String label;

    /** The index of this item. */
    private int index;

    /** The encounter DAT for this document. */
    private String encounterDAT;

    /** Indicates if the document has been loaded. */
    private boolean loaded = false;

    /** The subtitle of the preview item. */
    private String subtitle;

    /**
     * Passed to the PreviewItem constructor as its flag argument. Defaults to false.
     */
    private boolean flag;




    /**
     * Only the ID is required. Fields left unset build as null, 0 or false.
     */
    PreviewItemBuilder(String id) {
        this.id = id;
    }



    /**
     * Each call creates a new PreviewItem from the current values, so one builder can produce
     * several items.
     */
    public PreviewItem build() {
        return new PreviewItem(id, path, key, title, index, loaded,
                flag, subtitle, label, caption, encounterDAT, command);
    }




    /**
     * Each setter returns this, so calls can be chained before build.
     */
    public PreviewItemBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }



    public PreviewItemBuilder setCommand(BlobCategory command) {
        this.command = command;
        return this;
    }



    public PreviewItemBuilder setLoaded(boolean loaded) {
        this.loaded = loaded;
        return this;
    }




    public PreviewItemBuilder setPath(String path) {
        this.path = path;
        return this;
    }



    public PreviewItemBuilder setKey(String key) {
        this.key = key;
        return this;
    }



    public PreviewItemBuilder setEncounterDAT(String encounterDAT) {
        this.encounterDAT = encounterDAT;
        return this;
    }



    public PreviewItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }



    public PreviewItemBuilder setLabel(String label) {
        this.label = label;
        return this;
    }



    public PreviewItemBuilder setCaption(String caption) {
        this.caption = caption;
        return this;
    }



    public PreviewItemBuilder setIndex(int index) {
        this.index = index;
        return this;
    }



    public PreviewItemBuilder setFlag(boolean b) {
        this.flag = b;
        return this;
    }




}
