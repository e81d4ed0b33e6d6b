// Stand-in for the speech-anywhere SDK's voice UI controller view (SDK code that can't be had): the
// fields inside it are speech-enabled through its controller implementation, which also takes the
// recognition language and topic.
package com.ixnotec.speechanywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixnotec.speechanywhere.internal.ViewTree;

public class VuiController extends ViewTree {
    public VuiController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableView(View view, boolean enable) {
        implementation.enableView2(view, enable);
    }

    public void setLanguage(String language) {
        implementation.setLanguage(language);
    }

    public void setTopic(String topic) {
        implementation.setTopic(topic);
    }

    /** Applies the enabled views, language and topic. */
    public void synchronize() {
        implementation.synchronize();
    }
}
