/*
 * Shows barcode scanning diagnostics: the last scanned barcode with a running history and a
 * whitespace warning, the scanner mode, a checklist of DebugListItem rows and a session summary.
 * onCreateView builds the views, the items list, an adapter sharing that list, and a
 * BarcodeScanListener that updates the barcode text. onResume registers the listener with
 * BarcodeReader, clears and rebuilds the items from camera or non-camera checks followed by debug
 * extras, then refreshes the session area; onPause stops delivery. onResume uses fields set in
 * onCreateView, so the view must exist before the fragment resumes.
 */
package com.brivitra.clinical.controls.testingutility;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.android.DeviceInfo;
import com.brivitra.android.TitledFragment;
import com.brivitra.barcoding.BarcodeReader;
import com.brivitra.barcoding.BarcodeSettings;
import com.brivitra.barcoding.TargetPlatform;
import com.brivitra.barcoding.scanners.BarcodeScanner;
import com.brivitra.barcoding.scanners.CameraBarcodeScanner;

import app.platform.Platform2;
import app.barcode.camera.BarcodeScanListener;
import app.barcode.camera.ScanTarget;
import com.brivitra.controls.R.id;
import com.brivitra.controls.R.layout;
import com.brivitra.controls.R.string;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarcodeDebugFragment extends TitledFragment{

    private BarcodeScanListener barcodeListener;
    private TextView summaryText;
    private TextView modeText;
    private CharSequence defaultModeText;
    private LinearLayout sessionContainer;

    private List<DebugListItem> items;
    private DiagnosticsAdapter adapter;

    public BarcodeDebugFragment() {

    }

    private DebugListItem createCheckItem(String label, boolean check) {
        return createCheckItemWithHint(label, check, null);
    }

    /**
     * The value text is the passed or failed string, and the factory drops the hint when the check
     * passes, so hints show only on failures.
     */
    private DebugListItem createCheckItemWithHint(String label, boolean check, String hint) {
        return DebugListItem.createCheckItem(label, check ? getString(string.check_passed) : getString(string.check_failed),
                check, hint);
    }

    private void addDebugExtras() {
        HashMap<String, String> vals = BarcodeReader.getDebugExtras();

        // A null or empty map adds nothing, not even the section header.
        if (vals != null && !vals.isEmpty()) {
            boolean firstValue = true;

            for(Map.Entry<String, String> entry : vals.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                // Entries with a null key or value are skipped so no blank rows appear.
                if (key == null || value == null)
                    continue;

                // The header is added just before the first usable entry, so it never shows alone
                // when every entry is skipped. Rows follow the map's own iteration order.
                if (firstValue) {
                    items.add(DebugListItem.createSectionItem(getString(string.debug_extras_header)));
                    firstValue = false;
                }

                items.add(DebugListItem.createInfoItem(key,value));
            }
        }
    }

    private void addCameraItems() {
        DeviceInfo deviceInfo = DeviceInfo.create();
        CameraBarcodeScanner scanner = BarcodeReader.currentCameraScanner();
        // The secure flag from the app info decides whether hints and the license checks below are
        // shown.
        final boolean isKiosk = Platform2.getAppInfo().isSecure();
        boolean rover_camera = TargetPlatform.isOnRoverCameraScanningTargetPlatform();

        String oreoHint = null;
        if (isKiosk) {
            oreoHint = getString(string.target_platform_hint);
        }



        // The platform hint is attached only for a secure app and is shown only if the check
        // fails.
        items.add(createCheckItemWithHint(getString(string.target_platform_label), rover_camera, oreoHint));
        items.add(DebugListItem.createInfoItem(getString(string.device_model_label), deviceInfo.getOsName()));
        items.add(DebugListItem.createInfoItem(getString(string.os_release_label), Build.VERSION.RELEASE));

        // Android 8.0 (API 26) or later passes the version check; the camera section below needs
        // it.
        final boolean oreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        items.add(createCheckItem(getString(string.android_version_label), oreo));


        // The remaining checks form a chain: each failed prerequisite returns early, so the list
        // ends at the first failing step.
        if ((rover_camera || isKiosk) && oreo) {
            if (getContext() == null) {
                return;
            }

            // Zero is PackageManager.PERMISSION_GRANTED.
            final boolean hasCameraPerm =  ContextCompat.checkSelfPermission(getContext(), "android.permission.CAMERA") == 0;
            String cameraHint = null;
            if (!hasCameraPerm)
                cameraHint = getString(string.camera_permission_hint);

            items.add(createCheckItemWithHint(getString(string.camera_permission_label), hasCameraPerm, cameraHint));
            if (!hasCameraPerm)
                return;

            final BarcodeSettings settings = BarcodeReader.getCurrentBarcodeSettings();
            final boolean bImportedRoverLicense = settings.getDecoderType().isSupported();

            items.add(DebugListItem.createSectionItem(getString(string.camera_license_header)));

            // For a secure app whose decoder type is not supported, a failed decoder row ends the
            // list.
            if(!bImportedRoverLicense &&  isKiosk){
                items.add(createCheckItem(getString(string.decoder_supported_label), false));
                return;
            }


            // The default-license row appears only for a secure app that has a current camera
            // scanner.
            if (scanner != null && isKiosk) {
                final boolean defaultLicense = scanner.usingDefaultRevorCameraScannerLicenseValues();
                items.add(createCheckItemWithHint(getString(string.default_license_label), defaultLicense, null));
            }

            final boolean camAllowed = BarcodeReader.doesSelectedEnvironmentAllowCameraScanning();
            items.add(createCheckItemWithHint(getString(string.environment_camera_label), camAllowed, null));
            if (!camAllowed)
                return;


            // The key check passes for any non-empty decoder key; the login hint is offered only
            // when settings or a login ID are missing, and is dropped if the key exists.
            final boolean keyExists = settings.getDecoderKey().length() > 0;
            boolean keyError = getEpicSettings() == null || getEpicSettings().getLoginID() == null;
            items.add(createCheckItemWithHint(getString(string.decoder_key_label), keyExists, keyError ? getString(string.login_required_hint) : null));
        }
    }

    private void addRoverItems() {
        // Non-camera mode lists only the target platform check and device information, with no
        // hints.
        items.add(createCheckItem(getString(string.target_platform_label), TargetPlatform.isOnRoverTargetPlatform()));
        DeviceInfo deviceInfo = DeviceInfo.create();

        items.add(DebugListItem.createInfoItem(getString(string.device_model_label), deviceInfo.getOsName()));
        items.add(DebugListItem.createInfoItem(getString(string.os_release_label), Build.VERSION.RELEASE));
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(layout.barcode_validation_fragment,container,false);

        final TextView scannedView = (TextView)v.findViewById(id.scanned_barcode);
        final TextView warningView = (TextView)v.findViewById(id.barcode_warning);
        final TextView historyView = (TextView)v.findViewById(id.barcode_history);
        modeText = (TextView)v.findViewById(id.scanner_mode);
        // The layout's own label is kept so non-camera mode can restore it after the camera label
        // has been shown.
        defaultModeText = modeText.getText();
        summaryText = (TextView)v.findViewById(id.session_summary);

        final RecyclerView diagnosticsRecyclerView = (RecyclerView)v.findViewById(id.diagnostics_list);
        diagnosticsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        diagnosticsRecyclerView.setHasFixedSize(true);

        items = new ArrayList<>();
        // The adapter holds the same list object, so onResume can clear and refill it and then
        // notify.
        diagnosticsRecyclerView.setAdapter(adapter = new DiagnosticsAdapter(getContext(),items));

        sessionContainer = (LinearLayout)v.findViewById(id.session_container);

        barcodeListener = new BarcodeScanListener() {
            @Override
            public Fragment getFragment() {
                return BarcodeDebugFragment.this;
            }

            @Override
            public ScanTarget getButtonType() {
                return ScanTarget.Floating;
            }

            @Override
            public void barcodeReceived(String barcode) {
                // The previous barcode is pushed onto the top of the history; scanning A then B
                // leaves history "B\nA\n".
                String currentHistory = scannedView.getText() + "\n" + historyView.getText();
                historyView.setText(currentHistory);
                // trim removes leading and trailing characters up to space, so any such padding
                // shows the whitespace warning.
                if (!barcode.trim().equals(barcode)) {
                    warningView.setVisibility(View.VISIBLE);
                    warningView.setText(string.whitespace_warning);
                } else {
                    warningView.setVisibility(View.GONE);
                }
                scannedView.setText(barcode);
            }
        };

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        BarcodeReader.stopReceivingBarcodes();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and stopping in onPause limits barcode delivery to while this fragment
        // is resumed.
        BarcodeReader.startReceivingBarcodes(barcodeListener);

        boolean isCamera =  BarcodeReader.getScannerType() == BarcodeScanner.ScannerType.Camera;

        // An Unknown scanner type is treated as camera on the camera-scanning platform.
        if (BarcodeReader.getScannerType() == BarcodeScanner.ScannerType.Unknown && TargetPlatform.isOnRoverCameraScanningTargetPlatform())
            isCamera = true;

        // The list is rebuilt from scratch on each resume, so results reflect current permissions
        // and settings.
        items.clear();

        if (isCamera) {
            modeText.setText(string.camera_mode_label);
            addCameraItems();
        }
        else {
            modeText.setText(defaultModeText);
            addRoverItems();
        }

        addDebugExtras();

        adapter.notifyDataSetChanged();

        String userName = getEpicSettings() == null ? null : getEpicSettings().getLoginID();
        String name = getString(string.no_user_label);
        // The session area is hidden but keeps its space when no one is logged in, the reader is
        // off, or camera mode is active with camera scanning not allowed; the summary falls back
        // to the no-user label.
        if (userName == null || !BarcodeReader.readerEnabled() || (isCamera && !BarcodeReader.isCameraScanningAllowed())) {
            sessionContainer.setVisibility(View.INVISIBLE);
        }
        else {
            sessionContainer.setVisibility(View.VISIBLE);
            name = userName;
        }

        summaryText.setText(getString(string.session_summary_format, name));
    }
}
