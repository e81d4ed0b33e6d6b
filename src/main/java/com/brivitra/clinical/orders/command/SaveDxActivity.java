/*
 * Request and response records for the call named by COMMAND_NAME. The request is fixed at
 * construction: it copies the orders and encounter diagnoses from lists into arrays and adds the
 * order session and an only-new flag. Two shorter constructors fill in false for the flag, and the
 * shorter of them takes both lists from a DxAssociationState. The response returns an array of
 * ErrorMessage values.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.dxassoc.DxAssociationState;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.model.orderentry.AssociationOrder;
import com.brivitra.model.orderentry.ErrorMessage;

import java.io.Serializable;
import java.util.List;

public final class SaveDxActivity {
   public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.SaveDxActivity";

   private SaveDxActivity() {
   }

   @RecordClass(
      name = "Epic.Mobile.OrderEntry.SaveDxActivity.Response"
   )
   public static final class Response implements Serializable {
      private ErrorMessage[] _errorMessages;

      public final ErrorMessage[] getErrorMessages() {
         return this._errorMessages;
      }

      public final void setErrorMessages(ErrorMessage[] errorMessages) {
         this._errorMessages = errorMessages;
      }
   }

   @RecordClass(
      name = "Epic.Mobile.OrderEntry.SaveDxActivity.Request"
   )
   public static final class Request implements Serializable {
      /**
       * All request fields are final and have no setters, so the constructors are the only way to
       * fill them.
       */
      private final String _orderSession;
      private final AssociationOrder[] _orders;
      private final EncounterDiagnosis[] _encounterDiagnoses;
      private final boolean _onlyNewDx;

      public final String getOrderSession() {
         return this._orderSession;
      }

      public final AssociationOrder[] getOrders() {
         return this._orders;
      }

      public final EncounterDiagnosis[] getEncounterDiagnoses() {
         return this._encounterDiagnoses;
      }

      public final boolean getOnlyNewDiagnoses() {
         return this._onlyNewDx;
      }

      public Request(String orderSession, List<AssociationOrder> orders, List<EncounterDiagnosis> encounterDiagnoses, boolean onlyNewDx) {
         this._orderSession = orderSession;
         // toArray with an array of the list's exact size fills and returns that new array, so
         // later changes to the list do not alter the request. A null list throws
         // NullPointerException here.
         this._orders = orders.toArray(new AssociationOrder[orders.size()]);
         this._encounterDiagnoses = encounterDiagnoses.toArray(new EncounterDiagnosis[encounterDiagnoses.size()]);
         this._onlyNewDx = onlyNewDx;
      }

      public Request(String orderSession, List<AssociationOrder> orders, List<EncounterDiagnosis> encounterDiagnoses) {
         // Defaults onlyNewDx to false.
         this(orderSession, orders, encounterDiagnoses, false);
      }

      public Request(String orderSession, DxAssociationState state) {
         // Takes the associable items as the orders and all encounter diagnoses from the state;
         // onlyNewDx ends up false through the chained constructor.
         this(orderSession, state.getAssociableItems(), state.getAllEncounterDiagnoses());
      }
   }
}
