/*
 * Shows a dialog with a title, an optional message and two buttons around a child BpaFragment
 * built from the AlertGroupData passed in the arguments. Button taps become BpaAction requests
 * sent to that child, which is found again by its tag; when a manual action comes back, the dialog
 * closes itself and forwards the action to its host. It also blocks deep-link navigation unless
 * the arguments allow it, opens web links in a separate browser dialog, and lets the child decide
 * whether the back key is consumed.
 */
package app.bpa;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.components.browser.WebBrowserDialogFragment;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;

public class BpaDialogFragment<T extends BpaDialogListener> extends SecureFragment<T>
        implements BpaDialogListener {
   /**
    * Set in onCreate from the arguments and passed on when the child BpaFragment is created.
    */
   private AlertGroupData alertData;
   private Button acceptButton;
   private boolean allowDeepLinking;
   private Button ignoreButton;
   private TextView messageView;
   private TextView titleView;


   /**
    * Both buttons are disabled only after the request reaches the child; when no child is found
    * they keep their state.
    */
   private void onActionSelected( BpaFragment.BpaAction action) {
      if(this.dispatchAction(action)) {
         this.updateButtons(false);
      }

   }

   private BpaFragment createBpaFragment() {
      Bundle args = BpaFragment.createArguments(this.alertData);
      BpaFragment fragment = new BpaFragment();
      fragment.setArguments(args);
      return fragment;
   }

   @Nullable
    protected BpaFragment getBpaFragment() {
      // The same tag is used when the child is added in onCreateView, so both strings must stay
      // equal or this lookup returns null.
      return (BpaFragment) this.getChildFragmentManager().findFragmentByTag("com.brivitra.clinical.bpa.bpadialogfragment.bpafragment");
   }

   protected boolean dispatchAction( BpaFragment.BpaAction action) {
      BpaFragment fragment = this.getBpaFragment();
      if(fragment != null) {
         fragment.requestManualAction(action);
         return true;
      } else {
         return false;
      }
   }

   void updateButtons( boolean enabled) {
      if(this.ignoreButton != null && this.acceptButton != null) {
         // Passing true enables each button only if the child allows its action: ignoreButton,
         // which sends AcceptManualActions, follows canAccept, and acceptButton, which sends
         // IgnoreManualActions, follows canIgnore. Nothing happens before onCreateView has set the
         // buttons.
         this.ignoreButton.setEnabled(enabled && this.getBpaFragment().canAccept());
         this.acceptButton.setEnabled(enabled && this.getBpaFragment().canIgnore());
      }

   }

   void setAcceptEnabled(boolean enabled) {
      this.acceptButton.setEnabled(enabled);
   }

   void applyNegativeAction( NegativeActionType action) {
      // None hides acceptButton, the view found by negative_button; Dismiss and Cancel keep it
      // shown and change only its label.
      switch (action) {
         case None:
            this.acceptButton.setVisibility(View.GONE);
            break;
         case Dismiss:
            this.acceptButton.setText(CheckableOrderMerger.dismiss);
            break;
         case Cancel:
            this.acceptButton.setText(CheckableOrderMerger.cancel);
            break;
      }
   }

   @Override
   public void openWebLink( String url,  String title) {
      // The browser dialog is shown through this fragment's own manager rather than the child
      // manager, tagged with its class name.
      if(this.getFragmentManager() == null) {
         throw new IllegalStateException("Cannot show BPA web browser when fragment manager is null");
      } else {
         Bundle args = WebBrowserDialogFragment.createArguments(url, title);
         WebBrowserDialogFragment browserFragment = new WebBrowserDialogFragment();
         browserFragment.setArguments(args);
         browserFragment.show(this.getFragmentManager(), WebBrowserDialogFragment.class.getName());
      }
   }

   void setIgnoreEnabled(boolean enabled) {
      this.ignoreButton.setEnabled(enabled);
   }

   @Override
   public void performManualAction( BpaFragment.BpaAction action) {
      // The dialog is dismissed before the host is told, and the host is cast to
      // BpaDialogListener, so a host that does not implement it fails with ClassCastException.
      this.dismiss();
      ((BpaDialogListener)getFragmentHost()).performManualAction(action);
   }

   public void setMessage( String text) {
      // TextUtils.isEmpty is true for null as well as empty text, so either one hides the message
      // view.
      if(!TextUtils.isEmpty(text)) {
         this.messageView.setText(text);
         this.messageView.setVisibility(View.VISIBLE);
      } else {
         this.messageView.setVisibility(View.GONE);
      }
   }

   @Override
   public void onCreate( Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Missing arguments are rejected at once because alertData and the deep-link flag both come
      // from them; an absent flag reads as false, so deep links are blocked by default.
      if(this.getArguments() == null) {
         throw new IllegalStateException("Arguments to " + this.getClass().getName() + " must not be null");
      } else {
         this.alertData = this.getArguments().getParcelable("com.brivitra.clinical.bpa.bpadialogfragment.datamodel");
         this.allowDeepLinking = this.getArguments().getBoolean("com.brivitra.clinical.bpa.bpadialogfragment.allowdeeplinking");
         this.setStyle(STYLE_NO_TITLE, 0);
      }
   }

   @Override
   @Nullable
   public View onCreateView( LayoutInflater inflater,
                              @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View v = inflater.inflate(ReasonItemIds.bpa_dialog, container, false);
      this.titleView = (TextView)v.findViewById(BpaViewIds.title);
      this.messageView = (TextView)v.findViewById(BpaViewIds.message);
      LinearLayout bpaFCWrapper = (LinearLayout)v.findViewById(BpaViewIds.bpa_fragment_container_wrapper);
      this.acceptButton = (Button)v.findViewById(BpaViewIds.negative_button);
      this.ignoreButton = (Button)v.findViewById(BpaViewIds.positive_button);
      // The message stays hidden until setMessage receives non-empty text.
      this.messageView.setVisibility(View.GONE);
      // Add the BPA fragment only once; it survives configuration changes.
      if(this.getBpaFragment() == null) {
         BpaFragment bpaFragment = this.createBpaFragment();
         FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
         transaction.add(BpaViewIds.bpa_fragment_container, bpaFragment, "com.brivitra.clinical.bpa.bpadialogfragment.bpafragment");
         transaction.commit();
      }

      this.ignoreButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick( View view) {
            BpaDialogFragment.this.onActionSelected(BpaFragment.BpaAction.AcceptManualActions);
         }
      });
      this.acceptButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick( View view) {
            BpaDialogFragment.this.onActionSelected(BpaFragment.BpaAction.IgnoreManualActions);
         }
      });
      return v;
   }

   @Override
    public boolean onNavigationChangeRequested(NavigationState state) {
      switch (state.getScreen().getType()) {
         case DeepLink:
            // Deep links are blocked while the dialog is shown unless allowed.
            if(!this.allowDeepLinking && this.getHostActivity() != null) {
               state.notifyReady(this.getHostActivity());
               Toast.makeText(this.getHostActivity().getBaseContext(), CheckableOrderMerger.deep_link_not_allowed,
                       Toast.LENGTH_LONG).show();
               return true;
            }
            break;
         default:
            break;
      }
      return super.onNavigationChangeRequested(state);
   }

   @Override
   public void onResume() {
      super.onResume();
      // Taps outside the dialog do not close it.
      this.getDialog().setCanceledOnTouchOutside(false);
      Dialog dialog =  this.getDialog();
      dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

         @Override
         public boolean onKey( DialogInterface dialog, int keyCode,  KeyEvent event) {
            // The BPA fragment decides whether the back key is consumed.
            if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
               // Only the release of the back key is checked; the press and all other keys return
               // false and get the dialog's normal handling.
               return BpaDialogFragment.this.getBpaFragment().canGoBack();
            } else {
               return false;
            }
         }
      });
   }

   public void setTitle( String title) {
      // Must be called after onCreateView, which finds titleView.
      this.titleView.setText(title);
   }
}
