package app.barcode.camera;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.haiku.communication.model.HaikuCapability;

import app.isbt.model.BarcodeType;
import app.ui.dock.IdRes;
import app.ui.dock.LayoutDimens;
import app.ui.dock.LayoutRes;
import app.ui.dock.StringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Scans ISBT compound and individual data then displays a small animated tutorial on how to scan.
 */
public class AnimatedBarcodeFragment extends CameraScanningFragment<Object> {

    private static int startOffset = 1000; // The start offset used by several animation steps.
    private static int slideDuration = 750; // The duration of the up / down moves of the barcode icon
    private static int slideDownDuration = 1000; // The duration of the first down move of the barcode icon.
    private static int slideStartOffset = 200; // The offset of the first down move
    private static int fadeDuration = 200; // The duration of the alpha fade

    private TextView expirationLabel;
    private TextView productCodeLabel;
    private TextView bloodGroupLabel;
    private TextView expirationTextLabel;
    //ISBT Views
    private ImageView dinIcon;
    private ImageView bloodGroupIcon;
    private ImageView productCodeIcon;
    private ImageView expirationIcon;

    private ImageView frameIcon;
    private ImageView barcodeIcon;
    private View rootView;

    private float startY; // Keeps the starting Y position and used to animate up / down

    /**
     * Step of the looping tutorial: 0 fades in, 1 to 4 slide, 5 fades out, 6 hides and restarts.
     * The shared listener adds one when each step ends.
     */
    private int animStep;
    private float travelY; // Keeps track of the amount of up/down travel during the animation.
    private AlphaAnimation.AnimationListener animationListener;

    private static String barcodeFeatureCode = "800017";

    private boolean dinShown;
    private boolean bloodGroupShown;
    private boolean productCodeShown;
    private boolean expirationShown;
    /**
     * Holds each known barcode once, in scan order. That order is the order of the parts in the
     * value built by buildCompoundBarcode.
     */
    private List<String> scannedCodes = new ArrayList<>(); // List of scanned barcodes.
    private static float dimAlpha = 0.4F; // The alpha level to dim a label / view

    /**
     * Upon scanning a "blood group" barcode, displays the UI to the user and dims the label.
     */
    private void showBloodGroup() {
        bloodGroupShown = true;
        setupPlaceholder();

        bloodGroupIcon.setAlpha(dimAlpha);
        bloodGroupLabel.setAlpha(dimAlpha);

        fadeInIfReady();
    }

    /**
     * Upon scanning a "expiration date" barcode, displays the UI to the user and dims the label.
     */
    private void showExpirationDate() {
        expirationShown = true;
        setupPlaceholder();

        expirationIcon.setAlpha(dimAlpha);
        expirationTextLabel.setAlpha(dimAlpha);

        fadeInIfReady();
    }

    /**
     * Upon scanning a "product code" barcode, displays the UI to the user and dims the label.
     */
    private void showProductCode() {
        productCodeShown = true;
        setupPlaceholder();

        productCodeIcon.setAlpha(dimAlpha);
        productCodeLabel.setAlpha(dimAlpha);

        fadeInIfReady();
    }

    /**
     * Upon scanning a "din" barcode, displays the UI to the user and dims the label.
     */
    private void showDin() {
        dinShown = true;
        setupPlaceholder();

        dinIcon.setAlpha(dimAlpha);
        // expirationLabel holds the view found by IdRes.dinLabel, so this dims the DIN label. The
        // expiration text is expirationTextLabel.
        expirationLabel.setAlpha(dimAlpha);

        fadeInIfReady();
    }

    /**
     * Initializes the fade in animation
     */
    private void startFadeIn() {

        //Keeps track of the Y position
        startY = barcodeIcon.getTranslationY();

        barcodeIcon.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(fadeDuration);
        alphaAnim.setStartOffset(startOffset);
        // Starts at 0 so that the listener's increment when this fade ends runs step 1.
        animStep = 0;
        // The same listener is kept and passed to every later step, so each step's end starts the
        // next and the cycle repeats indefinitely. One cycle takes 1200 + 1200 + 1750 + 750 + 750
        // + 1200 = 6850 ms with the current offsets and durations.
        alphaAnim.setAnimationListener(animationListener = new AlphaAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animStep += 1;
                runAnimationStep();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        barcodeIcon.startAnimation(alphaAnim);
    }

    /**
     * Sets up the close button once: its text, a transparent oval background and a width fitted to the text.
     */
    private void setupPlaceholder() {
        // Empty text marks a button not yet set up, so repeated show calls configure it only once.
        if (closeButton.getText() == null || closeButton.getText().toString().isEmpty()) {
            ShapeDrawable oval = new ShapeDrawable(new OvalShape());
            oval.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
            // Alpha 0 leaves the oval fully transparent, so only the white text shows.
            oval.setAlpha(0);

            String closeText = getContext().getResources().getString(StringRes.closeButtonText);
            closeButton.setText(closeText);
            closeButton.setTextColor(Color.WHITE);
            closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(LayoutDimens.iconSize));
            closeButton.setTransformationMethod(null); // Disables ALL CAPS
            closeButton.setBackground(oval);

            // Dynamically resize the button based on the text width
            Rect textBounds = new Rect();
            closeButton.getPaint().getTextBounds(closeText, 0, closeText.length(), textBounds);
            // The width is the text's pixel width plus marginSmall; for example, 120 px of text
            // and a 16 px margin give 136 px.
            cameraButtonParams.width = textBounds.width() + (int) getContext().getResources().getDimension(LayoutDimens.marginSmall);
        }
    }

    /**
     * Handles each individual barcode scanning.
     * Supports only ISBT definitions
     *
     * @param barcode the scanned barcode
     */
    private void onBarcodeDetected(final String barcode) {
        final Activity activity = getHostActivity();
        // The code is already in scannedCodes by now, so without an activity it still counts
        // toward the built value but shows no hint.
        if (activity == null) {
            return;
        }

        switch (getBarcodeType(barcode)) {
            case IsbtDIN:
                // Views are only updated through runOnUiThread. On the UI thread the call runs at
                // once; otherwise it is posted.
                activity.runOnUiThread(this::showDin);
                break;
            case IsbtBloodGroup:
                activity.runOnUiThread(this::showBloodGroup);
                break;
            case IsbtProductCode:
                activity.runOnUiThread(this::showProductCode);
                break;
            case IsbtExpirationDate:
            // Both expiration forms count as the single expiration hint.
            case IsbtExpirationDateTime:
                activity.runOnUiThread(this::showExpirationDate);
                break;
            case IsbtCompoundMessage:
                activity.runOnUiThread(() -> showCompoundBarcode(barcode));
                break;
        }
    }

    /**
     * Whether the DIN, blood group, product code and expiration date have all been captured.
     */
    private boolean allHintsShown() {
        return dinShown && bloodGroupShown && productCodeShown && expirationShown;
    }

    /**
     * Since the individual barcodes were scanned, Build the ISBT compound barcode value.
     */
    private String buildCompoundBarcode() {
        int length = scannedCodes.size();

        // With four codes the prefix is "=+04000", followed by the codes joined without
        // separators. From ten codes on the count takes two digits, e.g. "=+010000".
        StringBuilder newBarcode = new StringBuilder(String.format(Locale.US, "=+0%d000", length));

        for (String barcode : scannedCodes) {
            newBarcode.append(barcode);
        }

        return newBarcode.toString();
    }

    /**
     * Once all barcodes are retrieved, fades in the root layout and then dismisses the scanner view.
     */
    private void fadeInIfReady() {
        // Each show call re-checks, so once all four flags are set any further show call starts
        // this fade again. dismissCameraBarcodeScannerView keeps a barcodeValue that is already
        // set.
        if (allHintsShown()) {
            rootLayout.animate().alpha(1.0f).setDuration(animationDuration).withLayer()
                    .withStartAction(() -> applyStroke()).withEndAction(this::dismissCameraBarcodeScannerView);
        }

    }

    /**
     * Gets the ISBT barcode type.
     *
     * @param barcode the scanned barcode
     * @return the ISBT type of the barcode
     */
    private BarcodeType getBarcodeType(final String barcode) {
        return BarcodeType.getIsbtBarcodeType(barcode);
    }

    /**
     * Verifies if the barcode is a known ISBT barcode type.
     */
    private boolean isKnownBarcode(String barcode) {
        return getBarcodeType(barcode) != BarcodeType.Unknown;
    }

    /**
     * Applies a stroke to the border drawable.
     */
    private void applyStroke() {
        borderDrawable.setStroke((int) getContext().getResources().getDimension(LayoutDimens.marginSmall), borderColor);
    }

    @Override
    protected View getExtraCameraView() {
        // The view is built once, and the hint flags are reset only on this first build.
        if (rootView != null) {
            return rootView;
        }

        dinShown = false;
        bloodGroupShown = false;
        productCodeShown = false;
        expirationShown = false;

        rootView = getHostActivity().getLayoutInflater().inflate(LayoutRes.animatedBarcodeView, null, false);
        frameIcon = rootView.findViewById(IdRes.frameIcon);
        barcodeIcon = rootView.findViewById(IdRes.barcodeIcon);
        // Bound to the DIN label id despite the field name; see showDin.
        expirationLabel = rootView.findViewById(IdRes.dinLabel);
        productCodeLabel = rootView.findViewById(IdRes.productCodeLabel);
        bloodGroupLabel = rootView.findViewById(IdRes.bloodGroupLabel);
        expirationTextLabel = rootView.findViewById(IdRes.expirationLabel);

        dinIcon = rootView.findViewById(IdRes.dinIcon);
        bloodGroupIcon = rootView.findViewById(IdRes.bloodGroupIcon);
        productCodeIcon = rootView.findViewById(IdRes.productCodeIcon);
        expirationIcon = rootView.findViewById(IdRes.expirationIcon);
        return rootView;
    }

    @Override
    protected void trackScanningUse() {
        // The feature code is tracked only with this capability, while the base tracking always
        // runs.
        if (hasScanningCapability(HaikuCapability.ROVER_BPAM_CAMERA_BARCODING_NFT)) {
            trackFeatureUse(barcodeFeatureCode);
        }

        super.trackScanningUse();
    }

    @Override
    public void dismissCameraBarcodeScannerView() {
        // Skipped when barcodeValue is already set, as after showCompoundBarcode, so a second
        // dismiss neither rebuilds the value nor tracks again. A single code is passed as is; two
        // or more are merged by buildCompoundBarcode.
        if ((scannedCodes != null && !scannedCodes.isEmpty()) && barcodeValue == null) {
            if (scannedCodes.size() == 1) {
                barcodeValue = scannedCodes.get(0);
            }else{
                barcodeValue = buildCompoundBarcode();
            }

            // Tracks the featured use.
            getHostActivity().runOnUiThread(this::trackScanningUse);
        }

        super.dismissCameraBarcodeScannerView();
    }

    /**
     * Runs the next animation step.
     * The animation fades in the barcode icon, moves it down towards the frame, then up and down, fades it out and starts over.
     */
    private void runAnimationStep() {
        float marginDim = getResources().getDimensionPixelSize(LayoutDimens.marginMedium);

        float barcodeHeightPadding = getResources().getDimensionPixelSize(LayoutDimens.marginLarge);

        //Gets the position of the drawn objects
        int frameLocation[] = new int[2];
        int barcodeIconLocation[] = new int[2];

        barcodeIcon.getLocationOnScreen(barcodeIconLocation);
        frameIcon.getLocationOnScreen(frameLocation);

        float barcodeIconY = barcodeIconLocation[1] + barcodeIcon.getHeight() / 2f;
        float frameIconY = frameLocation[1] + frameIcon.getHeight() / 2f;
        // The icon stops marginLarge above the frame's centre. For example, centres at 300 and 900
        // px with 48 px padding give a 552 px slide. Positions are read on every step but only
        // case 1 uses them, taken while the icon sits at startY.
        float difference = frameIconY - barcodeIconY - barcodeHeightPadding;

        Animation transAnim;
        switch (animStep) {
            case 1:
                // First down swipe.
                transAnim = new TranslateAnimation(0, 0, 0, difference);
                travelY = difference;
                transAnim.setDuration(slideDownDuration);
                transAnim.setStartOffset(slideStartOffset);
                // fillAfter holds the icon at the end position until the next step's animation
                // replaces this one.
                transAnim.setFillAfter(true);
                transAnim.setAnimationListener(animationListener);
                barcodeIcon.startAnimation(transAnim);
                break;
            case 2:
                // Moves further down by the margin.
                transAnim = new TranslateAnimation(0, 0, travelY, travelY + marginDim);
                travelY += marginDim;
                transAnim.setDuration(slideDuration);
                transAnim.setStartOffset(startOffset);
                transAnim.setFillAfter(true);
                transAnim.setAnimationListener(animationListener);
                barcodeIcon.startAnimation(transAnim);
                break;
            case 3:
                // Moves up by twice the margin
                transAnim = new TranslateAnimation(0, 0, travelY, travelY - (marginDim * 2));
                travelY -= (marginDim * 2);
                transAnim.setDuration(slideDuration);
                // With no start offset, steps 3 and 4 follow each other without a pause.
                transAnim.setFillAfter(true);
                transAnim.setAnimationListener(animationListener);
                barcodeIcon.startAnimation(transAnim);
                break;
            case 4:
                // Moves back down by the margin
                transAnim = new TranslateAnimation(0, 0, travelY, travelY + marginDim);
                travelY += marginDim;
                transAnim.setDuration(slideDuration);
                transAnim.setFillAfter(true);
                transAnim.setAnimationListener(animationListener);
                barcodeIcon.startAnimation(transAnim);
                break;
            case 5:
                // Keeps the icon at its travelled position and starts the fade out animation
                barcodeIcon.setTranslationY(travelY + startY);

                // Without fillAfter the icon regains full opacity when this ends, so step 6 hides
                // it straight away.
                AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
                alphaAnim.setDuration(fadeDuration);
                alphaAnim.setStartOffset(startOffset);
                alphaAnim.setAnimationListener(animationListener);
                barcodeIcon.startAnimation(alphaAnim);
                break;
            case 6:
                barcodeIcon.setVisibility(View.INVISIBLE);
                // Reset before startFadeIn, which reads startY back from translationY.
                barcodeIcon.setTranslationY(startY);
                startFadeIn();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startFadeIn();
    }

    @Override
    public boolean shouldEndSessionWithBarcodeList(List<String> barcodes) {
        for (String barcode : barcodes) {
            // Will only add barcodes that are valid and were first captured in this scanning session.
            if (barcode != null && !barcode.isEmpty() && !scannedCodes.contains(barcode)
                    && isKnownBarcode(barcode)) {
                scannedCodes.add(barcode);
                onBarcodeDetected(barcode);
            }
        }

        // On the UI thread the show calls above have already run and the flags include this batch.
        // Otherwise they are posted and may not be set yet.
        return allHintsShown();
    }

    /**
     * Parts of the barcode can be scanned
     */
    @Override
    public int getMaxNumberOfBarcodes() {
        return 5;
    }

    @Override
    public boolean isLargeScanningArea() {
        return true;
    }

    /**
     * When the compound barcode is captured, trigger all the UI at once and dismiss the scanning.
     */
    private void showCompoundBarcode(String compound) {
        showDin();
        showBloodGroup();
        showProductCode();
        showExpirationDate();

        // These flags are already set by the show calls. The last of them, showExpirationDate,
        // finds all four set and starts the fade whose end calls dismissCameraBarcodeScannerView
        // again.
        dinShown = true;
        bloodGroupShown = true;
        productCodeShown = true;
        expirationShown = true;

        // Set before the dismiss so the compound value is kept instead of one built from
        // scannedCodes.
        barcodeValue = compound;

        // Tracked here because the dismiss below skips its tracking when barcodeValue is already
        // set.
        trackScanningUse(); // Tracks the featured use.
        dismissCameraBarcodeScannerView();
    }
}
