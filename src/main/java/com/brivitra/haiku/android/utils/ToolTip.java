package com.brivitra.haiku.android.utils;

import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.HaikuMessageType;
import com.brivitra.haiku.android.util.ToolTipData;

/**
 * A long press on a view, or on a list's row (its content description), posts the tooltip to the
 * foreground screen of the older screens.
 */
public final class ToolTip {
	private ToolTip() {
	}

	public static void setToolTipHandlerForView(View view, final CharSequence text) {
		view.setOnLongClickListener(v -> show(v, text));
	}

	public static void setToolTipHandlerForListView(ListView listView) {
		listView.setOnItemLongClickListener((parent, row, position, id) -> show(row, row.getContentDescription()));
	}

	private static boolean show(View view, CharSequence text) {
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		HaikuApplication.getSharedApplication().notifyObservers(HaikuMessageType.ToolTip, new ToolTipData(rect, text));
		return true;
	}
}
