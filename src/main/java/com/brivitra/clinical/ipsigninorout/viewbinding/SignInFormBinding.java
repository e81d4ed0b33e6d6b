/*
 * Turns a sign-in form layout into typed view references in one pass. bind walks 27 view ids in a
 * fixed order and stores each id in a shared local before its lookup. At the first miss it leaves
 * the labeled block with that id still naming the missing view, then throws a NullPointerException
 * naming it. Otherwise it builds the binding. The root itself must be a ScrollView. Only sixteen
 * of the views found become public fields, yet all of them must exist for bind to succeed.
 */
package com.brivitra.clinical.ipsigninorout.viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.view.HaikuEditText;
import com.brivitra.haiku.android.infrastructure.view.HaikuTextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances come only from bind; every field is final and set once, so a binding reflects the
 * views present when bind ran.
 */
public final class SignInFormBinding {
  /**
   * findViewById's generic result is cast on assignment, so a view of another type under this id
   * throws ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final HaikuTextInputEditText usernameInput;

  /**
   * Filled by the fifth lookup; usernameLayout, labelIcon and labelText are checked first, so a
   * layout missing one of those fails before this id is examined.
   */
  @NonNull
  public final HaikuEditText passwordInput;

  @NonNull
  public final TextView usernameLabel;

  @NonNull
  public final ImageView usernameIcon;

  @NonNull
  public final TextView usernameHint;

  /**
   * One of three AppCompatSpinner fields, with languageSpinner and facilitySpinner; each comes
   * from its own id, so swapped ids in the layout would bind the wrong spinner without any error.
   */
  @NonNull
  public final AppCompatSpinner regionSpinner;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final AppCompatSpinner languageSpinner;

  @NonNull
  public final ImageView helpIcon;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final AppCompatSpinner facilitySpinner;

  /**
   * bind only finds this RecyclerView; it sets no adapter or layout manager, so those stay as the
   * layout defines them.
   */
  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final RelativeLayout footerContainer;

  /**
   * Argument order must match the call in bind exactly, because many neighbouring parameters share
   * a type such as TextView or ImageView, and a swap would compile yet store the wrong view.
   */
  private SignInFormBinding(@NonNull ScrollView rootView,
      @NonNull HaikuTextInputEditText usernameInput, @NonNull TextInputLayout usernameLayout,
      @NonNull ImageView labelIcon, @NonNull TextView labelText,
      @NonNull HaikuEditText passwordInput, @NonNull TextView usernameLabel,
      @NonNull ImageView usernameIcon, @NonNull TextView usernameHint,
      @NonNull AppCompatSpinner regionSpinner, @NonNull ImageView logoIcon,
      @NonNull TextView logoText, @NonNull ImageView logo, @NonNull TextView subtitle,
      @NonNull RelativeLayout bottomBar, @NonNull ImageView languageIcon,
      @NonNull TextView languageLabel, @NonNull AppCompatSpinner languageSpinner,
      @NonNull ScrollView scrollView, @NonNull ImageView helpIcon, @NonNull TextView helpText,
      @NonNull AppCompatSpinner facilitySpinner, @NonNull ConstraintLayout footerLayout,
      @NonNull TextView footerTitle, @NonNull RecyclerView messageList,
      @NonNull ImageView footerImage, @NonNull TextView footerSubtext, @NonNull TextView footerText,
      @NonNull RelativeLayout footerContainer) {
    this.usernameInput = usernameInput;
    this.passwordInput = passwordInput;
    this.usernameLabel = usernameLabel;
    this.usernameIcon = usernameIcon;
    this.usernameHint = usernameHint;
    this.regionSpinner = regionSpinner;
    this.logo = logo;
    this.subtitle = subtitle;
    this.bottomBar = bottomBar;
    this.languageSpinner = languageSpinner;
    this.helpIcon = helpIcon;
    this.helpText = helpText;
    this.facilitySpinner = facilitySpinner;
    this.messageList = messageList;
    this.footerText = footerText;
    this.footerContainer = footerContainer;
  }

  /**
   * Looks up all child views of the given root; throws if a required view is missing.
   */
  @NonNull
  public static SignInFormBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; it is assigned before every possible break, which
    // lets the code after the block read it.
    int id;
    // Labeled block: each break missingId jumps to the throw below and skips the return at its
    // end.
    missingId: {
      // Assigning id before findViewById matters: if the view is absent, id still holds this value
      // when the block is left, so the error names usernameInput.
      id = com.brivitra.clinical.ipsigninorout.ViewIds.usernameInput;
      HaikuTextInputEditText usernameInput = rootView.findViewById(id);
      if (usernameInput == null) {
        break missingId;
      }

      // Required although no public field exposes it; a layout without this id makes every bind
      // call throw.
      id = com.brivitra.clinical.ipsigninorout.ViewIds.usernameLayout;
      TextInputLayout usernameLayout = rootView.findViewById(id);
      if (usernameLayout == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.labelIcon;
      ImageView labelIcon = rootView.findViewById(id);
      if (labelIcon == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.labelText;
      TextView labelText = rootView.findViewById(id);
      if (labelText == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.passwordInput;
      HaikuEditText passwordInput = rootView.findViewById(id);
      if (passwordInput == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.usernameLabel;
      TextView usernameLabel = rootView.findViewById(id);
      if (usernameLabel == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.usernameIcon;
      ImageView usernameIcon = rootView.findViewById(id);
      if (usernameIcon == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.usernameHint;
      TextView usernameHint = rootView.findViewById(id);
      if (usernameHint == null) {
        break missingId;
      }

      // findViewById searches the root and its descendants and returns the first match, so a
      // duplicated id binds whichever view is found first.
      id = com.brivitra.clinical.ipsigninorout.ViewIds.regionSpinner;
      AppCompatSpinner regionSpinner = rootView.findViewById(id);
      if (regionSpinner == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.logoIcon;
      ImageView logoIcon = rootView.findViewById(id);
      if (logoIcon == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.logoText;
      TextView logoText = rootView.findViewById(id);
      if (logoText == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.logo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.bottomBar;
      RelativeLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.languageIcon;
      ImageView languageIcon = rootView.findViewById(id);
      if (languageIcon == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.languageLabel;
      TextView languageLabel = rootView.findViewById(id);
      if (languageLabel == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.languageSpinner;
      AppCompatSpinner languageSpinner = rootView.findViewById(id);
      if (languageSpinner == null) {
        break missingId;
      }

      // Because the root is cast here, partway through, a root that is not a ScrollView throws
      // ClassCastException only after the first seventeen lookups succeed, and that exception
      // skips the missing-view message.
      ScrollView scrollView = (ScrollView) rootView;

      id = com.brivitra.clinical.ipsigninorout.ViewIds.helpIcon;
      ImageView helpIcon = rootView.findViewById(id);
      if (helpIcon == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.helpText;
      TextView helpText = rootView.findViewById(id);
      if (helpText == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.facilitySpinner;
      AppCompatSpinner facilitySpinner = rootView.findViewById(id);
      if (facilitySpinner == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.footerLayout;
      ConstraintLayout footerLayout = rootView.findViewById(id);
      if (footerLayout == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.footerTitle;
      TextView footerTitle = rootView.findViewById(id);
      if (footerTitle == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.messageList;
      RecyclerView messageList = rootView.findViewById(id);
      if (messageList == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.footerImage;
      ImageView footerImage = rootView.findViewById(id);
      if (footerImage == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.footerSubtext;
      TextView footerSubtext = rootView.findViewById(id);
      if (footerSubtext == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.footerText;
      TextView footerText = rootView.findViewById(id);
      if (footerText == null) {
        break missingId;
      }

      id = com.brivitra.clinical.ipsigninorout.ViewIds.footerContainer;
      RelativeLayout footerContainer = rootView.findViewById(id);
      if (footerContainer == null) {
        break missingId;
      }

      // Reached only when all 27 lookups returned non-null; this second cast of the root cannot
      // fail because the same cast already succeeded.
      return new SignInFormBinding((ScrollView) rootView, usernameInput, usernameLayout, labelIcon,
          labelText, passwordInput, usernameLabel, usernameIcon, usernameHint, regionSpinner,
          logoIcon, logoText, logo, subtitle, bottomBar, languageIcon, languageLabel,
          languageSpinner, scrollView, helpIcon, helpText, facilitySpinner, footerLayout,
          footerTitle, messageList, footerImage, footerSubtext, footerText, footerContainer);
    }
    // Example: if helpIcon is absent, id still holds ViewIds.helpIcon, getResourceName turns it
    // into a package:type/entry name, and the message ends with that name; an id with no resource
    // name would make getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
