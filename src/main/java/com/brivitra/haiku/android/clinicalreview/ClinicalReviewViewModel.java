/*
 * Runs a review screen where a clinician acknowledges a patient's orders. After setContext,
 * setPatientId and setPatientDat are called, load() fetches the orders and turns them into header
 * and order rows grouped by display type. Expanding an order fetches its details into
 * orderDetailsByKey, which is republished as section models. The rows and the section models are
 * two LiveData sources that itemsMediator pairs up; switchMap rebuilds the visible list from each
 * pair, putting detail sections after expanded orders. Commands run through the lazily built
 * CommandCollection and report back through callback classes that call the static dispatch
 * methods. Checked rows decide what acknowledgeOrders sends.
 */
package com.brivitra.haiku.android.clinicalreview;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.brivitra.android.EpicApplication;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.clinicalreview.command.AcknowledgeOrdersList;
import com.brivitra.haiku.android.clinicalreview.command.LoadAckOrderDetails;
import com.brivitra.haiku.android.clinicalreview.command.LoadOrdersToAcknowledge;
import com.brivitra.haiku.android.clinicalreview.detailkeys.DetailsKeysKt;
import com.brivitra.haiku.android.clinicalreview.model.ChangeType;
import com.brivitra.haiku.android.clinicalreview.model.RequestStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ClinicalReviewViewModel extends AndroidViewModel implements CommandOwner {
    /**
     * Needed by buildItems and toSectionModels; if it is null when orders arrive, the row list
     * comes out empty, and toSectionModels throws.
     */
    private Context context;
    /**
     * Read by every command builder; while this or patientDat is null, loads, detail fetches and
     * acknowledgements all return without doing anything.
     */
    private String patientId;
    private String patientDat;
    private final Lazy commandCollectionLazy;
    private List<LoadOrdersToAcknowledge.AckOrderInfo> orderInfos;
    /**
     * Maps the detail key of each loaded order to its info, so a row or section key can be turned
     * back into a request; it is replaced on every successful load.
     */
    private Map<String, LoadOrdersToAcknowledge.AckOrderInfo> orderInfoByKey;
    /**
     * Mutable and filled in over time; it holds entries under detail, original and linked keys,
     * and each entry carries its own loading status.
     */
    private Map<String, LoadAckOrderDetails.AckOrderDetails> orderDetailsByKey;
    /**
     * Holds the rows that clicks toggle in place; it stays null until the first successful order
     * load, which handleOrdersResponse uses to apply the initial row state.
     */
    private final MutableLiveData<List<CheckableViewModel>> itemsSource;
    private final MutableLiveData<Map<String, SectionCellViewModel>> detailModelsSource;
    private final CheckableOrderMerger itemsMediator;
    private final MutableLiveData<RequestStatus> loadStatusSource;
    private final MutableLiveData<RequestStatus> acknowledgeStatusSource;
    /**
     * Starts TRUE, so rows are read-only until a load response says otherwise.
     */
    private final MutableLiveData<Boolean> readOnlySource;
    private final LiveData<Boolean> readOnly;
    private final LiveData<RequestStatus> loadStatus;
    private final LiveData<RequestStatus> acknowledgeStatus;
    private final LiveData<List<CheckableViewModel>> items;

    @Override // com.brivitra.communication.CommandOwner
    public CommandCollection getCommandCollection() {
        return getCommandCollectionInternal();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        getCommandCollection().cancelAll();
    }

    public ClinicalReviewViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        // The collection is built only on the first getCommandCollection call, and it is bound to
        // this view model as owner.
        this.commandCollectionLazy = LazyKt.lazy(new CommandCollectionProvider());
        this.orderInfos = CollectionsKt.emptyList();
        this.orderInfoByKey = MapsKt.emptyMap();
        this.orderDetailsByKey = new LinkedHashMap<>();
        this.itemsSource = new MutableLiveData<>();
        this.detailModelsSource = new MutableLiveData<>();
        // Both sources go to the mediator; the switchMap below receives its values as pairs of
        // (rows, section models by key).
        this.itemsMediator = new CheckableOrderMerger(this.itemsSource, this.detailModelsSource);
        this.loadStatusSource = new MutableLiveData<>(RequestStatus.NotStarted);
        this.acknowledgeStatusSource = new MutableLiveData<>(RequestStatus.NotStarted);
        this.readOnlySource = new MutableLiveData<>(Boolean.TRUE);
        this.readOnly = this.readOnlySource;
        this.loadStatus = this.loadStatusSource;
        this.acknowledgeStatus = this.acknowledgeStatusSource;
        // Each pair from the mediator produces a fresh LiveData of copied rows, and switchMap
        // moves observers of items over to it.
        LiveData itemsData = Transformations.switchMap(this.itemsMediator, new SwitchItems(this));
        Intrinsics.checkNotNullExpressionValue(itemsData, "Transformations.switchMa…ta(it.first, it.second) }");
        this.items = itemsData;
    }

    /**
     * A load can only start from NotStarted or Error, so calling load() while one is InProgress or
     * after a Success does nothing; only a failed load can be retried.
     */
    private final boolean canLoad() {
        return this.loadStatusSource.getValue() == RequestStatus.NotStarted || this.loadStatusSource.getValue() == RequestStatus.Error;
    }

    private final void handleAcknowledgeResponse(Command<AcknowledgeOrdersList.Request, AcknowledgeOrdersList.Response> command) {
        if (!command.hasError()) {
            this.acknowledgeStatusSource.setValue(RequestStatus.Success);
        } else {
            this.acknowledgeStatusSource.setValue(RequestStatus.Error);
        }
    }

    /**
     * On success, the main details are filed under the order's detail key, the original order's
     * details under a key built from the order type and the original order ID, and each linked
     * order under a key built from its ID and this order's instant. Every stored entry is marked
     * Success. On error, a blank entry marked Error replaces the placeholder under the detail key.
     * If a successful response has no main details, the InProgress placeholder from
     * markDetailsInProgress stays.
     */
    private final void handleOrderDetailsResponse(Command<LoadAckOrderDetails.Request, LoadAckOrderDetails.Response> command, LoadOrdersToAcknowledge.AckOrderInfo ackOrderInfo) {
        String buildDetailsKey = DetailsKeysKt.buildDetailsKey(ackOrderInfo);
        if (!command.hasError()) {
            LoadAckOrderDetails.AckOrderDetails orderDetails = command.getResponse().getOrderDetails();
            if (orderDetails != null) {
                orderDetails.setLoadingStatus(RequestStatus.Success);
                this.orderDetailsByKey.put(buildDetailsKey, orderDetails);
            }
            LoadAckOrderDetails.AckOrderDetails originalOrderDetails = command.getResponse().getOriginalOrderDetails();
            if (originalOrderDetails != null) {
                String buildOriginalKey = DetailsKeysKt.buildOriginalKey(ackOrderInfo.getType(), originalOrderDetails.getOrderID());
                // A null key is stored as "", so originals whose key cannot be built all share
                // that one entry, and the last one stored wins.
                if (buildOriginalKey == null) {
                    buildOriginalKey = "";
                }
                originalOrderDetails.setLoadingStatus(RequestStatus.Success);
                this.orderDetailsByKey.put(buildOriginalKey, originalOrderDetails);
            }
            for (LoadAckOrderDetails.AckOrderDetails linkedDetails : command.getResponse().getLinkedOrderDetails()) {
                String buildLinkedKey = DetailsKeysKt.buildLinkedKey(linkedDetails.getOrderID(), ackOrderInfo.getInstant());
                linkedDetails.setLoadingStatus(RequestStatus.Success);
                this.orderDetailsByKey.put(buildLinkedKey, linkedDetails);
            }
        } else {
            LoadAckOrderDetails.AckOrderDetails errorDetails = new LoadAckOrderDetails.AckOrderDetails();
            errorDetails.setLoadingStatus(RequestStatus.Error);
            this.orderDetailsByKey.put(buildDetailsKey, errorDetails);
        }
        // The whole map is converted again, so every section model is rebuilt, not only the ones
        // this response changed.
        this.detailModelsSource.setValue(toSectionModels(this.orderDetailsByKey));
    }

    private final void handleOrdersResponse(Command<LoadOrdersToAcknowledge.Request, LoadOrdersToAcknowledge.Response> command) {
        if (!command.hasError()) {
            this.readOnlySource.setValue(Boolean.valueOf(command.getResponse().isReadOnly()));
            List<LoadOrdersToAcknowledge.AckOrderInfo> orderInfos = command.getResponse().getOrderInfos();
            this.orderInfos = orderInfos;
            // The map is sized from the order count with a floor of 16, so it holds every order
            // without resizing.
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(orderInfos, 10)), 16);
            Map<String, LoadOrdersToAcknowledge.AckOrderInfo> byKey = new LinkedHashMap<>(capacity);
            // If two orders share a detail key, the later one replaces the earlier one in the map,
            // though both still get rows.
            for (LoadOrdersToAcknowledge.AckOrderInfo info : orderInfos) {
                byKey.put(DetailsKeysKt.buildDetailsKey(info), info);
            }
            this.orderInfoByKey = byKey;
            List<CheckableViewModel> buildItems = buildItems(orderInfos);
            // Rows are pre-checked and given the response's read-only flag only when nothing has
            // been published before; otherwise they are published without these settings.
            if (this.itemsSource.getValue() == null) {
                for (CheckableViewModel checkableViewModel : buildItems) {
                    checkableViewModel.setChecked(true);
                    checkableViewModel.setReadOnly(command.getResponse().isReadOnly());
                }
            }
            this.itemsSource.setValue(buildItems);
            this.loadStatusSource.setValue(RequestStatus.Success);
        } else {
            this.loadStatusSource.setValue(RequestStatus.Error);
        }
    }

    /**
     * Does nothing for a null info, which is what a key lookup that finds no order passes in, or
     * while patient data is missing. The entry is marked InProgress before the request so the
     * loading state is shown right away.
     */
    private final void loadOrderDetails(LoadOrdersToAcknowledge.AckOrderInfo ackOrderInfo) {
        if (ackOrderInfo == null || this.patientId == null || this.patientDat == null) {
            return;
        }
        markDetailsInProgress(ackOrderInfo);
        LoadAckOrderDetails.Request request = new LoadAckOrderDetails.Request();
        String patientId = this.patientId;
        if (patientId == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        request.setPatientID(patientId);
        String patientDat = this.patientDat;
        if (patientDat == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        request.setPatientDAT(patientDat);
        request.setOrderID(ackOrderInfo.getOrderID());
        request.setLinkedOrderIDs(ackOrderInfo.getLinkedOrders());
        request.setLinkedType(ackOrderInfo.getLinkedType());
        request.setInstant(ackOrderInfo.getInstant());
        request.setType(ackOrderInfo.getType());
        request.setOriginalOrderID(ackOrderInfo.getOriginalOrderID());
        // Unlike the order load and the acknowledge command, only this detail command sets
        // SuppressConnectionErrors.
        Command command = new Command<>(getConnection(), "Epic.Mobile.ClinicalReview.LoadAckOrderDetails", request, LoadAckOrderDetails.Response.class);
        command.addOption(CommandOption.SuppressConnectionErrors);
        // The callback keeps the order info so the response can be filed under keys derived from
        // that order.
        command.beginExecute(this, new OrderDetailsCallback(ackOrderInfo));
    }

    /**
     * Quietly returns if patient data is missing, leaving loadStatus unchanged, so canLoad still
     * allows a later try.
     */
    private final void loadOrders() {
        String patientId = this.patientId;
        if (patientId == null) {
            return;
        }
        String patientDat = this.patientDat;
        if (patientDat == null) {
            return;
        }
        LoadOrdersToAcknowledge.Request request = new LoadOrdersToAcknowledge.Request();
        request.setPatientID(patientId);
        request.setPatientDAT(patientDat);
        Command command = new Command<>(getConnection(), "Epic.Mobile.ClinicalReview.LoadOrdersToAcknowledge", request, LoadOrdersToAcknowledge.Response.class);
        // InProgress is set before execution, so canLoad turns away repeated load() calls until
        // the response arrives.
        this.loadStatusSource.setValue(RequestStatus.InProgress);
        command.beginExecute(this, new OrdersCallback());
    }

    /**
     * Reuses an existing entry, changing only its status so fields loaded earlier stay, or inserts
     * an empty placeholder; then it republishes all section models.
     */
    private final void markDetailsInProgress(LoadOrdersToAcknowledge.AckOrderInfo ackOrderInfo) {
        String buildDetailsKey = DetailsKeysKt.buildDetailsKey(ackOrderInfo);
        if (this.orderDetailsByKey.containsKey(buildDetailsKey)) {
            LoadAckOrderDetails.AckOrderDetails ackOrderDetails = this.orderDetailsByKey.get(buildDetailsKey);
            if (ackOrderDetails != null) {
                ackOrderDetails.setLoadingStatus(RequestStatus.InProgress);
            }
        } else {
            LoadAckOrderDetails.AckOrderDetails newDetails = new LoadAckOrderDetails.AckOrderDetails();
            newDetails.setLoadingStatus(RequestStatus.InProgress);
            this.orderDetailsByKey.put(buildDetailsKey, newDetails);
        }
        this.detailModelsSource.setValue(toSectionModels(this.orderDetailsByKey));
    }

    private final EpicApplication getEpicApplication() {
        Application application = getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication()");
        return (EpicApplication) application;
    }

    /**
     * Rows follow the response order, and a header is added whenever an order's display type
     * differs from the one before it. Types shown as A, A, B give Header A, order, order, Header
     * B, order. A, B, A gives three headers, two of them for A.
     */
    private final List<CheckableViewModel> buildItems(List<LoadOrdersToAcknowledge.AckOrderInfo> list) {
        Context context = this.context;
        if (context == null) {
            return CollectionsKt.emptyList();
        }
        List<CheckableViewModel> items = new ArrayList<>();
        ChangeType changeType = null;
        for (LoadOrdersToAcknowledge.AckOrderInfo ackOrderInfo : list) {
            ChangeType displayType = DetailsKeysKt.toDisplayType(ackOrderInfo.getType());
            // A header is inserted whenever the display group changes
            if (displayType != (changeType == null ? null : DetailsKeysKt.toDisplayType(changeType))) {
                changeType = DetailsKeysKt.toDisplayType(ackOrderInfo.getType());
                items.add(new HeaderCellViewModel(DetailsKeysKt.toDisplayType(ackOrderInfo.getType()), context));
            }
            items.add(new OrderCellViewModel(context, ackOrderInfo));
        }
        return items;
    }

    /**
     * Keeps the same keys in the same order, wrapping each details object with its key and the
     * context; a null context throws here.
     */
    private final Map<String, SectionCellViewModel> toSectionModels(Map<String, LoadAckOrderDetails.AckOrderDetails> map) {
        int capacity = MapsKt.mapCapacity(map.size());
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
        for (Map.Entry<String, LoadAckOrderDetails.AckOrderDetails> entry : map.entrySet()) {
            Object key = entry.getKey();
            String entryKey = entry.getKey();
            LoadAckOrderDetails.AckOrderDetails value = entry.getValue();
            Context context = this.context;
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            linkedHashMap.put(key, new SectionCellViewModel(entryKey, value, context));
        }
        return linkedHashMap;
    }

    public static final LiveData dispatchItems(ClinicalReviewViewModel viewModel, List list, Map map) {
        return viewModel.createItemsLiveData(list, map);
    }

    /**
     * These static bridges are how the callback classes reach the private response handlers.
     */
    public static final void dispatchOrderDetailsResponse(ClinicalReviewViewModel viewModel, Command command, LoadOrdersToAcknowledge.AckOrderInfo info) {
        viewModel.handleOrderDetailsResponse(command, info);
    }

    public static final void dispatchAcknowledgeResponse(ClinicalReviewViewModel viewModel, Command command) {
        viewModel.handleAcknowledgeResponse(command);
    }

    public static final void dispatchOrdersResponse(ClinicalReviewViewModel viewModel, Command command) {
        viewModel.handleOrdersResponse(command);
    }

    public final LiveData<Boolean> isReadOnly() {
        return this.readOnly;
    }

    /**
     * Looks up the section's key among loaded orders; a key with no matching order info, for
     * example one not built from a loaded order, leads to no request.
     */
    public final void onDetailsRequested(SectionCellViewModel sectionCellViewModel) {
        Intrinsics.checkNotNullParameter(sectionCellViewModel, "adapterViewModel");
        loadOrderDetails(this.orderInfoByKey.get(sectionCellViewModel.getKey()));
    }

    public final void load() {
        if (canLoad()) {
            loadOrders();
        }
    }

    /**
     * Must be set before the order response arrives, or buildItems returns an empty list.
     */
    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setPatientDat(String patientDat) {
        this.patientDat = patientDat;
    }

    public final void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    /**
     * Finds the stored row equal to the one clicked and flips its checked state. A header pushes
     * its new state to every order whose linked type equals its group. An order recomputes whether
     * all orders of its linked type are checked and sets the matching header to that. For example,
     * with orders X and Y checked under a checked header, unchecking X unchecks the header, and
     * checking X again checks it.
     */
    public final void onItemClicked(CheckableViewModel checkableViewModel) {
        Intrinsics.checkNotNullParameter(checkableViewModel, "adapterViewModel");
        List<CheckableViewModel> currentItems = this.itemsSource.getValue();
        if (currentItems != null) {
            CheckableViewModel found;
            Iterator<CheckableViewModel> it = currentItems.iterator();
            while (true) {
                if (!it.hasNext()) {
                    found = null;
                    break;
                }
                found = it.next();
                if (Intrinsics.areEqual(found, checkableViewModel)) {
                    break;
                }
            }
            CheckableViewModel clicked = found;
            if (clicked != null) {
                clicked.setChecked(!clicked.isChecked());
                if (clicked instanceof HeaderCellViewModel) {
                    List<CheckableViewModel> groupItems = this.itemsSource.getValue();
                    if (groupItems != null) {
                        for (CheckableViewModel item : groupItems) {
                            if ((item instanceof OrderCellViewModel) && ((OrderCellViewModel) item).getLinkedType() == ((HeaderCellViewModel) clicked).getGroup()) {
                                item.setChecked(clicked.isChecked());
                            }
                        }
                    }
                } else if (clicked instanceof OrderCellViewModel) {
                    boolean allChecked;
                    List<CheckableViewModel> groupItems = this.itemsSource.getValue();
                    if (groupItems != null) {
                        ArrayList<CheckableViewModel> groupOrders = new ArrayList<>();
                        for (CheckableViewModel item : groupItems) {
                            if ((item instanceof OrderCellViewModel) && ((OrderCellViewModel) item).getLinkedType() == ((OrderCellViewModel) clicked).getLinkedType()) {
                                groupOrders.add(item);
                            }
                        }
                        allChecked = true;
                        Iterator<CheckableViewModel> groupIterator = groupOrders.iterator();
                        while (groupIterator.hasNext()) {
                            if (!groupIterator.next().isChecked()) {
                                allChecked = false;
                                break;
                            }
                        }
                    } else {
                        allChecked = false;
                    }
                    List<CheckableViewModel> headerItems = this.itemsSource.getValue();
                    if (headerItems != null) {
                        CheckableViewModel header = null;
                        for (CheckableViewModel item : headerItems) {
                            if ((item instanceof HeaderCellViewModel) && ((HeaderCellViewModel) item).getGroup() == ((OrderCellViewModel) clicked).getLinkedType()) {
                                header = item;
                                break;
                            }
                        }
                        if (header != null) {
                            header.setChecked(allChecked);
                        }
                    }
                }
                // Rows were changed in place rather than replaced, so itemsSource is re-notified
                // through notifyLiveData.
                DetailsKeysKt.notifyLiveData(this.itemsSource);
            }
        }
    }

    /**
     * Toggles expansion on the matching stored order row. If its details already loaded with
     * Success, only the section source is re-notified so the rows are rebuilt with or without
     * them. Otherwise, whether the entry is missing, InProgress or Error, a new detail request is
     * sent.
     */
    public final void onEncounterClicked(OrderCellViewModel orderCellViewModel) {
        CheckableViewModel checkableViewModel;
        Intrinsics.checkNotNullParameter(orderCellViewModel, "adapterViewModel");
        List<CheckableViewModel> currentItems = this.itemsSource.getValue();
        if (currentItems != null) {
            Iterator<CheckableViewModel> it = currentItems.iterator();
            while (true) {
                if (!it.hasNext()) {
                    checkableViewModel = null;
                    break;
                }
                checkableViewModel = it.next();
                if (Intrinsics.areEqual(checkableViewModel, orderCellViewModel)) {
                    break;
                }
            }
            CheckableViewModel matched = checkableViewModel;
            if (!(matched instanceof OrderCellViewModel)) {
                matched = null;
            }
            OrderCellViewModel orderCell = (OrderCellViewModel) matched;
            if (orderCell != null) {
                orderCell.setExpanded(!orderCell.isExpanded());
                LoadAckOrderDetails.AckOrderDetails ackOrderDetails = this.orderDetailsByKey.get(orderCell.getKey());
                if ((ackOrderDetails == null ? null : ackOrderDetails.getLoadingStatus()) == RequestStatus.Success) {
                    DetailsKeysKt.notifyLiveData(this.detailModelsSource);
                } else {
                    loadOrderDetails(this.orderInfoByKey.get(orderCell.getKey()));
                }
            }
        }
    }

    /**
     * An acknowledgement already InProgress blocks a second one. Otherwise the checked order rows
     * whose keys map to a loaded order are collected in row order; for example, three orders with
     * two checked give a request with two entries. If none qualify, or patient data is missing, it
     * returns without changing the status.
     */
    public final void acknowledgeOrders() {
        if (this.acknowledgeStatusSource.getValue() == RequestStatus.InProgress) {
            return;
        }
        List<CheckableViewModel> currentItems = this.itemsSource.getValue();
        if (currentItems != null) {
            ArrayList orderCells = new ArrayList();
            for (Object item : currentItems) {
                if (item instanceof OrderCellViewModel) {
                    orderCells.add(item);
                }
            }
            ArrayList checkedOrders = new ArrayList();
            Iterator it = orderCells.iterator();
            while (it.hasNext()) {
                OrderCellViewModel orderCellViewModel = (OrderCellViewModel) it.next();
                LoadOrdersToAcknowledge.AckOrderInfo ackOrderInfo = null;
                if (orderCellViewModel.isChecked()) {
                    ackOrderInfo = this.orderInfoByKey.get(orderCellViewModel.getKey());
                }
                if (ackOrderInfo != null) {
                    checkedOrders.add(ackOrderInfo);
                }
            }
            if (checkedOrders.isEmpty() || this.patientId == null || this.patientDat == null) {
                return;
            }
            AcknowledgeOrdersList.Request request = new AcknowledgeOrdersList.Request();
            String patientId = this.patientId;
            if (patientId == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            request.setPatientID(patientId);
            String patientDat = this.patientDat;
            if (patientDat == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            request.setPatientDAT(patientDat);
            ArrayList<AcknowledgeOrdersList.OrderInfoToAcknowledge> ordersToAcknowledge = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(checkedOrders, 10));
            Iterator infoIterator = checkedOrders.iterator();
            while (infoIterator.hasNext()) {
                ordersToAcknowledge.add(AcknowledgeOrdersList.INSTANCE.toOrderInfoToAcknowledge((LoadOrdersToAcknowledge.AckOrderInfo) infoIterator.next()));
            }
            request.setOrdersToAcknowledge(ordersToAcknowledge);
            // The status is set to InProgress before execution, so the guard at the top rejects
            // repeated taps until the response arrives.
            this.acknowledgeStatusSource.setValue(RequestStatus.InProgress);
            new Command<>(getConnection(), "Epic.Mobile.ClinicalReview.AcknowledgeOrdersList", request, AcknowledgeOrdersList.Response.class).beginExecute(this, new AcknowledgeCallback());
        }
    }

    public final Connection getConnection() {
        return getEpicApplication().getEpicConnection();
    }

    public final LiveData<RequestStatus> getAcknowledgeStatus() {
        return this.acknowledgeStatus;
    }

    public final LiveData<List<CheckableViewModel>> getItems() {
        return this.items;
    }

    public final LiveData<RequestStatus> getLoadStatus() {
        return this.loadStatus;
    }

    private final CommandCollection getCommandCollectionInternal() {
        return (CommandCollection) this.commandCollectionLazy.getValue();
    }

    /**
     * A null list gives a LiveData with no value. Otherwise each row is added as a copy. An
     * expanded order is followed by its own section, then its linked note section, then its detail
     * line sections in order, and keys missing from the map are skipped. If the order's own
     * section is missing, none of its extra sections are added, even if they exist.
     */
    private final LiveData<List<CheckableViewModel>> createItemsLiveData(List<? extends CheckableViewModel> list, Map<String, SectionCellViewModel> map) {
        if (list != null) {
            ArrayList rows = new ArrayList();
            for (CheckableViewModel checkableViewModel : list) {
                ViewModelItemUtil.addItem(rows, checkableViewModel);
                if (!(checkableViewModel instanceof OrderCellViewModel)) {
                    checkableViewModel = null;
                }
                OrderCellViewModel orderCellViewModel = (OrderCellViewModel) checkableViewModel;
                // Expanded orders are followed by their detail sections
                if (orderCellViewModel != null && orderCellViewModel.isExpanded() && map != null) {
                    SectionCellViewModel sectionCellViewModel = map.get(orderCellViewModel.getKey());
                    if (sectionCellViewModel != null) {
                        ViewModelItemUtil.addItem(rows, sectionCellViewModel);
                        String linkedNote = orderCellViewModel.getLinkedNote();
                        if (linkedNote != null) {
                            SectionCellViewModel linkedNoteSection = map.get(linkedNote);
                            if (linkedNoteSection != null) {
                                ViewModelItemUtil.addItem(rows, linkedNoteSection);
                            }
                        }
                        Iterator it = orderCellViewModel.getDetailLines().iterator();
                        while (it.hasNext()) {
                            SectionCellViewModel detailLineSection = map.get((String) it.next());
                            if (detailLineSection != null) {
                                ViewModelItemUtil.addItem(rows, detailLineSection);
                            }
                        }
                    }
                }
            }
            return new MutableLiveData<>(rows);
        }
        return new MutableLiveData<>();
    }

    /**
     * Factory for the lazy property; it makes a CommandCollection owned by the enclosing view
     * model.
     */
    private final class CommandCollectionProvider extends Lambda<CommandCollection> implements Function0<CommandCollection> {
        @Override
        public final CommandCollection invoke() {
            return new CommandCollection(ClinicalReviewViewModel.this);
        }

        CommandCollectionProvider() {
            super(0);
        }
    }

    /**
     * Turns each (rows, section models) pair from the mediator into a freshly built row LiveData.
     */
    private static final class SwitchItems implements Function<Pair<List<CheckableViewModel>, Map<String, SectionCellViewModel>>, LiveData<List<CheckableViewModel>>> {
        final ClinicalReviewViewModel viewModel;

        SwitchItems(ClinicalReviewViewModel clinicalReviewViewModel) {
            this.viewModel = clinicalReviewViewModel;
        }

        @Override
        public final LiveData<List<CheckableViewModel>> apply(Pair<List<CheckableViewModel>, Map<String, SectionCellViewModel>> pair) {
            return this.viewModel.createItemsLiveData(pair.getFirst(), pair.getSecond());
        }
    }
}
