/*
 * Holds the state of a sign in form as LiveData for the UI: role, view, comments, shift start and
 * end, contact type and number, service, and a list of patient groupers with their selected
 * patients. Every request goes through SignInService, and each reply returns through the
 * SignInCallbacks methods, since the constructor registers this object as the callback target.
 * applyLoadedData seeds the fields once and starts two category searches. A role change sends
 * LoadView, and its reply can rebuild the groupers through loadGroupers. Grouper patients are
 * fetched lazily with loadPatientGroup, and a select state asked for before that fetch ends is
 * kept in _pendingGrouperStates and applied in onLoadPatientGroup. signIn gathers all fields and
 * groupers into one request, and onSignIn publishes a lock, completion or reassignment event.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivitra.clinical.ipsigninorout.SingleUseValue;
import com.brivitra.clinical.ipsigninorout.communication.FailedAssignment;
import com.brivitra.clinical.ipsigninorout.communication.FailedAssignmentsData;
import com.brivitra.clinical.ipsigninorout.communication.Load;
import com.brivitra.clinical.ipsigninorout.communication.LoadPatientGroup;
import com.brivitra.clinical.ipsigninorout.communication.LoadView;
import com.brivitra.clinical.ipsigninorout.communication.Patient;
import com.brivitra.clinical.ipsigninorout.communication.PatientContact;
import com.brivitra.clinical.ipsigninorout.communication.PatientGrouper;
import com.brivitra.clinical.ipsigninorout.communication.PatientGrouperSignIn;
import com.brivitra.clinical.ipsigninorout.communication.SignIn;
import com.brivitra.clinical.ipsigninorout.communication.ValidatePhoneNumber;
import com.brivitra.clinical.ipsigninorout.datetime.DateUtils2;
import com.brivitra.communication.Command;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.command.SearchCategories;
import com.brivitra.util.ValueHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;

/**
 * The on* methods below run only in reply to requests this class sends through _repository.
 */
public final class SignInOutViewModel extends ViewModel implements SignInService.SignInCallbacks {
    /**
     * Contact method options.
     *
     */
    public enum ContactMethod implements ValueHolder<String> {
        Phone("1"),
        Pager("2");

        private final String _value;

        ContactMethod(String value) {
            _value = value;
        }

        @Override
        public String getValue() {
            return _value;
        }
    }

    /**
     * Result of validating a shift time.
     *
     */
    public enum ShiftTimeResult {
        VALID,
        /**
         * Only validateEndTime returns this value; validateStartTime always returns VALID.
         */
        END_TIME_IS_BEFORE_START_TIME
    }

    /**
     * Indicates the validation status of the user's sign in data
     *
     */
    public enum SignInValidation {
        /**
         * validateSignIn does not check these in declaration order; its priority is ROLE_EMPTY,
         * END_TIME_NULL, CONTACT_INFO_IS_REQUIRED, then CONTACT_NUMBER_ERROR.
         */
        NONE,
        CONTACT_NUMBER_ERROR,
        CONTACT_INFO_IS_REQUIRED,
        END_TIME_NULL,
        ROLE_EMPTY
    }

    /**
     * Set once in the constructor, which also registers this object for its callbacks, and flushed
     * in onCleared.
     */
    private final SignInService _repository;

    /**
     * These ids are filled through String.valueOf in applyLoadedData, so a null value from the
     * response is stored as the text "null". _encTypes is later replaced by onLoadView whenever
     * its reply carries enc types.
     */
    private String _providerId;
    private String _providerName;
    private String _profileId;
    private String _encTypes;
    /**
     * Guards applyLoadedData so only the first load response is applied; it is set at the end of
     * that method.
     */
    private boolean _loaded = false;
    private boolean _signedIn = false;
    /**
     * Read by resolveAssignmentType, so it must be set before any grouper model is built.
     */
    private boolean _preassigned = false;

    public boolean isSignedIn() {
        return _signedIn;
    }

    /**
     * Maps grouper id to the select state requested before that grouper's patients were loaded.
     * applyGrouperToPatients writes an entry, onLoadPatientGroup applies it and removes it, and a
     * second request for the same id before the load ends overwrites the first.
     */
    private final Map<String, Boolean> _pendingGrouperStates = new HashMap<>();

    /**
     * Null until loadGroupers first runs, so the methods that iterate it need a load first.
     * Rebuilds sort it with expandable groupers first, but onLoadPatientGroup appends new groupers
     * at the end. The grouper and patient events carry indexes into this list.
     */
    private List<GrouperModel> _patientGroupers;

    /**
     * Number from the initial load, kept through String.valueOf; requestPhoneValidation sends
     * nothing while the entered number still equals it.
     */
    private String _loadedPhoneNumber;

    /**
     * Null before applyLoadedData and never null after it, because a missing list is replaced by
     * an empty one.
     */
    private List<Integer> shiftLengths;

    public List<Integer> getShiftLengths() {
        return shiftLengths;
    }

    // True while a phone number validation request is pending.
    private boolean _phoneValidationPending = false;

    public boolean isPhoneValidationPending() {
        return _phoneValidationPending;
    }

    // Set when sign in is validated while a phone number validation is still pending.
    private boolean _phoneErrorPending = false;

    /**
     * Returns true if the selected view's value is "1".
     *
     */
    public boolean isPhoneView() {
        // A null view gives null, which matches none of "1", "2" or "3", so with no view set all
        // three view checks return false.
        GenericCategory view = _view.getValue();
        return Objects.equals(view != null ? view.getValue() : null, "1");
    }

    /**
     * Returns true if the selected view's value is "2".
     *
     */
    public boolean isPagerView() {
        GenericCategory view = _view.getValue();
        return Objects.equals(view != null ? view.getValue() : null, "2");
    }

    /**
     * Returns true if the selected view's value is "3".
     *
     */
    public boolean isInPersonView() {
        GenericCategory view = _view.getValue();
        return Objects.equals(view != null ? view.getValue() : null, "3");
    }


    /**
     * Each form value is a private MutableLiveData exposed through a read-only LiveData alias, so
     * only this class can change it.
     */
    private final MutableLiveData<GenericCategory> _role = new MutableLiveData<>();
    private final LiveData<GenericCategory> roleData = _role;

    public LiveData<GenericCategory> getRoleData() {
        return roleData;
    }

    private final MutableLiveData<GenericCategory> _view = new MutableLiveData<>();
    private final LiveData<GenericCategory> viewData = _view;

    public LiveData<GenericCategory> getViewData() {
        return viewData;
    }

    private final MutableLiveData<String> _comments = new MutableLiveData<>();
    private final LiveData<String> commentsData = _comments;

    public LiveData<String> getCommentsData() {
        return commentsData;
    }

    private final MutableLiveData<Date> _shiftStart = new MutableLiveData<>();
    private final LiveData<Date> shiftStartData = _shiftStart;

    public LiveData<Date> getShiftStartData() {
        return shiftStartData;
    }

    private final MutableLiveData<Date> _shiftEnd = new MutableLiveData<>();
    private final LiveData<Date> shiftEndData = _shiftEnd;

    public LiveData<Date> getShiftEndData() {
        return shiftEndData;
    }

    // True when the end time was cleared because it was before a new start time.
    private final MutableLiveData<Boolean> _endTimeNull = new MutableLiveData<>(Boolean.FALSE);
    private final LiveData<Boolean> endTimeNullData = _endTimeNull;

    public LiveData<Boolean> getEndTimeNullData() {
        return endTimeNullData;
    }

    private final MutableLiveData<GenericCategory> _contactType = new MutableLiveData<>();
    private final LiveData<GenericCategory> contactTypeData = _contactType;

    public LiveData<GenericCategory> getContactTypeData() {
        return contactTypeData;
    }

    private final MutableLiveData<String> _contactNumber = new MutableLiveData<>();
    private final LiveData<String> contactNumberData = _contactNumber;

    public LiveData<String> getContactNumberData() {
        return contactNumberData;
    }

    private final MutableLiveData<GenericCategory> _service = new MutableLiveData<>();
    private final LiveData<GenericCategory> serviceData = _service;

    public LiveData<GenericCategory> getServiceData() {
        return serviceData;
    }

    /**
     * Starts as TRUE and only a successful onSearchCategoriesSer reply sets it to FALSE, so a
     * failed search leaves it TRUE.
     */
    private final MutableLiveData<Boolean> _categoriesLoading = new MutableLiveData<>(Boolean.TRUE);
    private final LiveData<Boolean> categoriesLoadingData = _categoriesLoading;

    public LiveData<Boolean> getCategoriesLoadingData() {
        return categoriesLoadingData;
    }

    /**
     * Starts as TRUE and only a successful onSearchCategoriesEpt reply sets it to FALSE.
     */
    private final MutableLiveData<Boolean> _rolesLoading = new MutableLiveData<>(Boolean.TRUE);
    private final LiveData<Boolean> rolesLoadingData = _rolesLoading;

    public LiveData<Boolean> getRolesLoadingData() {
        return rolesLoadingData;
    }

    /**
     * Filled by onSearchCategoriesSer, sorted by title with a null title first.
     */
    private final MutableLiveData<List<GenericCategory>> _roleOptions = new MutableLiveData<>();
    private final LiveData<List<GenericCategory>> roleOptionsData = _roleOptions;

    public LiveData<List<GenericCategory>> getRoleOptionsData() {
        return roleOptionsData;
    }

    /**
     * Filled by onSearchCategoriesEpt in the order the response gives.
     */
    private final MutableLiveData<List<GenericCategory>> _serviceOptions = new MutableLiveData<>();
    private final LiveData<List<GenericCategory>> serviceOptionsData = _serviceOptions;

    public LiveData<List<GenericCategory>> getServiceOptionsData() {
        return serviceOptionsData;
    }

    /**
     * Set from the load and replaced by each successful onLoadView; only an exact TRUE counts as
     * required, in both updateContactInfoError and validateSignIn.
     */
    private final MutableLiveData<Boolean> _contactRequired = new MutableLiveData<>();
    private final LiveData<Boolean> contactRequiredData = _contactRequired;

    public LiveData<Boolean> getContactRequiredData() {
        return contactRequiredData;
    }

    /**
     * Recomputed by updateContactInfoError whenever the number is edited, after the load, and
     * after a view reply that carries enc types.
     */
    private final MutableLiveData<Boolean> _contactInfoError = new MutableLiveData<>();
    private final LiveData<Boolean> contactInfoErrorData = _contactInfoError;

    public LiveData<Boolean> getContactInfoErrorData() {
        return contactInfoErrorData;
    }

    private final MutableLiveData<Boolean> _showService = new MutableLiveData<>();
    private final LiveData<Boolean> showServiceData = _showService;

    public LiveData<Boolean> getShowServiceData() {
        return showServiceData;
    }

    private final MutableLiveData<List<GenericCategory>> _availableServices = new MutableLiveData<>();
    private final LiveData<List<GenericCategory>> availableServicesData = _availableServices;

    public LiveData<List<GenericCategory>> getAvailableServicesData() {
        return availableServicesData;
    }

    /**
     * Non-empty text makes validateSignIn return CONTACT_NUMBER_ERROR; setContactNumber clears it
     * on every edit.
     */
    private final MutableLiveData<String> _phoneError = new MutableLiveData<>();
    private final LiveData<String> phoneErrorData = _phoneError;

    public LiveData<String> getPhoneErrorData() {
        return phoneErrorData;
    }

    /**
     * Holds the number of expandable groupers. loadGroupers sets it, and updateGrouperSelection
     * moves it by one per call.
     */
    private final MutableLiveData<Integer> _grouperSelectedCount = new MutableLiveData<>(0);
    private final LiveData<Integer> grouperSelectedCountData = _grouperSelectedCount;

    public LiveData<Integer> getGrouperSelectedCount() {
        return grouperSelectedCountData;
    }

    /**
     * Total of selected patients over all groupers. loadGroupers and applyGrouperToPatients
     * recount it, and setPatientSelected moves it by one.
     */
    private final MutableLiveData<Integer> _selectedPatientCount = new MutableLiveData<>(0);
    private final LiveData<Integer> selectedPatientCountData = _selectedPatientCount;

    public LiveData<Integer> getSelectedPatientCount() {
        return selectedPatientCountData;
    }

    /**
     * -1 means no grouper is expanded; any other value is an index into the grouper list.
     */
    private final MutableLiveData<Integer> _expandedIndex = new MutableLiveData<>(-1);

    private final LiveData<Integer> expandedIndexData = _expandedIndex;

    public LiveData<Integer> getExpandedIndex() {
        return expandedIndexData;
    }

    /**
     * Stops signIn from sending a second request; onSignIn clears it on every reply.
     */
    private final MutableLiveData<Boolean> _signingIn = new MutableLiveData<>(Boolean.FALSE);

    private final LiveData<Boolean> signingInData = _signingIn;

    public LiveData<Boolean> getSigningIn() {
        return signingInData;
    }

    /**
     * Set when a phone validation that validateSignIn had flagged as pending ends without an error
     * message.
     */
    private final MutableLiveData<SingleUseValue<Unit>> _phoneErrorEvent = new MutableLiveData<>();
    private final LiveData<SingleUseValue<Unit>> phoneErrorEventData = _phoneErrorEvent;

    public LiveData<SingleUseValue<Unit>> getPhoneErrorEventData() {
        return phoneErrorEventData;
    }

    /**
     * Fired when onLoadPatientGroup appends a grouper that was not already in the list.
     */
    private final MutableLiveData<SingleUseValue<Unit>> _grouperLoadedEvent = new MutableLiveData<>();
    private final LiveData<SingleUseValue<Unit>> grouperLoadedEventData = _grouperLoadedEvent;

    public LiveData<SingleUseValue<Unit>> getGrouperLoadedEvents() {
        return grouperLoadedEventData;
    }

    /**
     * Carries the index of the grouper whose selection updateGrouperSelection changed.
     */
    private final MutableLiveData<SingleUseValue<Integer>> _grouperToggledEvent = new MutableLiveData<>();
    private final LiveData<SingleUseValue<Integer>> grouperToggledEventData = _grouperToggledEvent;

    public LiveData<SingleUseValue<Integer>> getGrouperToggledEvents() {
        return grouperToggledEventData;
    }

    /**
     * Carries the index of the grouper whose visible patients were all set to one select state.
     */
    private final MutableLiveData<SingleUseValue<Integer>> _grouperChangedEvent = new MutableLiveData<>();
    private final LiveData<SingleUseValue<Integer>> grouperChangedEventData = _grouperChangedEvent;

    public LiveData<SingleUseValue<Integer>> getGrouperChangedEvents() {
        return grouperChangedEventData;
    }

    /**
     * Carries the grouper index and the patient's position in that grouper's full patient list.
     */
    private final MutableLiveData<SingleUseValue<Pair<Integer, Integer>>> _patientChangedEvent = new MutableLiveData<>();
    private final LiveData<SingleUseValue<Pair<Integer, Integer>>> patientChangedEventData = _patientChangedEvent;

    public LiveData<SingleUseValue<Pair<Integer, Integer>>> getPatientChangedEvents() {
        return patientChangedEventData;
    }

    /**
     * Carries the non-empty lock text from a sign in reply.
     */
    private final MutableLiveData<SingleUseValue<String>> _lockEvent = new MutableLiveData<>();
    private final LiveData<SingleUseValue<String>> lockEventData = _lockEvent;

    public LiveData<SingleUseValue<String>> getLockEvents() {
        return lockEventData;
    }

    private final MutableLiveData<SingleUseValue<Unit>> _signInCompleteEvent = new MutableLiveData<>();
    private final LiveData<SingleUseValue<Unit>> signInCompleteEventData = _signInCompleteEvent;

    public LiveData<SingleUseValue<Unit>> getSignInCompleteEvents() {
        return signInCompleteEventData;
    }

    /**
     * Carries the failed assignments together with the provider id, provider name and role.
     */
    private final MutableLiveData<SingleUseValue<FailedAssignmentsData>> _reassignmentEvent = new MutableLiveData<>();
    private final LiveData<SingleUseValue<FailedAssignmentsData>> reassignmentEventData = _reassignmentEvent;

    public LiveData<SingleUseValue<FailedAssignmentsData>> getReassignmentEvents() {
        return reassignmentEventData;
    }

    public SignInOutViewModel(SignInService _repository) {
        this._repository = _repository;
        _repository.setCallbacks(this);
    }

    /**
     * Does nothing while role or view is unset, because the request needs both. expandAfterLoad is
     * carried in the request and read back in onLoadPatientGroup.
     */
    private void loadPatientGroup(String grouperId, boolean expandAfterLoad) {
        // Role and view are read at call time, so a load started after a role change carries the
        // new role. The other ids are passed as they stand and are null before applyLoadedData.
        GenericCategory role = _role.getValue();
        GenericCategory view = _view.getValue();
        if (role == null || view == null) {
            return;
        }
        LoadPatientGroup.Request loadPatientGroup = new LoadPatientGroup.Request(
                grouperId,
                _providerId,
                _profileId,
                role,
                view,
                _encTypes,
                expandAfterLoad
        );

        // The reply arrives in onLoadPatientGroup, which finds the grouper again by the response
        // id and reads expandAfterLoad back from this request.
        _repository.loadPatientGroup(loadPatientGroup);
    }

    /**
     * Sums the count of each grouper; _patientGroupers must be set. For example, groupers with 2,
     * 0 and 3 selected give 5.
     */
    private int countSelectedPatients() {
        int sum = 0;
        for (GrouperModel grouper : _patientGroupers) {
            sum += grouper.getSelectedCount();
        }
        return sum;
    }

    /**
     * Only '\n' is replaced, so "a\nb" becomes "a b" and a "\r\n" pair keeps its '\r'.
     */
    private String flattenNewlines(String stringVal) {
        return stringVal.replace('\n', ' ');
    }

    /**
     * Only the pager view filters. Preassigned gives PREASSIGN whatever the patients; otherwise
     * ORDER when any patient is order-filtered; every other case, including a null list, gives
     * NONE. For example, pager view, not preassigned, with patients whose order-filtered flags are
     * false and true, gives ORDER.
     */
    private GrouperModel.FilterMode resolveAssignmentType(List<Patient> patientsFound) {
        if (_preassigned && isPagerView()) {
            return GrouperModel.FilterMode.PREASSIGN;
        }
        if (patientsFound != null && !_preassigned && isPagerView()) {
            for (Patient patient : patientsFound) {
                if (patient.isOrderFiltered()) {
                    return GrouperModel.FilterMode.ORDER;
                }
            }
        }
        return GrouperModel.FilterMode.NONE;
    }

    /**
     * Returns the index and the model of the grouper with the given id, or null if not found.
     *
     */
    private Pair<Integer, GrouperModel> findGrouper(String grouperId) {
        // Linear scan by Objects.equals, so the first grouper with a matching id wins and a null
        // id matches a grouper whose id is null.
        int count = _patientGroupers.size();
        for (int i = 0; i < count; i++) {
            if (Objects.equals(_patientGroupers.get(i).getGrouperId(), grouperId)) {
                // getPatientGroupers returns this same list, so the model is the one at index i.
                return new Pair<>(i, getPatientGroupers().get(i));
            }
        }

        return null;
    }

    /**
     * Returns the index and the patient with the given patient id in the given grouper, or null if
     * not found.
     *
     */
    private Pair<Integer, Patient> findPatient(GrouperModel patientGrouper, String patientId) {
        // Searches the full patient list, not only visible patients, so the index returned is a
        // position in getPatients.
        ArrayList<Patient> patients = patientGrouper.getPatients();
        int count = patients.size();
        for (int i = 0; i < count; i++) {
            if (Objects.equals(patients.get(i).getId(), patientId)) {
                return new Pair<>(i, patients.get(i));
            }
        }

        return null;
    }

    /**
     * Replaces the whole grouper list with models built from the given groupers, none of which has
     * its patients loaded yet.
     */
    private void loadGroupers(List<PatientGrouper> groupers) {
        List<GrouperModel> models = new ArrayList<>(groupers.size());
        for (PatientGrouper grouper : groupers) {
            ArrayList<PatientContact> preselectedPatients = grouper.getPreselectedPatients();
            // The insertion-ordered set drops duplicate preselected contacts, and
            // onLoadPatientGroup later tests membership in it.
            Set<PatientContact> preselected = preselectedPatients != null
                    ? new LinkedHashSet<>(preselectedPatients)
                    : new LinkedHashSet<>();
            // resolveAssignmentType(null) can give only PREASSIGN or NONE, since there are no
            // patients to test. A null id or name becomes the text "null" through String.valueOf.
            models.add(new GrouperModel(
                    String.valueOf(grouper.getId()),
                    String.valueOf(grouper.getName()),
                    grouper.isSelected(),
                    preselected,
                    resolveAssignmentType(null),
                    isPhoneView()
            ));
        }
        // A fresh ArrayList is used because onLoadPatientGroup later appends to this list.
        _patientGroupers = new ArrayList<>(models);

        if (_patientGroupers.size() > 1) {
            // Collections.sort is stable, so expandable groupers come first and each part keeps
            // its original order.
            Collections.sort(_patientGroupers, new GrouperSelectedComparator<>());
        }

        String selectedGrouper = "";
        int totalSelectedPatients = 0;
        int expandableGroupers = 0;
        for (GrouperModel grouper : _patientGroupers) {
            totalSelectedPatients += grouper.getSelectedCount();
            // Picks the first expandable grouper that has selected patients to load and expand,
            // unless the phone view is showing. For example, with A expandable with 0 selected and
            // B expandable with 2 selected, B is picked.
            if (
                    selectedGrouper.isEmpty() &&
                    !isPhoneView() &&
                    grouper.isExpandable() && grouper.getSelectedCount() > 0
            ) {
                selectedGrouper = grouper.getGrouperId();
            }

            if (grouper.isExpandable())
                expandableGroupers++;
        }
        // This counts expandable groupers, not selected patients.
        _grouperSelectedCount.setValue(expandableGroupers);
        _selectedPatientCount.setValue(totalSelectedPatients);

        // Collapses everything, because after the rebuild the old index may point at a different
        // grouper.
        _expandedIndex.setValue(-1);

        if (!selectedGrouper.isEmpty()) {
            // When this load's reply arrives, onLoadPatientGroup sets _expandedIndex to this
            // grouper's index, because expandAfterLoad is true.
            loadPatientGroup(selectedGrouper, true);
        }
    }

    /**
     * Clears the current contact type.
     *
     */
    public void clearContactType() {
        _contactType.setValue(null);
    }

    /**
     * Clears the current role.
     *
     */
    public void clearRole() {
        _role.setValue(null);
    }

    /**
     * Clears the selected service.
     *
     */
    public void clearService() {
        _service.setValue(null);
    }

    /**
     * Sets the current contact type.
     *
     */
    public void setContactType(GenericCategory contactType) {
        _contactType.setValue(contactType);
    }

    /**
     * Flags missing contact information when a contact is required.
     *
     */
    private void updateContactInfoError() {
        // An error only when the number is null or empty and _contactRequired is exactly TRUE; a
        // null _contactRequired counts as not required. Unlike validateSignIn, the contact type is
        // not checked here.
        String number = _contactNumber.getValue();
        _contactInfoError.setValue(
                (number == null || number.length() == 0) &&
                        Objects.equals(_contactRequired.getValue(), Boolean.TRUE)
        );
    }

    /**
     * Tests whether the given end time is not before the current start time.
     *
     */
    public ShiftTimeResult validateEndTime(Date endTime) {
        // With no start time every end is valid, and an end equal to the start is valid because
        // after is strict. endTime must be non-null whenever a start is set.
        Date start = _shiftStart.getValue();
        if (start != null && start.after(endTime)) {
            return ShiftTimeResult.END_TIME_IS_BEFORE_START_TIME;
        }
        return ShiftTimeResult.VALID;
    }

    /**
     * Tests whether the given start time is valid. Every start time is accepted.
     *
     */
    public ShiftTimeResult validateStartTime(Date startTime) {
        return ShiftTimeResult.VALID;
    }

    /**
     * Requests validation of the entered phone number, if it has changed from the loaded value.
     *
     */
    public void requestPhoneValidation() {
        // Returning to the loaded number sends nothing and leaves _phoneValidationPending as it
        // was.
        if (Objects.equals(_loadedPhoneNumber, _contactNumber.getValue())) {
            return;
        }

        ValidatePhoneNumber.Request validatePhone =
                new ValidatePhoneNumber.Request(_contactNumber.getValue(), _role.getValue());

        // Set before sending so validateSignIn sees the check as in flight; onValidatePhoneNumber
        // clears it on every reply, an error included.
        _phoneValidationPending = true;

        _repository.validatePhoneNumber(validatePhone);
    }

    /**
     * Sets the shift end time and clears the end time null flag.
     *
     */
    public void setShiftEnd(Date endTime) {
        // Clears the flag even when endTime is null, so END_TIME_NULL reflects only the clearing
        // that setShiftStart does.
        _shiftEnd.setValue(endTime);
        _endTimeNull.setValue(Boolean.FALSE);
    }

    /**
     * Sets the current role to be transmitted to the server, reloading the view for that role.
     *
     */
    public void setRole(GenericCategory role) {
        // Setting the same role again sends nothing. Any change sends LoadView, a change to null
        // included.
        if (!Objects.equals(role, _role.getValue())) {

            _role.setValue(role);

            LoadView.Request loadView = new LoadView.Request(
                    _providerId,
                    role
            );

            // The reply in onLoadView may replace the view, the enc types and the whole grouper
            // list.
            _repository.loadView(loadView);
        }
    }

    /**
     * Sets the user's comments.
     *
     */
    public void setComments(String comments) {
        this._comments.setValue(comments);
    }

    /**
     * Sets the selected service.
     *
     */
    public void setService(GenericCategory service) {
        _service.setValue(service);
    }

    /**
     * Sets the phone number to contact.
     *
     */
    public void setContactNumber(String number) {
        _contactNumber.setValue(number);
        // The old error described the previous text, so any edit clears it; validation itself is
        // started only through requestPhoneValidation.
        _phoneError.setValue(null);
        updateContactInfoError();
    }

    /**
     * Sets the end time to the given number of minutes after the start time, using the current
     * time as the start if none is set.
     *
     */
    public void shiftStartBy(int minutes) {
        // The start is kept and only the end moves: start 09:00 with minutes 480 gives end 17:00.
        // With no start, the current time is stored as the start too.
        Date start = _shiftStart.getValue();
        if (start == null) {
            start = new Date();
        }
        Date end = DateUtils2.addMinutes(start, minutes);

        _shiftStart.setValue(start);

        _shiftEnd.setValue(end);
    }

    /**
     * Sets the shift start time. If the end time is before the new start, then the end is set to
     * null and flagged as such.
     *
     */
    public void setShiftStart(Date startTime) {
        Date end = _shiftEnd.getValue();
        // For example, end 08:00 with new start 09:00 clears the end and raises the flag, and
        // validateSignIn reports END_TIME_NULL until setShiftEnd runs. An end equal to the start
        // is kept, and startTime must be non-null whenever an end is set.
        if (end != null && end.before(startTime)) {
            _shiftEnd.setValue(null);
            _endTimeNull.setValue(Boolean.TRUE);
        }

        _shiftStart.setValue(startTime);
    }

    public void applyLoadedData(Load.Response loadedData) {
        // A later call does nothing, because _loaded is set at the end of the first one.
        if (!_loaded) {
            _signedIn = loadedData.isSignedIn();

            _providerId = String.valueOf(loadedData.getProviderId());
            _providerName = String.valueOf(loadedData.getProviderName());
            _profileId = String.valueOf(loadedData.getProfileId());

            // Role and view are set directly, without sending LoadView as setRole would.
            _role.setValue(loadedData.getRole());

            _view.setValue(loadedData.getView());

            _comments.setValue(loadedData.getComments());

            _shiftStart.setValue(loadedData.getShiftStartInstant());

            _shiftEnd.setValue(loadedData.getShiftEndInstant());

            _contactRequired.setValue(loadedData.isContactRequired());

            _contactType.setValue(loadedData.getContactType());

            _contactNumber.setValue(loadedData.getContactNum());

            // Stored through String.valueOf, so a null number is kept as the text "null" for the
            // comparison in requestPhoneValidation.
            _loadedPhoneNumber = String.valueOf(loadedData.getContactNum());

            _service.setValue(loadedData.getService());

            _encTypes = String.valueOf(loadedData.getEncTypes());

            loadedData.getDefaultAreaCode();

            ArrayList<Integer> loadedShiftLengths = loadedData.getShiftLengths();
            shiftLengths = loadedShiftLengths == null ? new ArrayList<>() : loadedShiftLengths;

            _showService.setValue(loadedData.getShowService());
            _availableServices.setValue(loadedData.getAvailableServices());

            // Set, together with the view above, before loadGroupers, because
            // resolveAssignmentType and isPhoneView are read for each model built there.
            _preassigned = loadedData.isPreassigned();

            ArrayList<PatientGrouper> patGroupers = loadedData.getPatGroupers();
            // With no groupers in the load, _patientGroupers stays null until a view reply
            // supplies some.
            if (patGroupers != null) {
                loadGroupers(patGroupers);
            }

            // Starts both category searches; their replies clear the loading flags and fill the
            // option lists.
            _repository.loadSearchCategoriesEpt();
            _repository.loadSearchCategoriesSer();
            // Runs after _contactRequired and _contactNumber are set, so the flag reflects the
            // loaded values.
            updateContactInfoError();

            _loaded = true;
        }
    }

    public void toggleGrouperExpanded(int itemIndex) {
        Integer expandedIndex = _expandedIndex.getValue();
        // Tapping the expanded index collapses it to -1. Otherwise a grouper already in select-all
        // mode, which onLoadPatientGroup turns on once its patients arrive, expands at once, and
        // any other grouper is loaded first and expanded by the reply. For example, with 2
        // expanded, tapping 2 gives -1 and tapping a loaded grouper 3 gives 3.
        if (expandedIndex != null && itemIndex == expandedIndex) {
            _expandedIndex.setValue(-1);
        } else {
            if (getPatientGroupers().get(itemIndex).getSelectAllMode()) {
                _expandedIndex.setValue(itemIndex);
            } else {
                loadPatientGroup(getPatientGroupers().get(itemIndex).getGrouperId(), true);
            }
        }
    }

    /**
     * Loads the grouper with the given id and expands it once loaded.
     *
     */
    public void loadGrouper(String grouperID) {
        loadPatientGroup(grouperID, true);
    }

    @Override
    public void onValidatePhoneNumber(Command<ValidatePhoneNumber.Request, ValidatePhoneNumber.Response> command) {
        // Cleared first, so an error reply also ends the pending state; on error
        // _phoneErrorPending stays as validateSignIn left it.
        _phoneValidationPending = false;

        if (command.hasError()) {
            return;
        }

        // If the text changed while the check ran, this result is stale: a new check is sent for
        // the current text and this reply is dropped. For example, a check sent for "555" while
        // the field now reads "5551" sends a new check.
        if (!Objects.equals(command.getRequest().getPhoneNumber(), _contactNumber.getValue())) {
            requestPhoneValidation();
            return;
        }

        ValidatePhoneNumber.Response response = command.getResponse();

        String errorMessage = response.getErrorMessage();
        // A non-empty message marks the number invalid and leaves the entered text unformatted.
        if (errorMessage != null && errorMessage.length() != 0) {
            _phoneError.setValue(response.getErrorMessage());
        } else {
            if (_phoneErrorPending) {
                _phoneErrorEvent.setValue(new SingleUseValue<>(Unit.INSTANCE));
            }

            _phoneError.setValue(null);

            // Writes the service's formatted number directly rather than through setContactNumber,
            // so updateContactInfoError is not run again.
            _contactNumber.setValue(response.getFormattedPhoneNumber());
        }

        _phoneErrorPending = false;
    }

    @Override
    public void onSearchCategoriesEpt(Command<SearchCategories.Request, SearchCategories.Response> command) {
        if (command.hasError()) {
            return;
        }

        // On success this clears the roles loading flag and fills the service options, unsorted.
        _rolesLoading.setValue(Boolean.FALSE);

        GenericCategory[] categories = command.getResponse().getCategories();
        _serviceOptions.setValue(new ArrayList<>(Arrays.asList(categories)));
    }

    @Override
    public void onSearchCategoriesSer(Command<SearchCategories.Request, SearchCategories.Response> command) {
        if (command.hasError()) {
            return;
        }

        // On success this clears the categories loading flag and fills the role options.
        _categoriesLoading.setValue(Boolean.FALSE);

        List<GenericCategory> services = new ArrayList<>(Arrays.asList(command.getResponse().getCategories()));

        // Zero or one entry needs no sort.
        if (services.size() > 1) {
            Collections.sort(services, new RoleTitleComparator<>());
        }

        _roleOptions.setValue(services);
    }

    @Override
    public void onLoadView(Command<LoadView.Request, LoadView.Response> command) {
        if (command.hasError()) {
            return;
        }

        LoadView.Response response = command.getResponse();
        _showService.setValue(response.getShowService());
        _contactRequired.setValue(response.isContactRequired());

        // Only a reply with enc types replaces the view and groupers and rechecks contact info;
        // without them, the show service and contact required values still change but
        // _contactInfoError is not recomputed.
        String enc = response.getEncTypes();
        if (enc != null) {
            _encTypes = enc;

            // The view is set before loadGroupers, which reads isPhoneView for each model and for
            // picking the grouper to load automatically.
            _view.setValue(response.getView());

            ArrayList<PatientGrouper> grouper = response.getPatGroupers();
            if (grouper != null) {
                loadGroupers(grouper);
            }

            updateContactInfoError();
        }
    }

    /**
     * Sets the selected state of the given grouper and updates the selected grouper count.
     *
     */
    private void updateGrouperSelection(int itemIndex, GrouperModel patientGrouper, boolean isSelected) {
        // The grouper's expandable flag holds its selected state.
        patientGrouper.setExpandable(isSelected);

        // The count moves by one on each call whatever the grouper's previous flag was; a null
        // count stays null.
        Integer count = _grouperSelectedCount.getValue();
        if (isSelected) {
            _grouperSelectedCount.setValue(count != null ? count + 1 : null);
        } else {
            _grouperSelectedCount.setValue(count != null ? count - 1 : null);
        }

        // Deselecting an unlocked grouper also deselects its patients. expandAfterLoad is false,
        // so a grouper that still needs loading is loaded without being expanded.
        if (!isSelected && !patientGrouper.isLocked()) {
            setGrouperExpanded(patientGrouper.getGrouperId(), false, false);
        }

        _grouperToggledEvent.setValue(new SingleUseValue<>(itemIndex));
    }

    @Override
    public void onLoadPatientGroup(Command<LoadPatientGroup.Request, LoadPatientGroup.Response> command) {
        if (command.hasError()) {
            return;
        }

        LoadPatientGroup.Response response = command.getResponse();
        Pair<Integer, GrouperModel> found = findGrouper(String.valueOf(response.getId()));
        // -1 when no grouper in the list has the response id.
        int grouperIndex = found != null && found.getFirst() != null ? found.getFirst() : -1;

        // An unknown grouper from a request made under a different view than the current one is
        // ignored; with the same view it is added as a new grouper.
        if (found == null && !Objects.equals(command.getRequest().getView(), _view.getValue())) {
            return;
        }

        if (found == null) {
            // The new grouper starts unselected with no preselected contacts. Its patients are
            // already here, so select-all mode is on, and it is appended after the sorted
            // groupers.
            GrouperModel newGrouper = new GrouperModel(
                    String.valueOf(response.getId()),
                    String.valueOf(response.getName()),
                    false,
                    new LinkedHashSet<>(),
                    resolveAssignmentType(response.getPatients()),
                    isPhoneView()
            );
            newGrouper.setSelectAllMode(true);
            ArrayList<Patient> patients = response.getPatients();
            newGrouper.setPatients(patients == null ? new ArrayList<>() : patients);

            _patientGroupers.add(newGrouper);

            // In the in-person view the new grouper gets all its visible patients selected at
            // once, which also selects the grouper itself.
            if (isInPersonView()) {
                applyGrouperToPatients(
                        _patientGroupers.size() - 1,
                        newGrouper,
                        true
                );
            }

            _grouperLoadedEvent.setValue(new SingleUseValue<>(Unit.INSTANCE));

        } else {
            GrouperModel patientGrouper = found.getSecond();
            ArrayList<Patient> patients = response.getPatients();
            patientGrouper.setPatients(patients == null ? new ArrayList<>() : patients);
            // Must be on before the pending state below is applied; otherwise setGrouperExpanded
            // would request this load again instead of changing patients.
            patientGrouper.setSelectAllMode(true);

            patientGrouper.setFilterMode(resolveAssignmentType(response.getPatients()));
            // Each loaded patient whose id and contact data form a PatientContact equal to a
            // preselected one is added to the selected set.
            if (!patientGrouper.getPreselectedPatients().isEmpty()) {
                for (Patient patient : patientGrouper.getPatients()) {
                    PatientContact patientContact = new PatientContact(
                            patient.getId(),
                            patient.getContactDat()
                    );
                    if (patientGrouper.getPreselectedPatients().contains(patientContact)) {
                        patientGrouper.getSelectedPatients().add(patientContact);
                    }
                }
            }

            // Applies a select state asked for before the load, then drops the entry so a later
            // reload does not apply it again.
            boolean pendingState = _pendingGrouperStates.containsKey(patientGrouper.getGrouperId());

            if (pendingState) {
                boolean newState = _pendingGrouperStates.get(patientGrouper.getGrouperId());
                setGrouperExpanded(patientGrouper.getGrouperId(), newState);
                _pendingGrouperStates.remove(patientGrouper.getGrouperId());
            }

            // Only this branch expands; a newly added grouper never changes _expandedIndex.
            if (command.getRequest().getExpandAfterLoad()) {
                _expandedIndex.setValue(grouperIndex);
            }
        }
    }

    /**
     * Selects or deselects all patients in the given patientGrouper, loading the grouper after load.
     *
     */
    public void applyGrouperToPatients(int itemIndex, GrouperModel patientGrouper, boolean isSelected) {
        // Passes expandAfterLoad as true, so a grouper that still needs loading is expanded once
        // it loads.
        applyGrouperToPatients(itemIndex, patientGrouper, isSelected, true);
    }

    /**
     * Selects or deselects all patients in the given patientGrouper. If the patientGrouper is not yet
     * loaded, then the grouper and the select state are noted for completion when the grouper
     * loading completes.
     *
     */
    public void applyGrouperToPatients(
            int itemIndex,
            GrouperModel patientGrouper,
            boolean isSelected,
            boolean expandAfterLoad
    ) {
        // Not loaded yet: the load starts and the wanted state is recorded, and onLoadPatientGroup
        // does the selecting. If loadPatientGroup returns early because role or view is unset, the
        // entry stays until a later load of this grouper.
        if (!patientGrouper.getSelectAllMode()) {
            loadPatientGroup(patientGrouper.getGrouperId(), expandAfterLoad);
            _pendingGrouperStates.put(patientGrouper.getGrouperId(), isSelected);
        } else {
            // Selecting patients also selects their grouper.
            if (!patientGrouper.isExpandable() && isSelected) {
                // Runs only when turning selection on for an unselected grouper, so the grouper
                // count does not rise twice.
                updateGrouperSelection(itemIndex, patientGrouper, true);
            }

            // Patients outside getVisiblePatients keep their current state.
            for (Patient patient : patientGrouper.getVisiblePatients()) {
                patientGrouper.setPatientSelected(patient, isSelected);
            }
            // Recounted over all groupers rather than adjusted, since any number of patients may
            // have changed.
            _selectedPatientCount.setValue(countSelectedPatients());

            _grouperChangedEvent.setValue(new SingleUseValue<>(itemIndex));
        }
    }

    /**
     * Selects or deselects all patients of the grouper with the given id, expanding it after load.
     *
     */
    public void setGrouperExpanded(String grouperId, boolean isSelected) {
        setGrouperExpanded(grouperId, isSelected, true);
    }

    /**
     * Selects or deselects all patients of the grouper with the given id. If the grouper is not yet
     * loaded, the load is started and the requested state is applied when it completes.
     *
     */
    public void setGrouperExpanded(String grouperId, boolean isSelected, boolean expandAfterLoad) {
        // An unknown id does nothing.
        Pair<Integer, GrouperModel> found = findGrouper(grouperId);
        if (found != null) {
            applyGrouperToPatients(
                    found.getFirst(),
                    found.getSecond(),
                    isSelected,
                    expandAfterLoad
            );
        }
    }

    /**
     * Selects or deselects the grouper given by grouperId.
     *
     */
    public void setGrouperSelected(String grouperId, boolean isSelected) {
        // An unknown id does nothing.
        Pair<Integer, GrouperModel> found = findGrouper(grouperId);
        if (found != null) {
            updateGrouperSelection(found.getFirst(), found.getSecond(), isSelected);
        }
    }

    /**
     * Selects or deselects the patient given by patientId in the grouper given by grouperId.
     *
     */
    public void setPatientSelected(String grouperId, String patientId, boolean isSelected) {
        Pair<Integer, GrouperModel> foundGrouper = findGrouper(grouperId);
        if (foundGrouper != null) {
            int grouperIndex = foundGrouper.getFirst();
            GrouperModel patientGrouper = foundGrouper.getSecond();

            Pair<Integer, Patient> foundPatient = findPatient(patientGrouper, patientId);
            if (foundPatient != null) {
                int patientIndex = foundPatient.getFirst();

                patientGrouper.setPatientSelected(foundPatient.getSecond(), isSelected);

                // Selecting a patient also selects its grouper.
                if (!patientGrouper.isExpandable() && isSelected) {
                    updateGrouperSelection(grouperIndex, patientGrouper, true);
                }

                // Moved by one per call instead of recounted, whatever the patient's previous
                // state; a null count stays null.
                Integer count = _selectedPatientCount.getValue();
                if (isSelected) {
                    _selectedPatientCount.setValue(count != null ? count + 1 : null);
                } else {
                    _selectedPatientCount.setValue(count != null ? count - 1 : null);
                }

                _patientChangedEvent.setValue(new SingleUseValue<>(new Pair<>(grouperIndex, patientIndex)));
            }
        }
    }

    /**
     * Sends the sign in request, unless one is already in progress.
     *
     */
    public void signIn() {
        // A call while a request is in flight is ignored; onSignIn clears the flag on every reply.
        if (Objects.equals(_signingIn.getValue(), Boolean.TRUE)) {
            return;
        }

        String comments = _comments.getValue();
        // Null or empty comments are sent as null; otherwise newlines become spaces.
        String flattenedComments = comments != null && comments.length() != 0 ? flattenNewlines(comments) : null;

        SignIn.Request request = new SignIn.Request(
                _providerId,
                _role.getValue(),
                _view.getValue(),
                flattenedComments,
                _shiftStart.getValue(),
                _shiftEnd.getValue(),
                null,
                null,
                _service.getValue(),
                null,
                null
        );

        ArrayList<PatientGrouperSignIn> groupers = new ArrayList<>();
        // Every grouper is sent, selected or not, with its expandable flag and select-all mode.
        for (GrouperModel grouper : _patientGroupers) {
            ArrayList<PatientContact> patients = new ArrayList<>(grouper.getSelectedPatients());
            // For a grouper whose patients were never loaded, its preselected contacts are
            // appended to its selected ones; after a load, onLoadPatientGroup has already copied
            // the matching preselected contacts into the selected set.
            if (!grouper.getSelectAllMode() && !grouper.getPreselectedPatients().isEmpty()) {
                patients.addAll(grouper.getPreselectedPatients());
            }
            groupers.add(new PatientGrouperSignIn(
                    grouper.getGrouperId(),
                    grouper.isExpandable(),
                    grouper.getSelectAllMode(),
                    patients
            ));
        }
        request.setPatGroupers(groupers);
        request.setContactNum(_contactNumber.getValue());
        request.setContactType(_contactType.getValue());

        // Set just before sending, so the guard above blocks repeats until onSignIn runs.
        _signingIn.setValue(Boolean.TRUE);
        _repository.signIn(request);
    }

    @Override
    public void onSignIn(Command<SignIn.Request, SignIn.Response> command) {
        // Cleared before the error check, so a failed sign in can be sent again.
        _signingIn.setValue(Boolean.FALSE);

        if (command.hasError()) {
            return;
        }

        SignIn.Response response = command.getResponse();

        String lockInfo = response.getLockInfo();
        ArrayList<FailedAssignment> reassignments = response.getReassignments();
        // Lock text comes first; otherwise a missing or empty reassignment list means the sign in
        // completed; otherwise the failed assignments are published with the provider and role.
        if (lockInfo != null && lockInfo.length() != 0) {
            _lockEvent.setValue(new SingleUseValue<>(lockInfo));
        } else if (reassignments == null || reassignments.isEmpty()) {
            _signInCompleteEvent.setValue(new SingleUseValue<>(Unit.INSTANCE));
        } else {
            _reassignmentEvent.setValue(
                    new SingleUseValue<>(
                            new FailedAssignmentsData(
                                    _providerId,
                                    _providerName,
                                    reassignments,
                                    _role.getValue()
                            )
                    )
            );
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Calls flush on the service after the base cleanup, when this ViewModel is being
        // discarded.
        _repository.flush();
    }

    public List<GrouperModel> getPatientGroupers() {
        // Returns the list itself, not a copy, and null before loadGroupers runs.
        return _patientGroupers;
    }


    /**
     * Returns the enumerated sign in validation, showing the first error found, if any, or
     * NONE if all are valid.
     *
     */
    public SignInValidation validateSignIn() {
        // The first failing check wins, so a missing role together with a phone error gives
        // ROLE_EMPTY.
        String phoneError = _phoneError.getValue();
        boolean endTimeNull = Objects.equals(_endTimeNull.getValue(), Boolean.TRUE);
        boolean contactRequired = Objects.equals(_contactRequired.getValue(), Boolean.TRUE);
        boolean contactInfoMissing = false;
        // Unlike _contactInfoError, a missing contact type also counts as missing here.
        if (contactRequired) {
            String contactNumber = _contactNumber.getValue();
            contactInfoMissing = contactNumber == null || contactNumber.length() == 0 ||
                    _contactType.getValue() == null;
        }

        if (_role.getValue() == null) {
            return SignInValidation.ROLE_EMPTY;
        } else if (endTimeNull) {
            return SignInValidation.END_TIME_NULL;
        } else if (contactInfoMissing) {
            return SignInValidation.CONTACT_INFO_IS_REQUIRED;
        } else if (phoneError != null && phoneError.length() != 0) {
            return SignInValidation.CONTACT_NUMBER_ERROR;
        } else {
            // NONE is returned even while the phone check is in flight, so an error message from
            // that check arrives after this result was given.
            if (_phoneValidationPending) {
                // Raise the phone error event once the pending validation succeeds.
                _phoneErrorPending = true;
            }

            return SignInValidation.NONE;
        }
    }
}
