package com.brivitra.links.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Response for the link list. categories is null until set, not an empty array.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.GetLinkListResponse")
public final class GetLinkList$Response implements Serializable {
    private GetLinkList$LinkCategory[] _categories;

    public GetLinkList$LinkCategory[] getCategories() {
        return this._categories;
    }

    public void setCategories(GetLinkList$LinkCategory[] value) {
        this._categories = value;
    }
}
