/*
 * Holds sign-in, sign-out and user-profile state and exposes it to observers as LiveData. The
 * constructor registers this object as both the repository's load listener and its profile
 * callbacks, so results come back to onLoaded, onSignOut and onUserProfileLoaded. Each of those
 * clears its busy flag first and then publishes either the error or the outcome. initialize seeds
 * the state once from an earlier load response, while requestSignIn, refresh, loadProfile and
 * signOut start new requests.
 */
package com.brivitra.clinical.ipsigninorout.presentation;

import com.brivitra.clinical.ipsigninorout.communication.SignOut;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivitra.clinical.ipsigninorout.SingleUseValue;
import com.brivitra.clinical.ipsigninorout.communication.FailedAssignmentsData;
import com.brivitra.clinical.ipsigninorout.communication.Load;
import com.brivitra.clinical.ipsigninorout.signin.SignInRepository;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;

import kotlin.Unit;

public final class SignInViewModel extends ViewModel implements UserProfileRepository.UserProfileCallbacks, SignInRepository.LoadListener {

    /**
     * Holds the last successful load that carried no lock info; isSignedIn reads it and treats
     * null as not signed in.
     */
    private Load.Response _loadResponse;
    private boolean _needsSignIn;
    private boolean _pendingSignOut = false;

    /**
     * Makes initialize run only once per view model; later calls with new arguments are ignored.
     */
    private boolean _initialized = false;

    private boolean _locked = false;

    /**
     * Set by the first non-null initialize response or by the first load completion, failed or
     * not, and never cleared.
     */
    private boolean _hasLoaded;
    /**
     * Set by requestSignIn and cleared only after a successful load without lock info; it decides
     * what assignmentResult reports.
     */
    private boolean _pendingRequest;
    /**
     * Set alongside _pendingRequest and cleared at the same point.
     */
    private boolean _forceRefresh;

    /**
     * Both come from initialize; loadProfile does nothing while shouldLoadProfile is false.
     */
    private boolean shouldLoadProfile;
    private String userId;

    private final UserProfileRepository repository;

    /**
     * Each mutable holder is exposed through a read-only LiveData alias that is the same object,
     * so observers see every value set here.
     */
    private final MutableLiveData<Boolean> loadingState;
    private final LiveData<Boolean> loading;

    private final MutableLiveData<UserProfileModel> userProfileData;
    private final LiveData<UserProfileModel> userProfile;

    private final MutableLiveData<SingleUseValue<Unit>> signOutCompleted;
    private final LiveData<SingleUseValue<Unit>> signOutCompletedData;

    private final MutableLiveData<SingleUseValue<String>> lockInfoMessage;
    private final LiveData<SingleUseValue<String>> lockInfoData;

    private final MutableLiveData<Boolean> signingOut;
    private final LiveData<Boolean> signingOutState;

    private final MutableLiveData<SingleUseValue<FailedAssignmentsData>> reassignmentRequired;
    private final LiveData<SingleUseValue<FailedAssignmentsData>> reassignmentData;

    private final MutableLiveData<SingleUseValue<Boolean>> assignmentResult;
    private final LiveData<SingleUseValue<Boolean>> assignmentResultData;

    private final MutableLiveData<Boolean> refreshing;
    private final LiveData<Boolean> refreshingState;

    private final MutableLiveData<SingleUseValue<String>> errorMessage;
    private final LiveData<SingleUseValue<String>> errorMessageData;

    /**
     * Shared by sign-in loads and profile loads: each completion posts its command's getError(),
     * so whichever finishes later overwrites the other's value.
     */
    private final MutableLiveData<CommandError> loadError;
    private final LiveData<CommandError> loadErrorData;

    public final LiveData<SingleUseValue<FailedAssignmentsData>> getReassignmentData() {
        return this.reassignmentData;
    }

    public final LiveData<UserProfileModel> getUserProfile() {
        return this.userProfile;
    }

    public final LiveData<Boolean> getLoading() {
        return this.loading;
    }

    public final boolean getLocked() {
        return _locked;
    }

    /**
     * Returns false until a load response has been stored.
     */
    public final boolean isSignedIn() {

        return (_loadResponse != null ? _loadResponse.isSignedIn() : false);
    }

    public final LiveData<CommandError> getLoadError() {
        return this.loadErrorData;
    }

    public final boolean getHasLoaded() {
        return this._hasLoaded;
    }

    public final LiveData<SingleUseValue<String>> getErrorMessage() {
        return this.errorMessageData;
    }

    public final LiveData<Boolean> getRefreshing() {
        return this.refreshingState;
    }

    public final LiveData<SingleUseValue<Boolean>> getAssignmentResult() {
        return this.assignmentResultData;
    }

    public final Load.Response getLoadResponse() {
        return this._loadResponse;
    }

    public final boolean getNeedsSignIn() {
        return this._needsSignIn;
    }

    public final boolean getPendingSignOut() {
        return this._pendingSignOut;
    }

    public final LiveData<SingleUseValue<String>> getLockInfo() {
        return this.lockInfoData;
    }

    public final LiveData<Boolean> getSigningOut() {
        return this.signingOutState;
    }

    public final LiveData<SingleUseValue<Unit>> getSignOutCompleted() {
        return this.signOutCompletedData;
    }

    /**
     * Records the request before refreshing so onLoaded can tell a requested sign-in from a plain
     * refresh.
     */
    public final void requestSignIn(boolean forceRefresh) {
        this._pendingRequest = true;
        this._forceRefresh = forceRefresh;
        this.refresh();
    }

    /**
     * Turns on the refresh indicator; onLoaded turns it off when the repository answers.
     */
    public final void refresh() {
        this.refreshing.setValue(true);
        this.repository.loadSignIn();
    }

    /**
     * Skipped entirely unless initialize asked for a profile; otherwise the loading flag stays
     * true until onUserProfileLoaded runs.
     */
    public final void loadProfile() {
        if (this.shouldLoadProfile) {
            this.loadingState.setValue(true);
            UserProfileRepository repository = this.repository;
            String userId = this.userId;


            repository.loadUserProfile(userId);
        }
    }

    public final void setLocked(boolean locked) {
        this._locked = locked;
    }

    public final void setNeedsSignIn(boolean needsSignIn) {
        this._needsSignIn = needsSignIn;
    }

    public final void setPendingSignOut(boolean pendingSignOut) {
        this._pendingSignOut = pendingSignOut;
    }

    /**
     * The loading flag starts true, and the signing-out and refreshing flags start false; every
     * other holder starts with no value.
     */
    public SignInViewModel(UserProfileRepository repository) {
        this.repository = repository;
        this.loadingState = new MutableLiveData<>(Boolean.TRUE);

        this.loading = this.loadingState;

        this.userProfileData = new MutableLiveData<>();
        this.userProfile = this.userProfileData;

        this.signOutCompleted = new MutableLiveData<>();
        this.signOutCompletedData = this.signOutCompleted;

        this.lockInfoMessage = new MutableLiveData<>();
        this.lockInfoData = this.lockInfoMessage;

        this.signingOut = new MutableLiveData<>(Boolean.FALSE);
        this.signingOutState = this.signingOut;
        this.reassignmentRequired = new MutableLiveData<>();
        this.reassignmentData = this.reassignmentRequired;

        this.assignmentResult = new MutableLiveData<>();
        this.assignmentResultData = this.assignmentResult;

        this.refreshing = new MutableLiveData<>(Boolean.FALSE);
        this.refreshingState = this.refreshing;

        this.errorMessage = new MutableLiveData<>();
        this.errorMessageData = this.errorMessage;

        this.loadError = new MutableLiveData<>();
        this.loadErrorData = this.loadError;



        // Registering here is what routes repository results to this object's listener and
        // callback methods.
        this.repository.setListener(this);
        this.repository.setCallbacks(this);
    }

    /**
     * The first call wins. Example: initialize(r, id, true) with a signed-in r sets _hasLoaded
     * true and _needsSignIn false, and a later initialize(null, other, false) changes nothing.
     */
    public final void initialize(Load.Response loadResponse, String userId, boolean loadProfile) {
        if (this._initialized) {
            return;
        }
        _loadResponse= loadResponse;
        // A null response leaves _hasLoaded unchanged, so a later load completion can still set
        // it.
        if ((_loadResponse != null) && !_hasLoaded) {
            _hasLoaded= true;
        }

        this.userId = userId;
        this.shouldLoadProfile = loadProfile;
        // Derived from the response just stored: a null response, or one that is not signed in,
        // means sign-in is needed.
        _needsSignIn = !this.isSignedIn();
        this._initialized = true;
    }

    /**
     * signingOut stays true until onSignOut runs, including when the command fails.
     */
    public final void signOut() {
        this.signingOut.setValue(true);
        this.repository.signOut();
    }

    @Override
    public void onLoaded(Command<Load.Request, Load.Response> command) {
        // Cleared before the error check so the indicator also stops on failure.
        this.refreshing.setValue(false);
        if (!this._hasLoaded) {
            this._hasLoaded = true;
        }

        // Posted before the early return so observers see a failure.
        this.loadError.setValue(command.getError());

        if (command.hasError()) {
            return;
        }

        Load.Response response = command.getResponse();
        // If lock info is present, the load is reported only as an error message; the stored
        // response and the pending and force flags are left as they were.
        boolean isNullOrEmpty = (response.getLockInfo() == null || response.getLockInfo().length() == 0);

        if (!isNullOrEmpty) {
            this.errorMessage.setValue(new SingleUseValue(response.getLockInfo()));
        } else {

            _loadResponse= response;
            // a pending request is only reported when forced or when not yet signed in
            boolean shouldAssign = this._forceRefresh || !response.isSignedIn() ? this._pendingRequest : false;
            // Example: with _forceRefresh false and a signed-in response this posts false whatever
            // was requested; with _forceRefresh true after requestSignIn it posts true.
            this.assignmentResult.setValue(new SingleUseValue(shouldAssign));
            this._pendingRequest = false;
            this._forceRefresh = false;
            // A lock-free successful load clears the sign-in prompt whatever isSignedIn returns.
            this._needsSignIn = false;
        }
    }

    @Override
    public void onSignOut(Command<SignOut.Request, SignOut.Response> command) {
        // Cleared first so a failed sign-out also ends the busy state; a failure publishes nothing
        // else.
        this.signingOut.setValue(false);
        if (command.hasError()) {
            return;
        }

        SignOut.Response response = command.getResponse();
        boolean isNullOrEmpty = response.getLockInfo() == null || response.getLockInfo().length() == 0;
        // The three outcomes are exclusive and checked in this order: lock info, then reassignment
        // data, then plain completion.
        if (!isNullOrEmpty) {
            this.lockInfoMessage.setValue(new SingleUseValue(response.getLockInfo()));
            return;
        }

        FailedAssignmentsData reassignmentData = response.getReassignmentData();
        if (reassignmentData !=  null) {
            this.reassignmentRequired.setValue(new SingleUseValue(reassignmentData));
        } else {

            this.signOutCompleted.setValue(new SingleUseValue(Unit.INSTANCE));
        }

    }

    @Override
    public void onUserProfileLoaded(Command<LoadUserProfile.Request, LoadUserProfile.Response> command) {

        // Loading ends before the error check, and the error goes into the same holder that
        // sign-in loads use.
        this.loadingState.setValue(false);
        this.loadError.setValue(command.getError());
        if (command.hasError()) {
            return;
        }

        LoadUserProfile.Response result = command.getResponse();
        MutableLiveData<UserProfileModel> profileData = this.userProfileData;
        String name = result.getName();


        String providerType = result.getProviderType();

        String specialties = result.getSpecialties();

        String differentiators = result.getDifferentiators();
        AvailabilityInfo availabilityInfo = result.getAvailabilityInfo();
        // Copies the five response fields into an immutable model, keeping any null fields as
        // null.
        UserProfileModel profile = new UserProfileModel(name, providerType, specialties, availabilityInfo, differentiators);
        profileData.setValue(profile);

    }

    /**
     * Runs when the view model is discarded and flushes the repository.
     */
    @Override
    protected void onCleared() {
        this.repository.flush();
    }
}
