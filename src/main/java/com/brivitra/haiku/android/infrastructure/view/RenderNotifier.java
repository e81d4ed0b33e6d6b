/*
 * Contract for types accepting a single ItemSelectionListener through a setter.
 */
package com.brivitra.haiku.android.infrastructure.view;

public interface RenderNotifier {
    void setOnRenderFinishedListener(ItemSelectionListener listener);
}
