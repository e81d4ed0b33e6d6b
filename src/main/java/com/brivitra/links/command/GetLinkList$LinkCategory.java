package com.brivitra.links.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * A named group of links. getLinks returns the stored array itself, not a copy.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.LinkCategory")
public final class GetLinkList$LinkCategory implements Serializable {
    private GetLinkList$Link[] _links;

    public GetLinkList$Link[] getLinks() {
        return this._links;
    }

    public void setLinks(GetLinkList$Link[] value) {
        this._links = value;
    }

    private String _name;

    public String getName() {
        return this._name;
    }

    public void setName(String value) {
        this._name = value;
    }
}
