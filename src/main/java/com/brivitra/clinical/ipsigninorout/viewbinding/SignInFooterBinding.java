package com.brivitra.clinical.ipsigninorout.viewbinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for the sign in or out screen's content: the action list and the profile header, both
 * required by bind.
 */
public final class SignInFooterBinding {
  @NonNull
  public final RecyclerView itemRecyclerView;

  @NonNull
  public final RelativeLayout profileHeader;

  private SignInFooterBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list,
      @NonNull RelativeLayout footer) {
    this.itemRecyclerView = list;
    this.profileHeader = footer;
  }

  /**
   * Looks up all child views of the given root; throws if a required view is missing.
   */
  @NonNull
  public static SignInFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.brivitra.clinical.ipsigninorout.ViewIds.itemRecyclerView;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.profileHeader;
      RelativeLayout footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      // Root must be a ConstraintLayout or the cast throws ClassCastException.
      return new SignInFooterBinding((ConstraintLayout) rootView, list, footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
