/*
 * Binds the sign-in load layout by looking up five child views by id, in the order
 * emptyStateTextView, groupersRecyclerView, signInButton, signInButtonIcon, signInButtonTextView;
 * the root must itself be a ConstraintLayout.
 */
package com.brivitra.clinical.ipsigninorout.viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of the grouper selection layout, looked up once by bind; every field is non-null
 * once construction succeeds.
 */
public final class SignInLoadBinding {
  @NonNull
  public final TextView emptyStateTextView;

  @NonNull
  public final RecyclerView groupersRecyclerView;

  @NonNull
  public final ConstraintLayout signInButton;

  @NonNull
  public final ImageView signInButtonIcon;

  @NonNull
  public final TextView signInButtonTextView;

  /**
   * Parameter names differ from the fields they fill: headerText becomes emptyStateTextView and
   * footerText becomes signInButtonTextView. The call in bind must keep this order, since two
   * parameters are TextViews and two are ConstraintLayouts.
   */
  private SignInLoadBinding(@NonNull ConstraintLayout rootView, @NonNull TextView headerText,
      @NonNull RecyclerView list, @NonNull ConstraintLayout rootLayout, @NonNull ImageView icon,
      @NonNull TextView footerText) {
    this.emptyStateTextView = headerText;
    this.groupersRecyclerView = list;
    this.signInButton = rootLayout;
    this.signInButtonIcon = icon;
    this.signInButtonTextView = footerText;
  }

  /**
   * Looks up all child views of the given root; throws if a required view is missing.
   */
  @NonNull
  public static SignInLoadBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the error after the block names the view that was missing.
    int id;
    missingId: {
      id = com.brivitra.clinical.ipsigninorout.ViewIds.emptyStateTextView;
      TextView headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.groupersRecyclerView;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.signInButton;
      ConstraintLayout rootLayout = rootView.findViewById(id);
      if (rootLayout == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.signInButtonIcon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.signInButtonTextView;
      TextView footerText = rootView.findViewById(id);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast only after all five views are found; a root of another type throws
      // ClassCastException rather than the missing-view message.
      return new SignInLoadBinding((ConstraintLayout) rootView, headerText, list, rootLayout, icon,
          footerText);
    }
    // On a miss, for example no signInButtonIcon, id holds that view's id and the message ends
    // with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
