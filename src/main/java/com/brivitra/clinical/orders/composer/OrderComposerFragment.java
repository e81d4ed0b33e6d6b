/*
 * Edits one order. A serializable ComposerState holds the order being edited, one item view is
 * built for each configured field, and the order goes to the server through the UpdateOrder
 * command. Each edit passes through transact, which applies an updater to state.updateOrder and,
 * when asked, locks the interface and starts or schedules startServerUpdate.
 * processUpdateOrderResponse rebuilds the configuration from the reply, and handleUpdateResponse
 * spreads alerts, warnings and server-computed values over the views. Views that are still drawing
 * sit in renderingViews, and callbacks given to runWhenIdle wait until that set is empty, so
 * unlocking and further updates come after rendering.
 */
package com.brivitra.clinical.orders.composer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;

import com.brivitra.clinical.model.measurables.MeasurableLocalizer;
import com.brivitra.clinical.model.orders.Dispense;
import com.brivitra.clinical.orders.composer.x.CategoryWrapper;
import com.brivitra.clinical.orders.composer.x.ConfidentialityWrapper;
import com.brivitra.clinical.orders.composer.x.DispenseWrapper;
import com.brivitra.clinical.orders.composer.x.DoseWrapper;
import com.brivitra.clinical.orders.composer.x.DurationWrapper;
import com.brivitra.clinical.orders.composer.x.FrequencyWrapper;
import com.brivitra.clinical.orders.composer.x.GenericCategoryWrapper;
import com.brivitra.clinical.orders.composer.x.StringWrapper;
import com.brivitra.clinical.orders.composer.x.ValueWrapper;
import com.brivitra.clinical.orders.composer.x.WeightTypeWrapper;
import com.brivitra.clinical.orders.ColorIds;
import com.brivitra.clinical.orders.DimenResources;
import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.clinical.orders.LayoutIds;
import com.brivitra.clinical.orders.MenuIds;
import com.brivitra.clinical.orders.OrderPluralIds;
import com.brivitra.clinical.orders.OrderStringIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.alert.AlertListRenderView;
import com.brivitra.clinical.orders.command.UpdateOrder;
import com.brivitra.clinical.orders.model.AbstractOrderUpdater;
import com.brivitra.clinical.orders.model.Alert;
import com.brivitra.clinical.orders.model.DateDisplayItem;
import com.brivitra.clinical.orders.model.Duration;
import com.brivitra.clinical.orders.model.FormularyStatus;
import com.brivitra.clinical.orders.model.Frequency;
import com.brivitra.clinical.orders.model.IComposeImmutableData;
import com.brivitra.clinical.orders.model.IComposeInitialData;
import com.brivitra.clinical.orders.model.IEditableOrderNodeItem;
import com.brivitra.clinical.orders.model.IOrderNodeItem;
import com.brivitra.clinical.orders.model.InlineAlertSet;
import com.brivitra.clinical.orders.model.ItemsRequirementStatus;
import com.brivitra.clinical.orders.model.OCConfigurationType;
import com.brivitra.clinical.orders.model.OCItemType;
import com.brivitra.clinical.orders.model.OnceFrequencyChange;
import com.brivitra.clinical.orders.model.OrderUpdateTransaction;
import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdaterFactory;
import com.brivitra.clinical.orders.model.UpdateOrderObject;
import com.brivitra.clinical.orders.model.WeightTypeInfo;
import com.brivitra.clinical.orders.model.extractor.EditableDataExtractorProvider;
import com.brivitra.clinical.orders.model.extractor.InstructionsExtractor;
import com.brivitra.clinical.orders.model.extractor.NotesToPharmacyExtractor;
import com.brivitra.clinical.orders.signing.MedWarningDetailsFragment;
import com.brivitra.clinical.orders.signing.MedWarningsReportActivity;
import com.brivitra.clinical.orders.view.CheckboxOrderItemView;
import com.brivitra.clinical.orders.view.DateTimeOrderItemView;
import com.brivitra.clinical.orders.view.DialogFactory;
import com.brivitra.clinical.orders.view.DiscreteItemView;
import com.brivitra.clinical.orders.view.DiscreteSelectionListener;
import com.brivitra.clinical.orders.view.FormularyStatusDrawables;
import com.brivitra.clinical.orders.view.FormularyStatusInlineView;
import com.brivitra.clinical.orders.view.InlineEditListener;
import com.brivitra.clinical.orders.view.OrderItemListener;
import com.brivitra.clinical.orders.view.OrderItemView;
import com.brivitra.clinical.orders.view.OrderRecordFieldView;
import com.brivitra.clinical.orders.view.PasteTooLongListener;
import com.brivitra.clinical.orders.view.SpinnerOrderItemView;
import com.brivitra.clinical.orders.view.TextEntryOrderItemView;
import com.brivitra.clinical.orders.view.TextEntryView;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.SessionHolder;
import com.brivitra.haiku.android.infrastructure.fragments.DateTimePickerDialog;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.view.ItemSelectionListener;
import com.brivitra.haiku.android.infrastructure.view.RenderNotifier;
import com.brivitra.haiku.android.integrations.IntegrationCallback;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.CommandUrls;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.model.ProviderRecord;
import com.brivitra.model.localizer.ILocalizer;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

public final class OrderComposerFragment extends HaikuFragment implements ComposerCallbacks, ItemSelectionListener,
        BackNavigable, PasteTooLongListener, TruncationWarningDialogFragment.TruncationDialogListener,
        IntegrationCallback, MedWarningDetailsFragment.DetailsListener
{
    /**
     * Request codes that route onActivityResult to one of three handlers: 0 goes to custom input,
     * 1 to provider search, and 129 to 132 to the four date pickers. Each handler returns early
     * for codes it does not own.
     */
    private static final int INTENTID_CUSTOMINPUT = 0;
    private static final int INTENTID_PROVIDERSEARCH = 1;
    /**
     * When a date comes back, its request code is also stored in state.displayItemId, so the next
     * request names the date item that was edited.
     */
    private static final int INTENTID_STARTDATE = 129;
    private static final int INTENTID_ENDDATE = 130;
    private static final int INTENTID_FIRSTFILLDATE = 131;
    private static final int INTENTID_WIDEENDDATE = 132;

    /**
     * Views whose drawing is in progress. onRenderStarted adds them and onRenderEnded removes
     * them. While the set is non-empty the composer counts as rendering, and therefore as locked.
     */
    private final Set<RenderNotifier> renderingViews = new HashSet<>();
    /**
     * Explicit lock flag. isInterfaceLocked also reports locked while rendering, during the
     * initial load or when not resumed, so clearing this flag alone does not unlock the interface.
     */
    private boolean interfaceLocked;
    private AlertDialog exitDialog;
    /**
     * Set when the picker returns a date and cleared by the next server response. While it is set,
     * onResume does not unlock, because the update sent for that date does it.
     */
    private boolean dateSelected;
    /**
     * Created in onCreate. It is used only to post and cancel the delayed progress task.
     */
    private Handler handler;
    /**
     * Callbacks waiting for rendering to end. notifyRenderFinished runs and clears them; onPause
     * drops them without running them, through clearCallbacks.
     */
    private final Set<RenderIdleCallback> pendingCallbacks = new HashSet<>();
    /**
     * Current item layout and required-item rules. updateConfiguration replaces it as a whole, and
     * it is saved with the instance state.
     */
    private WrappedOCConfiguration configuration;
    /**
     * Whether onResume must start a server update rather than just unlock. onPause and
     * onSaveInstanceState derive it from the update and configuration-change state.
     */
    private boolean needsServerUpdate;

    /**
     * Thrown by unlockInterface when one of its preconditions fails. It is unchecked, so a broken
     * call order crashes rather than leaving the lock silently stuck.
     */
    private static class UnlockStateException extends RuntimeException
    {
        UnlockStateException(String message)
        {
            super(message);
        }
    }

    /**
     * Thrown by updateItemsDisplay when the interface is not locked.
     */
    private static class LockStateException extends RuntimeException
    {
        LockStateException(String message)
        {
            super(message);
        }
    }

    /**
     * True from onCreate and onCreateView until maybeStartInitialUpdate runs or a resume skips the
     * first update. While it is true, isRendering reports busy, and that keeps the interface
     * locked.
     */
    private boolean initialLoad;
    private ProgressDialog progressDialog;

    /**
     * Guards state.missingRequired and state.satisfiedItems while required items are checked and
     * marked.
     */
    private final Object stateLock = new Object();

    /**
     * startServerUpdate posts this with a one-second delay, and it is removed when a response or
     * an error arrives, so a quick reply never shows the progress dialog.
     */
    private final Runnable showProgressTask = new Runnable()
    {
        @Override
        public void run()
        {
            showProgress();
        }
    };

    /**
     * The dialog is shown only while the fragment is resumed, but may be dismissed at any time.
     */
    private void dismissProgress()
    {
        // onDestroyView sets progressDialog to null, so a dismissal that arrives after the view is
        // gone is skipped.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Ready means no required item is missing, no supported alert prevents signing, and no
     * server-listed item is missing. It is used only to colour the sign action in
     * onPrepareOptionsMenu.
     */
    private boolean isReadyToSign()
    {
        return !state.missingRequired && !state.preventsSign && state.missingItems.isEmpty();
    }

    private boolean isRendering()
    {
        return isBusy(true);
    }

    /**
     * includeInitialLoad lets maybeStartInitialUpdate ignore the initialLoad flag it is about to
     * clear, while isRendering counts it. For example, initialLoad true with no views drawing
     * gives isBusy(true) true and isBusy(false) false.
     */
    private boolean isBusy(boolean includeInitialLoad)
    {
        return initialLoad && includeInitialLoad || !renderingViews.isEmpty();
    }

    /**
     * Decides whether an item gets a view, counts as required and receives inline alerts. A null
     * type is hidden, and OrderClass shows only when order classes are enabled.
     */
    private static boolean isItemVisible(OCItemType type, ComposerState state)
    {
        if (type == null)
        {
            return false;
        }

        switch (type)
        {
            case OrderClass:
                return state.orderClassEnabled;
            default:
                return true;
        }
    }

    /**
     * Thrown when a configuration refresh or server update is started out of order, for example
     * during another update or while the interface is unlocked.
     */
    private static class ComposerStateException extends RuntimeException
    {
        ComposerStateException(String message)
        {
            super(message);
        }
    }

    /**
     * Locks the interface and disables all item views
     */
    private void lockInterface()
    {
        // The flag is set first, so the menu rebuild requested next already sees the locked state
        // and disables its items.
        interfaceLocked = true;

        getHaikuActivity().supportInvalidateOptionsMenu();

        // Needs itemViews to exist: bindViews creates the map and onDestroyView sets it to null.
        for (OrderItemView view : itemViews.values())
        {
            view.setEnabled(false);
        }
    }

    /**
     * True from startServerUpdate until the response or error is handled, or until onPause.
     * startServerUpdate refuses to start a second update while it is set.
     */
    boolean updatingOrder;

    /**
     * Runs the callback at once when nothing is drawing; otherwise it queues the callback for
     * notifyRenderFinished. The queue is a HashSet, so the same callback instance added twice runs
     * once.
     */
    final void runWhenIdle(RenderIdleCallback callback)
    {
        if (renderingViews.isEmpty())
        {
            callback.onIdle();
        }
        else
        {
            pendingCallbacks.add(callback);
        }
    }

    /**
     * Created in onCreate. It turns item types into the localized titles, subtitles and item lists
     * shown to the user.
     */
    private OCItemType.ItemLocalizableStringAdapter localizableStringAdapter;

    /**
     * Server time zone id read from the settings. When it is blank, configureDateView keeps the
     * date format's default time zone.
     */
    private String serverTimezone;

    /**
     * Registers a type's choices once. The guard repeats the one in putDiscreteItems, and the
     * reference text is left empty.
     */
    private <T extends ValueWrapper> void mapDiscreteItems(OCItemType type, T[] data, T defaultValue)
    {
        if (state.discreteItems.containsKey(type))
        {
            throw new IllegalStateException("Cannot map discrete item data over old data. Destroy the adapter first.");
        }

        putDiscreteItems(type, data, defaultValue, "");
    }

    /**
     * Builds the selectable list for a type. A default that is blank after trimming is left out,
     * and a default not already among the choices is put first. For example, choices [10 mg, 20
     * mg] with default 15 mg become [15 mg, 10 mg, 20 mg].
     */
    private <T extends ValueWrapper> void putDiscreteItems(OCItemType type, T[] data, T defaultValue,
            String referenceText)
    {
        // To replace a type's list, its entry must be removed first, as applyResponseState does
        // for WeightTypeInfo.
        if (state.discreteItems.containsKey(type))
        {
            throw new IllegalStateException("Cannot map discrete item data over old data. Destroy the adapter first.");
        }

        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and would
        // reject the insert below.
        ArrayList<T> items = new ArrayList<>(Arrays.asList(data));

        if (defaultValue != null)
        {
            if (!defaultValue.toString().trim().isEmpty() && !items.contains(defaultValue))
            {
                items.add(0, defaultValue);
            }
        }

        state.discreteItems.put(type, new SelectableItemList<>(type, items, defaultValue, referenceText));
    }

    /**
     * True while a provider selection or a cleared item drives the update. onResume then leaves
     * unlocking to that update, and the next response resets the flag.
     */
    private boolean updatingFromSelection = false;

    /**
     * Called only once renderingViews is empty. The queue is copied and cleared before anything
     * runs, so a callback that queues another one while views start drawing keeps it for the next
     * idle point, and the set being iterated is not changed.
     */
    private synchronized void notifyRenderFinished()
    {
        if (!renderingViews.isEmpty())
        {
            throw new IllegalStateException("Cannot notify event subscribers if still rendering");
        }

        Set<RenderIdleCallback> currentCallbacks = new HashSet<>(pendingCallbacks);
        pendingCallbacks.clear();

        for (RenderIdleCallback callback : currentCallbacks)
        {
            callback.onIdle();
        }
    }

    /**
     * Asks the host whether leaving needs confirmation. Without confirmation, the composer for
     * this order node closes at once.
     */
    private void requestExit()
    {
        if (host.shouldConfirmExit())
        {
            showExitDialog();
        }
        else
        {
            host.closeComposer(getOrderNodeId());
        }
    }

    private void showExitDialog()
    {
        exitDialog.show();
    }

    /**
     * After custom input is canceled, puts the view's selection back from its adapter, then
     * unlocks once that redraw has finished.
     */
    private void cancelItemSelection(OCItemType type)
    {
        ((DiscreteItemView) itemViews.get(type)).selectAdapterItem(discreteSelectionListener);

        runWhenIdle(new RenderIdleCallback()
        {
            @Override
            public void onIdle()
            {
                unlockInterface();
            }
        });
    }

    /**
     * Everything that must survive recreation. onSaveInstanceState writes it to the bundle and
     * onCreate reads it back, so each field must stay serializable.
     */
    static class ComposerState implements Serializable
    {
        /**
         * Seeds the update object with the initial free-text, suppress-sig and weight-based flags.
         * It copies any dates the initial order already carries, keeping each DateDisplayItem for
         * display and its Date in updateOrder.
         */
        private ComposerState(IComposeInitialData initialData, String composeItemID, boolean orderClassEnabled)
        {

            this.orderClassEnabled = orderClassEnabled;

            updateOrder = new UpdateOrderObject(composeItemID);
            updateOrder.setFreeText(initialData.getDefaultUseFreeText());
            updateOrder.setSuppressSig(initialData.getSuppressSig());

            updateOrder.setHasWeightBasedDose(initialData.hasWeightTypeInfos());

            // When getUpdateOrder is null, refill, renewal provider and the four dates are left
            // unset here.
            if (initialData.getUpdateOrder() != null)

            {
                if (initialData.getUpdateOrder().getRefillDisplayItem() != null)
                {
                    updateOrder.setDoNotRenew(initialData.getUpdateOrder().getRefillDisplayItem().getDoNotRenew());
                }

                if (initialData.getUpdateOrder().getRenewalProvider() != null)
                {
                    updateOrder.setRenewalProviderID(initialData.getUpdateOrder().getRenewalProvider().getRecordID());
                }

                if (initialData.getUpdateOrder().getStartDateDisplayItem() != null)
                {
                    updateOrder.setStartDate(initialData.getUpdateOrder().getStartDateDisplayItem().getDate());
                    startDate = initialData.getUpdateOrder().getStartDateDisplayItem();
                }

                if (initialData.getUpdateOrder().getEndDateDisplayItem() != null)
                {
                    updateOrder.setEndDate(initialData.getUpdateOrder().getEndDateDisplayItem().getDate());
                    endDate = initialData.getUpdateOrder().getEndDateDisplayItem();
                }

                if (initialData.getUpdateOrder().getWideEndDateDisplayItem() != null)
                {
                    updateOrder.setWideEndDate(initialData.getUpdateOrder().getWideEndDateDisplayItem().getDate());
                    wideEndDate = initialData.getUpdateOrder().getWideEndDateDisplayItem();
                }

                if (initialData.getUpdateOrder().getFirstFillDateDisplayItem() != null)
                {
                    updateOrder.setFirstFillDate(initialData.getUpdateOrder().getFirstFillDateDisplayItem().getDate());
                    firstFillDate = initialData.getUpdateOrder().getFirstFillDateDisplayItem();
                }
            }


            // Required ids arrive as strings. Blank ones are skipped, ids unknown to OCItemType
            // are ignored, and hidden items are not required; for example, an OrderClass id is
            // dropped when order classes are disabled. A non-numeric id makes Integer.valueOf
            // throw.
            for (String requiredItemIdString : initialData.getRequiredItems())
            {
                if (!requiredItemIdString.trim().isEmpty())
                {
                    int requiredItemId = Integer.valueOf(requiredItemIdString);

                    try
                    {
                        OCItemType itemType = OCItemType.itemTypeForRequiredItemIdentifier(requiredItemId);
                        // isItemVisible reads orderClassEnabled, so that field must be assigned
                        // before this loop, as it is at the top of the constructor.
                        if (isItemVisible(itemType, this))
                        {
                            requiredItems.add(itemType);
                        }
                    }
                    catch (OCItemType.UnknownOrderItemException ignored) {}
                }
            }
        }

        /**
         * Choice lists for each discrete item type. onCreate creates the map after the constructor
         * has run.
         */
        HashMap<OCItemType, SelectableItemList> discreteItems;
        UpdateOrderObject updateOrder;
        String renewalProviderName;
        boolean doNotRenew;
        ItemsRequirementStatus requirementStatus;

        boolean historicalOrder;
        DateDisplayItem startDate;
        DateDisplayItem endDate;
        DateDisplayItem wideEndDate;
        DateDisplayItem firstFillDate;

        /**
         * Identifier of the item the user last changed. It is sent with the next request and reset
         * to 0 after a successful response. It holds either a date request code or an inline-alert
         * identifier.
         */
        int displayItemId;

        boolean inputShowing;
        /**
         * These flags come from the last transaction result and are sent in the next request.
         * handleUpdateResponse resets both once a reply has been handled.
         */
        boolean switchToFreeText;
        boolean recalculateDispense;
        /**
         * Set by a failed request. The menu then hides the sign action and shows retry instead.
         */
        boolean updateFailed;
        /**
         * Set while a supported alert in the last response prevents signing. It is cleared at the
         * start of every response.
         */
        boolean preventsSign;
        final HashSet<OCItemType> requiredItems = new HashSet<>();
        boolean orderClassEnabled;
        final HashSet<OCItemType> satisfiedItems = new HashSet<>();
        /**
         * General alerts that are not tied to a displayed item, ordered by AlertOrderComparator.
         * Each new response is compared against this set to decide whether to redraw the alert
         * list.
         */
        final TreeSet<Alert> alerts = new TreeSet<>(new AlertOrderComparator());
        /**
         * Alert sets per item. A key with a null value marks a view whose inline alerts should be
         * cleared.
         */
        final HashMap<OCItemType, TreeSet<Alert>> alertsByType = new HashMap<>();
        /**
         * When non-empty, trySign stops, and the plural message counts and names these items.
         */
        final HashSet<OCItemType> missingItems = new HashSet<>();
        /**
         * Starts as true, so nothing counts as ready to sign until updateRequiredStatus has
         * checked the required items.
         */
        boolean missingRequired = true;
        /**
         * Set once a sign attempt has checked the required items; from then on an edited required
         * item is checked again.
         */
        boolean checkRequired;
        /**
         * Items whose text is longer than the server allows.
         */
        final HashSet<OCItemType> tooLongItems = new HashSet<>();
    }

    /**
     * Created in onCreate or restored from the bundle. Every method that reads it assumes onCreate
     * has run.
     */
    ComposerState state;

    /**
     * Whether the update in flight should hand the order to the host for signing instead of
     * unlocking. Errors, hard stops, sign-blocking alerts, missing required items and onPause all
     * clear it.
     */
    private boolean proceedToSign;

    /**
     * Serializes the OrderUpdateTransaction runs against state.updateOrder in transact.
     */
    final Object transactionLock = new Object();

    /**
     * Checks every required item again with its validator against the current order, records each
     * result in satisfiedItems, and sets missingRequired if any check fails. With no required
     * items, missingRequired becomes false.
     */
    final void updateRequiredStatus()
    {
        synchronized (stateLock)
        {
            boolean requiredSatisfied = true;
            for (OCItemType type : getRequiredItems())
            {
                boolean itemSatisfied = type.getUpdateValidator(getEpicSettings()).isRequiredSatisfied(state.updateOrder);

                if (!itemSatisfied)
                {
                    requiredSatisfied = false;
                }

                setRequiredSatisfied(type, itemSatisfied);
            }

            state.missingRequired = !requiredSatisfied;
        }
    }

    /**
     * Last non-blank dose weight type. It is kept so that a transaction that blanks the weight
     * type can have it written back, and it is saved with the instance state.
     */
    private String selectedWeight;

    /**
     * Applies a DAW toggle. It stores the value on the host's order item, redraws the formulary
     * badge and the title from that item, and records the value in the order without a server
     * update.
     */
    private void updateDaw(boolean daw)
    {
        getCurrentItem().setDAW(daw);

        if (getCurrentItem().getFormularyStatus() != FormularyStatus.None)
        {
            // Tooltip text is the status text, then a coverage line and a copay line, each only
            // when non-blank. For example, a status with coverage and no copay gives two lines.
            StringBuilder formularyToolTip = new StringBuilder(getCurrentItem().getFormularyStatusText());

            if (getCurrentItem().getFormularyCoverageDescription() != null && !getCurrentItem()
                    .getFormularyCoverageDescription().trim().isEmpty())
            {
                formularyToolTip.append("\n" + getString(OrderStringIds.formularyCoverage,
                        getCurrentItem().getFormularyCoverageDescription()));
            }
            if (getCurrentItem().getFormularyCopay(false) != null && !getCurrentItem().getFormularyCopay(false).isEmpty())
            {
                formularyToolTip.append("\n" + getString(OrderStringIds.formularyCopay,
                        getCurrentItem().getFormularyCopay(false)));
            }
            formularyStatusView.setVisibility(View.VISIBLE);
            formularyStatusView.setStatus(getCurrentItem().getFormularyStatus(),
                    new FormularyStatusDrawables(getHaikuActivity()),
                    formularyToolTip.toString()
            );
        }
        else
        {
            formularyStatusView.setVisibility(View.GONE);
        }

        ((TextView) getView().findViewById(OrderViewIds.orderTitle)).setText(getCurrentItem().getTitle());


        // reconfigureViews and updateServer are false, so DAW changes only the local order until a
        // later update sends it.
        transactUpdate(OCItemType.DAW.getUpdaterFactory()
                .makeUpdater(daw), false, false, false);

    }

    /**
     * Shows a date item's date as M/d/yyyy, in the server time zone when one is set, and attaches
     * an ItemCallbackClickListener for taps.
     */
    private void configureDateView(OCItemType type)
    {
        OrderItemView view = getItemView(type);

        // Returns quietly when the item has no view or a different view type; instanceof is false
        // for null.
        if (!(view instanceof DateTimeOrderItemView))
        {
            return;
        }

        DateTimeOrderItemView dateTimeView = (DateTimeOrderItemView) view;

        LocaleFormatting formatting = getHaikuApplication().getLocaleFormatting();
        Date date;

        switch (type)
        {
            case StartDate:
                date = state.startDate.getDate();
                break;
            case EndDate:
                date = state.endDate.getDate();
                break;
            case WideEndDate:
                date = state.wideEndDate.getDate();
                break;
            case FirstFillDate:
                date = state.firstFillDate.getDate();
                break;
            default:
                throw new IllegalArgumentException("Cannot configure view for input type " + type);
        }

        // A null date leaves the earlier label in place.
        if (date != null)
        {

            SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy", formatting.getLocale());
            if (!TextUtils.isEmpty(serverTimezone))
            {
                format.setTimeZone(TimeZone.getTimeZone(serverTimezone));
            }
            dateTimeView.setRecordLabel(formatting.formatDate(date, "M/d/yyyy", format));
        }

        dateTimeView.setOnDateTimeEditListener(new ItemCallbackClickListener(this, type));
    }

    /**
     * Only required items may be marked; for example, marking Refill when it is not required
     * throws. The add or remove runs under stateLock, together with the loop in
     * updateRequiredStatus.
     */
    private void setRequiredSatisfied(OCItemType type, boolean value)
    {
        if (!getRequiredItems().contains(type))
        {
            throw new IllegalStateException(
                    "Cannot set required item satisfied status for non-required item " + type.toString());
        }

        synchronized (stateLock)
        {
            if (value)
            {
                state.satisfiedItems.add(type);
            }
            else if (state.satisfiedItems.contains(type))
            {
                state.satisfiedItems.remove(type);
            }
        }
    }

    /**
     * Connects discrete views to render tracking: a view counts as drawing from onSelectionStarted
     * until onSelectionApplied.
     */
    private final DiscreteSelectionListener discreteSelectionListener = new DiscreteSelectionListener()
    {
        @Override
        public void onSelectionApplied(DiscreteItemView view, Object data)
        {
            onRenderEnded(view);
        }

        @Override
        public void onSelectionStarted(DiscreteItemView view)
        {
            onRenderStarted(view);
        }
    };


    /**
     * Attaches the type's stored choice list, a selection listener and the reference text to its
     * spinner view. Returns null when the current configuration does not include the type.
     */
    private <T extends ValueWrapper> DiscreteItemView configureDiscreteView(
            OCItemType type)
    {
        if (!configuration.getItems(state.updateOrder).contains(type))
        {
            return null;
        }


        OrderItemView view = getItemView(type);

        if (view == null)
        {
            throw new IllegalArgumentException("View for " + type + " could not be found");
        }

        if (!(view instanceof DiscreteItemView))
        {
            throw new InvalidItemViewException(view.getClass().getName() + " is not a discrete item view");
        }

        @SuppressWarnings("unchecked") final DiscreteItemView discreteView = (DiscreteItemView) view;

        // Each discrete type in the configuration needs a list mapped in onCreate or
        // applyResponseState before its view is configured.
        SelectableItemList<T> discreteItemList = state.discreteItems.get(type);

        discreteView.setAdapterAndSelect(createDiscreteAdapter(discreteItemList, type), discreteSelectionListener);
        discreteView.setOnItemSelectedListener(new SpinnerSelectionListener(type, this));

        // For types that allow custom input, a touch when the adapter holds exactly one entry, or
        // any long press, opens the custom-input choice directly instead of the drop-down.
        if (type.allowsCustomInput())
        {
            discreteView.setDiscreteItemOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (discreteView.getDiscreteItemAdapter().getCount() == 1)
                    {
                        discreteView.selectOtherItem();
                        return true;
                    }

                    return false;
                }
            });

            discreteView.setDiscreteItemOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    discreteView.selectOtherItem();
                    return true;
                }
            });
        }

        discreteView.setReferenceText(discreteItemList.getLabel());

        return discreteView;
    }

    /**
     * Maps item type ordinals to fixed view ids, so views keep the same ids across rebuilds. A
     * type without an entry gets 0 from SparseIntArray.get.
     */
    private final SparseIntArray itemViewIds = new SparseIntArray()
    {
        {
            put(OCItemType.Dose.ordinal(), OrderViewIds.doseItem);
            put(OCItemType.Route.ordinal(), OrderViewIds.routeItem);
            put(OCItemType.Frequency.ordinal(), OrderViewIds.frequencyItem);
            put(OCItemType.Duration.ordinal(), OrderViewIds.durationItem);
            put(OCItemType.Refill.ordinal(), OrderViewIds.refillItem);
            put(OCItemType.Dispense.ordinal(), OrderViewIds.dispenseItem);
            put(OCItemType.OrderClass.ordinal(), OrderViewIds.orderClassItem);
            put(OCItemType.Confidentiality.ordinal(), OrderViewIds.confidentialityItem);
            put(OCItemType.Instructions.ordinal(), OrderViewIds.instructionsItem);
            put(OCItemType.DAW.ordinal(), OrderViewIds.dawItem);
            put(OCItemType.Comments.ordinal(), OrderViewIds.commentsItem);
        }
    };

    /**
     * Views for the displayed items, rebuilt by buildItemViews. The text-entry views among them
     * are also kept in editableTextViews.
     */
    private Map<OCItemType, OrderItemView> itemViews;
    private Map<OCItemType, TextEntryView> editableTextViews;
    /**
     * Items whose initial text was cut to the maximum length. While the list is non-empty, the
     * first server update waits for the truncation dialog.
     */
    private ArrayList<OCItemType> truncatedItems;
    private ViewGroup alertContainer;
    private FormularyStatusInlineView formularyStatusView;

    /**
     * Replaces the general alert list with a fresh view, which counts as rendering until it calls
     * onItemSelected.
     */
    private void renderAlerts()
    {
        alertContainer.removeAllViews();

        AlertListRenderView alertView = new AlertListRenderView(getHaikuActivity());
        alertContainer.addView(alertView);

        // The view is registered before setItems, so a render-finished callback that arrives at
        // once finds it in the set instead of being ignored by onRenderEnded.
        onRenderStarted(alertView);
        alertView.setOnRenderFinishedListener(this);
        alertView.setItems(new ArrayList<>(state.alerts));
    }

    /**
     * Gives every view listed in alertsByType its inline alerts and tracks it as rendering until
     * it reports back. Views whose set is null or empty are cleared without tracking, and types
     * without a view are skipped.
     */
    private void renderItemAlerts()
    {
        for (OCItemType type : state.alertsByType.keySet())
        {
            OrderItemView view = itemViews.get(type);

            if (view == null)
            {
                continue;
            }

            TreeSet<Alert> alertSet = state.alertsByType.get(type);
            List<Alert> itemAlerts;

            if (alertSet == null)
            {
                itemAlerts = new ArrayList<>();
            }
            else
            {
                itemAlerts = new ArrayList<>(alertSet);
            }

            if (itemAlerts.size() > 0)
            {
                onRenderStarted(view.getAlertRenderView());
                view.setOnRenderFinishedListener(this);
                view.setInlineAlerts(itemAlerts);
            }
            else
            {
                view.getAlertRenderView().clearItems();
            }
        }
    }

    /**
     * Recreates the item views for the current configuration. It picks a view class by input type,
     * then sets the id, the title, the required mark and, unless the inline-warning capability is
     * present, a subtitle. Finally it restores any value from the configuration's update map.
     */
    private void buildItemViews()
    {
        if (getView() == null)
        {
            throw new IllegalStateException("View must be initialized to order compose item views");
        }

        if (configuration == null)
        {
            throw new IllegalStateException("Compose configuration must be set before initializing item views");
        }

        // Both maps and the container are emptied first, so a rebuild leaves no views from the
        // previous configuration.
        itemViews.clear();
        editableTextViews.clear();

        ViewGroup itemContainer = (ViewGroup) getView().findViewById(OrderViewIds.itemContainer);
        itemContainer.removeAllViews();

        for (OCItemType type : configuration.getItems(state.updateOrder))
        {
            if (!isItemVisible(type, state))
            {
                continue;
            }

            OrderItemView view;

            switch (type.getInputType())
            {
                case Discrete:
                    view = new SpinnerOrderItemView(getHaikuActivity(), this);
                    break;

                case EditableText:
                    view = new TextEntryOrderItemView(getHaikuActivity(), this);
                    break;

                case Toggle:
                    view = new CheckboxOrderItemView(getHaikuActivity(), this);
                    break;

                case RecordSelect:
                    view = new OrderRecordFieldView(getHaikuActivity(), this);
                    break;

                case DateTime:
                    view = new DateTimeOrderItemView(getHaikuActivity(), this);
                    break;

                default:
                    throw new IllegalArgumentException("Cannot create view for input type " + type.getInputType());
            }

            view.getView().setId(itemViewIds.get(type.ordinal()));
            view.setTitle(localizableStringAdapter.getLocalizableNameForItemType(type, configuration));
            view.setRequired(getRequiredItems().contains(type));

            if (!getEpicSettings().hasCapability(HaikuCapability.PHARMACY_SIG_MED_DURATION_INLINE_WARNING))
            {
                view.setSubtitle(localizableStringAdapter.getLocalizedSubtitleForItemType(type, configuration));
            }

            itemViews.put(type, view);

            if (view instanceof TextEntryView)
            {
                editableTextViews.put(type, (TextEntryView) view);
            }

            applyUpdateMapping(type);
            itemContainer.addView(view.getView());
        }
    }

    /**
     * Shows one dialog listing each truncated item with its maximum length, and shows it only
     * once. onAcknowledged clears the list and tries the first update again.
     */
    private void promptTruncation()
    {
        if (TruncationWarningDialogFragment.hasTruncationDialog(this))
        {
            return;
        }

        HashMap<OCItemType, Integer> truncationMap = new HashMap<>();

        for (OCItemType type : truncatedItems)
        {
            truncationMap.put(type, getMaxLength(type));
        }

        TruncationWarningDialogFragment.showTruncationDialog(this, truncationMap);
    }

    /**
     * Sets the text limit and the paste handler, fills in the text on a later pass, and on Done
     * sends the text as a scheduled server update.
     */
    private TextEntryView configureEditableView(
            OCItemType type)
    {
        if (getView() == null)
        {
            throw new IllegalStateException("View must be initialized");
        }

        OrderItemView view = getItemView(type);

        if (!(view instanceof TextEntryView))
        {
            throw new InvalidItemViewException(view.toString() + " is not an editable text item view");
        }

        final TextEntryView textView = (TextEntryView) view;
        textView.setMaxLength(getMaxLength(type));
        textView.setOnPasteTooLongListener(this);
        final OrderUpdaterFactory factory = type.getUpdaterFactory();

        editableTextViews.put(type, textView);
        CharSequence editData = getEditableData(type);
        // The text is filled through a posted runnable, so it is set on a later pass of the UI
        // thread and not during this configuration step.
        getView().post(new PopulateEditTextRunnable(this, textView, editData, type));

        textView.setOnDoneTappedListener(new OrderItemListener()
        {
            @Override
            public void onItemAction(TextEntryView view)
            {
                // With updateServer and scheduleUpdate both true, the interface locks now and the
                // update waits until all running renders have finished.
                transactUpdate(factory.makeUpdater(view.getText()), true, true, true);
            }
        });

        return textView;
    }

    /**
     * Checks isResumed because the delayed task can fire after the fragment has paused.
     */
    private void showProgress()
    {
        if (progressDialog != null && isResumed())
        {
            progressDialog.show();
        }
    }

    private View erxWarningView;
    private TextView erxWarningText;

    private View requirementsView;
    private TextView requirementsText;

    private View previousSigView;
    private TextView previousSigLabel;
    private TextView previousOrderName;
    private TextView previousSigText;

    /**
     * Binds the warning, previous-sig, requirement and formulary views in the inflated layout. It
     * then creates the item maps and runs refreshConfiguration, which needs those maps and a
     * locked interface.
     */
    private void bindViews(View view)
    {
        erxWarningView = view.findViewById(OrderViewIds.erxWarning);
        erxWarningText = erxWarningView.findViewById(OrderViewIds.erxWarningText);
        updateErxWarning();

        previousSigView = view.findViewById(OrderViewIds.previousSig);
        previousSigView.setVisibility(View.GONE);
        previousSigLabel = previousSigView.findViewById(OrderViewIds.previousSigLabel);
        previousOrderName = previousSigView.findViewById(OrderViewIds.previousOrderName);
        previousSigText = previousSigView.findViewById(OrderViewIds.previousSigText);

        bindPreviousSig();

        requirementsView = view.findViewById(OrderViewIds.requirementsBanner);
        requirementsText = requirementsView.findViewById(OrderViewIds.requirementsText);
        updateRequirementsBanner();

        erxWarningView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                IOrderNodeItem item = getCurrentItem();
                if (getHaikuActivity() != null && item!= null && item.getMainErxWarning() != null && !item.getMainErxWarning().isEmpty())
                {
                    Toast.makeText(getHaikuActivity(), Html.fromHtml(item.getMainErxWarning()), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Recreated on each bind, so views from an earlier view hierarchy are dropped.
        itemViews = new HashMap<>();
        editableTextViews = new HashMap<>();

        formularyStatusView = (FormularyStatusInlineView) view.findViewById(OrderViewIds.formularyStatus);
        formularyStatusView.setFormularyStatusTextColor(getResources().getColor(ColorIds.formularyStatusText));
        formularyStatusView
                .setFormularyStatusTextPaddingLeft(getResources().getDimensionPixelOffset(DimenResources.formularyStatusPaddingLeft));

        formularyStatusView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                host.showFormularyDetails(getOrderNodeId());
            }
        });

        alertContainer = (ViewGroup) view.findViewById(OrderViewIds.alertContainer);

        refreshConfiguration();
    }

    /**
     * Unlocks only when nothing is drawing, no update or custom input is pending, signing is not
     * under way and the interface is actually locked; any other case throws. Each item's enabled
     * state is recomputed. DAW stays off when the order item locks it, and End Date stays off for
     * a historical order without a start date.
     */
    private void unlockInterface()
    {
        if (getView() == null)
        {
            throw new IllegalStateException("View is not initialized");
        }

        if (isRendering())
        {
            throw new UnlockStateException("Cannot unlock composer while rendering UI: " + renderingViews.toString());
        }

        if (!isInterfaceLocked())
        {
            throw new UnlockStateException("Cannot unlock interface if interface is already unlocked");
        }

        if (updatingOrder)
        {
            throw new UnlockStateException("Cannot unlock interface while order is being updated");
        }

        if (state.inputShowing)
        {
            throw new UnlockStateException("Cannot unlock interface while showing custom input");
        }

        if (proceedToSign)
        {
            throw new UnlockStateException("Cannot unlock interface when proceeding to sign");
        }

        for (OCItemType type : itemViews.keySet())
        {
            itemViews.get(type).setEnabled(configuration.isItemEnabled(type, state.updateOrder));
        }

        if (getCurrentItem().getDAWDisplayItem().getLocked())
        {
            CheckboxOrderItemView dawView = (CheckboxOrderItemView) itemViews.get(OCItemType.DAW);
            dawView.setEnabled(false);
            dawView.resetTitleColor();
        }

        if (state.historicalOrder && state.startDate.getDate() == null)
        {
            ((DateTimeOrderItemView) itemViews.get(OCItemType.EndDate)).setEnabled(false);
        }

        updateRequiredStatus();

        updateRequiredHighlights(true);

        // The flag is cleared and the menu rebuilt on a later pass of the UI thread. The activity
        // check covers a fragment that detached in the meantime.
        getView().post(new Runnable()
        {
            @Override
            public void run()
            {
                interfaceLocked = false;
                if (getHaikuActivity() != null)
                {
                    getHaikuActivity().supportInvalidateOptionsMenu();
                }
            }
        });
    }

    /**
     * Runs the configure step that matches each visible item's input type. It must follow
     * buildItemViews, because each step looks up the view that buildItemViews created.
     */
    private void configureItemViews()
    {
        for (OCItemType type : configuration.getItems(state.updateOrder))
        {
            if (!isItemVisible(type, state))
            {
                continue;
            }

            switch (type.getInputType())
            {
                case Discrete:
                    configureDiscreteView(type);
                    break;

                case EditableText:
                    configureEditableView(type);
                    break;

                case Toggle:
                    configureToggleView(type);
                    break;

                case RecordSelect:
                    configureRecordView(type);
                    break;

                case DateTime:
                    configureDateView(type);
                    break;

                default:
                    throw new IllegalArgumentException("Cannot configure view for input type " + type);
            }
        }
    }

    /**
     * Supplies the custom-input dialog classes, their arguments and the ValueWrapper subclass for
     * each item type.
     */
    private ComposerFactory itemFactory = FieldFragmentFactory.INSTANCE;

    /**
     * Drops the queued idle callbacks without running them.
     */
    private void clearCallbacks()
    {
        pendingCallbacks.clear();
    }

    /**
     * Shows the server's requirement message when ItemsRequirementStatus.shouldShow accepts the
     * current status, and hides the banner otherwise.
     */
    private void updateRequirementsBanner()
    {
        if (ItemsRequirementStatus.shouldShow(state.requirementStatus))
        {
            requirementsView.setVisibility(View.VISIBLE);
            requirementsText.setText(state.requirementStatus.getMessage());
        }
        else
        {
            requirementsView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies server-computed values into the views after a reply that does not lead to signing. It
     * clears frequency when the server says so. For Dispense, Duration and Refill, it either
     * selects the returned value, inserting it if new, or clears the item, and records each in the
     * order without a server trip. It then refills weight types, updates the title and reloads
     * editable text from the order.
     */
    private void updateItemsDisplay(UpdateOrder.Response response)
    {
        if (getView() == null)
        {
            throw new IllegalStateException("View is not initialized");
        }

        if (!isInterfaceLocked())
        {
            throw new LockStateException("Interface must be locked to update items display");
        }

        if (!isResumed())
        {
            throw new IllegalStateException("Composer must be resumed to perform view operations");
        }

        // If frequency is cleared and no frequency view exists under a suppressed sig, only the
        // stored choice list is reset.
        if (response.getFrequencyCleared())
        {
            if (configuration.getItems(state.updateOrder).contains(OCItemType.Frequency))
            {
                DiscreteItemView frequencyView =
                        (DiscreteItemView) itemViews.get(OCItemType.Frequency);

                frequencyView.getDiscreteItemAdapter().clearItems();

                frequencyView.setSelectionFromAdapter(discreteSelectionListener);
            }
            else if (configuration.isSuppressSig())
            {
                state.discreteItems.get(OCItemType.Frequency).resetSelection();
            }
        }

        if (response.getDispense() != null && configuration.getItems(state.updateOrder).contains(OCItemType.Dispense))
        {
            DiscreteItemView dispenseView = (DiscreteItemView) itemViews.get(OCItemType.Dispense);

            // Dispense is applied only when both amount and unit are non-empty. For example,
            // amount 30 with a blank unit clears the item instead.
            if (!response.getDispense().isEmpty() && !response.getDispenseUnit().isEmpty())
            {
                Dispense newDispense = new Dispense();
                newDispense.setAmount(response.getDispense());
                newDispense.setUnit(response.getDispenseUnit());

                transactUpdate(OCItemType.Dispense.getUpdaterFactory().makeUpdater(newDispense), true, false, false);

                ItemSpinnerAdapter adapter = dispenseView.getDiscreteItemAdapter();
                DispenseWrapper newValue = new DispenseWrapper(newDispense);

                if (!adapter.contains(newValue))
                {
                    adapter.insertItem(newValue);
                }
                dispenseView.getDiscreteItemAdapter().selectItem(newValue);
            }
            else
            {
                transactUpdate(OCItemType.Dispense.getUpdaterFactory().makeEmptyUpdater(),
                        true, false, false);

                dispenseView.getDiscreteItemAdapter().clearItems();
            }

            dispenseView.setSelectionFromAdapter(discreteSelectionListener);
        }

        if (response.getDuration() != null && configuration.getItems(state.updateOrder)
                .contains(OCItemType.Duration))
        {
            DiscreteItemView durationView = (DiscreteItemView) itemViews.get(OCItemType.Duration);

            if (!response.getDuration().isEmpty())
            {
                // The duration string is parsed as a whole number of days; a non-numeric value
                // throws.
                Duration duration = new Duration(Integer.valueOf(response.getDuration()));

                DurationWrapper newDuration = new DurationWrapper(duration);

                transactUpdate(OCItemType.Duration
                           .getUpdaterFactory().makeUpdater(duration), true, false, false);

                ItemSpinnerAdapter adapter = durationView.getDiscreteItemAdapter();

                if (!adapter.contains(newDuration))
                {
                    adapter.insertItem(newDuration);
                }

                durationView.getDiscreteItemAdapter().selectItem(newDuration);
            }
            else
            {
                transactUpdate(OCItemType.Duration.getUpdaterFactory().makeEmptyUpdater(),
                        true, false, false);

                durationView.getDiscreteItemAdapter().clearItems();
            }

            durationView.setSelectionFromAdapter(discreteSelectionListener);
        }

        if (response.getRefillDisplayItem().getRefills() != null && configuration.getItems(state.updateOrder)
                .contains(OCItemType.Refill))
        {
            DiscreteItemView refillView = (DiscreteItemView) itemViews.get(OCItemType.Refill);

            if (!response.getRefillDisplayItem().getRefills().isEmpty())
            {
                transactUpdate(OCItemType.Refill
                           .getUpdaterFactory()
                           .makeUpdater(
                                   response.getRefillDisplayItem().getRefills()),
                        true,
                        false,
                        false);


                String refill = response.getRefillDisplayItem().getRefills();
                StringWrapper newRefill = new StringWrapper(refill);

                ItemSpinnerAdapter adapter = refillView.getDiscreteItemAdapter();

                if (!adapter.contains(newRefill))
                {
                    adapter.insertItem(newRefill);
                }

                adapter.selectItem(newRefill);
            }
            else
            {
                transactUpdate(OCItemType.Refill
                           .getUpdaterFactory()
                           .makeEmptyUpdater(), true, false, false);

                refillView.getDiscreteItemAdapter().clearItems();
            }

            refillView.setSelectionFromAdapter(discreteSelectionListener);
        }

        if (response.hasWeightTypeInfos())
        {
            DiscreteItemView weightTypeView = (DiscreteItemView) itemViews
                    .get(OCItemType.WeightTypeInfo);

            weightTypeView.setReferenceText(getReferenceText(response));

            ItemSpinnerAdapter adapter = weightTypeView.getDiscreteItemAdapter();

            boolean shouldUpdate = false;

            // The adapter is rebuilt only if some returned weight type is missing from it. If all
            // are present, its entries and selection stay as they are.
            for (WeightTypeInfo wti : response.getDoseDisplayItem().getWeightTypeInfos())
            {
                if (!adapter.contains(new WeightTypeWrapper(wti)))
                {
                    shouldUpdate = true;
                    break;
                }
            }

            if (shouldUpdate)
            {
                adapter.reset();

                for (WeightTypeInfo wti : response.getDoseDisplayItem().getWeightTypeInfos())
                {
                    adapter.add(new WeightTypeWrapper(wti));
                }

                // With no default weight type, the rebuilt list is left without a selection.
                if (response.getDefaultWeightTypeInfo() == null)
                {
                    adapter.clearItems();
                }
                else
                {
                    adapter.selectItem(new WeightTypeWrapper(
                            response.getDefaultWeightTypeInfo()));
                }
            }

            weightTypeView.setSelectionFromAdapter(discreteSelectionListener);
        }

        // The title and the item's name are replaced only when DAW is among the configured items.
        if (response.getOrderName() != null && configuration.getItems(state.updateOrder)
                .contains(OCItemType.DAW))
        {
            ((TextView) getView().findViewById(OrderViewIds.orderTitle)).setText(response.getOrderName());
            getCurrentItem().setMedName(response.getOrderName());
        }

        // Reloads each text item from the order through its extractor, with editableTextListener
        // attached.
        for (OCItemType type : editableTextViews.keySet())
        {
            editableTextViews.get(type).setTextValue(getEditableData(type),
                    editableTextListener);
        }
    }


    /**
     * Extractors for the text items, keyed by ordinal. getEditableData and getMaxLength read
     * Instructions and Comments from here.
     */
    private final SparseArray<EditableDataExtractorProvider> extractorProviders =
            new SparseArray<EditableDataExtractorProvider>()
            {
                {
                    put(OCItemType.Instructions.ordinal(), InstructionsExtractor.PROVIDER);
                    put(OCItemType.Comments.ordinal(),
                            EditableDataExtractorProvider.Companion.fromExtractor(
                                    NotesToPharmacyExtractor.INSTANCE));
                }
            };

    /**
     * Picks the warning icon: with order classes disabled, a fixable or a non-fixable error icon;
     * otherwise an info icon. The banner shows only when order classes are disabled and the item
     * needs a call-in. Its text is, in order of preference, the call-in-only text, the server's
     * HTML warning, or a default message.
     */
    private void updateErxWarning()
    {
        ImageView alertIcon = (ImageView) erxWarningView.findViewById(OrderViewIds.erxWarningIcon);
        if (alertIcon != null)
        {
            if (!state.orderClassEnabled)
            {
                alertIcon.setImageDrawable(getCurrentItem().isErxErrorFixable() ?
                        getResources().getDrawable(DrawableIds.erxErrorFixable) :
                        getResources().getDrawable(DrawableIds.erxError));
            }
            else
            {
                alertIcon.setImageDrawable(getResources().getDrawable(DrawableIds.erxWarningInfo));
            }
        }

        if (!state.orderClassEnabled && getCurrentItem().needsCallIn())
        {
            erxWarningView.setVisibility(View.VISIBLE);

            if (getCurrentItem().isHaikuCallInOnly())
            {
                erxWarningText.setText(OrderStringIds.haikuCallInOnly);
            }
            else
            {
                if (getCurrentItem().getMainErxWarning() != null && !getCurrentItem().getMainErxWarning().isEmpty())
                {
                    erxWarningText.setText(Html.fromHtml(getCurrentItem().getMainErxWarning()));
                }
                else
                {
                    erxWarningText.setText(OrderStringIds.callInRequired);
                }
            }
        }
        else
        {
            erxWarningView.setVisibility(View.GONE);
        }
    }

    /**
     * The UpdateOrder command in flight. onPause cancels it, and the response and onDetach clear
     * it.
     */
    private Command<UpdateOrder.Request, UpdateOrder.Response> updateRequest;

    /**
     * Applies a successful reply. It refreshes the warning and requirement banners, splits inline
     * alerts into per-item and general sets, and checks for alerts that block signing. If signing
     * goes ahead, it stores the dose calculation caption and tells the host. Otherwise it updates
     * the item views and unlocks once idle.
     */
    final void handleUpdateResponse(UpdateOrder.Response response)
    {

        if (response.getMainERXMessage() != null && !response.getMainERXMessage().isEmpty())
        {
            getCurrentItem().setMainErxWarning(response.getMainERXMessage());
        }
        else
        {
            getCurrentItem().setMainErxWarning(null);
        }

        getCurrentItem().setHasErxError(response.getForceCall());

        updateErxWarning();

        state.requirementStatus = response.getItemsRequirementStatus();
        updateRequirementsBanner();

        // Every current view first gets a null entry, so renderItemAlerts clears alerts on items
        // the reply no longer mentions.
        state.alertsByType.clear();

        for (OCItemType type : itemViews.keySet())
        {
            state.alertsByType.put(type, null);
        }

        HashSet<Alert> itemSpecificAlerts = new HashSet<>();
        HashSet<Alert> otherAlerts = new HashSet<>();

        ArrayList<InlineAlertSet> sets = new ArrayList<>(response.getInlineAlertSets());

        // The comparator sorts by descending priority and the reverse makes the order ascending.
        // When two sets map to the same item, the higher-priority one is put last and wins; for
        // example, sets with priorities 3 and 1 are processed as 1, then 3.
        Collections.sort(sets, new InlineAlertSetComparator());
        Collections.reverse(sets);

        for (InlineAlertSet set : sets)
        {
            try
            {
                // The first item type mapped to the set's identifier decides where its alerts go.
                // Identifiers unknown to OCItemType go to the general list.
                OCItemType type = OCItemType.itemTypesForInlineAlertIdentifier(set.getItem()).get(0);

                if (configuration.getItems(state.updateOrder).contains(type))
                {
                    if (!isItemVisible(type, state))
                    {
                        continue;
                    }

                    TreeSet<Alert> alertSet = set.asSet(new AlertOrderComparator());

                    state.alertsByType.put(type, alertSet);
                    itemSpecificAlerts.addAll(alertSet);

                }
                else if (!configuration.getAlertIsSuppressedForType(type))
                {
                    // Alerts for items outside the configuration join the general list unless the
                    // configuration suppresses alerts for that type.
                    otherAlerts.addAll(set.asSet(new AlertOrderComparator()));
                }
            }
            catch (OCItemType.UnknownOrderItemException ignored)
            {
                otherAlerts.addAll(set.asSet(new AlertOrderComparator()));
            }
        }

        renderItemAlerts();

        // An alert already shown inline is not repeated in the general list.
        otherAlerts.removeAll(itemSpecificAlerts);

        // The general list is redrawn only when its contents have changed. This avoids a render
        // cycle, and the wait it causes in runWhenIdle, on every reply.
        if (state.alerts.size() != otherAlerts.size() || !state.alerts.containsAll(otherAlerts))
        {
            state.alerts.clear();
            state.alerts.addAll(otherAlerts);

            renderAlerts();
        }

        state.recalculateDispense = false;
        state.switchToFreeText = false;

        // Any supported alert with preventsSign cancels signing. The break leaves only the inner
        // loop; the flags are already set by then.
        for (InlineAlertSet set : response.getInlineAlertSets())
        {
            for (Alert alert : set.getAlerts())
            {
                if (Alert.isSupported(alert))
                {
                    if (alert.getPreventsSign())
                    {
                        proceedToSign = false;
                        state.preventsSign = true;
                        break;
                    }
                }
            }
        }

        // A hard-stop requirement status also cancels signing. Its message is shown in a toast
        // only if a sign was in progress.
        if (ItemsRequirementStatus.isHardStop(state.requirementStatus))
        {
            if (proceedToSign)
            {
                Toast.makeText(getContext(), state.requirementStatus.getMessage(), Toast.LENGTH_LONG).show();
            }

            proceedToSign = false;
        }

        // Removes the pending progress task, so a reply within one second shows no dialog.
        handler.removeCallbacks(showProgressTask);

        dismissProgress();

        updatingOrder = false;

        if (!proceedToSign)
        {
            updateItemsDisplay(response);

            runWhenIdle(new RenderIdleCallback()
            {
                @Override
                public void onIdle()
                {
                    unlockInterface();
                }
            });
        }
        else
        {
            // On the way to signing, the body of the first alert of one fixed alert type in the
            // dose set becomes the dose calculation caption. When there is no such alert, the
            // caption is null.
            int doseID = OCItemType.Dose.getInlineAlertIdentifier();

            String amountCalculatedCaption = null;

            for (InlineAlertSet set : response.getInlineAlertSets())
            {
                if (set.getItem() != doseID)
                {
                    continue;
                }

                for (Alert alert : set.getAlerts())
                {
                    if (alert.getAlertType() == 6)
                    {
                        amountCalculatedCaption = alert.getBody();
                        break;
                    }
                }
            }

            getCurrentItem().setDoseCalculation(amountCalculatedCaption);
            notifyHost(getOrderSession(), getOrderNodeId());
        }
    }

    /**
     * Shows the previous sig and its order name from the initial data when present. The label and
     * sig appear only for a non-empty sig, and the name only when it is non-empty.
     */
    private void bindPreviousSig()
    {
        IComposeInitialData initData = (IComposeInitialData)
                getArguments().getSerializable("OrderComposeInitialData");
        if (initData.getPreviousSigDisplayItem() != null)
        {
            if (!initData.getPreviousSigDisplayItem().getSig().isEmpty())
            {
                previousSigView.setVisibility(View.VISIBLE);
                previousSigLabel.setText(getString(OrderStringIds.previousSig));
                previousSigText.setText(initData.getPreviousSigDisplayItem().getSig());
            }
            if (!initData.getPreviousSigDisplayItem().getOrderName().isEmpty())
            {
                previousOrderName.setVisibility(View.VISIBLE);
                previousOrderName.setText(initData.getPreviousSigDisplayItem().getOrderName());
            }

        }
        else
        {
            previousSigView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the parts of a successful reply that do not involve views into the state: the
     * weight-based flag, refill status, do-not-renew, a cleared frequency, the renewal provider
     * name and the four dates. When the dose is weight-based, the weight-type choices are rebuilt
     * from the reply.
     */
    private void applyResponseState(UpdateOrder.Response response)
    {
        state.updateFailed = false;


        state.updateOrder.setHasWeightBasedDose(response.hasWeightTypeInfos());
        state.updateOrder.setRefillStatus(response.getRefillDisplayItem().getDoNotRenewStatus());

        state.doNotRenew = response.getRefillDisplayItem().getDoNotRenew();
        if (response.getFrequencyCleared())
        {
            state.updateOrder.setFrequency(null);
        }

        if (response.getRenewalProvider() != null)
        {
            state.renewalProviderName = response.getRenewalProvider().getDisplayName();
        }
        else
        {
            state.renewalProviderName = null;
        }

        applyDates(response);

        // Removed first because putDiscreteItems refuses to overwrite an existing list.
        state.discreteItems.remove(OCItemType.WeightTypeInfo);

        if (state.updateOrder.getHasWeightBasedDose())
        {
            putDiscreteItems(OCItemType.WeightTypeInfo,
                    convertToSpinnerItems(OCItemType.WeightTypeInfo, response.getDoseDisplayItem().getWeightTypeInfos()),
                    new WeightTypeWrapper(
                            response.getDefaultWeightTypeInfo()), getReferenceText(response));
        }
    }

    /**
     * Joins the dose reference lines with newlines, or returns an empty string when there are
     * none. For example, two lines become one two-line text.
     */
    public String getReferenceText(UpdateOrder.Response response)
    {
        return response.getDoseDisplayItem().getReferenceInfo() != null ?
                TextUtils.join("\n", response.getDoseDisplayItem().getReferenceInfo()) : "";
    }

    /**
     * Only the renewal provider has a record view. Its label is empty when no provider id is set
     * and is the stored provider name otherwise; edit and clear taps get their listeners.
     */
    private void configureRecordView(OCItemType type)
    {
        OrderItemView view = getItemView(type);

        if (!(view instanceof OrderRecordFieldView))
        {
            return;
        }

        OrderRecordFieldView recordView = (OrderRecordFieldView) view;

        String description;

        switch (type)
        {
            case RenewalProvider:
            {
                if (TextUtils.isEmpty(state.updateOrder.getRenewalProviderID()))
                {
                    description = "";
                }
                else
                {
                    description = state.renewalProviderName;
                }

                recordView.setRecordLabel(description);
                recordView.setRecordDescriptions(localizableStringAdapter.getLocalizableNameForItemType(type, configuration), description);
                recordView.setOnRecordEditListener(new ItemEditClickListener(type, this));
                recordView.setOnRecordClearedListener(new ItemSecondaryClickListener(type, this));
                break;
            }
            default:
            {
                throw new IllegalArgumentException("Cannot configure view for input type" + type);
            }
        }
    }

    /**
     * Rebuilds and configures every item view and recomputes the required state. It refuses to run
     * during a server update or while unlocked, so views are not rebuilt while the user can edit
     * or while a reply is pending.
     */
    private void refreshConfiguration()
    {
        if (updatingOrder)
        {
            throw new ComposerStateException("Cannot update configuration display while updating on server");
        }

        if (!isInterfaceLocked())
        {
            throw new ComposerStateException("Interface must be locked to update configuration display");
        }

        buildItemViews();
        configureItemViews();
        updateRequiredStatus();
        updateRequiredHighlights(true);

        // Ends by applying the item's DAW again, which also refreshes the formulary badge and the
        // title.
        updateDaw(getCurrentItem().getDAW());
    }

    /**
     * Sets a checkbox from the order item's DAW, or from state.doNotRenew for the renewal-request
     * item. Any other toggle type throws.
     */
    private void configureToggleView(OCItemType type)
    {
        OrderItemView view = getItemView(type);

        if (!(view instanceof CheckboxOrderItemView))
        {
            return;
        }

        CheckboxOrderItemView checkboxView = (CheckboxOrderItemView) view;

            boolean value;

          if (type == OCItemType.DAW)
              value = getCurrentItem().getDAW();
          else if (type == OCItemType.SendRenewalRequest)
          {
              value = state.doNotRenew;
          }
          else
            {
                throw new IllegalArgumentException("Cannot configure view for input type " + type);
            }

            checkboxView.setChecked(value);
        checkboxView.setOnCheckedChangeListener(new ItemCheckedChangeListener(type, this));
    }

    /**
     * Restores a value that the configuration wants preset for a type. A discrete view selects the
     * value, or clears when it is null. A text view shows its string, or an empty string. A type
     * absent from the map is left alone.
     */
    private void applyUpdateMapping(OCItemType type)
    {
        if (configuration.getUpdateMap() == null || !configuration.getUpdateMap().containsKey(type))
        {
            return;
        }

        Serializable value = configuration.getUpdateMap().get(type);
        OrderItemView view = itemViews.get(type);

        if (view instanceof DiscreteItemView)
        {
            DiscreteItemView discreteView = (DiscreteItemView) view;

            if (value == null)
            {
                discreteView.getDiscreteItemAdapter().clearItems();
            }
            else
            {
                discreteView.getDiscreteItemAdapter().selectItem(value);
            }

            discreteView.setSelectionFromAdapter(discreteSelectionListener);
        }
        else if (view instanceof TextEntryView)
        {
            TextEntryView textView = (TextEntryView) view;

            if (value == null)
            {
                textView.setTextValue("", editableTextListener);
            }
            else
            {
                textView.setTextValue(value.toString(), editableTextListener);
            }
        }
        else
        {
            throw new IllegalArgumentException("No interface mapping for " + type.toString() + " to " + value.getClass().getName());
        }
    }

    /**
     * Packs the session, the node id and the initial data under the keys that onCreate and the
     * getters read back.
     */
    public static <T extends IComposeInitialData & IComposeImmutableData> Bundle newArguments(
            String orderSession, String composeItemID, final T initData)
    {
        Bundle args = new Bundle();
        args.putString("OrderComposeOrderSession", orderSession);
        args.putString("OrderComposeOrderNode", composeItemID);
        args.putSerializable("OrderComposeInitialData", (Serializable) initData);
        return args;
    }

    private IComposeImmutableData immutableData;

    /**
     * For each of the four dates, keeps the reply's display item and its Date in the order, or
     * clears both when the reply omits the date. The historical flag is refreshed only together
     * with a start date.
     */
    private void applyDates(UpdateOrder.Response response)
    {
        if (response.getStartDateDisplayItem() != null)
        {
            state.startDate = response.getStartDateDisplayItem();
            state.historicalOrder = response.getIsHistoricalOrder();
            state.updateOrder.setStartDate(response.getStartDateDisplayItem().getDate());
        }
        else
        {
            state.startDate = null;
            state.updateOrder.setStartDate(null);
        }
        if (response.getEndDateDisplayItem() != null)
        {
            state.endDate = response.getEndDateDisplayItem();
            state.updateOrder.setEndDate(response.getEndDateDisplayItem().getDate());
        }
        else
        {
            state.endDate = null;
            state.updateOrder.setEndDate(null);
        }
        if (response.getWideEndDateDisplayItem() != null)
        {
            state.wideEndDate = response.getWideEndDateDisplayItem();
            state.updateOrder.setWideEndDate(response.getWideEndDateDisplayItem().getDate());
        }
        else
        {
            state.wideEndDate = null;
            state.updateOrder.setWideEndDate(null);
        }
        if (response.getFirstFillDateDisplayItem() != null)
        {
            state.firstFillDate = response.getFirstFillDateDisplayItem();
            state.updateOrder.setFirstFillDate(response.getFirstFillDateDisplayItem().getDate());
        }
        else
        {
            state.firstFillDate = null;
            state.updateOrder.setFirstFillDate(null);
        }
    }

    private void dismissDatePicker()
    {
        if (datePicker != null)
        {
            datePicker.dismiss();
        }
    }

    /**
     * Runs one updater plus the configuration's own updater against the order under
     * transactionLock, then records the result flags. A once-frequency change swaps the
     * configuration. With updateServer, it locks the interface and starts the update now or, with
     * scheduleUpdate, once rendering ends.
     */
    private void transact(
            OrderUpdater updater,
            List<OCItemType> displayItems,
            List<OCItemType> requiredItems,
            boolean reconfigureViews,
            boolean updateServer,
            boolean scheduleUpdate)
    {
        if (updater == null)
        {
            throw new IllegalArgumentException("Cannot transact null updater");
        }

        if (configuration == null)
        {
            throw new IllegalStateException("Cannot transact an update without a configuration");
        }

        boolean shouldReconfigure = false;

        OrderUpdateTransaction.Result result;

        synchronized (transactionLock)
        {
            OrderUpdateTransaction transaction = new OrderUpdateTransaction(state.updateOrder, Arrays
                    .asList(updater, configuration.getConfigurationOrderUpdater()));

            // The weight type is remembered before the transaction and restored below if the
            // transaction blanks it. For example, a stored type W that the updater clears is
            // written back as W.
            if (!TextUtils.isEmpty(state.updateOrder.getDoseWeightType()))
            {
                selectedWeight = state.updateOrder.getDoseWeightType();
            }

            result = transaction.executeTransaction();
        }

        // Without the full-ordering capability, the result decides dispense recalculation; with
        // it, the flag keeps its earlier value.
        if (!getEpicSettings().hasCapability(HaikuCapability.FULL_ORDERING))
            state.recalculateDispense = result.shouldRecalculateDispense();

        state.switchToFreeText = result.shouldSwitchToFreeText();

        if (!TextUtils.isEmpty(selectedWeight))
        {
            if (TextUtils.isEmpty(state.updateOrder.getDoseWeightType()))
            {
                state.updateOrder.setDoseWeightType(selectedWeight);
            }
        }

        if (result.getOnceFrequencyChange() != OnceFrequencyChange.None)
        {
            OCConfigurationType configurationType = toConfigurationType(result.getOnceFrequencyChange());

            // Only a discrete configuration switches layouts here; a free-text one keeps its
            // layout.
            if (configuration.isDiscrete())
            {
                // Views are only rebuilt here when no server update follows
                shouldReconfigure = reconfigureViews && !updateServer;

                updateConfiguration(configurationType, displayItems, requiredItems, shouldReconfigure);
            }
        }

        if (updateServer)
        {
            lockInterface();

            if (!scheduleUpdate)
            {
                startServerUpdate(false);
            }
            else
            {
                scheduleUpdate(false);
            }
        }
    }

    /**
     * Defers the server update until rendering ends; the callback captures the final parameter.
     */
    private void scheduleUpdate(final boolean proceedToSign)
    {
        runWhenIdle(new RenderIdleCallback()
        {
            @Override
            public void onIdle()
            {
                startServerUpdate(proceedToSign);
            }
        });
    }

    private OrderItemHost host;

    /**
     * The parent fragment must implement OrderItemHost; anything else throws, so host calls made
     * while attached can assume a host exists.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        if (!(getParentFragment() instanceof OrderItemHost))
        {
            throw new ClassCastException("The parent of " + OrderComposerFragment.class.getName() + " must implement " +
                    OrderItemHost.class.getName() + ".");
        }

        host = (OrderItemHost) getParentFragment();
    }

    /**
     * Passes only the node id to host.onReadyToSign.
     */
    private void notifyHost(String orderSession, String composeItemID)
    {
        host.onReadyToSign(composeItemID);
    }

    /**
     * Shortcut for transact without display or required item lists.
     */
    private void transactUpdate(OrderUpdater updater, boolean reconfigureViews,
            boolean updateServer, boolean scheduleUpdate)
    {
        transact(updater, null, null, reconfigureViews, updateServer, scheduleUpdate);
    }

    private String describeItems(Set<OCItemType> items)
    {
        return OCItemType.getComposeItemsCommaDelimitedListString(localizableStringAdapter, configuration, items);
    }

    /**
     * Checks the session and node arguments. Then it either builds a fresh ComposerState from the
     * initial data and replays each default through transactUpdate without server trips, or
     * restores the state, configuration, weight and truncation list from the bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setTitle(OrderStringIds.composeOrderTitle);

        handler = new Handler();

        // The composer starts locked and in its initial load; nothing can be edited until the
        // first update or a resume unlocks it.
        proceedToSign = false;
        updatingOrder = false;
        interfaceLocked = true;
        initialLoad = true;

        localizableStringAdapter = new LocalizedItemNames(getHaikuActivity());

        if (getOrderSession() == null || getOrderSession().trim().isEmpty() ||
                getOrderNodeId() == null || getOrderNodeId().trim().isEmpty())
        {
            throw new IllegalArgumentException("Cannot compose order with invalid order session or node");
        }

        serverTimezone = getEpicSettings().getSetting("serverTimezone");
        immutableData = (IComposeImmutableData) getArguments()
                .getSerializable("OrderComposeInitialData");

        truncatedItems = new ArrayList<>();

        if (savedInstanceState == null)
        {
            needsServerUpdate = true;

            IComposeInitialData initData = (IComposeInitialData) getArguments()
                    .getSerializable("OrderComposeInitialData");

            state = new ComposerState(initData, getOrderNodeId(),
                    getEpicSettings().hasCapability(HaikuCapability.BASE_2018));

            // Initial layout: a suppressed sig, with or without duration depending on the
            // capability, wins over free text, and free text wins over the discrete layouts. A
            // default frequency flagged as a when-frequency selects the once-frequency layout.
            OCConfigurationType configurationType;
            if (initData.getSuppressSig())
            {
                configurationType = getEpicSettings().hasCapability(HaikuCapability.SUPPRESS_SIG_DURATION) ?
                        OCConfigurationType.SuppressSig : OCConfigurationType.SuppressSigNoDuration;
            }
            else if (initData.getDefaultUseFreeText())
            {
                configurationType = OCConfigurationType.FreeText;
            }
            else if (initData.getDefaultFrequency() == null ||
                    !initData.getDefaultFrequency().getIsWhenFrequency())
            {
                configurationType = OCConfigurationType.DefaultDiscrete;
            }
            else
            {
                configurationType = OCConfigurationType.OnceFrequency;
            }

            // The configuration must exist before the first transactUpdate below, which throws
            // without one. The item lists are null here, so selections and views are left
            // untouched.
            updateConfiguration(configurationType, null, null, false);

            state.discreteItems = new HashMap<>();

                mapDiscreteItems(OCItemType.Dose,
                        convertToSpinnerItems(OCItemType.Dose, initData.getDoseButtons()),
                        new DoseWrapper(initData.getDefaultDose()));

            if (initData.hasWeightTypeInfos())
            {
                putDiscreteItems(OCItemType.WeightTypeInfo, convertToSpinnerItems(
                                OCItemType.WeightTypeInfo, initData.getWeightTypeInfos()),
                        new WeightTypeWrapper(initData.getDefaultWeightTypeInfo()),
                        getReferenceText(initData.getUpdateOrder()));
            }

            if (!TextUtils.isEmpty(initData.getSelectedWeightValue()))
            {
                selectedWeight = initData.getSelectedWeightValue();
            }

            mapDiscreteItems(OCItemType.Route,
                    convertToSpinnerItems(OCItemType.Route, initData.getRouteButtons()),
                    new GenericCategoryWrapper(initData.getDefaultRoute()));


                mapDiscreteItems(OCItemType.Frequency,
                        convertToSpinnerItems(OCItemType.Frequency, initData.getFrequencyButtons()),
                        new FrequencyWrapper(
                                initData.getDefaultFrequency()));

            if (state.orderClassEnabled)
            {
                mapDiscreteItems(OCItemType.OrderClass,
                        convertToSpinnerItems(OCItemType.OrderClass,
                                initData.getClassDisplayItem().getButtons()),
                        new CategoryWrapper(
                                initData.getClassDisplayItem().getOrderClass()));
            }

            if (initData.getConfidentialityDisplayItem() != null)
            {
                mapDiscreteItems(OCItemType.Confidentiality,
                        convertToSpinnerItems(OCItemType.Confidentiality,
                                initData.getConfidentialityDisplayItem().getButtons()),
                        new ConfidentialityWrapper(
                                initData.getConfidentialityDisplayItem().getConfidentialityStatus()));
            }

            Duration defaultDuration = null;

            if (!initData.getDefaultDuration().isEmpty())
            {
                defaultDuration =
                        new Duration(Integer.valueOf(initData.getDefaultDuration()));
            }

            // Fixed duration choices in days. DurationLocalizer shows most of them as weeks,
            // months or a year.
            mapDiscreteItems(OCItemType.Duration,
                    convertToSpinnerItems(OCItemType.Duration,
                            new Duration[]
                                    {
                                            new Duration(7), new Duration(10),
                                            new Duration(14), new Duration(30),
                                            new Duration(90), new Duration(180),
                                            new Duration(270), new Duration(365)
                                    }),
                    new DurationWrapper(defaultDuration));

            mapDiscreteItems(OCItemType.Dispense,
                    convertToSpinnerItems(OCItemType.Dispense, initData.getDispenseButtons()),
                    new DispenseWrapper(initData.getDefaultDispense()));

            // Fixed refill counts, plus a localized entry for another count.
            mapDiscreteItems(OCItemType.Refill,
                    convertToSpinnerItems(OCItemType.Refill, new String[]
                                    {
                                            "0", "1", "2", "5", "11",  getContext().getString(OrderStringIds.refillOther)
                                    }

                            ),
                    new StringWrapper(initData.getDefaultRefills()));

            getCurrentItem().setDAWDisplayItem(initData.getDAWDisplayItem());

                // Each default is written into the order without server or view work. The server
                // update itself starts from onResume, because needsServerUpdate was set above.
                transactUpdate(OCItemType.Dose.getUpdaterFactory()
                        .makeUpdater(initData.getDefaultDose()), false, false, false);

            transactUpdate(OCItemType.WeightTypeInfo.getUpdaterFactory()
                    .makeUpdater(initData.getDefaultWeightTypeInfo()), false, false, false);
                transactUpdate(OCItemType.Dispense.getUpdaterFactory()
                        .makeUpdater(initData.getDefaultDispense()), false, false, false);

                transactUpdate(OCItemType.Frequency.getUpdaterFactory()
                        .makeUpdater(initData.getDefaultFrequency()), false, false, false);

            if (!initData.getDefaultDuration().isEmpty())
            {
                transactUpdate(OCItemType.Duration.getUpdaterFactory().makeUpdater(
                            new Duration(Integer.valueOf(initData.getDefaultDuration()))), false,
                        false, false);
            }
            else
            {
                transactUpdate(OCItemType.Duration.getUpdaterFactory().makeEmptyUpdater(),
                        false, false, false);
            }

            transactUpdate(OCItemType.Refill
                            .getUpdaterFactory().makeUpdater(initData.getDefaultRefills()), false, false,
                    false);


            transactUpdate(OCItemType.Route
                            .getUpdaterFactory().makeUpdater(initData.getDefaultRoute()), false,
                    false, false);

            if (state.orderClassEnabled)
            {
                transactUpdate(OCItemType.OrderClass.getUpdaterFactory().makeUpdater(
                                initData.getClassDisplayItem().getOrderClass()), false, false,
                        false);
            }

            if (initData.getConfidentialityDisplayItem() != null)
            {
                transactUpdate(OCItemType.Confidentiality.getUpdaterFactory().makeUpdater(
                                initData.getConfidentialityDisplayItem().getConfidentialityStatus()),
                        false,
                        false,
                        false
                );
            }

            // Text longer than its extractor's limit is cut, and the type is listed for the
            // truncation dialog. For example, 250 characters with a limit of 200 keep the first
            // 200.
            String instructions = initData.getPatientInstructions();
            int maxLength = getMaxLength(OCItemType.Instructions);

            if (instructions.length() > maxLength)
            {
                instructions = instructions.substring(0, maxLength);
                truncatedItems.add(OCItemType.Instructions);
            }

            transactUpdate(OCItemType.Instructions.getUpdaterFactory().makeUpdater(instructions),
                    false, false, false);

            String pharmacyNotes = initData.getDefaultComments();
            maxLength = getMaxLength(OCItemType.Comments);

            if (pharmacyNotes.length() > maxLength)
            {
                pharmacyNotes = pharmacyNotes.substring(0, maxLength);

                truncatedItems.add(OCItemType.Comments);
            }

            transactUpdate(OCItemType.Comments.getUpdaterFactory().makeUpdater(pharmacyNotes),
                    false, false, false);

            state.updateFailed = false;
            state.inputShowing = false;
        }
        else
        {
            // A restored state comes with the flags from onSaveInstanceState; if the flag is
            // missing, an update is needed.
            needsServerUpdate = savedInstanceState.getBoolean("NeedsServerUpdate", true);
            state = (ComposerState) savedInstanceState.getSerializable("ComposerState");
            configuration = (WrappedOCConfiguration) savedInstanceState
                    .getSerializable("CurrentConfiguration");
            selectedWeight = savedInstanceState.getString("SelectedWeight");
            truncatedItems.addAll((ArrayList<OCItemType>)
                    savedInstanceState.getSerializable("TruncatedOCTypes"));
        }

    }

    /**
     * With alwaysHighlight false, every required view is highlighted if its validator fails. With
     * true, highlights are only removed from items already satisfied, and the others keep their
     * current highlight.
     */
    private void updateRequiredHighlights(boolean alwaysHighlight)
    {
        Set<OCItemType> items = new HashSet<>();

        items.addAll(getRequiredItems());

        for (OCItemType type : items)
        {
            OrderItemView view = itemViews.get(type);
            if (view != null)
            {
                if (!getRequiredItems().contains(type))
                {
                    view.setRequired(false);
                    view.setRequiredHighlighted(false);
                }
                else
                {
                    view.setRequired(true);
                    if (!alwaysHighlight)
                    {
                        view.setRequiredHighlighted(!type.getUpdateValidator(getEpicSettings()).isRequiredSatisfied(state.updateOrder));
                    }
                    else if (state.satisfiedItems.contains(type))
                    {
                        view.setRequiredHighlighted(false);
                    }
                }
            }
        }
    }

    /**
     * Maps a once-frequency change to a layout: no change keeps the current layout, a switch to
     * once frequency picks OnceFrequency, and any other change picks DefaultDiscrete.
     */
    private OCConfigurationType toConfigurationType(OnceFrequencyChange change)
    {
        OCConfigurationType currentType = configuration.getLegacyType();

        if (change == OnceFrequencyChange.None)
        {
            return currentType;
        }

        if (change == OnceFrequencyChange.ShouldUseOnceFrequency)
        {
            return OCConfigurationType.OnceFrequency;
        }

        return OCConfigurationType.DefaultDiscrete;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(MenuIds.composer, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Without an initialized session, an empty placeholder view is returned; onViewStateRestored
     * makes the same check and skips binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (SessionHolder.isUninitialized()) return new View(getHaikuActivity());

        initialLoad = true;

        // The user cannot cancel the progress dialog; it closes when the reply or error is
        // handled.
        progressDialog = new ProgressDialog(getHaikuActivity());
        progressDialog.setMessage(getString(OrderStringIds.updatingOrder));
        progressDialog.setCancelable(false);

        // Confirming closes the composer for this node; the negative button does nothing beyond
        // closing the dialog.
        exitDialog = DialogFactory.createConfirmDialog(getHaikuActivity(),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        host.closeComposer(getOrderNodeId());
                    }
                },
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { }
                },
                OrderStringIds.exitConfirmation
        );

        return inflater.inflate(LayoutIds.composer, container, false);
    }

    /**
     * Both med-warning callbacks remove the details fragment. On success, the warnings report
     * opens for the returned medications, using the patient context from the activity, which must
     * implement PatientContext.
     */
    @Override
    public void onError(CommandError error)
    {
        MedWarningDetailsFragment.remove(this);
    }

    @Override
    public void onSuccess(String[] medicationIds)
    {
        MedWarningDetailsFragment.remove(this);
        PatientContext context = (PatientContext) getHaikuActivity();
        startActivity(MedWarningsReportActivity.createIntent(getHaikuActivity(), medicationIds, context.getPatient(), context.getEncounter(), context.getOriginalOpenPatientSource()));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Releases state tied to the view. itemViews is set to null, so code that touches it needs a
     * new bind first.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        renderingViews.clear();
        progressDialog = null;
        itemViews.clear();
        itemViews = null;
    }

    /**
     * Clearing host makes getCurrentItem return null once the fragment is detached.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        updateRequest = null;
        host = null;
    }

    /**
     * Tries to sign. It does nothing while locked. Otherwise it highlights unsatisfied required
     * items and sets checkRequired, and stops with a toast if required or server-listed items are
     * missing. If nothing is missing, it sends a signing update.
     */
    private void trySign()
    {
        if (isInterfaceLocked())
        {
            return;
        }

        updateRequiredHighlights(false);
        state.checkRequired = true;

        if (state.missingRequired)
        {
            Toast.makeText(getHaikuActivity(), getMissingItemsMessage(), Toast.LENGTH_LONG).show();
            return;
        }

        if (!state.missingItems.isEmpty())
        {
            Toast.makeText(getHaikuActivity(), getMissingCountMessage(), Toast.LENGTH_LONG).show();
            return;
        }

        lockInterface();
        startServerUpdate(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == OrderViewIds.menuSign)
        {
            trySign();
            return true;
        }

        // Retry sends the current order again after a failed update, highlighting unsatisfied
        // required items first.
        if (item.getItemId() == OrderViewIds.menuRetry)
        {
            updateRequiredHighlights(false);
            lockInterface();
            startServerUpdate(false);
            return true;
        }

        if (item.getItemId() == OrderViewIds.menuClose)
        {
            requestExit();
            return true;
        }

        // Switching layout in either direction changes the configuration without rebuilding views.
        // It then sends a scheduled update whose updater leaves the order unchanged but reports
        // getSwitchToFreeText as true.
        if (item.getItemId() == OrderViewIds.menuFreeText)
        {
            if (configuration.isDiscrete())
            {
                updateConfiguration(OCConfigurationType.FreeText, null, null, false);
                transactUpdate(new AbstractOrderUpdater()
                {
                    @Override
                    public boolean update(UpdateOrderObject order)
                    {
                        return false;
                    }

                    @Override
                    public boolean getSwitchToFreeText()
                    {
                        return true;
                    }

                }, false, true, true);
            }
            else
            {
                updateConfiguration(OCConfigurationType.DefaultDiscrete, null, null, false);
                transactUpdate(new AbstractOrderUpdater()
                {
                    @Override
                    public boolean update(UpdateOrderObject order)
                    {
                        return false;
                    }

                    @Override
                    public boolean getSwitchToFreeText()
                    {
                        return true;
                    }

                }, false, true, true);
            }

            getHaikuActivity().supportInvalidateOptionsMenu();
            return true;
        }

        // Leaving suppressed sig returns to free text or to the discrete layout, whichever the
        // initial data prefers, and rebuilds the views now. The updater clears the suppress flag
        // and restores the default instructions before a scheduled update.
        if (item.getItemId() == OrderViewIds.menuSuppressSig)
        {
            if (this.configuration.isSuppressSig())
            {
                IComposeInitialData initData = (IComposeInitialData) getArguments().getSerializable("OrderComposeInitialData");

                if (initData.getDefaultUseFreeText())
                {
                    updateConfiguration(OCConfigurationType.FreeText, null, null, true);
                }
                else
                {
                    updateConfiguration(OCConfigurationType.DefaultDiscrete, null, null, true);
                }

                transactUpdate(new AbstractOrderUpdater()
                {
                    @Override
                    public boolean update(UpdateOrderObject order)
                    {
                        order.setSuppressSig(false);
                        order.setInstructions(immutableData.getDefaultRxInstructions());
                        return true;
                    }
                }, true, true, true);
            }

            getHaikuActivity().supportInvalidateOptionsMenu();
            return true;
        }

        // Unlock hands the choice back to the host by clearing its selection.
        if (item.getItemId() == OrderViewIds.menuUnlock)
        {
            host.clearSelection();
            return true;
        }

        if (item.getItemId() == OrderViewIds.menuFormulary)
        {
            host.showFormularyDetails(getOrderNodeId());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the dialogs, the progress task, the command in flight and the queued callbacks, and
     * locks again. needsServerUpdate becomes true if an update was running or the pause is not a
     * configuration change. For example, a rotation with no update in flight gives false, so
     * onResume only unlocks.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        exitDialog.dismiss();
        dismissDatePicker();
        handler.removeCallbacks(showProgressTask);
        dismissProgress();
        Command.cancel(updateRequest);
        clearCallbacks();
        proceedToSign = false;

        needsServerUpdate = updatingOrder || !getHaikuActivity().isChangingConfigurations();
        updatingOrder = false;

        lockInterface();
    }

    /**
     * Builds the menu from the lock state and the layout. Suppressed sig shows the suppress-sig
     * and unlock items; otherwise free text shows if allowed. A failed update replaces sign with
     * retry, which is dimmed while locked.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // immutableData is set in onCreate; until then the menu stays as inflated.
        if (immutableData == null)
        {
            return;
        }

        MenuItem freeTextItem = menu.findItem(OrderViewIds.menuFreeText);
        MenuItem suppressSigItem = menu.findItem(OrderViewIds.menuSuppressSig);
        MenuItem unlockItem = menu.findItem(OrderViewIds.menuUnlock);
        MenuItem closeItem = menu.findItem(OrderViewIds.menuClose);

        // Close is shown only for a host that can edit.
        closeItem.setVisible(host.canEdit());

        freeTextItem.setEnabled(!isInterfaceLocked());
        suppressSigItem.setEnabled(!isInterfaceLocked());
        unlockItem.setEnabled(!isInterfaceLocked());

        if (configuration.isSuppressSig())
        {
            suppressSigItem.setVisible(true);
            unlockItem.setVisible(true);
            freeTextItem.setVisible(false);
        }
        else
        {
            suppressSigItem.setVisible(false);
            unlockItem.setVisible(false);
            freeTextItem.setVisible(immutableData.getAllowFreeText());
            freeTextItem.setChecked(configuration.isFreeText());
        }

        if (state.updateFailed)
        {
            menu.findItem(OrderViewIds.menuSign).setVisible(false).setEnabled(false);

            MenuItem retryItem = menu.findItem(OrderViewIds.menuRetry);

            Drawable originalIcon = getResources().getDrawable(DrawableIds.retry);

            retryItem.setVisible(true);

            if (isInterfaceLocked())
            {
                // The icon is copied and mutated, so dimming it does not change the shared
                // drawable.
                Drawable disabledIcon = originalIcon.getConstantState().newDrawable().mutate();
                disabledIcon.setAlpha(77);

                retryItem.setEnabled(false);
                retryItem.setIcon(disabledIcon);
            }
            else
            {
                retryItem.setEnabled(true);
                retryItem.setIcon(originalIcon);
            }
        }
        else
        {
            menu.findItem(OrderViewIds.menuRetry).setVisible(false);

            MenuItem signItem = menu.findItem(OrderViewIds.menuSign);

            // The sign item uses a custom action view, so its click listener is set on that view
            // and calls trySign directly.
            MenuItemCompat.setActionView(signItem, LayoutIds.signAction);

            TextView signTextView =
                    (TextView) signItem.getActionView().findViewById(OrderViewIds.signText);
            signTextView.setText(getString(OrderStringIds.sign).toUpperCase());

            signTextView.setTextColor(getResources().getColor(ColorIds.signAction));

            signItem.getActionView().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    trySign();
                }
            });

            if (isInterfaceLocked())
            {
                signItem.setEnabled(false);
            }
            else
            {
                signItem.setEnabled(true);
                // White once the order is ready to sign.
                signTextView.setTextColor(isReadyToSign() ? Color.WHITE : getResources().getColor(ColorIds.signAction));
            }
        }

        menu.findItem(OrderViewIds.menuFormulary)
                .setVisible(getCurrentItem().getFormularyStatus() != FormularyStatus.None);

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Applies a date from the picker. A cancel only unlocks when idle. Otherwise the date is
     * stored on the matching display item and sent as a scheduled server update, with
     * displayItemId set to the request code.
     */
    private void handleDateResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != INTENTID_FIRSTFILLDATE &&
                requestCode != INTENTID_ENDDATE &&
                requestCode != INTENTID_STARTDATE &&
                requestCode != INTENTID_WIDEENDDATE)
        {
            return;
        }

        // Canceled: nothing changes, and the interface unlocks once idle.
        if (resultCode == Activity.RESULT_CANCELED)
        {
            runWhenIdle(new RenderIdleCallback()
            {
                @Override
                public void onIdle()
                {
                    unlockInterface();
                }
            });
            return;
        }

        state.displayItemId = requestCode;

        dateSelected = true;

        Bundle extras = BundleUtils.getIntentExtras(null, data);
        Date dateTime = (Date)extras.getSerializable("DATETIMEKEY");

        switch (requestCode)
        {
            case INTENTID_STARTDATE:
                state.startDate.setDate(dateTime);
                transactDate(dateTime, OCItemType.StartDate);
                break;
            case INTENTID_ENDDATE:
                state.endDate.setDate(dateTime);
                transactDate(dateTime, OCItemType.EndDate);
                break;
            case INTENTID_FIRSTFILLDATE:
                state.firstFillDate.setDate(dateTime);
                transactDate(dateTime, OCItemType.FirstFillDate);
                break;
            case INTENTID_WIDEENDDATE:
                state.wideEndDate.setDate(dateTime);
                transactDate(dateTime, OCItemType.WideEndDate);
                break;
            default:
                break;
        }
    }

    /**
     * A null date clears the item with the empty updater.
     */
    private void transactDate(Date date, OCItemType type)
    {
        if (date != null)
        {
            transactUpdate(type
                    .getUpdaterFactory().makeUpdater(date), true, true, true);
        }
        else
        {
            transactUpdate(type.getUpdaterFactory().makeEmptyUpdater(), true, true,
                    true);
        }
    }


    /**
     * All three handlers see every result; each ignores request codes it does not own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        handleItemResult(requestCode, resultCode, data);
        handleProviderResult(requestCode, resultCode, data);
        handleDateResult(requestCode, resultCode, data);
    }

    /**
     * Handles the result of the custom-input dialog. A cancel restores the spinner selection. A
     * value is wrapped in the type's ValueWrapper through a one-argument constructor, inserted if
     * new and selected, while a blank value clears the item. Both of these then send a scheduled
     * update.
     */
    private void handleItemResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != INTENTID_CUSTOMINPUT)
        {
            return;
        }

        Bundle extras = data.getExtras();

        if (resultCode == Activity.RESULT_CANCELED)
        {
            cancelItemSelection((OCItemType) extras.getSerializable("ITEM_TYPE"));
        }
        else
        {
            OCItemType type = (OCItemType) extras.getSerializable("ITEM_TYPE");
            if (type != null)
            {
                state.displayItemId = type.getInlineAlertIdentifier();
            }

            Serializable value = extras.getSerializable("ITEM_DATA");

            DiscreteItemView view = (DiscreteItemView) itemViews.get(type);
            OrderUpdater updater;

            if (value != null && !value.toString().trim().isEmpty())
            {
                ValueWrapper newItem = null;

                try
                {
                    Class<?> editorClass = itemFactory.getEditorClass(type);

                    // The editor class must declare a constructor that takes the type's object
                    // class. Reflection failures are printed and end in the IllegalStateException
                    // below.
                    newItem = (ValueWrapper) editorClass
                            .getDeclaredConstructor(type.getObjectClass()).newInstance(value);
                }
                catch (java.lang.InstantiationException e)
                {
                    e.printStackTrace();
                } catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                } catch (InvocationTargetException e)
                {
                    e.printStackTrace();
                } catch (NoSuchMethodException e)
                {
                    e.printStackTrace();
                }

                if (newItem == null)
                {
                    throw new IllegalStateException("Spinner item should not be null");
                }

                if (!view.getDiscreteItemAdapter().contains(newItem))
                {
                    view.getDiscreteItemAdapter().insertItem(newItem);
                }

                view.getDiscreteItemAdapter().selectItem(newItem);
                view.setSelectionFromAdapter(discreteSelectionListener);

                updater = type.getUpdaterFactory().makeUpdater(value);
            }
            else
            {
                view.getDiscreteItemAdapter().clearItems();
                view.setSelectionFromAdapter(discreteSelectionListener);

                updater = type.getUpdaterFactory().makeEmptyUpdater();
            }

            transactUpdate(updater, true, true, true);
        }

        // Runs for both cancel and commit, so unlockInterface no longer sees custom input as
        // showing.
        state.inputShowing = false;
    }

    /**
     * A provider picked while paused is kept in pendingSelection and applied in onResume. Applying
     * it starts a scheduled update, and startServerUpdate throws when the fragment is not resumed.
     */
    private void handleProviderResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != INTENTID_PROVIDERSEARCH)
        {
            return;
        }

        OCProviderSearchActivity.ResultExtras companion = OCProviderSearchActivity.Companion;

        ProviderRecord provider = companion.getProviderRecord(data);

        OCItemType selectionContext = companion.getSelectionContext(data);

        if (provider == null || selectionContext == null)
        {
            return;
        }

        PendingProviderSelection selection = new PendingProviderSelection(provider, selectionContext);


        if (!isResumed())
        {
            pendingSelection = selection;
        }
        else
        {
            selection.applyTo(this);
        }
    }

    /**
     * A provider choice waiting to be applied. Applying it clears needsServerUpdate, marks the
     * update as driven by a selection so onResume leaves unlocking to it, stores the display name
     * and sends a scheduled update.
     */
    private static final class PendingProviderSelection implements Serializable
    {
        private final Record record;
        private final OCItemType itemType;

        PendingProviderSelection(Record record, OCItemType itemType)
        {
            this.record = record;
            this.itemType = itemType;
        }

        void applyTo(OrderComposerFragment fragment)
        {
            fragment.needsServerUpdate = false;
            fragment.updatingFromSelection = true;

            fragment.state.renewalProviderName = record.getDisplayName();

            fragment.transactUpdate(itemType.getUpdaterFactory().makeUpdater(record), true, true, true);
        }
    }

    /**
     * Unknown views are ignored, so a second end notice for the same view does nothing. The last
     * view to end triggers the queued callbacks.
     */
    private synchronized void onRenderEnded(RenderNotifier view)
    {
        if (!renderingViews.contains(view))
        {
            return;
        }

        renderingViews.remove(view);

        if (renderingViews.isEmpty())
        {
            notifyRenderFinished();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);

        if (SessionHolder.isUninitialized()) return;

        bindViews(getView());
    }

    private PendingProviderSelection pendingSelection;

    /**
     * Redraws the alerts and applies a waiting provider choice. Then it either starts the first
     * update when idle, or ends the initial load and unlocks when idle, unless a selection, a
     * date, custom input or the truncation dialog will handle unlocking. needsServerUpdate is set
     * back to true for the next resume.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        renderAlerts();
        renderItemAlerts();

        if (pendingSelection != null)
        {
            pendingSelection.applyTo(this);
            pendingSelection = null;
        }

        if (needsServerUpdate)
        {
            runWhenIdle(new RenderIdleCallback()
            {
                @Override
                public void onIdle()
                {
                    maybeStartInitialUpdate();
                }
            });
        }
        else
        {
            initialLoad = false;

            if (!updatingFromSelection && !dateSelected && !state.inputShowing && !TruncationWarningDialogFragment.hasTruncationDialog(this))
            {
                runWhenIdle(new RenderIdleCallback()
                {
                    @Override
                    public void onIdle()
                    {
                        unlockInterface();
                    }
                });
            }
            needsServerUpdate = true;
        }
    }

    /**
     * A view may be registered only once at a time; starting it again before it ends throws.
     */
    private synchronized void onRenderStarted(RenderNotifier view)
    {
        if (renderingViews.contains(view))
        {
            throw new IllegalStateException(view + " is being rendered twice: " +
                    "wait to finish rendering first before attempting to re-render");
        }

        renderingViews.add(view);
    }

    /**
     * Starts the first update only with an idle composer, an authenticated connection, no custom
     * input, a resumed fragment and no pending truncation. Otherwise it returns, and a pending
     * truncation shows its prompt instead of the update.
     */
    protected synchronized void maybeStartInitialUpdate()
    {
        if (isBusy(false) || getHaikuApplication().getEpicConnection() == null || !getHaikuApplication()
                .getEpicConnection().isConnectionAuthenticated())
        {
            return;
        }

        initialLoad = false;

        if (state.inputShowing)
        {
            return;
        }

        if (!isResumed())
        {
            return;
        }

        if (isRendering())
        {
            // Checks drawing views again after the initialLoad flag has changed above.
            return;
        }

        if (!truncatedItems.isEmpty())
        {
            promptTruncation();
            return;
        }

        startServerUpdate(false);
    }

    /**
     * The saved flag is false only for a configuration change with no update running, no update
     * pending and the initial load done.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ComposerState", state);
        outState.putSerializable("CurrentConfiguration", configuration);
        outState.putSerializable("TruncatedOCTypes", truncatedItems);
        outState.putString("SelectedWeight", selectedWeight);
        outState.putBoolean("NeedsServerUpdate",
                !getHaikuActivity().isChangingConfigurations() || updatingOrder ||
                        needsServerUpdate || initialLoad);
    }

    /**
     * Receives the completion of the UpdateOrder command, matched by command name. On error it
     * resets the update flags, marks the failure, refreshes the date and record views and unlocks.
     * On success it applies the response state, rebuilds the configuration from the server's item
     * lists and queues ConfirmCallback until rendering ends.
     */
    @CommandName(name = "Epic.Mobile.OrderEntry.UpdateOrder")
    public void processUpdateOrderResponse(Command<UpdateOrder.Request, UpdateOrder.Response> cmd)
    {
        updatingFromSelection = false;
        dateSelected = false;
        CommandError error = cmd.getError();

        updateRequest = null;
        state.preventsSign = false;

        if (error != null)
        {
            updatingOrder = false;
            proceedToSign = false;
            handler.removeCallbacks(showProgressTask);
            dismissProgress();
            state.updateFailed = true;

            for (OCItemType type : OCItemType.values())
            {
                if (type.getInputType() == OCItemType.InputType.RecordSelect)
                {
                    configureRecordView(type);
                }
                else if (type.getInputType() == OCItemType.InputType.DateTime)
                {
                    configureDateView(type);
                }
            }

            unlockInterface();

            Toast.makeText(getContext(), error.getInternalMessage(), Toast.LENGTH_SHORT).show();

            return;
        }

        final UpdateOrder.Response response = cmd.getResponse();

        state.displayItemId = 0;
        applyResponseState(response);
        updatingOrder = false;
        // Keeps the current layout type but takes the displayed and required-missing items from
        // the reply, and rebuilds the views.
        updateConfiguration(configuration.getLegacyType(),
                            OCItemType.getListFromServerStringArray(response.getComposerItemsToDisplay()),
                            OCItemType.getListFromServerStringArray(response.getRequiredMissingItems()),
                               true);

        // ConfirmCallback receives the response only after rendering from the rebuilt
        // configuration has finished.
        runWhenIdle(new ConfirmCallback(this, response));
    }

    /**
     * Replaces the configuration. When item lists came from the server, it also resets required
     * tracking and copies the update map's values into the stored choice lists. With updateViews,
     * it locks and rebuilds the views, which needs an existing view.
     */
    private <C extends OCConfigurationType & Serializable> void updateConfiguration(
            C configurationType,
            List<OCItemType> items,
            List<OCItemType> requiredItems,
            boolean updateViews)
    {
        if (getView() == null && updateViews)
        {
            throw new IllegalStateException("View must be configured before updating configuration display");
        }

        configuration = new WrappedOCConfiguration(
                configurationType, state.requiredItems, items, requiredItems);

        if (items != null && !items.isEmpty())
        {
            state.missingRequired = true;

            state.satisfiedItems.clear();


            if (configuration.getUpdateMap() != null)
            {
                for (OCItemType type : configuration.getUpdateMap().keySet())
                {
                    Serializable value = configuration.getUpdateMap().get(type);
                    SelectableItemList itemList = state.discreteItems.get(type);

                    if (itemList != null)
                    {
                        if (value == null)
                        {
                            itemList.resetSelection();
                        }
                        else
                        {
                            itemList.setSelectedItem((ValueWrapper) value);
                        }
                    }
                }
            }

            if (updateViews)
            {
                lockInterface();
                refreshConfiguration();
            }
        }
        else
        {
            if (updateViews)
            {
                lockInterface();
                refreshConfiguration();
            }
        }
    }

    /**
     * Opens the custom-input dialog for a discrete item. Dose and Dispense need units and are
     * canceled with a toast when none exist; Frequency, Refill, Duration and OrderClass get
     * arguments specific to their type. The dialog targets this fragment with
     * INTENTID_CUSTOMINPUT, so its result reaches handleItemResult.
     */
    @Override
    public void onCustomInputRequested(OCItemType type)
    {
        if (isInterfaceLocked())
        {
            return;
        }

        lockInterface();

        try
        {
            Class<? extends BaseComposerFragment> fragment = itemFactory.getComposerClass(type);
            Bundle args = null;

            if (type == OCItemType.Dose || type == OCItemType.Dispense)
            {
                List<String> units = null;
                if (type == OCItemType.Dose)
                {
                    units = Arrays.asList(immutableData.getDoseUnits());
                }
                else if (type == OCItemType.Dispense)
                {
                    units = Arrays.asList(immutableData.getDispenseUnits());
                }

                if (units.isEmpty())
                {
                    Toast.makeText(getHaikuActivity(), getString(OrderStringIds.noUnitsFound,
                            type.toLocalizedString(localizableStringAdapter, configuration)
                                    .toLowerCase(getHaikuApplication().getLocaleFormatting().getLocale())), Toast.LENGTH_LONG).show();

                    cancelItemSelection(type);
                    return;
                }

                args = itemFactory.buildArguments(type, type.toLocalizedString(localizableStringAdapter, configuration), new ArrayList<>(units));
            }
            else if (type == OCItemType.Frequency)
            {
                args = itemFactory.buildArguments(type, type.toLocalizedString(localizableStringAdapter, configuration),
                        getRequiredItems().contains(OCItemType.Frequency),
                        getOrderSession(), getCurrentItem().getDefinitionID(),
                        immutableData.getFrequencyWarning(), getOrderNodeId());
            }
            else if (type == OCItemType.Refill)
            {
                args = itemFactory.buildArguments(type, type.toLocalizedString(localizableStringAdapter, configuration), "");
            }
            else if (type == OCItemType.Duration)
            {
                args = itemFactory.buildArguments(type, type.toLocalizedString(localizableStringAdapter, configuration), "days");
            }
            else if (type == OCItemType.OrderClass)
            {
                IComposeInitialData initData = (IComposeInitialData)
                        getArguments().getSerializable("OrderComposeInitialData");
                args = itemFactory.buildArguments(type, type.toLocalizedString(localizableStringAdapter, configuration),
                        state.updateOrder.getOrderClass(),
                        new ArrayList<>(Arrays.asList(initData.getClassDisplayItem().getAllClasses())));
            }

            DialogFragment fragmentInstance = fragment.newInstance();

            fragmentInstance.setArguments(args);

            fragmentInstance.setTargetFragment(this, INTENTID_CUSTOMINPUT);

            state.inputShowing = true;
            fragmentInstance.show(getFragmentManager(), fragment.getName());
        }
        catch (java.lang.InstantiationException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Back is always consumed: the exit request either asks for confirmation or closes, as the
     * host decides.
     */
    @Override
    public boolean canGoBack()
    {
        requestExit();
        return true;
    }

    /**
     * Called when the truncation dialog is acknowledged; clearing the list lets
     * maybeStartInitialUpdate go on to the server.
     */
    @Override
    public void onAcknowledged()
    {
        truncatedItems.clear();
        maybeStartInitialUpdate();
    }

    /**
     * Clears an item with a scheduled update. updatingFromSelection stays set until rendering ends
     * and is then reset.
     */
    @Override
    public void onItemCleared(final OCItemType type)
    {
        needsServerUpdate = false;
        updatingFromSelection = true;
        transactUpdate(type.getUpdaterFactory().makeEmptyUpdater(), true, true, true);

        runWhenIdle(new RenderIdleCallback()
        {
            @Override
            public void onIdle()
            {
                updatingFromSelection = false;
            }
        });
    }

    @Override
    public void onItemToggled(OCItemType type, boolean checked)
    {
        if (type == OCItemType.DAW)
        {
            updateDaw(checked);
        }
    }

    /**
     * Opens the date picker for a date item, bounded by the item's earliest and latest dates in
     * the server time zone. Past dates are allowed except for the start date of an order that is
     * not historical.
     */
    @Override
    public void onDateEditRequested(OCItemType type)
    {
        if (isInterfaceLocked())
        {
            return;
        }

        lockInterface();
        dismissDatePicker();

        boolean allowPastDates = true;
        int requestCode;
        DateDisplayItem dateItem;

        switch (type)
        {
            case StartDate:
                requestCode = INTENTID_STARTDATE;
                dateItem = state.startDate;
                allowPastDates = state.historicalOrder;
                break;
            case EndDate:
                requestCode = INTENTID_ENDDATE;
                dateItem = state.endDate;
                break;
            case WideEndDate:
                requestCode = INTENTID_WIDEENDDATE;
                dateItem = state.wideEndDate;
                break;
            case FirstFillDate:
                requestCode = INTENTID_FIRSTFILLDATE;
                dateItem = state.firstFillDate;
                break;
            default:
                throw new IllegalArgumentException("Cannot configure date picker for type " + type);
        }

        // Without a current date, the picker opens at the earliest allowed date.
        Date date = dateItem.getDate() != null ? dateItem.getDate() : dateItem.getEarliestDate();

        datePicker = new DateTimePickerDialog();

        DateTimePickerDialog.DateTimePickerBuilder builder = new DateTimePickerDialog.DateTimePickerBuilder();
        builder.setTitle("");
        builder.setShowTime(false);
        builder.setClearable(false);
        builder.setAllowPastDates(allowPastDates);
        builder.setDateTime(DateDisplayItem.getCalendarDate(date, serverTimezone));
        builder.setMinimumDate(DateDisplayItem.getCalendarDate(dateItem.getEarliestDate(), serverTimezone));
        builder.setMaximumDate(DateDisplayItem.getCalendarDate(dateItem.getLatestDate(), serverTimezone));

        datePicker.setArguments(builder.build());
        datePicker.setTargetFragment(this, requestCode);
        datePicker.show(getFragmentManager(), "DateTimePicker");
    }

    /**
     * Sends the current order to the server. It requires a resumed, locked and idle composer with
     * no update running. Missing required items cancel signing but the update is still sent, and
     * signing together with dispense recalculation throws. The request carries the free-text
     * switch, the last edited item, the order and the recalculation flag.
     */
    private void startServerUpdate(final boolean proceedToSign)
    {
        if (updatingOrder)
        {
            throw new ComposerStateException("Order cannot have multiple updates simultaneously");
        }

        if (!isResumed())
        {
            throw new ComposerStateException("Cannot update order while not resumed");
        }

        if (!isInterfaceLocked())
        {
            throw new ComposerStateException("Cannot update order while interface is unlocked");
        }

        if (isRendering())
        {
            throw new ComposerStateException("Cannot update order while changing UI data");
        }

        updatingOrder = true;
        this.proceedToSign = proceedToSign;

        updateRequiredStatus();

        getHaikuActivity().supportInvalidateOptionsMenu();

        if (state.missingRequired)
        {
            updateRequiredHighlights(!this.proceedToSign);
            this.proceedToSign = false;
        }

        if (state.recalculateDispense && proceedToSign)
        {
            throw new ComposerStateException("Cannot both recalculate dispense and proceed to sign on order update");
        }

        // The progress dialog appears only if no reply has arrived after 1000 ms.
        handler.postDelayed(showProgressTask, 1000L);

        if (getEpicConnection() != null &&
                getEpicConnection().isConnectionAuthenticated())
        {
            UpdateOrder.Request request = new UpdateOrder.Request();
            request.setOrderSession(getOrderSession());
            request.setSwitchToFreeText(state.switchToFreeText);
            request.setDisplayItem(state.displayItemId);
            request.setUpdateOrder(state.updateOrder);
            request.setRecalculateDispense(state.recalculateDispense);

            updateRequest = new Command<>(
                    getEpicConnection(),
                    "Epic.Mobile.OrderEntry.UpdateOrder",
                    request,
                    UpdateOrder.Response.class);

            updateRequest.setOptions(CommandOption.SuppressConnectionErrors);
            updateRequest.beginExecuteWithEvents(this);
        }
    }


    /**
     * Locks the interface and opens the renewal provider search; the chosen record comes back
     * through handleProviderResult.
     */
    @Override
    public void onRecordSelectRequested(OCItemType type)
    {
        lockInterface();

        switch (type)
        {
            case RenewalProvider:
            {
                Intent intent = new Intent(getContext(), OCProviderSearchActivity.RenewalProvider.class);

                intent.putExtra("OrderComposeOrderSession", getOrderSession());

                startActivityForResult(intent, INTENTID_PROVIDERSEARCH);
                break;
            }
            default:
            {
                throw new IllegalStateException(
                        "Invalid type for record selection: " + type);
            }
        }
    }

    /**
     * Handles links in alert text. A link without query parameters shows a failure toast. A
     * start-date acknowledgement sends the current start date again unless an update is running.
     * Any other link opens the med-warning details for its itemID parameter.
     */
    @Override
    public void accept(String url)
    {
        Map<String, String> queryParameters = CommandUrls.parseQueryParams(CommandUrls.extractEcmd(url));
        if (queryParameters.size() == 0)
        {
            Toast.makeText(getHaikuActivity(), getString(StringIds.linkOpenFailed), Toast.LENGTH_LONG).show();
        }
        else if (queryParameters.get("EpicCommmand").equals("acknowledgeStartDate"))
        {
            if (!updatingOrder)
            {
                state.displayItemId = OCItemType.StartDate.getInlineAlertIdentifier();
                transactUpdate(OCItemType.StartDate.getUpdaterFactory().makeUpdater(state.startDate.getDate()), true, true, true);
            }
        }
        else
        {
            Uri uri = Uri.parse(url);
            MedWarningDetailsFragment.show(
                    getChildFragmentManager(),
                    MedWarningDetailsFragment.createArguments(uri.getQueryParameter("itemID"))
            );
        }
    }


    /**
     * A text view counts as rendering from its first edit until it saves, so server updates and
     * unlocking wait until typing is finished.
     */
    final InlineEditListener editableTextListener = new InlineEditListener()
    {
        @Override
        public void onEdit(TextEntryView view, CharSequence text)
        {
            onRenderStarted(view);
        }

        @Override
        public void onSave(TextEntryView view, CharSequence text)
        {
            onRenderEnded(view);
        }
    };

    private OrderItemView getItemView(OCItemType type)
    {
        return itemViews.get(type);
    }

    private CharSequence getEditableData(OCItemType type)
    {
        return extractorProviders.get(type.ordinal()).getExtractor(getEpicSettings()).getEditableData(state.updateOrder);
    }

    private int getMaxLength(OCItemType type)
    {
        return extractorProviders.get(type.ordinal()).getExtractor(getEpicSettings()).getMaxLength();
    }

    private String getOrderNodeId()
    {
        return getArguments().getString("OrderComposeOrderNode");
    }

    /**
     * Looks up this node's order item through the host; returns null once detached.
     */
    private IEditableOrderNodeItem getCurrentItem()
    {
        OrderItemHost currentHost = host;

        if (currentHost == null)
        {
            return null;
        }

        return currentHost.findItem(getOrderSession(), getOrderNodeId());
    }

    /**
     * Returns an empty set before any configuration exists, as in early onCreate.
     */
    final Set<OCItemType> getRequiredItems()
    {
        WrappedOCConfiguration currentConfiguration = configuration;

        if (currentConfiguration != null)
        {
            return currentConfiguration.getRequiredItems(state.updateOrder);
        }

        return Collections.emptySet();
    }

    /**
     * Lists the required items that are not in satisfiedItems, so the message reflects the last
     * run of updateRequiredStatus.
     */
    private String getMissingItemsMessage()
    {
        Set<OCItemType> missing = new HashSet<>();

        for (OCItemType type : getRequiredItems())
        {
            if (!state.satisfiedItems.contains(type))
            {
                missing.add(type);
            }
        }

        return getString(OrderStringIds.missingRequiredItems, describeItems(missing));
    }

    private String getMissingCountMessage()
    {
        return getResources().getQuantityString(OrderPluralIds.missingItems, state.missingItems.size(),
                describeItems(state.missingItems));
    }

    /**
     * Locked when explicitly flagged, while drawing or during the initial load, or when not
     * resumed.
     */
    @Override
    public boolean isInterfaceLocked()
    {
        return interfaceLocked || isRendering() || !isResumed();
    }

    @Override
    public void onPasteTooLong(TextEntryView view, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setNeutralButton(OrderStringIds.ok, null);
        builder.create().show();
    }

    /**
     * Render-finished callback from alert views; it ends their render tracking.
     */
    @Override
    public void onItemSelected(RenderNotifier view)
    {
        onRenderEnded(view);
    }


    /**
     * Adapter over a type's choice list, using the type's localizer. Invalid entries are drawn in
     * a different colour and cannot be chosen, and the required image shows for required types.
     */
    public <T extends ValueWrapper> ItemSpinnerAdapter
    createDiscreteAdapter(SelectableItemList<T> items, final OCItemType type)
    {
        ComposerSpinnerAdapter<T> adapter = new ComposerSpinnerAdapter<T>(getHaikuActivity(),
                LayoutIds.spinnerItem,
                items,
                createLocalizer(type))
        {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getDropDownView(position, convertView, parent);

                if (getItem(position) != null)
                {
                    ((TextView) v).setTextColor(getItem(position).isValid() ? 0xFF000000 : 0xFF888888);
                }

                return v;
            }

            @Override
            public boolean isEnabled(int position)
            {
                return getItem(position) != null ? getItem(position).isValid() : super.isEnabled(position);
            }

            @Override
            public boolean isImageVisible()
            {
                return getRequiredItems().contains(type);
            }

        };

        adapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Duration, Dose and Dispense, and Frequency have their own localizers; all other types use
     * ObjectLocalizer.
     */
    private ILocalizer<?> createLocalizer(final OCItemType type)
    {
        if (type == OCItemType.Duration)
            return new DurationLocalizer(getHaikuActivity());
        else if (type == OCItemType.Dose || type == OCItemType.Dispense)
            return new MeasurableLocalizer(getHaikuApplication().getLocaleFormatting());
        else if (type == OCItemType.Frequency)
            return new FrequencyLocalizer();
        else
            return ObjectLocalizer.INSTANCE;
    }

    /**
     * The short form is the frequency value, or the display name when the value is blank; the
     * detailed form is always the display name.
     */
    private static class FrequencyLocalizer implements ILocalizer<Frequency>
    {
        @Override
        public String getDetailedLocalization(Frequency value)
        {
            return value.getDisplayName();
        }

        @Override
        public String getLocalization(Frequency value)
        {
            return StringUtilsKt.isBlankText(value.getValue(), true) ? value.getDisplayName() : value.getValue();
        }
    }

    /**
     * Holds the application context so the localizer does not keep the activity.
     */
    private static class DurationLocalizer implements ILocalizer<Duration>
    {
        final Context context;

        DurationLocalizer(Context context)
        {
            this.context = context.getApplicationContext();
        }

        @Override
        public String getDetailedLocalization(Duration value)
        {
            if (value.getDaysNumeric() == 1)
            {
                return context.getString(OrderStringIds.durationOneDay);
            }
            else
            {
                return context.getString(OrderStringIds.durationDays, Integer.valueOf(value.getDaysNumeric()).toString());
            }
        }

        /**
         * Named lengths come first: 365 is one year, 270, 180 and 90 are 9, 6 and 3 months, 30 is
         * one month, 14 is two weeks and 1 is one day. For example, 7 or 10 fall through to a
         * count of days.
         */
        @Override
        public String getLocalization(Duration value)
        {
            if (value.getDaysNumeric() == 365)
            {
                return context.getString(OrderStringIds.durationOneYear);
            }
            else if (value.getDaysNumeric() == 270)
            {
                return context.getString(OrderStringIds.durationMonths, "9");
            }
            else if (value.getDaysNumeric() == 180)
            {
                return context.getString(OrderStringIds.durationMonths, "6");
            }
            else if (value.getDaysNumeric() == 90)
            {
                return context.getString(OrderStringIds.durationMonths, "3");
            }
            else if (value.getDaysNumeric() == 30)
            {
                return context.getString(OrderStringIds.durationOneMonth);
            }
            else if (value.getDaysNumeric() == 14)
            {
                return context.getString(OrderStringIds.durationWeeks, "2");
            }
            else if (value.getDaysNumeric() == 1)
            {
                return context.getString(OrderStringIds.durationOneDay);
            }
            else
            {
                return context.getString(OrderStringIds.durationDays, Integer.valueOf(value.getDaysNumeric()).toString());
            }
        }
    }

    private String getOrderSession()
    {
        return getArguments().getString("OrderComposeOrderSession");
    }

    private DateTimePickerDialog datePicker;

    /**
     * Orders sets by the inline-alert priority of their first item type, highest first. Unknown or
     * unmapped identifiers get priority 0.
     */
    private static class InlineAlertSetComparator implements Comparator<InlineAlertSet> {

        @Override
        public int compare(InlineAlertSet set1, InlineAlertSet set2) {
            // For example, set1 with priority 5 and set2 with priority 2 gives -3, so set1 sorts
            // first.
            return priorityOf(set2) - priorityOf(set1);
        }

        private int priorityOf(InlineAlertSet set) {

            int result = 0;

            try
            {
                List<OCItemType> itemTypes = OCItemType.itemTypesForInlineAlertIdentifier(set.getItem());

                if (!itemTypes.isEmpty())
                {
                    result = itemTypes.get(0).getInlineAlertPriority();
                }
            }
            catch (OCItemType.UnknownOrderItemException e)
            {
                result = 0;
            }

            return result;
        }
    }


    protected static class InvalidItemViewException extends RuntimeException
    {
        InvalidItemViewException(String message)
        {
            super(message);
        }
    }


    /**
     * Wraps each raw item in the type's ValueWrapper through reflection. Only discrete types are
     * allowed, and the first item, if not null, must be of the type's object class. Null input
     * gives null, and any reflection failure gives null for the whole array.
     */
    private <S extends ValueWrapper, E extends Serializable> S[]
    convertToSpinnerItems(OCItemType targetOCType, E[] items)
    {
        if (targetOCType.getInputType() != OCItemType.InputType.Discrete)
        {
            throw new UnsupportedOperationException("This method is to be used for converting discrete item data to spinner items only");
        }

        if (items != null && items.length != 0)
        {
            E item = items[0];

            if (item != null && item.getClass() != targetOCType.getObjectClass())
            {
                throw new UnsupportedOperationException("Item types don't match the Order composer type");
            }
        }

        if (items == null)
        {
            return null;
        }

        ArrayList<S> spinners = new ArrayList<>();

        for (E item : items)
        {
            ValueWrapper wrapper;

            try
            {
                Class<?> editorClass = itemFactory.getEditorClass(targetOCType);

                wrapper = (ValueWrapper) editorClass
                        .getDeclaredConstructor(targetOCType.getObjectClass()).newInstance(item);
            }
            catch (java.lang.InstantiationException e)
            {
                e.printStackTrace();
                return null;
            } catch (IllegalAccessException e)
            {
                e.printStackTrace();
                return null;
            } catch (InvocationTargetException e)
            {
                e.printStackTrace();
                return null;
            } catch (NoSuchMethodException e)
            {
                e.printStackTrace();
                return null;
            }

            spinners.add((S) wrapper);
        }

        // The array is created with the editor class as its component type, so the generic cast to
        // S[] holds at runtime.
        return spinners.toArray((S[]) Array.newInstance(itemFactory.getEditorClass(targetOCType), spinners.size()));
    }

    /**
     * Called by item views with a ready updater. It records the item as last edited and sends a
     * scheduled update.
     */
    @Override
    public void applyUpdate(OrderUpdater updater, OCItemType type)
    {
        state.displayItemId = type.getInlineAlertIdentifier();
        transactUpdate(updater, true, true, true);
    }

    /**
     * Work that runWhenIdle defers until no view is rendering.
     */
    interface RenderIdleCallback
    {
        void onIdle();
    }
}
