package com.brivitra.clinical.trackboard.adapter.listeners;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l;

import com.brivitra.clinical.trackboard.adapter.SwipeActionConfiguration;

import kotlin.jvm.internal.Intrinsics;

/**
 * Swipe and drag hooks for trackboard rows. Defaults supplies the fallbacks for getMovementFlags
 * and getPatientListView, taking the callback as their first argument.
 */
public interface SwipeDragCallback {
  void onItemClear();

  int getMovementFlags(RecyclerView.d0 viewHolder);

  SwipeActionConfiguration getPatientListView(RecyclerView.d0 viewHolder);

  boolean isSwipeEnabled(int position);

  void onItemSelected();

  final class Defaults {
    public static int getDefaultMovementFlags(SwipeDragCallback swipeDragCallback, RecyclerView.d0 viewHolder) {
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      return l.f_2.u(0, 4);
    }

    public static SwipeActionConfiguration getDefaultPatientListView(SwipeDragCallback swipeDragCallback, RecyclerView.d0 viewHolder) {
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      // Null means the row has no swipe action configuration.
      return null;
    }
  }
}
