/*
 * A docked child fragment that puts a camera-scan button inside a parent fragment and runs the
 * camera-permission flow before opening a scan dialog. attach() reuses the instance already docked
 * under the dock's shared tag, or creates one whose button and dialog styles travel as ints in a
 * Bundle that onCreate reads back into buttonType and dialogType. onCreateView builds the button,
 * or no view for the Custom style, and registers its clickable container. A click checks the
 * camera permission and then shows a toast, shows a retry snackbar, asks the system for the
 * permission, or opens the dialog. onRequestPermissionsResult resumes that flow after the system
 * prompt, and onPause dismisses any snackbar held in the shared field.
 */
package app.barcode.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.barcoding.BarcodeReader;
import com.brivitra.barcoding.R;
import com.brivitra.barcoding.TargetPlatform;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.borders.BorderDrawable;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.login.LoginDrawables;
import com.google.android.material.snackbar.Snackbar;

import app.barcode.camera.host.CameraHost;
import app.platform.Platform2;
import app.core.common.dock.ColorRes;
import app.ui.dock.DockableFragment;
import app.ui.dock.IdRes;
import app.ui.dock.LayoutRes;
import app.ui.dock.StringRes;
import app.ui.dock.ThemeAttrs;

import app.core.util.ColorCompat;

import java.util.Objects;

public class ScanningCallback extends DockableFragment implements CameraHost {

    /**
     * createArguments writes under these keys and onCreate reads them back; if a key is missing,
     * onCreate falls back to 0, which is Floating and Default.
     */
    private static String buttonTypeKey = "BUTTON_TYPE_BUNDLE_KEY";
    private static String dialogTypeKey = "DIALOG_TYPE_BUNDLE_KEY";

    /**
     * Holds the last permission snackbar shown; onPause and the retry and settings handlers
     * dismiss it and set it to null, and isSnackbarShown reports whether it is non-null.
     */
    private Snackbar snackbar;
    /**
     * The clickable button layout; it is set only in setContainer, so it stays null before
     * onCreateView and for the Custom style. setButtonEnabled checks for null, while
     * setContainerVisibility needs it set.
     */
    private ViewGroup container;
    private ScanTarget buttonType;
    /**
     * Created in onCreate and created again in each showCameraScanDialog, so each opening uses a
     * new dialog instance.
     */
    private CameraScanningFragment cameraScanDialog;
    private DialogType dialogType;

    /**
     * Builds the arguments for the button and dialog types.
     * @param buttonType The button style
     * @param dialogType The dialog style
     * @return Bundle to  use
     */
    public static Bundle createArguments(ScanTarget buttonType, DialogType dialogType)
    {
        // Stores the enums' int codes, not the enums, e.g. Alert with BloodSelection stores 2 and
        // 2.
        Bundle bundle = new Bundle();
        bundle.putInt(buttonTypeKey, buttonType.getValue());
        bundle.putInt(dialogTypeKey, dialogType.getValue());
        return bundle;
    }

    public ScanningCallback() { /* Required empty public constructor */ }

    //  Retrieve the button type
    private ScanTarget currentButtonType () {
        return buttonType;
    }

    /**
     * Passes the styles through setArguments, so they are still there when the framework recreates
     * the fragment through the empty constructor.
     */
    public static ScanningCallback newInstance(Bundle arguments)
    {
        ScanningCallback callback = new ScanningCallback();
        callback.setArguments(arguments);

        return callback;
    }

    // Hides the keyboard for the given view.
    private void hideKeyboard(View view)
    {
        KeyboardUtils.hideKeyboard(getContext(), view);
    }

    private boolean isSnackbarShown()
    {
        return this.snackbar != null;
    }

    /**
     * One listener instance that setContainer attaches, forwarding each tap on the container to
     * onScanButtonClicked.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            onScanButtonClicked(v);
        }
    };

    private void onScanButtonClicked(final View view) {
        //  Hide the keyboard
        hideKeyboard(view);

        // With the permission already granted the dialog opens at once; otherwise one of three
        // permission branches below runs.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Alert buttons never ask for the permission here; they only show a long toast, with
            // its text taken from the parent fragment.
            if (currentButtonType() == ScanTarget.Alert) {
                // Get the string that is translatable
                String toastString = getParentFragment().getString(R.string.camera_scanning_permission_unavailable_on_current_screen);

                Toast.makeText(getContext(), toastString, Toast.LENGTH_LONG).show();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                try {
                    // The snackbar host is reached by casting the activity. If the activity is
                    // another type, the cast fails and a long rationale toast appears instead,
                    // leaving snackbar unchanged. The retry action stays up until it is dismissed.
                    snackbar = ((HaikuActivity) (requireActivity())).getSnackbarHost().showWithAction(getString(R.string.camera_scanning_permission_required), Snackbar.LENGTH_INDEFINITE,
                            getString(StringIds.retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onRetryPermission(v);
                                }
                            });
                } catch (ClassCastException e)
                {
                    Toast.makeText(getContext(), StringRes.rationaleMessage, Toast.LENGTH_LONG).show();
                }
            } else {
                // Asked through the fragment, so the answer comes to this fragment's
                // onRequestPermissionsResult, which matches the same code 17.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 17);
            }
        } else 
        {
            showCameraScanDialog();
        }
    }

    private void onRetryPermission(View view)
    {
        // Make sure we're still bound to a valid context before re-prompting permissions
        Fragment parentFragment = getParentFragment();
        // Asks again only while the parent fragment is still added; otherwise it just drops the
        // snackbar.
        if (parentFragment != null && getParentFragment().isAdded())
        {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 17);
        } else if (snackbar != null)
        {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    private void onOpenSettingsClicked(final View view)
    {
        // Make sure we're still bound to a valid context before opening the app settings
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && getParentFragment().isAdded())
        {
            String packageName = null;
            if (getContext() != null)
            {
                packageName = getContext().getPackageName();
            }
            // Opens the system details screen for this app through a package: URI, so the user can
            // grant the camera permission after turning it down for good.
            final Intent permissionIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            permissionIntent.setData(Uri.parse("package:" + packageName));
            getContext().startActivity(permissionIntent);
        } else if (snackbar != null)
        {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    private boolean isCameraScanAvailable() {
        // True only when the app info enables camera scanning, the target-platform check returns
        // false, and the barcode reader allows scanning. Here it only decides which icon
        // onCreateView shows.
        return Platform2.getAppInfo().isCameraScanningEnabled() && !TargetPlatform.isOnRoverCameraScanningTargetPlatform()
                && BarcodeReader.isCameraScanningAllowed();
    }

    /**
     * Static method for adding a camera button to the specific parent fragment.
     *
     * @param scanListener the listener giving the fragment that this button will be added to
     */
    public static void attach(BarcodeScanListener scanListener)
    {
        final Fragment parent = scanListener.getFragment();
        // With no parent fragment, nothing is attached.
        if (parent == null) return;

        // Reuses a fragment already docked under the shared default tag, once an earlier add has
        // been committed, instead of adding a second one. The cast expects whatever sits under
        // that tag to be a ScanningCallback.
        ScanningCallback scanner = (ScanningCallback) DockableFragment.findDocked(parent);
        if (scanner == null)
        {
            final ScanTarget buttonType = scanListener.getButtonType();
            final Bundle bundle = ScanningCallback.createArguments(buttonType, scanListener.getDialogType());
            scanner = ScanningCallback.newInstance(bundle);
            final int containerId = IdRes.containerId;
            // Fails at once with this message if the parent's view lacks the container. The
            // parent's view must already exist, since getView() is called on it.
            Objects.requireNonNull(parent.getView().findViewById(containerId), "Could not find appropriate container layout for the camera barcode scanning button.");

            // Alert replaces whatever is in the container without animation and allows state loss;
            // the other styles are added with animation through dock.
            if (buttonType == ScanTarget.Alert)
            {
                DockableFragment.replaceDocked(scanner, parent, containerId, false);
            } else
            {
                DockableFragment.dock(scanner, parent, containerId);
            }
        }

        // Only a reused scanner can have a snackbar at this point, since a new one starts with
        // none; the parent's keyboard is then hidden.
        if (scanner.isSnackbarShown() && parent.getContext() != null && parent.getView() != null)
        {
            KeyboardUtils.hideKeyboard(parent.getContext(), parent.getView());
        }
    }

    /**
     * Shows the camera scan dialog for the configured dialog type
     */
    private void showCameraScanDialog() {

        // Get the fragment
        cameraScanDialog = this.dialogType.getCameraScanDialogFragment();

        // Set the callback for the fragment
        cameraScanDialog.setCallback(this);

        // Needs dialogType set, which happens only when onCreate found arguments.
        cameraScanDialog.show(getFragmentManager(), "Scan_Mode_Fragment");
    }

    /**
     * Enables or disables the barcode scanning button
     *
     * @param enabled True if the button is usable
     */
    public void setButtonEnabled(boolean enabled) {

        // Called before onCreateView or for the Custom style, it does nothing.
        if (container == null) return;

        // Enabled sets full opacity and lets the button take clicks; disabled blocks clicks and
        // dims it to half opacity.
        if (enabled) {
            container.setClickable(true);
            container.setAlpha(1.0f);
        }
        else {
            container.setClickable(false);
            container.setAlpha(0.5f);
        }
    }

    /**
     * Set the container
     *
     * @param container The container
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
        // Whatever container is passed in becomes the scan button, because the click listener is
        // wired here.
        this.container.setOnClickListener(clickListener);
    }

    public void setContainerVisibility (int state) {
        container.setVisibility(state);
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            // Missing values fall back to 0, i.e. Floating and Default; an unknown code leaves the
            // field null.
            buttonType = ScanTarget.fromValue(getArguments().getInt(buttonTypeKey, 0));
            dialogType = DialogType.fromValue(getArguments().getInt(dialogTypeKey, 0));

            // Get the camera scanning dialog box for the dialog type
            cameraScanDialog = this.dialogType.getCameraScanDialogFragment();

            cameraScanDialog.setCallback(this);

            // Register the dialog as the scanner's listener
            if (cameraScanDialog.getScanner() != null)
            {
                // If the new dialog has a scanner, the scanner reports to the dialog itself.
                cameraScanDialog.getScanner().setListener(cameraScanDialog);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        View rootView = inflater.inflate(LayoutRes.scanButtonLayout, group, false);

        ImageView icon = rootView.findViewById(IdRes.iconId);
        TextView textView = rootView.findViewById(IdRes.labelId);

        // Custom hides icon and label, tells the parent's activity when it implements
        // CustomScanListener, and returns null. The fragment then has no view, so container stays
        // null and onViewCreated is not called.
        if (buttonType == ScanTarget.Custom) {
            icon.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);

            //Notify the parent fragment's activity that the custom button is ready
            if (getParentFragment().getActivity() instanceof CustomScanListener) {
                ((CustomScanListener) getParentFragment().getActivity()).onCustomScanReady();
            }

            // Do not show a icon or label if the button is type custom
            return null;
        }

        // The theme tint is used when it resolves to a non-zero color, otherwise the default icon
        // color; with no context it stays 0.
        int tintColor = 0;
        // Load theme tint color
        if (getContext() != null) {
            tintColor = ColorCompat.resolveThemeColor(getContext(), ThemeAttrs.tintColorAttr);
            if (tintColor == 0) tintColor = getContext().getResources().getColor(ColorRes.defaultIconColor);
        }

        // When scanning is available the camera icon replaces the layout's icon; otherwise the
        // layout's icon is kept and tinted.
        if (isCameraScanAvailable()) {
            icon.setImageResource(LoginDrawables.cameraIcon);
        } else {
            icon.setColorFilter(tintColor);
        }
        textView.setTextColor(tintColor);

        // The stroke color uses the same zero-means-unset fallback, and it fills the shape as well
        // as outlining it.
        int strokeColor = ColorCompat.resolveThemeColor(getContext(), ThemeAttrs.strokeColorAttr);
        if (strokeColor == 0) strokeColor = getContext().getResources().getColor(ColorRes.defaultStrokeColor);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // 2dp stroke and 4dp corners, turned into pixels for the current screen density.
        shape.setStroke((int) BorderDrawable.dpToPx(2.0F, getResources()), strokeColor);
        shape.setCornerRadius((int) BorderDrawable.dpToPx(4.0F, getResources()));
        shape.setColor(strokeColor);

        RelativeLayout container = rootView.findViewById(IdRes.layoutId);
        container.setBackground(shape);
        setContainer(container);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();

        // The snackbar is indefinite, so it is dismissed here and does not stay up once this
        // fragment pauses.
        if (snackbar != null)
        {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 17) {
            // Every answer to request 17 enables the button again, whatever the result.
            setButtonEnabled(true);
            // An empty result, from an interrupted request, does nothing more.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Hide the keyboard now that the permission is granted
                    hideKeyboard(container);
                    showCameraScanDialog();
                } else if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
                    // The context is cast to the activity type that has a snackbar host, and the
                    // message is formatted with the app name.
                    snackbar = ((HaikuActivity) getContext()).getSnackbarHost().showWithAction(getString(StringRes.permissionDeniedMessage, Platform2.getAppInfo().getAppName()),
                            Snackbar.LENGTH_INDEFINITE, getString(StringRes.settingsAction), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onOpenSettingsClicked(v);
                                }
                            });
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Overrides the dock's onViewCreated without calling super, so the base class's elevation and
     * touch-consuming listener are not applied. Non-Floating styles lose their background;
     * Floating gets a border with two 15dp radii and two zero radii, and a 1dp width, but only if
     * it has no background yet.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        // Only the floating style gets a bordered background
        if (buttonType != ScanTarget.Floating)
        {
            view.setBackground(null);
        }
        else if (view.getBackground() == null)
        {
            final float radius = BorderDrawable.dpToPx(15.0F, getResources());
            BorderDrawable border = new BorderDrawable(radius, radius, 0.0F, 0.0F);
            border.setBorderWidth(BorderDrawable.dpToPx(1.0F, getResources()));
            view.setBackground(border);
        }
    }
}
