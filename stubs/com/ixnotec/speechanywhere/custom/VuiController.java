// Stand-in for the speech-anywhere SDK's voice UI controller view for custom text controls (SDK code
// that can't be had).
package com.ixnotec.speechanywhere.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.ixnotec.speechanywhere.internal.ViewTree;

public class VuiController extends ViewTree {
    public VuiController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
