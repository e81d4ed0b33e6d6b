package com.brivitra.clinical.ipsigninorout.viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of the sign-in loading layout, looked up once by bind; every field is non-null
 * once construction succeeds.
 */
public final class SignInLoadBinding {
  @NonNull
  public final TextView headerText;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView footerText;

  private SignInLoadBinding(@NonNull ConstraintLayout rootView, @NonNull TextView headerText,
      @NonNull RecyclerView list, @NonNull ConstraintLayout rootLayout, @NonNull ImageView icon,
      @NonNull TextView footerText) {
    this.headerText = headerText;
    this.list = list;
    this.rootLayout = rootLayout;
    this.icon = icon;
    this.footerText = footerText;
  }

  /**
   * Looks up all child views of the given root; throws if a required view is missing.
   */
  @NonNull
  public static SignInLoadBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, on a break, it names the view that was not found.
    int id;
    // Any failed lookup breaks out of this block; only a full set of views reaches the return.
    missingId: {
      id = com.brivitra.clinical.ipsigninorout.ViewIds.headerText;
      TextView headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.rootLayout;
      ConstraintLayout rootLayout = rootView.findViewById(id);
      if (rootLayout == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.loadFooterText;
      TextView footerText = rootView.findViewById(id);
      if (footerText == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout; any other root type throws ClassCastException
      // here.
      return new SignInLoadBinding((ConstraintLayout) rootView, headerText, list, rootLayout, icon,
          footerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
