/*
 * Builds a new StatusIndicator for a status key, after resolving the key with
 * FilterType.Companion.fromType. Five filter types have handlers; any other type, or a key that
 * does not resolve, yields null, which callers must check.
 */
package com.brivitra.clinical.trackboard.model;

import kotlin.jvm.internal.Intrinsics;

public final class StatusFactory {
   public static final StatusFactory instance = new StatusFactory();

   public final StatusIndicator createHandler(String statusKey) {
      Intrinsics.checkParameterIsNotNull(statusKey, "statusKey");

      FilterType filterType = FilterType.Companion.fromType(statusKey);

      if (filterType != null) {
         // Each call creates a fresh handler; nothing is cached.
         switch (filterType) {
            case MedicationsDue:
               return new MedicationsDueStatus();
            case DueTasks:
               return new DueTasksFilter();
            case FYI:
                return new FyiFilter();
            case IsolationAndInfection:
               return new InfectionFilter();
            case UnacknowledgedOrders:
               return new UnacknowledgedOrdersStatus();
            default:
               break;
         }
      }

      return null;
   }

   private StatusFactory() {
      // Empty private constructor prevents instantiation (Singleton)
   }
}
