package com.brivitra.util.io;

import java.io.Serializable;

/**
 * Wrapper for managing JSON object serialization.
 */
final class JSONObjectWrapper implements Serializable {
    /**
     * Gson maps these fields by name, so renaming one changes the JSON key written and read.
     */
    String ClassName;
    String ClientCompatibleVersion;
    String ObjectJSON;
}
