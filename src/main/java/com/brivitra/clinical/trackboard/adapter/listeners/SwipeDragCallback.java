/*
 * Contract for swipe handling on RecyclerView rows: movement flags, per-position swipe enabling, a
 * swipe configuration per holder and select/clear notifications. Defaults supplies static
 * fallbacks that implementers can return.
 */
package com.brivitra.clinical.trackboard.adapter.listeners;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.brivitra.clinical.trackboard.adapter.SwipeActionConfiguration;

import kotlin.jvm.internal.Intrinsics;

public interface SwipeDragCallback {
  void onItemClear();

  int getMovementFlags(RecyclerView.ViewHolder viewHolder);

  SwipeActionConfiguration getPatientListView(RecyclerView.ViewHolder viewHolder);

  boolean isSwipeEnabled(int position);

  void onItemSelected();

  final class Defaults {
    /**
     * Gives no drag directions and swipe only in ItemTouchHelper.LEFT (4). The callback argument
     * is not read, and a null viewHolder throws NullPointerException.
     */
    public static int getDefaultMovementFlags(SwipeDragCallback swipeDragCallback, RecyclerView.ViewHolder viewHolder) {
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      return ItemTouchHelper.Callback.makeMovementFlags(0, 4);
    }

    /**
     * Returns no swipe configuration at all, so callers must handle null. A null viewHolder still
     * throws first.
     */
    public static SwipeActionConfiguration getDefaultPatientListView(SwipeDragCallback swipeDragCallback, RecyclerView.ViewHolder viewHolder) {
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      return null;
    }
  }
}
