/*
 * Holds a named, ordered list of sound entries, each bundling a name, URI, looping flag, priority,
 * category, description and MIME type that are set once through its constructor. Callers build
 * entries with the constructor or the createEntry factory and pass a list into a group, which
 * keeps and hands back that same list object.
 */
package com.brivitra.pushnotifications.sounds.config;

import java.util.ArrayList;

public class SoundGroup {
    private ArrayList<SoundEntry> entries;
    private String name;

    public static final class SoundEntry {
        private String entryName;
        private int priority;
        private String category;
        private boolean looping;
        private String uri;
        private String description;
        private String mimeType;

        /**
         * Leaves every field at its default value: null strings, zero priority and looping false.
         */
        public SoundEntry(){}

        public SoundEntry(String entryName, String uri,boolean looping, int priority, String category, String description, String mimeType) {
            this.entryName = entryName;
            this.uri = uri;
            this.looping = looping;
            this.priority = priority;
            this.category = category;
            this.description = description;
            this.mimeType = mimeType;
        }

        public String getEntryName() {
            return entryName;
        }

        public int getPriority() {
            return priority;
        }

        public String getCategory() {
            return category;
        }

        public boolean isLooping() {
            return looping;
        }

        public String getUri() {
            return uri;
        }

        public String getDescription() {
            return description;
        }

        public String getMimeType() {
            return mimeType;
        }
    }

    /**
     * Gives a group with a null name and an empty list, which callers can fill through getEntries.
     */
    public SoundGroup() {
        this(null,new ArrayList<SoundEntry>());
    }

    /**
     * Stores the given list itself, so later changes to it by the caller show up through
     * getEntries.
     */
    public SoundGroup(String name,ArrayList<SoundEntry> entries){

        this.name = name;
        this.entries = entries;

    }

    /**
     * Maps arguments by position onto the entry constructor: title becomes entryName, isDefault
     * the looping flag, sortOrder the priority, album the category, artist the description and
     * duration the MIME type.
     */
    public static SoundEntry createEntry(String title, String album, String artist, String duration, String uri, boolean isDefault, int sortOrder){

        return new SoundEntry(title,uri,isDefault,sortOrder,album,artist,duration);

    }

    public String getName() {
        return name;
    }

    public ArrayList<SoundEntry> getEntries(){
        return this.entries;
    }

}
