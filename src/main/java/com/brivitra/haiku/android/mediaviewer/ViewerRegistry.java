package com.brivitra.haiku.android.mediaviewer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.mediaviewer.command.GetMediaDocumentList;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.util.Capability;
import com.brivitra.util.CapabilityProvider;
import com.brivitra.util.DateSerialUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Provides information about the media viewers available on the platform.
 */
public class ViewerRegistry
{
    /**
     * Holds lowercase entries in a case-sensitive set, so lookups must already be lowercase. The
     * empty entry means files with no extension are supported.
     */
    private static final Set<String> supportedExtensions;
    private static final Map<String, Class<? extends Activity>> pdfViewerActivities;
    private static final Map<Capability, Set<String>> capabilityExtensions;
    private static final Map<Capability, Map<String, Class<? extends Activity>>> capabilityViewerActivities;
    private static final Set<String> viewableExtensions;

    static
    {
        Set<String> ext = new HashSet<>();
        // images
        ext.add("jpg");
        ext.add("jpeg");
        ext.add("jpe");
        ext.add("jfif");
        ext.add("jfi");
        ext.add("jif");
        ext.add("gif");
        ext.add("png");
        ext.add("bmp");
        ext.add("webp");
        // document types
        ext.add("pdf");
        // This entry makes such files supported, but not viewable, since no viewer map has an
        // empty key.
        ext.add(""); // files without an extension
        supportedExtensions = Collections.unmodifiableSet(ext);

        // Case-insensitive, so "PDF" and "pdf" resolve to the same viewer activity.
        Map<String, Class<? extends Activity>> documentViewers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        documentViewers.put("pdf", PdfPrintingViewerActivity.class);
        pdfViewerActivities = Collections.unmodifiableMap(documentViewers);

        // These entries apply only when a provider reports the matching capability. Both maps use
        // the same capability keys.
        Map<Capability, Set<String>> capabilityBasedExtensions = new HashMap<>();
        Map<Capability, Map<String, Class<? extends Activity>>> capabilityBasedViewers = new HashMap<>();

        Set<String> multipageExt = new HashSet<>();
        multipageExt.add("tiff");
        multipageExt.add("tif");
        capabilityBasedExtensions.put(HaikuCapability.MEDIAVIEWER_MULTIPAGE_TIFF, Collections.unmodifiableSet(multipageExt));
        Map<String, Class<? extends Activity>> multipageViewers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // With the capability present, TIFF files open in the same activity as PDFs.
        multipageViewers.put("tif", PdfPrintingViewerActivity.class);
        multipageViewers.put("tiff", PdfPrintingViewerActivity.class);
        capabilityBasedViewers.put(HaikuCapability.MEDIAVIEWER_MULTIPAGE_TIFF, Collections.unmodifiableMap(multipageViewers));

        capabilityExtensions = Collections.unmodifiableMap(capabilityBasedExtensions);
        capabilityViewerActivities = Collections.unmodifiableMap(capabilityBasedViewers);

        // Union of every viewer key, whether or not a provider has the capability.
        // Case-insensitive, like the maps it is built from.
        Set<String> viewer = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        viewer.addAll(pdfViewerActivities.keySet());
        for (Map.Entry<Capability, Map<String, Class<? extends Activity>>> entry : capabilityViewerActivities.entrySet())
        {
            viewer.addAll(entry.getValue().keySet());
        }
        viewableExtensions = Collections.unmodifiableSet(viewer);
    }

    /**
     * Checks whether there is a viewer available for the specified extension.
     */
    public static boolean isViewableExtension(String ext)
    {
        // Ignores capabilities, so "tif" counts as viewable even without the multipage capability.
        // A null argument throws, because the case-insensitive comparator cannot compare null.
        return viewableExtensions.contains(ext);
    }

    /**
     * Gets the human readable document title from document attributes
     * @param doc  the document for which to get the title
     * @param ctx the {@link Context} used to get the title string.
     * @param patient the {@link Patient} whose name is used in the title
     * @param formatting the {@link LocaleFormatting} to format the date strings in the Title
     * @return a formatted document title
     */
    public static String getDocumentTitle(GetMediaDocumentList.Document doc, Context ctx, Patient patient, LocaleFormatting formatting)
    {
        // A null encounter type becomes "" so the formatted title never contains "null".
        String enc = doc.getEncounterType() != null ? doc.getEncounterType() : "";
        // Any level other than patient, order or encounter gives an empty title.
        switch (doc.getLevel())
        {
            case MVMediaFileLevelPatient:
                return ctx.getResources().getString(StringIds.document_title_patient, patient.getName());
            case MVMediaFileLevelOrder:
                String dateOrder = formatDocumentDate(formatting, doc.getDAT());
                // The provider variant is used only when a provider is present, so the title never
                // has an empty provider slot.
                if(TextUtils.isEmpty(doc.getEncounterProvider()))
                    return ctx.getResources().getString(StringIds.document_title_order, doc.getFormattedOrderName(), enc, dateOrder);
                else
                    return ctx.getResources().getString(StringIds.document_title_order_provider, doc.getFormattedOrderName(), enc, doc.getEncounterProvider(), dateOrder);
            case MVMediaFileLevelEncounter:
                String dateEncounter = formatDocumentDate(formatting, doc.getDAT());
                if(TextUtils.isEmpty(doc.getEncounterProvider()))
                    return ctx.getResources().getString(StringIds.document_title_encounter, enc, dateEncounter);
                else
                    return ctx.getResources().getString(StringIds.document_title_encounter_provider, enc, doc.getEncounterProvider(), dateEncounter);

            default:
                return "";
        }
    }

    /**
     * Get the viewer activities available for the capabilities of the given provider.
     */
    public static Map<String, Class<? extends Activity>> getViewerActivities(CapabilityProvider provider)
    {
        // Built fresh on every call, so callers may change it. Capability entries are added after
        // the base entries and win on a key clash.
        Map<String, Class<? extends Activity>> availableViewers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        availableViewers.putAll(pdfViewerActivities);
        for (Map.Entry<Capability, Map<String, Class<? extends Activity>>> entry : capabilityViewerActivities.entrySet())
        {
            if (provider.hasCapability(entry.getKey()))
            {
                availableViewers.putAll(entry.getValue());
            }
        }
        return availableViewers;
    }

    /**
     * Formats the date from the MediaDocumentList
     * @param formatting      the {@link LocaleFormatting} to format the date strings
     * @param documentDate   the date from the document that needs to be formatted
     * @return a formatted date
     */
    public static String formatDocumentDate(LocaleFormatting formatting, String documentDate)
    {
        // Returns "" for null or empty input and for serial strings that fail to parse as numbers.
        // Other exceptions still propagate.
        String returnString = "";
        try
        {
            if(!TextUtils.isEmpty(documentDate))
                returnString = formatting.formatDateWithPattern(DateSerialUtil.serialStringToDate(documentDate), "MM/dd/yyyy");
        }
        catch (NumberFormatException e)
        {
            // Eat the number format exception, we don't change the return string
        }
        return returnString;
    }

    public static String formatDateString(String dateString, LocaleFormatting formatting)
    {
        // A lone comma counts as no date. Unlike formatDocumentDate, parse failures here are not
        // caught.
        return TextUtils.isEmpty(dateString) || ",".equalsIgnoreCase(dateString)
                ? ""
                : formatting.formatDateWithPattern(DateSerialUtil.parseDateWithTime(dateString), "MM/dd/yyyy");
    }

    /**
     * Gets the file extensions supported for the capabilities of the given provider.
     */
    public static HashSet<String> getSupportedExtensions(CapabilityProvider capabilityProvider)
    {
        // Copies the shared unmodifiable set so capability extensions can be added. The result is
        // case-sensitive.
        HashSet<String> extensions = new HashSet<>(ViewerRegistry.supportedExtensions);
        for (Map.Entry<Capability, Set<String>> entry : capabilityExtensions.entrySet())
        {
            if (capabilityProvider.hasCapability(entry.getKey()))
            {
                extensions.addAll(entry.getValue());
            }
        }
        return extensions;
    }
}
