package com.brivitra.switchboard.io;

/**
 * Enums defined to indicate resource path type.
 */
public enum FilePathType {
    /**
     * Represents data location.
     */
    Data("data"),

    /**
     * Represents cache location.
     */
    Cache("cache");

    /**
     * the directory name with appropriate file path type.
     */
    public final String dirName;

    /**
     * Each constant carries its directory name: Data maps to "data", Cache to "cache".
     */
    FilePathType(String dirName) {
        this.dirName = dirName;
    }
}
