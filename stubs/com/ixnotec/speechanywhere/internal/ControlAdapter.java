// Stand-in for the speech-anywhere SDK's base of its Android text control adapters (SDK code that
// can't be had): while the field is detached from its view, reads and edits go to its state cache,
// which replays them when the field is attached again.
package com.ixnotec.speechanywhere.internal;

import com.ixnotec.speechanywhere.internal.core.TextControlAdapter;

public abstract class ControlAdapter extends TextControlAdapter {
    private TextStateCache stateCache;

    protected ControlAdapter(String guid, boolean enabled) {
        super(guid, enabled);
    }

    protected void setStateCache(TextStateCache stateCache) {
        this.stateCache = stateCache;
    }

    protected void notifyAttached() {
        stateCache.onAdapterAttached2();
    }

    protected void notifyDetached() {
        stateCache.onAdapterDetached2();
    }

    public String GetText(int start, int length) {
        return stateCache.getText(start, length);
    }

    public void SetText(int start, int length, String text) {
        stateCache.setText(start, length, text);
    }

    public TextControlAdapter.Selection GetSelection() {
        return stateCache.getSelection();
    }

    public void SetSelection(int start, int length) {
        stateCache.setSelection(start, length);
    }

    public boolean IsFocused() {
        return stateCache.isFocused();
    }

    public void SetFocus() {
        stateCache.setFocused();
    }

    public void Undo() {
        stateCache.undo();
    }

    public void Redo() {
        stateCache.redo();
    }
}
