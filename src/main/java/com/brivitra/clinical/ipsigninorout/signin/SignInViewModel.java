/*
 * Starts the sign-in load and sends its outcome to one of three LiveData streams, each value
 * wrapped in SingleUseValue. The constructor registers this object as the repository's
 * LoadListener. loadIfNeeded calls loadSignIn until a response has arrived. onLoaded sorts the
 * finished command: an error posts navigate, a response without lock info posts loadResult, and
 * one with lock info posts lockInfo. remember and loading are plain flags that live as long as the
 * ViewModel.
 */
package com.brivitra.clinical.ipsigninorout.signin;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.brivitra.clinical.ipsigninorout.SingleUseValue;
import com.brivitra.clinical.ipsigninorout.communication.Load;
import com.brivitra.communication.Command;

public final class SignInViewModel extends ViewModel implements SignInRepository.LoadListener {
    /**
     * Exposed as plain LiveData, whose setValue is protected, so only this class can publish
     * values.
     */
    private final LiveData<SingleUseValue<Load.Response>> loadResult;
    private final MutableLiveData<SingleUseValue<Load.Response>> mutableLoadResult;
    private final LiveData<SingleUseValue<Load.Response>> lockInfo;
    private final MutableLiveData<SingleUseValue<Load.Response>> mutableLockInfo;
    private final MutableLiveData<SingleUseValue<kotlin.Unit>> mutableNavigate;
    private final LiveData<SingleUseValue<kotlin.Unit>> navigate;
    private boolean remember;
    private boolean loading;
    /**
     * onLoaded sets this whether or not the command failed; once it is true, loadIfNeeded sends no
     * further load.
     */
    private boolean responded;
    private SignInRepository repository;

    public SignInViewModel(@NonNull SignInRepository _repository) {
        super();
        this.repository = _repository;
        // Replaces any listener already on this repository, so only the most recently built
        // ViewModel receives results.
        _repository.setListener(this);

        mutableLoadResult = new MutableLiveData<>();
        loadResult = mutableLoadResult;
        mutableNavigate = new MutableLiveData<>();
        navigate = mutableNavigate;
        mutableLockInfo = new MutableLiveData<>();
        lockInfo = mutableLockInfo;
    }

    public LiveData<SingleUseValue<kotlin.Unit>> getNavigate() {
        return navigate;
    }

    public LiveData<SingleUseValue<Load.Response>> getLoadResult(){
        return loadResult;
    }

    public LiveData<SingleUseValue<Load.Response>> getLockInfo() {
        return lockInfo;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean b) {
        this.remember = b;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean b) {
        loading = b;
    }

    @Override
    public void onLoaded(Command<Load.Request, Load.Response> command) {
        responded = true;
        if (command.hasError()) {
            // LiveData.setValue must run on the main thread, so the command must complete there.
            mutableNavigate.setValue(new SingleUseValue<>(kotlin.Unit.INSTANCE));
        } else {
            CharSequence lockInfoText = command.getResponse().getLockInfo();
            // Null and zero-length text both count as absent and go to loadResult; any non-empty
            // text goes to lockInfo.
            boolean noLockInfo = lockInfoText == null || lockInfoText.length() == 0;
            if (noLockInfo) {
                mutableLoadResult.setValue(new SingleUseValue<>(command.getResponse()));
            } else {
                mutableLockInfo.setValue(new SingleUseValue<>(command.getResponse()));
            }
        }
    }

    public void loadIfNeeded() {
        if (!responded) {
            repository.loadSignIn();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Calls the repository's flush after the superclass cleanup, once the ViewModel is
        // cleared.
        repository.flush();
    }

}
