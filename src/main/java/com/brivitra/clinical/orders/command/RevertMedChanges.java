/*
 * Holds the records for the call named by COMMAND_NAME: a request with an order session and order
 * node, and an empty response. The outer class is closed to instantiation by its private
 * constructor.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

public final class RevertMedChanges {
   public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.RevertMedChanges";

   private RevertMedChanges() {
   }

   @RecordClass(
      name = "Epic.Mobile.OrderEntry.RevertMedChanges.Response"
   )
   public static final class Response implements Serializable {
      public Response() {
      }
   }

   @RecordClass(
      name = "Epic.Mobile.OrderEntry.RevertMedChanges.Request"
   )
   public static final class Request implements Serializable {
      private String _orderSession;
      private String _orderNode;

      public final String getOrderNode() {
         return this._orderNode;
      }

      public final void setOrderNode(String orderNode) {
         this._orderNode = orderNode;
      }

      public final String getOrderSession() {
         return this._orderSession;
      }

      public final void setOrderSession(String orderSession) {
         this._orderSession = orderSession;
      }

      public Request() {
      }

      /**
       * Convenience constructor setting both fields at once; the no-argument constructor leaves
       * both null for the setters to fill.
       */
      public Request(String orderSession, String orderNode) {
         this._orderSession = orderSession;
         this._orderNode = orderNode;
      }
   }
}
