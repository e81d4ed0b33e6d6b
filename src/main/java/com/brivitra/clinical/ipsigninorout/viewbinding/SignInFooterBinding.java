package com.brivitra.clinical.ipsigninorout.viewbinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for the footer layout: a list and a footer container, both required by bind.
 */
public final class SignInFooterBinding {
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RelativeLayout footer;

  private SignInFooterBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list,
      @NonNull RelativeLayout footer) {
    this.list = list;
    this.footer = footer;
  }

  /**
   * Looks up all child views of the given root; throws if a required view is missing.
   */
  @NonNull
  public static SignInFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field is named list but its resource ID is footerList.
      id = com.brivitra.clinical.ipsigninorout.ViewIds.footerList;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.footer;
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
