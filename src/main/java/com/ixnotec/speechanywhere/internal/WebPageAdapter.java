/*
 * Controller for a page in a WebView whose text controls are represented by CustomControlAdapter
 * instances. A focus report from a control is mapped by control id to the matching enabled adapter
 * and passed on as a GUI focus change. updateFromList rebuilds the adapter set and then
 * synchronizes.
 */
package com.ixnotec.speechanywhere.internal;

import android.webkit.WebView;

import com.ixnotec.speechanywhere.custom.ITextControl;
import com.ixnotec.speechanywhere.custom.VuiController;
import com.ixnotec.speechanywhere.internal.core.AndroidSdkCore;
import com.ixnotec.speechanywhere.internal.core.TextControlAdapter;

import java.util.ArrayList;
import java.util.List;

public class WebPageAdapter extends VuiControllerImplementation {

    WebPageAdapter(String _guid, VuiController parent, AndroidSdkCore androidSdkCore, WebView _webView) {
        super(_guid, parent, androidSdkCore, _webView);
        openIfAutoOpen();
    }

    public void onControlFocused(ITextControl control) {
        // Without context info, focus changes are ignored.
        ContextInfo contextInfo = this.contextProvider.tryGet("controlGotFocus()", true);
        if (contextInfo == null) return;
        this.isSpeechEnabledView(contextInfo.parent.uiView);
        TextControlAdapter theNewTextControlAdapterObject = null;
        if (control != null) {
            // The first enabled custom adapter whose control id equals the focused control's id
            // wins. A null control or no match changes nothing.
            for (TextControlAdapter adapter : this.adapters)
                if (adapter instanceof CustomControlAdapter) {
                    CustomControlAdapter ca = (CustomControlAdapter) adapter;
                    if (ca.Enabled && ca.getCustomControl().getId().equals(control.getId())) {
                        theNewTextControlAdapterObject = adapter;
                        break;
                    }
                }
        }
        if (theNewTextControlAdapterObject != null) {
            onGuiFocusChanged(theNewTextControlAdapterObject.getNative());
        }
    }
    
    @Override
    public void initOnSessionOpen() {
    	// Intentionally empty.
    }


    public void updateFromList(List<Object> phpJavaScriptObjectViewsList) {
        // Adapters are rebuilt from the list before synchronize, so synchronization works on the
        // new set.
        updateAdapters2((ArrayList) phpJavaScriptObjectViewsList);
        super.synchronize();

    }
}
