/*
 * Maps a list of RefusalForm alerts to a new ArrayList of denied orders, one per alert in the same
 * order, by calling toDeniedOrder on each.
 */
package com.brivitra.clinical.orders.command;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class RefusalFormKt {
   public static final ArrayList<RefusalForm.DeniedOrder> toDeniedOrderList(List<RefusalForm.Alert> alerts) {
      // collectionSizeOrDefault returns the list's size because a List is a Collection, so the
      // buffer is sized exactly. An empty input yields an empty result, and alerts must not be
      // null since its iterator is taken.
      Collection<RefusalForm.DeniedOrder> deniedOrders = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(alerts, 10));
      Iterator<RefusalForm.Alert> iterator = alerts.iterator();

      while(iterator.hasNext()) {
         RefusalForm.Alert alert = iterator.next();
         deniedOrders.add(alert.toDeniedOrder());
      }

      return new ArrayList<>(deniedOrders);
   }
}
