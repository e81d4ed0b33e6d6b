package com.brivitra.patientmanagement;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.barcoding.BarcodeReader;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.patientmanagement.patientlist.ScannedPatientFragment;
import com.brivitra.patientmanagement.patientlist.model.PatientEncounter;
import com.brivitra.util.Accessibility;

import app.barcode.camera.BarcodeScanListener;
import app.barcode.camera.ScanTarget;

import kotlin.collections.MapsKt;
import kotlin.TuplesKt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientBarcodeScanFragment
    extends HaikuFragment<Object, Object>
    implements ScannedPatientFragment.ScannedPatientHost
{
    private HashMap viewCache;

    private BarcodeReceiver barcodeReceiver;
    private ScanHost host;
    private HaikuCapability scanCapability;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Reads the key written by Companion.buildArguments. A missing or non-capability value
        // leaves no requirement, so scanning is always allowed.
        Serializable cap = bundle != null ? bundle.getSerializable("BarcodeScanCapability") : null;
        scanCapability = cap instanceof HaikuCapability ? (HaikuCapability) cap : null;
        barcodeReceiver = new BarcodeReceiver();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // A later startBarcodeScanning call would pass null to the reader.
        barcodeReceiver = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The host is looked up only while the fragment is resumed. While paused, barcodes are
        // ignored and a menu entry is resolved from settings.
        host = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        host = FragmentUtils.findCallback(this, ScanHost.class);
    }

    public final void startBarcodeScanning()
    {
        // Checked on every call, because the capability is read from the current settings.
        if(!isBarcodeScanAllowed())
        {
            return;
        }

        BarcodeReader.startReceivingBarcodes(barcodeReceiver);
    }

    public void stopBarcodeScanning()
    {
        // Uses the same gate as start, so stop is skipped whenever start would be.
        if(!isBarcodeScanAllowed())
        {
            return;
        }

        BarcodeReader.stopReceivingBarcodes();
    }

    /**
     * Scanning is allowed when no capability is required or the user holds the required capability.
     */
    private boolean isBarcodeScanAllowed()
    {
        HaikuCapability capability = scanCapability;
        return capability != null ? getEpicSettings().hasCapability(capability) : true;
    }

    @Override
    public void onEncounterSelected(PatientEncounter selectedEncounter)
    {
        // Hides the dialog shown by lookupScannedPatient. A null encounter closes it without
        // opening anything.
        hideProgressDialog();

        if (selectedEncounter != null)
        {
            // If the host doesn't supply a MenuEntry, resolve one based on environment settings.
            MenuEntry menuEntry = host != null ? host.getMenuEntry() : null;
            if (menuEntry == null)
            {
                menuEntry = resolveMenuEntry();
            }

            openPatientFromScan(selectedEncounter, menuEntry);
        }
    }

    @Override
    public void onScannedPatientDismissed()
    {
        hideProgressDialog();

        // Resumes scanning that barcodeReceived stopped before the lookup.
        startBarcodeScanning();
    }

    /**
     * Attempts to resolve a MenuEntry via environment settings defined in EpicSettings.
     * @return  The MenuEntry based on the resolved environment settings,
     *          or else the first enabled fallback MenuEntry, or null if none is enabled.
     */
    private MenuEntry resolveMenuEntry()
    {
        MenuEntry menuEntry = findMenuFromSetting();
        if(menuEntry == null)
        {
            return findAccessibleFallback();
        }
        return menuEntry;
    }

    /**
     * Resolves MenuEntry values from environment settings.
     * @return  The MenuEntry value based on environment settings,
     *          or null if no valid mapping can be found for the supplied setting.
     */
    private MenuEntry findMenuFromSetting()
    {
        int securityPoint = 0;
        // A missing or non-numeric value makes parseInt throw NumberFormatException, which gives
        // null here. For example, "2" gives 2.
        String scanModule = getEpicSettings().getSetting("roverScanModule");

        try {
           securityPoint = Integer.parseInt(scanModule);
        } catch (NumberFormatException e) {
            return null;
        }

        // A mapped entry is used only while enabled. Otherwise, and for unmapped numbers, the
        // value is resolved by MenuEntry.findMenuFromSecurityPoint.
        MenuEntry menuEntry = menuByScanModule.get(securityPoint);
        if(menuEntry == null || !isMenuEntryEnabled(menuEntry, getEpicSettings()))
        {
            menuEntry = null;
        }

        if (menuEntry == null) {
            menuEntry = MenuEntry.findMenuFromSecurityPoint(getEpicSettings(), securityPoint, true);
        }
        return menuEntry;
    }

    /**
     * Consulted first by findMenuFromSetting, keyed by the parsed scan module number.
     */
    private final Map<Integer,MenuEntry> menuByScanModule =
            MapsKt.mapOf(
                    TuplesKt.to(Integer.valueOf(1), MenuEntry.MedicationAdministration),
                    TuplesKt.to(Integer.valueOf(2), MenuEntry.SpecimenCollection)
            );

    /**
     * The order matters: findAccessibleFallback returns the first entry here that is enabled.
     */
    private final List<MenuEntry> fallbackMenuEntries =
            kotlin.collections.CollectionsKt.listOf(
                    MenuEntry.MedicationAdministration,
                    MenuEntry.SpecimenCollection,
                    MenuEntry.OrderInquiry
            );

    private MenuEntry findAccessibleFallback()
    {
        for (MenuEntry entry : fallbackMenuEntries)
        {
            if (isMenuEntryEnabled(entry, getEpicSettings()))
            {
                return entry;
            }
        }
        return null;
    }

    private boolean isMenuEntryEnabled(MenuEntry entry, EpicSettings settings)
    {
        return entry.getAccessibility(settings) == Accessibility.Enabled;
    }

    private String getPatientId(PatientEncounter selectedEncounter)
    {
        // Falls back to an empty string, never null, when the encounter, patient or ID is missing.
        String patId = "";

        if (selectedEncounter != null && selectedEncounter.getPatient() != null && selectedEncounter.getPatient().getID() != null)
        {
            patId = selectedEncounter.getPatient().getID();
        }

        return patId;
    }

    private String resolvePatientDat(PatientEncounter selectedEncounter)
    {
        // The encounter's DAT is preferred when non-empty. Otherwise the patient's DAT is used,
        // and the result is "" rather than null.
        String patDat = selectedEncounter != null && selectedEncounter.getDAT() != null && selectedEncounter.getDAT().length() > 0 ? selectedEncounter.getDAT() : null;

        if (patDat == null && selectedEncounter != null && selectedEncounter.getPatient() != null)
        {
            patDat = selectedEncounter.getPatient().getDAT();
        }

        patDat = patDat != null ? patDat : "";

        return patDat;
    }

    private void openPatientFromScan(PatientEncounter selectedEncounter, MenuEntry menuEntry)
    {
        // Checked again here because a host-supplied entry has not been checked for being enabled.
        // Without a usable entry, only the patient is opened.
        if (menuEntry == null || !isMenuEntryEnabled(menuEntry, getEpicSettings()))
        {
            DeepLinks.launchPatient(getContext(),
                    getPatientId(selectedEncounter),
                    resolvePatientDat(selectedEncounter),
                    OpenPatientSource.Barcoding);
        }
        else
        {
            DeepLinks.launchActivity(getContext(),
                    menuEntry,
                    getPatientId(selectedEncounter),
                    resolvePatientDat(selectedEncounter),
                    OpenPatientSource.Barcoding, null);
        }
    }

    public void clearViewCache()
    {
        HashMap c = viewCache;
        if (c != null) {
            c.clear();
        }
    }


    /**
     * Options supplied by the host of a {@link PatientBarcodeScanFragment}.
     */
    public interface ScanHost {

        /**
         * Returns a value indicating whether scanning is enabled.
         *
         * While enabled, the 'PatientBarcodeScanFragment' is actively receiving events from the
         * device's barcode scanner.  Note that if a 'BarcodeScanCapability' is specified while attaching
         * the 'PatientBarcodeScanFragment' that the host still has the ability to enable or disable
         * functionality.
         */
        boolean isScanEnabled();

        /**
         * Returns the target 'Fragment' for the scanner to send events to.  While this is 'null', events
         * will default to the parent of the 'PatientBarcodeScanFragment'.
         */
        Fragment getScanTargetFragment();

        /**
         * The {@link MenuEntry} to open once a scanned patient is retrieved.  While this is 'null', one is
         * resolved from the environment settings.
         */
         MenuEntry getMenuEntry();

        /** Default implementations of the host options **/
        final class Defaults {
            public static boolean defaultScanEnabled(ScanHost $this) { return true; }
            public static Fragment defaultFragment(ScanHost $this) { return null; }
            public static MenuEntry defaultMenuEntry(ScanHost $this) { return null; }
        }
    }


    /**
     * Base listener for the 'BarcodeReader', delegates actions to the associated parent.
     */
    public final class BarcodeReceiver extends BarcodeScanListener {
        @Override
        public ScanTarget getButtonType()
        {
            return ScanTarget.Floating;
        }

        @Override
        public void barcodeReceived(String barcode)
        {
            // Barcodes are ignored while no host is attached or the host disables scanning.
            if (host != null && host.isScanEnabled())
            {
                // Stops before the lookup so that no further scans arrive during it.
                // onScannedPatientDismissed restarts scanning.
                stopBarcodeScanning();
                lookupScannedPatient(barcode);
            }
        }

        @Override
        public Fragment getFragment()
        {
            Fragment targetFrag = host != null ? host.getScanTargetFragment() : null;
            if(targetFrag != null)
            {
                return targetFrag;
            }
            else
            {
                // The scan fragment is added through the host's child fragment manager, so its
                // parent is the host fragment.
                return getParentFragment();
            }
        }
    }

    /** Companion Object **/
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() { }

        /**
         * Keying by class name keeps at most one scan fragment per fragment manager.
         */
        private String fragmentTag() { return PatientBarcodeScanFragment.class.getName(); }

        private PatientBarcodeScanFragment getOrAddFragment(FragmentManager fm, HaikuCapability scanCapability)
        {
            Fragment pbsf = fm.findFragmentByTag(fragmentTag());
            if(pbsf instanceof PatientBarcodeScanFragment)
            {
                // An existing fragment is returned unchanged, and the scanCapability passed in is
                // ignored.
                return (PatientBarcodeScanFragment) pbsf;
            }
            else // Add a fragment to the parent if not already added.
            {
                PatientBarcodeScanFragment fragment = new PatientBarcodeScanFragment();
                fragment.setArguments(buildArguments(scanCapability));

                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(fragment, fragmentTag());
                transaction.commit();

                return fragment;
            }
        }

        private Bundle buildArguments(HaikuCapability scanCapability)
        {
            Bundle b = new Bundle();
            b.putSerializable("BarcodeScanCapability", scanCapability);
            return b;
        }

        /**
         * Attaches a 'PatientBarcodeScanFragment' to a related 'Fragment'.
         *
         * @param fragment            The 'Fragment' to which to attach the 'PatientBarcodeScanFragment'.
         * @param scanCapability      An optional capability that the user must have
         *                            before scanning may begin.
         * @return                    The added or retrieved 'PatientBarcodeScanFragment'.
         */
        public <T extends Fragment & ScanHost> PatientBarcodeScanFragment attach(T fragment, HaikuCapability scanCapability)
        {
            // Uses the child manager, so the scan fragment's lifecycle follows the host fragment.
            return getOrAddFragment(fragment.getChildFragmentManager(), scanCapability);
        }

        public ScanHost createNullHost()
        {
            return new NullScanHost();
        }
    }

    /**
     *  Attaches a 'PatientBarcodeScanFragment' without a required capability.
     */
    public static final <T extends Fragment & ScanHost> PatientBarcodeScanFragment attachTo(T fragment) {
        return attachWithCapability(fragment, null);
    }

    public static final <T extends Fragment & ScanHost> PatientBarcodeScanFragment attachWithCapability(T fragment, HaikuCapability capability) {
        return companion.attach(fragment, capability);
    }

    public static final ScanHost createNullHost() {
        return companion.createNullHost();
    }

    private void lookupScannedPatient(String barcode) {
        // The dialog stays up until an encounter is selected or the scanned patient is dismissed.
        showProgressDialog(getString(StringIds.scannedPatientLookupProgress), false);
        ScannedPatientFragment.showFor(this, "GET_SCANNED_PATIENT", barcode);
    }
}
