/*
 * Holds the serialized records for loading chart completion settings: an empty Request, and a
 * Response carrying two integer requirement values and an array of decline reasons. Each
 * RecordClass name binds its nested class to a record type, and the private constructor stops the
 * outer class from being instantiated.
 */
package com.brivitra.inbasket.chartcompletion;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.core.GenericCategory;

/**
 * Transport records of the LoadChartCompSettings command.
 */
public final class LoadChartCompSettings
{
    private LoadChartCompSettings() {}

    @RecordClass(name = "Epic.Mobile.InBasket.HIM.LoadChartCompletionSettings.Request")
    public static final class Request implements Serializable {
      /**
       * Has no fields, so the request carries nothing but its record type.
       */
      public Request() {
      }
    }

    @RecordClass(name = "Epic.Mobile.InBasket.HIM.LoadChartCompletionSettings.Response")
    public static final class Response implements Serializable {

      private int _declineCommentRequirement;
      private int _declineReasonRequirement;
      private GenericCategory[] _declineReasons;

      public int getDeclineCommentRequirement() {
        return _declineCommentRequirement;
      }

      public int getDeclineReasonRequirement() {
        return _declineReasonRequirement;
      }

      public GenericCategory[] getDeclineReasons() {
        return _declineReasons;
      }

      public void setDeclineCommentRequirement(int declineCommentRequirement) {
        this._declineCommentRequirement = declineCommentRequirement;
      }

      public void setDeclineReasonRequirement(int declineReasonRequirement) {
        this._declineReasonRequirement = declineReasonRequirement;
      }

      /**
       * Stores the caller's array itself, so later changes to that array show through
       * getDeclineReasons; null is kept as given.
       */
      public void setDeclineReasons(GenericCategory[] declineReasons) {
        this._declineReasons = declineReasons;
      }
    }
}
