/*
 * Gives a dialog fragment the same context access as EpicActivity through its own ContextHolder,
 * while borrowing the host activity's container id as its key. Create, pause, resume, save and
 * destroy are forwarded to the holder after the matching super call. Unlike the activity, it never
 * asks for contexts to be cleaned up and does not stamp context ids into intents itself.
 */
package com.brivitra.android;

import android.content.Intent;
import android.os.Bundle;

import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;

/**
 * Class giving the user an automatic binding for the ApplicationContext and
 * active connection through a {@link ContextHolder}.
 *
 * @see ContextHolder
 * @see EpicActivity
 */
public class EpicCompatActivity extends androidx.appcompat.app.AppCompatDialogFragment implements ContextHolder.ContextContainer {

    /**
     * Separate from the host's holder; only the container id is shared with the activity.
     */
    private final ContextHolder _androidContext = new ContextHolder();

    /**
     * The activity the fragment is attached to, or null while detached.
     */
    public final androidx.fragment.app.FragmentActivity getHostActivity() {
        return this.getActivity();
    }

    @Override
    public Integer getAndroidContextKeyContainerId() {
        // The result of getActivity() must implement ContextHolder.ContextContainer, or this cast
        // throws ClassCastException.
        return ((ContextHolder.ContextContainer) this.getActivity()).getAndroidContextKeyContainerId();
    }

    @Override
    public final CommandCollection getCommandCollection() {
        return this._androidContext.getEpicContext();
    }

    @Override
    public EpicApplicationContext getEpicApplicationContext() {
        return this._androidContext.resolveApplicationContext(this);
    }

    @Override
    public final Connection getEpicConnection() {
        return this._androidContext.getConnection(this);
    }

    @Override
    public final EpicSettings getEpicContext() {
        return this.getEpicSettings();
    }

    @Override
    public EpicSettings getEpicSettings() {
        return this._androidContext.getSettings(this);
    }

    @Override
    public EpicContextual getParentEpicContextual() {
        // The parent lookup is delegated to the TitledFragment helper instead of the activity's
        // findContextual.
        return TitledFragment.getParentEpicContextual(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this._androidContext.restore(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this._androidContext.cleanUp(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        this._androidContext.suspend();
    }

    @Override
    public void onResume() {
        super.onResume();
        this._androidContext.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this._androidContext.save(this, outState);
    }

    @Override
    public void setApplicationContext(EpicApplicationContext root) {
        this._androidContext.setApplicationContext(root);
    }

    /**
     * Constant false, in contrast to EpicActivity, whose answer follows isFinishing.
     */
    @Override
    public boolean shouldCleanUpAndroidContexts() {
        return false;
    }

    /**
     * Passes straight through; no context id is added to the intent here.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
}
