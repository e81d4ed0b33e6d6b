package com.brivitra.haiku.switchboard.io;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.ResourceContent;

import java.io.Serializable;

/**
 * Class to store the content of a resource as well as the Identifier metadata for persistence
 */
public final class ResourceFileData implements Serializable {

    /**
     * The identifier is stored with the content so readResource can reject a file whose stored
     * identifier differs from the one requested.
     */
    private Identifier _identifier;
    private ResourceContent<? extends Entity> _resourceContent;

    public ResourceFileData(Identifier identifier, ResourceContent<? extends Entity> resourceContent) {
        _identifier = identifier;
        _resourceContent = resourceContent;
    }

    public Identifier getIdentifier() {
        return _identifier;
    }

    public ResourceContent<? extends Entity> getResourceContent() {
        return _resourceContent;
    }
}
