/*
 * A ClickableSpan that also receives long presses, which LongPressLinkMovementMethod delivers
 * after the long-press timeout.
 */
package com.brivitra.clinical.securechat.links;

import android.text.style.ClickableSpan;
import android.view.View;

public abstract class LongPressableSpan extends ClickableSpan {
    public abstract void onLongPress(View widget);
}
