/*
 * Provides a header and footer adapter for grid lists, passing the model and view factory on to
 * HeaderFooterAdapter with no added behavior.
 */
package com.brivitra.clinical.securechat.core.j;

import androidx.recyclerview.widget.GridLayoutManager;

public class GridAdapter<Model extends PagedModel<ElementType>, ElementType> extends HeaderFooterAdapter<Model, ElementType> {
    public GridAdapter(final GridLayoutManager layoutManager, Model model, ViewFactory<ElementType> viewFactory) {
        super(model, viewFactory);
    }
}
