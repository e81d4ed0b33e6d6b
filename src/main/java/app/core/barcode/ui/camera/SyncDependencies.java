/*
 * Shows a camera barcode scanner in a bottom-sheet dialog and hands the first barcode it finds to
 * BarcodeReader. onCreateDialog builds an overlay of dimmed bands around a clear camera window,
 * with a close button, an optional torch button, a watermark and disclaimers. The scanner wraps
 * this overlay in its camera view, which is sized to a share of the screen height before scanning
 * starts. When the scanner reports barcodes, shouldEndSessionWithBarcodeList stores the first one,
 * highlights the border during a short animation and then dismisses. Close, cancel, pause and
 * delivery all go through dismissCameraBarcodeScannerView, which posts onScannerDismissed to the
 * UI thread to close the dialog, pass on the barcode, re-enable the caller's button and stop
 * scanning.
 */
package app.core.barcode.ui.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.brivitra.android.EpicCompatActivity;
import com.brivitra.barcoding.BarcodeReader;
import com.brivitra.barcoding.R;
import com.brivitra.barcoding.scanners.CameraBarcodeScanner;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.command.TrackFeatureUseWorkerFragment;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationObserver;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.ViewUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.core.barcode.ui.Colors;
import app.core.barcode.ui.Dimens;
import app.core.barcode.ui.Drawables;
import app.barcode.camera.ScanningCallback;
import app.platform.Platform2;

import java.util.List;

/**
 * Acts as the scanner's listener and as a navigation observer; Host is the type returned by
 * getFragmentHost, resolved in onAttach.
 */
public class SyncDependencies<Host> extends EpicCompatActivity implements CameraBarcodeScanner.Listener, NavigationObserver {

    /**
     * Set in onCreateDialog from the system short animation time and used by both the close-button
     * animation and the found-barcode animation, so it stays zero until the dialog has been
     * created.
     */
    protected int animationDuration;
    /**
     * Stroke colour that highlightBorder applies once a barcode is found; subclasses may change it
     * before then.
     */
    protected int borderColor = 0xFF4AB0F8;

    /**
     * Layout params of the close button, stored by buildCameraLayout; null when no context was
     * available.
     */
    protected RelativeLayout.LayoutParams cameraButtonParams;

    /**
     * Written by shouldEndSessionWithBarcodeList or finishWithBarcode and read on dismissal; only
     * a non-null, non-empty value is passed to BarcodeReader.
     */
    protected String barcodeValue;

    protected Button closeButton;

    /**
     * Background of the camera window, created with a transparent stroke in buildCameraLayout;
     * highlightBorder only restyles it, so the layout must be built first.
     */
    protected GradientDrawable borderDrawable;

    /**
     * Stored at the end of buildCameraLayout and animated by shouldEndSessionWithBarcodeList,
     * which therefore relies on the layout having been built.
     */
    protected LinearLayout rootLayout;

    @SuppressWarnings("FieldCanBeLocal") private ImageButton torchButton;
    /**
     * Mirrors the last state sent to scanner.setTorchOn; reset to false each time the layout is
     * rebuilt, matching the torch-off icon the button starts with.
     */
    @SuppressWarnings("FieldCanBeLocal") private boolean torchOn;

    /**
     * Feature id passed to trackFeatureUse by trackScanningUse.
     */
    private static String trackingFeatureId = "800007";

    /**
     * Cache for getScanner; stays null until BarcodeReader returns a scanner.
     */
    private CameraBarcodeScanner cameraScanner = null;
    /**
     * Cleared in onScannerDismissed, so a later dismissal neither dismisses again nor re-sends the
     * barcode.
     */
    private BottomSheetDialog scannerDialog;
    /**
     * Optional; each use checks it for null.
     */
    private ScanningCallback callback;
    /**
     * Filled in onAttach and returned by getFragmentHost.
     */
    private Host host;

    /**
     * Returns the host of this fragment.
     */
    public Host getFragmentHost() {
        return host;
    }

    @Override
    public void onAttach(Context context) {
        // The host is looked up after the superclass attach; the cast to Host is unchecked, so a
        // host of the wrong type fails only where the value is later used as Host.
        super.onAttach(context);

        //noinspection unchecked
        this.host = FragmentUtils.getHost(this);
    }

    /**
     * Empty constructor required by the fragment manager
     */
    public SyncDependencies() {
    }

    /**
     * Override this method in case you need to display some additional camera view
     * @return additional camera view to be displayed
     */
    @SuppressWarnings("SameReturnValue")
    protected View getExtraCameraView() {
        // A non-null view fills the bottom band and also stops createDisclaimersLayout from
        // building the disclaimer list; the view is detached from any earlier parent before it is
        // added.
        return null;
    }

    /**
     * Override this method to allow multiple scans
     * @return max allowed scanned barcodes
     */
    @SuppressWarnings("SameReturnValue")
    public int getMaxNumberOfBarcodes() {
        // Passed to scanner.setMaxNumberOfBarcodes in startScanner, although
        // shouldEndSessionWithBarcodeList keeps only the first barcode of the list it receives.
        return 1;
    }

    /**
     * Override this method to enable a large scannable area for this scanner
     * @return true if the scanner can search for barcodes on the full screen area
     */
    @SuppressWarnings("SameReturnValue")
    public boolean isLargeScanningArea() {
        // Read by computeScanningAreaHeight: true gives three quarters of the screen height and
        // enables the scanner's large active area, false gives two thirds.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this instance with the scanner early; startScanner sets the listener again
        // when scanning begins.
        if (getScanner() != null) getScanner().setListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Disables the caller's scan button while the dialog is up; onScannerDismissed enables it
        // again.
        if (callback!=null) callback.setButtonEnabled(false);

        //Retrieve a shared system "short" duration for animations
        @SuppressWarnings("UnnecessaryLocalVariable") final SyncDependencies appContext = this;
        animationDuration = appContext.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        scannerDialog = new BottomSheetDialog(appContext.getContext());
        // Back presses and touches outside cancel the dialog, which leads to onDialogCancelled and
        // the same dismissal path as the close button.
        scannerDialog.setCancelable(true);
        scannerDialog.setCanceledOnTouchOutside(true);

        // If user decides to cancel the scanner screen
        scannerDialog.setOnCancelListener(this::onDialogCancelled);
        // Forces the sheet fully expanded each time it is shown, so the whole camera view appears
        // at once instead of the sheet's default state.
        scannerDialog.setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            View bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        if (getScanner() != null) {
            // The scanner receives the overlay and returns the view that becomes the dialog
            // content; the cast requires that view to be a RelativeLayout.
            RelativeLayout cameraView = (RelativeLayout) getScanner().getCameraView(buildCameraLayout());

            // Computing the height also sets the scanner's active area; e.g. on a 1920-pixel-tall
            // display the sheet is 1920*2/3 = 1280 pixels, or 1920*3/4 = 1440 with the large area.
            RelativeLayout.LayoutParams cameraViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, computeScanningAreaHeight(isLargeScanningArea()));
            cameraViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            cameraViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // A view can have only one parent, so a camera view still attached from an earlier
            // dialog is removed first; adding it otherwise would throw.
            if (cameraView.getParent()!=null)
                ((ViewGroup)cameraView.getParent()).removeView(cameraView);
            cameraView.setLayoutParams(cameraViewLayoutParams);
            scannerDialog.setContentView(cameraView);
        }

        // Scanning starts as soon as the dialog is built, before it is shown.
        startScanner();

        return scannerDialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen closes the dialog and stops scanning through the usual dismissal
        // path.
        dismissCameraBarcodeScannerView();
    }

    /**
     * Returns 0 when there is no context or window manager, and the scanner's active area is set
     * only after the display has been measured; integer maths multiplies before dividing, e.g.
     * 2340*3/4 = 1755.
     */
    private int computeScanningAreaHeight(boolean isLargeScanningArea) {
        if (getContext() == null) return 0;
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return 0;
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        CameraBarcodeScanner scanner = getScanner();
        if (scanner != null)
            scanner.setActiveScanningArea(isLargeScanningArea);
        return isLargeScanningArea ? size.y * 3 / 4 : size.y * 2 / 3;
    }

    /**
     * When the user decides to abort the scanning
     */
    private void onDialogCancelled(DialogInterface dialogInterface) {
        // Dismisses first, then collapses the sheet if its view can still be found.
        dismissCameraBarcodeScannerView();
        BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
        View bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * When we have a valid result and we are ready to finish the scanner screen
     */
    private void deliverBarcode() {
        // Runs as the end action of the found-barcode animation; finishWithBarcode stores the same
        // value again and dismisses.
        finishWithBarcode(barcodeValue);
    }

    /**
     * Builds three vertical bands weighted 0.9, 2.8 and 2 out of 5.7, e.g. about 202, 629 and 449
     * pixels of a 1280-pixel area, and sets closeButton, cameraButtonParams, torchButton, torchOn,
     * borderDrawable and rootLayout as side effects.
     */
    private LinearLayout buildCameraLayout() {

        // Build initial layout
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams;

        LinearLayout topRow = new LinearLayout(getContext());
        topRow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout middleRow = new LinearLayout(getContext());
        middleRow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout bottomRow = new LinearLayout(getContext());
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setGravity(Gravity.CENTER);

        // The extra view fills the whole bottom band; createDisclaimersLayout returns null in this
        // case, so the two never share it.
        if (getExtraCameraView() != null) {
            View extraCameraView = getExtraCameraView();
            if (extraCameraView.getParent() != null)
                ((ViewGroup) extraCameraView.getParent()).removeView(extraCameraView);
            bottomRow.addView(extraCameraView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        // Top row with camera button
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 0.9f;

        // Middle row with camera watermark
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams2.weight = 2.8f;

        // Bottom row
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams3.weight = 2f;

        layout.addView(topRow, layoutParams);
        layout.addView(middleRow, layoutParams2);
        layout.addView(bottomRow, layoutParams3);

        // The top band, side panes and bottom band all get dark backgrounds, while the middle
        // camera pane gets no colour and stays the only undimmed area.
        topRow.setBackgroundColor(Color.BLACK);
        bottomRow.setBackgroundColor(Color.parseColor("#BF000000"));
        topRow.setAlpha(0.75f);

        // Build middle row
        LinearLayout leftPane = new LinearLayout(getContext());
        LinearLayout camera = new LinearLayout(getContext());
        LinearLayout rightPane = new LinearLayout(getContext());

        // The camera zone takes most of the horizontal space
        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1f;

        LinearLayout.LayoutParams layoutParamsCamera = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        // Side panes weigh 1 each and the camera pane 18, so the window takes 18/20 of the width,
        // e.g. 972 of 1080 pixels.
        layoutParamsCamera.weight = 18f;

        middleRow.addView(leftPane, layoutParams);
        middleRow.addView(camera, layoutParamsCamera);
        middleRow.addView(rightPane, layoutParams);

        leftPane.setBackgroundColor(Color.BLACK);
        rightPane.setBackgroundColor(Color.BLACK);
        leftPane.setAlpha(0.75f);
        rightPane.setAlpha(0.75f);

        // Build watermark
        if (getScanner() != null) {
            // The watermark, when the scanner supplies one, sits in the camera pane's bottom end
            // corner; otherwise the pane stays empty.
            ImageView watermarkImageView = createWatermarkView();

            if (watermarkImageView != null) {
                RelativeLayout cameraRelativeLayout = new RelativeLayout(getContext());
                cameraRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                cameraRelativeLayout.addView(watermarkImageView);
                camera.addView(cameraRelativeLayout);
            }
        }

        // Create overlays for text and custom button
        RelativeLayout overlaysRelativeLayout = new RelativeLayout(getContext());
        overlaysRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Create camera button.
        closeButton = createCloseButton();
        // true places the button at the start side; the torch uses false for the end side.
        cameraButtonParams = createCameraButtonParams(true);
        closeButton.setLayoutParams(cameraButtonParams);
        closeButton.setId(View.generateViewId());
        overlaysRelativeLayout.addView(closeButton);

        // Build torch, if any
        torchButton = createTorchButton();
        // Only scanners that ask for a torch get a button; torchOn is false either way.
        if (torchButton != null) {
            torchOn = false;
            torchButton.setLayoutParams(createCameraButtonParams(false));
            torchButton.setId(View.generateViewId());
            overlaysRelativeLayout.addView(torchButton);
        } else
            torchOn = false;

        // Both buttons and any demo text are drawn over the top band.
        topRow.addView(overlaysRelativeLayout);

        // Runs when the scanner asks for at least one disclaimer: the bottom band gets a
        // scrollable list unless an extra camera view exists, and the top band gets the centred
        // demo text in both cases.
        if (getScanner() != null && (getScanner().shouldShowTargetPlatformDisclaimer() || getScanner().shouldShowDemoKeyDisclaimer())) {
            LinearLayout disclaimersView = createDisclaimersLayout();

            if (disclaimersView != null) {
                NestedScrollView scrollView = new NestedScrollView(getContext());
                FrameLayout.LayoutParams scrollViewLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                scrollView.addView(disclaimersView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                bottomRow.addView(scrollView, scrollViewLayoutParams);
            }

            overlaysRelativeLayout.addView(createDisclaimerView());
        }

        // The stroke starts transparent at the resource width; highlightBorder later gives it
        // borderColor and the Dimens.borderWidth width.
        borderDrawable = new GradientDrawable();
        borderDrawable.setColor(Color.TRANSPARENT);
        int bw = getContext() != null ? (int) getContext().getResources().getDimension(R.dimen.camera_scanning_border_width) : 0;
        borderDrawable.setStroke(bw, Color.TRANSPARENT);
        camera.setBackground(borderDrawable);

        // Kept so shouldEndSessionWithBarcodeList can animate the overlay.
        rootLayout = layout;
        return layout;
    }

    /**
     * Returns null when there is no scanner or watermark image, which leaves the camera pane
     * empty.
     */
    private ImageView createWatermarkView() {
        CameraBarcodeScanner scanner = getScanner();
        if (scanner == null) return null;
        Drawable watermark = scanner.getWatermarkImage();
        if (watermark == null) return null;

        ImageView view = new ImageView(getContext());
        view.setImageDrawable(watermark);
        view.setLayoutParams(createWatermarkParams(watermark));
        view.setAlpha(0.75f);
        return view;
    }

    /**
     * Sized to the drawable's intrinsic width and height and pinned to the bottom end corner with
     * the resource margin; returns null without a context or drawable.
     */
    private RelativeLayout.LayoutParams createWatermarkParams(Drawable watermark) {
        if (getContext() == null || watermark == null)
            return null;

        int margin = (int)getContext().getResources().getDimension(R.dimen.camera_scanning_watermark_margin);
        RelativeLayout.LayoutParams cameraImageLayoutParams = new RelativeLayout.LayoutParams(
                watermark.getIntrinsicWidth(), watermark.getIntrinsicHeight());
        cameraImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        cameraImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cameraImageLayoutParams.rightMargin = margin;
        cameraImageLayoutParams.bottomMargin = margin;
        return cameraImageLayoutParams;
    }

    /**
     * The ALIGN_TOP and ALIGN_BOTTOM rules give the text the close button's height, and it is
     * centred across the row, so it needs closeButton to have its id.
     */
    private TextView createDisclaimerView() {
        TextView demoTextView = new TextView(getContext());
        demoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        RelativeLayout.LayoutParams demoTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        demoTextParams.addRule(RelativeLayout.ALIGN_TOP, closeButton.getId());
        demoTextParams.addRule(RelativeLayout.ALIGN_BOTTOM, closeButton.getId());
        demoTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        demoTextView.setGravity(Gravity.CENTER);
        demoTextView.setLayoutParams(demoTextParams);
        demoTextView.setTextColor(Color.LTGRAY);
        demoTextView.setIncludeFontPadding(false);
        demoTextView.setText(R.string.camera_scanning_demo_disclaimer);
        return demoTextView;
    }

    /**
     * Base label of 10dp white centred text filling its parent; createDisclaimerRow then changes
     * its size, gravity and padding.
     */
    private TextView createLabelView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        textView.setTextColor(Color.WHITE);
        textView.setIncludeFontPadding(false);
        return textView;
    }

    /**
     * Both buttons share the same square size and top margin; the flag puts the close button at
     * the start and the torch at the end, each with the resource margin.
     */
    private RelativeLayout.LayoutParams createCameraButtonParams(boolean closeButton) {
        if (getContext() == null) return null;

        int cameraViewSize = (int) getContext().getResources().getDimension(R.dimen.camera_scanning_camera_view_size);
        int margin = (int) getContext().getResources().getDimension(R.dimen.camera_scanning_camera_view_margin);
        RelativeLayout.LayoutParams cameraViewLayoutParams = new RelativeLayout.LayoutParams(cameraViewSize, cameraViewSize);
        if (closeButton) {
            cameraViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            cameraViewLayoutParams.leftMargin = margin;
        } else {
            cameraViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            cameraViewLayoutParams.rightMargin = margin;
        }
        cameraViewLayoutParams.topMargin = (int) getContext().getResources().getDimension(R.dimen.camera_scanning_camera_button_top_margin);
        return cameraViewLayoutParams;
    }

    /**
     * Fades the view to full opacity over the short duration, tinting the icon white at the start;
     * at the end finishButtonPress dismisses the scanner and restores a black tint and 0.75 alpha.
     */
    private void animateButtonPress(Drawable drawable, Button button, View v) {
        v.animate().alpha(1.0f).setDuration(animationDuration).withLayer()
                .withStartAction(() -> drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP))
                .withEndAction(() -> finishButtonPress(drawable, button));
    }

    private void finishButtonPress(Drawable drawable, Button button) {
        dismissCameraBarcodeScannerView();
        drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        button.setAlpha(0.75f);
    }

    /**
     * Flips the flag, swaps the icon to match, then sends the new state to the scanner; it is only
     * wired to the torch button, which exists only when a scanner was found.
     */
    private void toggleTorch(View v) {
        torchOn = !torchOn;
        if (torchOn) torchButton.setImageDrawable(ContextCompat.getDrawable(getContext(), Drawables.torchOnIcon));
        else torchButton.setImageDrawable(ContextCompat.getDrawable(getContext(), Drawables.torchOffIcon));
        getScanner().setTorchOn(torchOn);
    }

    /**
     * Helper method responsible for applying closeIcon button styling.
     * @return Button styled as closeIcon button.
     */
    private Button createCloseButton() {
        // Layers the close icon, inset 5 pixels from the top, over a light-grey oval at alpha 155;
        // returns null without a context or when the icon cannot be loaded.
        if (getContext() == null) return null;

        Button cameraButton = new Button(getContext());
        cameraButton.setPadding(0,0,0,0);
        cameraButton.setAlpha(0.8f);

        //noinspection ConstantConditions
        Drawable icon = ContextCompat.getDrawable(getContext(), Drawables.closeIcon);
        if (icon == null) return null;

        icon.setAlpha(255);

        ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        shape.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        shape.setAlpha(155);

        LayerDrawable drawable = new LayerDrawable(new Drawable[]{shape, icon});
        drawable.setLayerInset(1, 0, 5, 0, 0);

        cameraButton.setBackground(drawable);
        cameraButton.setOnClickListener(v -> animateButtonPress(icon, cameraButton, v));
        return cameraButton;
    }

    /**
     * Returns null unless a context exists and the scanner reports that it needs a torch; the
     * button starts with the off icon, matching torchOn being false.
     */
    private ImageButton createTorchButton() {
        if (getContext() == null || getScanner() == null || !getScanner().needsTorchButton())
            return null;

        ImageButton torch = new ImageButton(getContext());
        torch.setPadding(0,0,0,0);
        torch.setAlpha(0.8f);

        //noinspection ConstantConditions
        Drawable icon = ContextCompat.getDrawable(getContext(), Drawables.torchOffIcon);
        if (icon == null) return null;
        icon.setAlpha(255);

        ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        shape.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
        shape.setAlpha(155);

        torch.setImageDrawable(icon);
        torch.setBackground(shape);
        torch.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        torch.setOnClickListener(this::toggleTorch);
        return torch;
    }

    /**
     * Each row gets 8dp margins on all sides; the target-platform row comes before the
     * demo-licence row, so the list holds one or two rows.
     */
    private LinearLayout createDisclaimersLayout() {
        if (getContext() == null) return null;

        LinearLayout disclaimersLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams disclaimerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        disclaimerParams.setMargins(
                ViewUtils.dpToPx(getContext(),8),
                ViewUtils.dpToPx(getContext(),8),
                ViewUtils.dpToPx(getContext(),8),
                ViewUtils.dpToPx(getContext(),8));
        disclaimersLayout.setOrientation(LinearLayout.VERTICAL);

        // Returns null when an extra camera view occupies the bottom band or there is no scanner.
        if (getExtraCameraView()!=null || getScanner() == null)
            return null;

        if (getScanner().shouldShowTargetPlatformDisclaimer()) {
            String disclaimerText = getContext().getResources().getString(R.string.camera_scanning_target_platform_disclaimer);
            disclaimersLayout.addView(createDisclaimerRow(disclaimerText), disclaimerParams);
        }

        if (getScanner().shouldShowDemoKeyDisclaimer()) {
            String disclaimerText = getContext().getResources().getString(R.string.camera_scanning_demo_license_disclaimer);
            disclaimersLayout.addView(createDisclaimerRow(disclaimerText), disclaimerParams);
        }

        return disclaimersLayout;
    }

    /**
     * A row is a 36dp info icon, vertically centred and tinted with Colors.iconTint, followed by
     * its text label.
     */
    private LinearLayout createDisclaimerRow(String disclaimerText)  {
        if (getContext() == null) return null;

        LinearLayout disclaimerRow = new LinearLayout(getContext());

        ImageView disclaimerIcon = new ImageView(getContext());
        TextView targetPlatformSupportTextView = createLabelView();

        disclaimerRow.setOrientation(LinearLayout.HORIZONTAL);
        disclaimerIcon.setImageResource(Drawables.infoIcon);
        disclaimerIcon.setColorFilter(getContext().getResources().getColor(Colors.iconTint));

        targetPlatformSupportTextView.setText(disclaimerText);
        // Left and top padding are converted from dp, while the right padding is 16 raw pixels and
        // the bottom is 0.
        targetPlatformSupportTextView.setPadding(
                ViewUtils.dpToPx(getContext(),16),
                ViewUtils.dpToPx(getContext(),4),
                16,
                0);
        // The single-argument setTextSize uses scaled pixels, so the text follows the user's font
        // scale.
        targetPlatformSupportTextView.setTextSize(12);
        targetPlatformSupportTextView.setGravity(Gravity.START);

        LinearLayout.LayoutParams disclaimerIconParams = new LinearLayout.LayoutParams(
                ViewUtils.dpToPx(getContext(), 36),
                ViewUtils.dpToPx(getContext(), 36));
        disclaimerIconParams.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams targetPlatformSupportTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        disclaimerRow.addView(disclaimerIcon, disclaimerIconParams);
        disclaimerRow.addView(targetPlatformSupportTextView, targetPlatformSupportTextViewParams);

        return disclaimerRow;
    }

    /**
     * Dismissal and barcode hand-off happen only while scannerDialog is set; clearing it
     * afterwards means a second dismissal, such as a cancel followed by onPause, skips them, while
     * the callback reset and stopScanner still run every time.
     */
    private void onScannerDismissed() {
        if (scannerDialog != null) {
            scannerDialog.dismiss();
            if (barcodeValue != null && !barcodeValue.isEmpty()) {
                BarcodeReader.barcodeReceived(barcodeValue);
            }
            scannerDialog = null;
        }

        if (callback!=null) {
            callback.setButtonEnabled(true);
            callback.setContainerVisibility(0);
        }

        stopScanner();
    }

    /**
     * Navigation changes are ignored.
     */
    @Override
    public void onNavigationChange(NavigationState newState) {
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState newState) {
        // Returns false for every requested navigation change.
        return false;
    }

    /**
     * Records the feature use under this fragment's tag, with the current department id as
     * context; settings with a department must be available.
     */
    protected void trackFeatureUse(String featureId) {
        TrackFeatureUseWorkerFragment.trackFeatureUse(
                this,
                getTag(),
                featureId,
                TrackFeatureUseWorkerFragment.ContextType.Department,
                getEpicSettings().getDepartment().getID(),
                false,
                1
        );
    }

    protected void trackScanningUse(){
        // Tracking happens only when hasScanningCapability allows the camera barcoding capability.
        if (hasScanningCapability(HaikuCapability.ROVER_SCANDIT_CAMERA_BARCODING)) {
            trackFeatureUse(trackingFeatureId);
        }
    }

    /**
     * Dismisses the scanner on the UI thread, if the fragment is still attached to an activity.
     */
    @Override
    public void dismissCameraBarcodeScannerView() {
        // Posting to the UI thread lets callers on any thread use this method; with no activity
        // nothing is dismissed and scanning is not stopped.
        if (getActivity() != null)
            getActivity().runOnUiThread(this::onScannerDismissed);
    }

    /**
     * Set before onCreateDialog so the caller's button is disabled while the dialog is up.
     */
    public void setCallback(ScanningCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setCameraScanningButtonEnabled(boolean enable) {
        // Lets the scanner enable or disable the caller's scan button through this listener.
        if (callback!=null) callback.setButtonEnabled(enable);
    }

    /**
     * If we found valid barcodes, we can abort scanning and deliver the result
     */
    @Override
    public boolean shouldEndSessionWithBarcodeList(List<String> barcodes) {
        // End the session without delivering a barcode if the view has been detached in the meantime.
        if(getActivity() == null)
            return false;

        // Tracking is posted to the UI thread; the list passed in must hold at least one barcode,
        // because only the first is kept.
        getActivity().runOnUiThread(this::trackScanningUse);

        // Keep the first barcode
        barcodeValue = barcodes.get(0);

        // Shows the border highlight at the start of a short animation and delivers the barcode at
        // its end; returning true ends the scanning session.
        rootLayout.animate().alpha(1.0f).setDuration(animationDuration).withLayer()
                .withStartAction(this::highlightBorder)
                .withEndAction(this::deliverBarcode);

        return true;
    }

    /**
     * Stores the selected barcode and dismisses the scanner view.
     */
    protected void finishWithBarcode(String selection)
    {
        // The value is stored before dismissing so that onScannerDismissed can pass it to
        // BarcodeReader.
        barcodeValue = selection;
        dismissCameraBarcodeScannerView();
    }

    /**
     * Highlights the border around the scanning area
     */
    private void highlightBorder() {
        // Uses Dimens.borderWidth, which may differ from the initial stroke width, and falls back
        // to 0 without a context; borderDrawable must already exist.
        int bw = getContext()!=null ? (int) getContext().getResources().getDimension(Dimens.borderWidth) : 0;
        borderDrawable.setStroke(bw,borderColor);
    }

    /**
     * Initializes and starts a new scanning session.
     */
    private void startScanner() {
        // Re-registers the listener and applies the barcode limit before scanning starts; does
        // nothing when no scanner is available.
        CameraBarcodeScanner scanner = getScanner();
        if(scanner != null) {
            scanner.setListener(this);
            scanner.setMaxNumberOfBarcodes(getMaxNumberOfBarcodes());
            scanner.startScanning();
        }
    }

    /**
     * Stops any active scanning session.
     */
    private void stopScanner() {
        CameraBarcodeScanner scanner = getScanner();
        if(scanner != null) {
            // Called on every dismissal, even when the dialog was already dismissed before.
            scanner.stopScanning();
        }
    }

    /**
     * Gets currently selected scanner.
     * @return common interface for all barcode scanners.
     */
    public CameraBarcodeScanner getScanner() {
        // Caches the first non-null scanner; while none is available, each call asks BarcodeReader
        // again.
        if (cameraScanner == null)
            cameraScanner = BarcodeReader.currentCameraScanner();
        return cameraScanner;
    }

    /**
     * Returns boolean indicating whether a certain capability is present and can be used.
     * @return True if a certain capability is present. False otherwise.
     */
    protected boolean hasScanningCapability(HaikuCapability capability) {
        // False without settings or server info, when the server is read-only, when this is the
        // pay-by-card app and the scanner reports default licence values, or when the server lacks
        // the capability; e.g. writable server, capability present and not pay-by-card gives true.
        boolean isPayByCardApp = Platform2.getAppInfo().isPayByCardApp();
        EpicSettings epicSettings = getEpicSettings();

        boolean hasValidSettings = epicSettings != null && epicSettings.getServerInfo() != null;
        boolean serverIsReadOnly = hasValidSettings && epicSettings.getServerInfo().isReadOnly();
        boolean hasDefaultScanningInformation = getScanner() != null && getScanner().usingDefaultRevorCameraScannerLicenseValues();

        // The first operand short-circuits when settings are missing, so the final capability
        // check only runs with non-null settings and server info.
        return !(!hasValidSettings || (isPayByCardApp && hasDefaultScanningInformation) || serverIsReadOnly || !epicSettings.getServerInfo().hasCapability(capability));
    }
}
