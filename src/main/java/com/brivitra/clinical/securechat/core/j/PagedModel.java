/*
 * Defines an adapter's item source, with an abstract size and element lookup, an enabled flag and
 * a paging threshold. While attached, the adapter installs its DataObserver here, through which
 * changes can be reported.
 */
package com.brivitra.clinical.securechat.core.j;

import java.io.Serializable;
import java.util.List;

public abstract class PagedModel<ElementType> implements Serializable {
    /**
     * Transient, so serializing a model skips the adapter's observer.
     */
    private transient HeaderFooterAdapter.DataObserver observer;
    private boolean enabled = true;

    public PagedModel() {

    }

    public void setObserver(HeaderFooterAdapter.DataObserver observer) {
        this.observer = observer;
    }

    public HeaderFooterAdapter.DataObserver getObserver() {
        return observer;
    }

    public abstract ElementType getElement(int position);

    public abstract int getSize();

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isEmpty() {
        return getSize() == 0;
    }

    protected boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    protected void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean shouldLoadMore(int forTherePosition) {
        // With size 100, position 75 and the default page size of 30, the gap is 25 < 30, so this
        // returns true if the model is enabled.
        return (getSize() - forTherePosition) < getPageSize() && isEnabled();
    }

    public void clearObserver() {
        observer = null;
    }

    /**
     * The page size. It says the difference in items where a page loading should be triggered.
     *
     * @return The size
     */
    public int getPageSize() {
        return 30;
    }
}
