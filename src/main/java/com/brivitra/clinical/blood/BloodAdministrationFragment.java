package com.brivitra.clinical.blood;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.brivitra.barcoding.BarcodeReader;
import com.brivitra.clinical.adi.view.BloodAlertBannerView;
import com.brivitra.clinical.adi.view.BpamLayout;
import com.brivitra.clinical.model.blood.BloodLookupOrdRes;
import com.brivitra.clinical.model.blood.BloodSession;
import com.brivitra.clinical.model.blood.nonRegulatedCopies.BloodLookupMatch;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOwner;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

import app.barcode.camera.BarcodeScanListener;
import app.barcode.camera.DialogType;
import app.barcode.camera.ScanTarget;
import app.isbt.FieldValidator;
import app.isbt.ViewIds;
import app.isbt.model.BarcodeType;
import app.isbt.model.FieldType;
import app.isbt.model.Severity;

import java.util.List;

/**
 * The patient's blood administration page. The bag's labels are scanned into the unit number,
 * product code and expiration fields, and checked against the units that the server has assigned
 * to the patient (LookupOrdRes): a unit that isn't the patient's, or a product code that isn't its
 * unit's, is refused, its field left empty and the warning shown in the banner.
 */
public class BloodAdministrationFragment extends HaikuFragment
        implements FieldValidator, CommandListener<BloodLookupOrdRes.Request, BloodLookupOrdRes.Response> {

    private BpamLayout bpamLayout;
    private BloodAlertBannerView banner;
    private List<BloodLookupMatch> assignedUnits;

    private final BarcodeScanListener barcodeListener = new BarcodeScanListener() {
        @Override
        public DialogType getDialogType() {
            return DialogType.BloodAdministration;
        }

        @Override
        public Fragment getFragment() {
            return BloodAdministrationFragment.this;
        }

        @Override
        public ScanTarget getButtonType() {
            return ScanTarget.Floating;
        }

        @Override
        public void barcodeReceived(final String barcode) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> onLabelScanned(barcode));
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bpamLayout = (BpamLayout) LayoutInflater.from(getActivity()).inflate(R.layout.blood_administration, (ViewGroup) view, false);
        bpamLayout.setListener(this);
        banner = bpamLayout.findViewById(R.id.blood_alert_banner);
        bpamLayout.findViewById(R.id.blood_unit_number).setTag(FieldType.UnitNumber);
        bpamLayout.findViewById(R.id.blood_product_code).setTag(FieldType.ProductCode);
        bpamLayout.findViewById(ViewIds.expirationField).setTag(FieldType.Expiration);
        setContentView(bpamLayout);
        showProgressBar();
        BloodLookupOrdRes.loadAllRes(getEpicConnection(), ((PatientContext) getActivity()).getPatient().getID(),
                new BloodSession(getEpicSettings()).getMarState(), this, this);
    }

    @Override
    public void commandDidFinish(CommandOwner owner, Command<? extends BloodLookupOrdRes.Request, ? extends BloodLookupOrdRes.Response> command) {
        if (getView() == null) {
            return;
        }
        if (command.getError() != null) {
            showError(command.getError());
            return;
        }
        assignedUnits = command.getResponse().getMatches();
        showContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        BarcodeReader.startReceivingBarcodes(barcodeListener);
    }

    @Override
    public void onPause() {
        BarcodeReader.stopReceivingBarcodes();
        super.onPause();
    }

    /**
     * A label of a field on the page fills it; a label that is refused leaves it empty and shows
     * why. Other labels, and scans before the patient's units have loaded, are ignored.
     */
    private void onLabelScanned(String barcode) {
        BarcodeType type = barcode.length() < 3 ? BarcodeType.Unknown : BarcodeType.getIsbtBarcodeType(barcode);
        EditText field = type.getFieldType() == null || bpamLayout == null ? null : (EditText) bpamLayout.findViewWithTag(type.getFieldType());
        if (field == null || assignedUnits == null) {
            return;
        }
        // a new unit number begins a new bag: the last bag's product code and expiration go
        if (type.getFieldType() == FieldType.UnitNumber) {
            ((EditText) bpamLayout.findViewWithTag(FieldType.ProductCode)).setText("");
            ((EditText) bpamLayout.findViewWithTag(FieldType.Expiration)).setText("");
        }
        // the data follows the label's identifier, one character for a donation number, else two
        field.setText(barcode.substring(type == BarcodeType.IsbtDIN ? 1 : 2));
        String warning = getWarning();
        if (warning != null) {
            field.setText("");
        }
        banner.setWarning(warning, Severity.Critical);
    }

    /**
     * Null while the unit number is one of the patient's units and the product code, once given,
     * is that unit's.
     */
    private String getWarning() {
        String unitNumber = text(FieldType.UnitNumber);
        String productCode = text(FieldType.ProductCode);
        BloodLookupMatch unit = null;
        for (BloodLookupMatch match : assignedUnits) {
            if (unitNumber.equals(match.getUnitNum())) {
                unit = match;
            }
        }
        if (!unitNumber.isEmpty() && unit == null) {
            return getString(R.string.blood_unit_not_assigned, unitNumber);
        }
        if (unit != null && !productCode.isEmpty() && !productCode.equals(unit.getProdCode())) {
            return getString(R.string.blood_product_mismatch, productCode, unitNumber);
        }
        return null;
    }

    private String text(FieldType fieldType) {
        return ((EditText) bpamLayout.findViewWithTag(fieldType)).getText().toString().trim();
    }

    /**
     * A value typed into a field is checked as a scanned one is, once the touch leaves the field.
     */
    @Override
    public boolean isValid(FieldType field, String text) {
        return assignedUnits == null || getWarning() == null;
    }
}
