package com.brivitra.haiku.android.mediaviewer;

import com.brivitra.haiku.android.mediaviewer.command.BlobCategory;

import java.io.Serializable;

/**
 * Stores preview item data within the application. This data object is serializable.
 *
 */
public class PreviewItem implements Serializable {

    /** The {@link BlobCategory} of the preview item. */
    private final BlobCategory command;

    /** The ID of the preview item. */
    private final String id;

    /** The path of the preview item. */
    private final String path;

    /** The key of the preview item. */
    private final String key;

    /** The title of the preview item. */
    private String title;

    /** The label for the document. */
    private String label;

    /** The encounter DAT for this document. */
    private String encounterDAT;

    /** The caption for the preview item. */
    private String caption;

    /** Indicates if the document has been loaded. */
    private boolean loaded;

    /** The index of this item. */
    private int index;

    /** The subtitle of the preview item. */
    private String subtitle;


    /**
     * Package-private; instances come from PreviewItemBuilder. id, path, key and command are
     * fixed, while title, index and loaded can change. Serializing an instance also serializes
     * command, so that value must be serializable or null.
     */
    PreviewItem(String id, String path, String key, String title, int index, boolean loaded,
                boolean flag, String subtitle, String label, String caption,
                String encounterDAT, BlobCategory command) {
        this.title = title;
        this.index = index;
        this.loaded = loaded;
        this.subtitle = subtitle;
        this.label = label;
        this.caption = caption;
        this.encounterDAT = encounterDAT;

        this.id = id;
        this.path = path;
        this.key = key;
        this.command = command;
    }



    public String getSubtitle() {
        return subtitle;
    }



    public BlobCategory getCommand() {
        return command;
    }



    public String getId() {
        return id;
    }



    public String getPath() {
        return path;
    }



    public String getKey() {
        return key;
    }



    /**
     * The title of the preview item.
     */
    public String getTitle() {
        return title;
    }



    /**
     * The label for the document.
     */
    public String getLabel() {
        return label;
    }



    /**
     * The encounter DAT for this document.
     */
    public String getEncounterDAT() {
        return encounterDAT;
    }



    /**
     * The caption for the preview item.
     */
    public String getCaption() {
        return caption;
    }



    /**
     * The index of this item.
     */
    public int getIndex() {
        return index;
    }



    /**
     * Indicates if the document has been loaded.
     */
    public boolean isLoaded() {
        return loaded;
    }



    /**
     * The viewer matches the title against its supported file types and viewer keys, so changing
     * it changes how the item is opened.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * MediaViewerFragment2 checks this flag before fetching and before opening the chart on tap.
     * It clears the flag before it fetches again.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

}
