/*
 * While resumed, this workflow fragment registers with BarcodeReader for scans, and only while a
 * login is valid and no login ID has been entered. A scan is resolved through the
 * ResolveUserBarcode command only if the current step implements UserBarcodeReceiver. The employee
 * ID and login ID from the response go to that step. Scanning starts in onResume and stops on
 * pause, failure, back, setup request and completion. Creating it on a device where
 * RoverCheck.isRover is false throws.
 */
package com.brivitra.authentication.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.authentication.AuthenticationResources;
import com.brivitra.authentication.barcoding.command.ResolveUserBarcode;
import com.brivitra.barcoding.BarcodeReader;
import com.brivitra.barcoding.UserBarcodeReceiver;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOwner;
import com.brivitra.haiku.android.util.RoverCheck;

import app.barcode.camera.host.CameraHost;
import app.barcode.camera.BarcodeScanListener;
import app.barcode.camera.ScanTarget;
import app.barcode.camera.ScanningCallback;

/**
 * A {@link AuthenticationWorkflowFragment} which resolves scanned user barcodes and passes the result to the current fragment
 */
public class BarcodeLoginFragment extends AuthenticationWorkflowFragment {

    /**
     * A single listener shared by all lookups. The progress dialog is hidden on every path, and
     * the receiver is fetched again when the command finishes. If the current step has changed to
     * one that takes no barcode, the response is dropped. On error only a toast is shown.
     */
    private final CommandListener<ResolveUserBarcode.Request, ResolveUserBarcode.Response> resultListener = new CommandListener<ResolveUserBarcode.Request, ResolveUserBarcode.Response>() {
        @Override
        public void commandDidFinish(CommandOwner commandOwner, Command<? extends ResolveUserBarcode.Request, ? extends ResolveUserBarcode.Response> command) {
            hideProgressDialog();
            // The owner is the BarcodeLoginFragment.this passed to execute, so the cast holds for
            // lookups started here.
            BarcodeLoginFragment barcodeLoginFragment = (BarcodeLoginFragment) commandOwner;
            UserBarcodeReceiver receiver = barcodeLoginFragment.getUserBarcodeReceiver();
            if (receiver == null) {
                return;
            }
            if (command.hasError()) {
                Toast.makeText(barcodeLoginFragment.getContext(), AuthenticationResources.barcode_lookup_failed, Toast.LENGTH_LONG).show();
                return;
            }
            ResolveUserBarcode.Response response = command.getResponse();
            receiver.onUserBarcodeReceived(response.getEmpID(), response.getLoginID());
        }
    };

    /**
     * Returns the receiver of a user barcode or null if the current fragment doesnt receive a user barcode
     *
     * @return user barcode receiver
     */
    private UserBarcodeReceiver getUserBarcodeReceiver() {
        final BaseAuthenticationFragment baseFragment = getCurrentFragment();
        if (baseFragment != null && baseFragment instanceof UserBarcodeReceiver) {
            return (UserBarcodeReceiver) baseFragment;
        }
        return null;
    }

    private void startBarcodeReceiving() {
        BarcodeReader.startReceivingBarcodes(new BarcodeScanListener() {
            @Override
            public Fragment getFragment() {
                // Offers this fragment to the reader only while isBarcodeAllowed holds; otherwise
                // it returns null.
                return isBarcodeAllowed() ? BarcodeLoginFragment.this : null;
            }

            @Override
            public ScanTarget getButtonType() {
                return ScanTarget.Floating;
            }

            @Override
            public void barcodeReceived(final String code) {
                // A scan is ignored when the current step cannot take a user barcode, so no lookup
                // or progress dialog is started.
                if (getUserBarcodeReceiver() == null) return;

                showProgressDialog(getString(AuthenticationResources.looking_up_barcode), false);

                ResolveUserBarcode.execute(getEpicConnection(), code, BarcodeLoginFragment.this, resultListener);
            }
        });
    }

    private boolean isBarcodeAllowed() {
        // Both a valid login and an empty login ID are needed. For example, a null or "" ID allows
        // scanning, and any typed ID blocks it.
        return isLoginValid() && TextUtils.isEmpty(getLoginId());
    }

    private void stopBarcodeReceiving() {
        BarcodeReader.stopReceivingBarcodes();
    }

    @Override
    public void onFailure(String title, boolean showSnackbar) {
        stopBarcodeReceiving();
        super.onFailure(title, showSnackbar);
    }

    @Override
    public void setSubmitEnabled(final boolean isEnabled) {
        // Scanning is enabled on the host only while submitting is disabled
        CameraHost host = (ScanningCallback) CameraHost.findHost(this);

        // The host button is changed only while this fragment is visible and its state is not
        // saved. Otherwise the call does nothing.
        if (host != null && isVisible() && !isStateSaved()) {
            // For example, submit enabled (true) disables the scan button (false).
            host.setButtonEnabled(!isEnabled);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);

        // The base setup runs first, then non-Rover devices are rejected with an exception.
        if (!RoverCheck.isRover()) {
            throw new UnsupportedOperationException(BarcodeLoginFragment.class.getSimpleName() + " is only supported by Rover. Use " + AuthenticationWorkflowFragment.class.getSimpleName() + " instead.");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with startBarcodeReceiving in onResume, so scanning is active only while resumed.
        stopBarcodeReceiving();
    }

    @Override
    public void onResume() {
        super.onResume();
        startBarcodeReceiving();
    }

    @Override
    public boolean canGoBack() {
        // Scanning stops before super is asked. If going back is refused, it stays stopped until
        // the next resume.
        stopBarcodeReceiving();
        return super.canGoBack();
    }

    @Override
    public void onSetupRequested() {
        stopBarcodeReceiving();
        super.onSetupRequested();
    }

    @Override
    protected void completeAuthentication() {
        stopBarcodeReceiving();
        super.completeAuthentication();
    }
}
