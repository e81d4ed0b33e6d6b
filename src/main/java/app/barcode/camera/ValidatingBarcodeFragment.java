package app.barcode.camera;

import android.view.View;
import android.widget.TextView;

import app.isbt.model.BarcodeType;
import app.ui.dock.IdRes;
import app.ui.dock.LayoutDimens;
import app.ui.dock.LayoutRes;
import app.ui.dock.StringRes;

import java.util.List;

/**
 * Scans barcodes and captures ISBT barcode based on the host's scanning preference.
 * i.e. If the host can accept DIN only, it will refuse to take in product codes.
 */
public class ValidatingBarcodeFragment extends CameraScanningFragment<BarcodeHost> {

    private TextView messageLabel;
    private View rootView;

    /**
     * Gets the ISBT type of a barcode.
     *
     * @param barcode the Scanned ISBT barcode
     * @return the ISBT type of the barcode.
     */
    private BarcodeType getBarcodeType(final String barcode) {
        return BarcodeType.getIsbtBarcodeType(barcode);
    }

    /**
     * Display a message to the users if the barcode is invalid
     */
    private void showMessage(final String message) {
        // The label is only touched on the UI thread.
        getHostActivity().runOnUiThread(new Runnable() {
            public void run() {
                messageLabel.setText(message);

                if (messageLabel.getVisibility() != View.VISIBLE) {
                    messageLabel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the extra camera view holding the hidden message label.
     * @return the extra camera view
     */
    @Override
    protected View getExtraCameraView() {
        if (rootView != null) {
            return rootView;
        }

        rootView = getHostActivity().getLayoutInflater().inflate(LayoutRes.validatingBarcodeView, null, false);
        messageLabel = rootView.findViewById(IdRes.messageLabel);
        // setText with a resource id loads that string. The label stays hidden until a barcode is
        // refused.
        messageLabel.setText(StringRes.defaultScanMessage);
        messageLabel.setVisibility(View.INVISIBLE);

        return rootView;
    }

    /**
     * Based on the barcode type, validates if the barcode is valid and that the acceptance is matches activity requirements.
     *
     * @param barcodeType the ISBT type of the scanned barcode
     * @return true if the host accepts the barcode type
     */
    protected  boolean isAcceptedBarcodeType(final BarcodeType barcodeType) {
        String message = getString(StringRes.defaultScanMessage);
        boolean allowProductCode = getFragmentHost().canAcceptProductCode();
        boolean allowDin = getFragmentHost().canAcceptDin();

        //if the host accepts neither, allow both
        if (!allowProductCode && !allowDin) {
            allowProductCode = true;
            allowDin = true;
        }

        // Compound messages are accepted whatever the host allows.
        if(barcodeType == BarcodeType.IsbtCompoundMessage){
            return true;
        }

        // verifies if the barcode is product code
        if (allowProductCode) {
            if (barcodeType == BarcodeType.IsbtProductCode) {
                return true;
            }
        } else {
            // Product codes are not accepted by the host
            message = getString(StringRes.productCodeNotAccepted);
        }

        // Verifies is the barcode is DIN
        if (allowDin) {
            if (barcodeType == BarcodeType.IsbtDIN) {
                return true;
            }
        } else {
            // DINs are not accepted by the host
            message = getString(StringRes.dinNotAccepted);
        }

        // The message names the type the host refuses, not the scanned type. With only DIN
        // allowed, a refused blood group or product code both show productCodeNotAccepted. With
        // both allowed, the default message shows.
        showMessage(message);
        return false;
    }

    /**
     * Checks the last captured barcode.
     * @param barcodes the captured barcodes
     * @return true if the session ends with the last barcode
     */
    @Override
    public boolean shouldEndSessionWithBarcodeList(List<String> barcodes) {
        // Only the most recent capture is checked; earlier entries in the list are ignored.
        String barcode = barcodes.get(barcodes.size() - 1);

        if (barcode != null && !barcode.isEmpty()) {
            BarcodeType barcodeType = getBarcodeType(barcode);

            // Completes the session if the barcode type is unknown or accepted by the host.
            // A known type that is not accepted keeps the session going.
            if (barcodeType == BarcodeType.Unknown || isAcceptedBarcodeType(barcodeType)) {
                // Stored before the fade so the end action hands over this value.
                barcodeValue = barcode;

                // Will navigate to the activity
                rootLayout.animate().alpha(1.0f).setDuration(animationDuration).withLayer()
                        .withStartAction(new Runnable() {
                            @Override
                            public void run() {
                                borderDrawable.setStroke((int) getContext().getResources().getDimension(LayoutDimens.marginSmall), borderColor);
                            }
                        }).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finishWithBarcode(barcodeValue);
                    }
                });

                // Returns true at once; finishWithBarcode runs only when the fade ends.
                return true;
            }
        }

        return false;
    }

    /**
     * How many barcodes can be captured.
     * @return the maximum number of barcodes
     */
    @Override
    public int getMaxNumberOfBarcodes() {
        // A single accepted barcode ends the session.
        return 1;
    }

    @Override
    public boolean isLargeScanningArea() {
        return false;
    }
}
