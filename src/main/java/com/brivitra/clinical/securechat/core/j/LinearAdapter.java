/*
 * Adds a ScrollToTopObserver to the header and footer adapter, so insertions made while the top
 * row is fully visible keep a linear list at its top.
 */
package com.brivitra.clinical.securechat.core.j;

import androidx.recyclerview.widget.LinearLayoutManager;

public class LinearAdapter<Model extends PagedModel<ElementType>, ElementType> extends HeaderFooterAdapter<Model, ElementType> {

    public LinearAdapter(final LinearLayoutManager layoutManager, Model model, ViewFactory<ElementType> viewFactory) {
        super(model, viewFactory);
        registerAdapterDataObserver(new ScrollToTopObserver(layoutManager));
    }
}
