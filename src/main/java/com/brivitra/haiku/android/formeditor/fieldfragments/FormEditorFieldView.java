/*
 * A card that holds one form field and records whether it is being edited. When it is not editing,
 * it intercepts every touch outside its recycler view so the card handles taps itself; while
 * editing, it lets those touches reach its children.
 */
package com.brivitra.haiku.android.formeditor.fieldfragments;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.ViewIds;

public class FormEditorFieldView extends CardView {
  public FormEditorFieldView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private boolean editing;

  public boolean isEditing() {
    return editing;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // This needs a descendant with the recycler_view id.
    RecyclerView list = this.findViewById(ViewIds.recycler_view);
    Rect listVisibleRect = new Rect();
    list.getHitRect(listVisibleRect);
    if(listVisibleRect.contains(Math.round(ev.getX()), Math.round(ev.getY()))) {
      return false;
    } else {
      return !editing;
    }
  }

  public void setEditing(boolean editing) {
    this.editing = editing;
  }
}
