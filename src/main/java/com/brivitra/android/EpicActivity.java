/*
 * Keeps an activity bound to one application context across restarts and into the activities it
 * launches, and routes connection, settings and command lookups through a per-activity
 * ContextHolder. In onCreate it reads a context id from the saved state, or else from the
 * launching intent's extras under "ContextBundleKey", and resolves it through the EpicApplication.
 * It then fixes a container id that is kept across saves. Each start-activity override writes the
 * current context id into the intent. Pause, resume, save and destroy are forwarded to the holder.
 */
package com.brivitra.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;

/**
 * Custom activity class that takes a base ApplicationContext and keeps track
 * of its connection and settings.
 * <p>
 * The id of the application context is stored in the saved instance state and passed on
 * to the intents of started activities.
 *
 * @see ContextHolder
 * @see EpicCompatActivity
 */
public class EpicActivity extends androidx.appcompat.app.AppCompatActivity implements ContextHolder.ContextContainer, TitleController {

    /**
     * Used by updateTitle when a fragment passes TitleValue.NONE; reading it throws, but
     * applyTitle returns before reading it when there is no action bar.
     */
    private static final TitleValue missingTitle = new TitleValue() {

        @Override
        public CharSequence getValue() {
            throw new UnsupportedOperationException("Missing title in activity or fragment");
        }
    };

    private static final TitleValue missingSubtitle = new TitleValue() {

        @Override
        public CharSequence getValue() {
            throw new UnsupportedOperationException("Missing subtitle in activity or fragment");
        }
    };

    /**
     * One holder per activity instance; every connection, settings and command getter below
     * delegates to it.
     */
    private final ContextHolder androidContext = new ContextHolder();

    /**
     * Null until onCreate; after that it is either restored from the saved state or newly
     * allocated by the holder, so a recreated activity reuses its earlier key.
     */
    private Integer containerId;

    /**
     * isInstance is false for a null parent, so a top-level activity falls through to the
     * application object, which is cast without a check.
     */
    static EpicContextual findContextual(Activity current) {
        Activity possibleContextual = current.getParent();
        if (EpicContextual.class.isInstance(possibleContextual)) {
            return EpicContextual.class.cast(possibleContextual);
        } else {
            return (EpicContextual) current.getApplication();
        }
    }

    /**
     * The saved state wins over the intent, so after recreation the id written in
     * onSaveInstanceState is used instead of the launch id; with neither key present no context is
     * set here.
     */
    private void restoreContext(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("ContextBundleKey")) {
            applyContextId(savedInstanceState.getInt("ContextBundleKey"));
        } else if (this.getIntent().getExtras() != null &&
                this.getIntent().getExtras().containsKey("ContextBundleKey")) {
            applyContextId(this.getIntent().getExtras().getInt("ContextBundleKey"));
        }
    }

    /**
     * The id is matched against the application's current context itself, then searched among its
     * children with getChildById; when the application has no current context nothing is set, and
     * getApplication() must be an EpicApplication for the cast.
     */
    private void applyContextId(int id) {
        EpicApplicationContext root = ((EpicApplication) getApplication()).getEpicApplicationContext();
        if (root != null) {
            this.setApplicationContext(root.getChildById(id));
        }
    }

    /**
     * An id already in the intent is left untouched, so a caller can target another context
     * explicitly; for example, with current context id 7 and no key, the extras gain
     * ContextBundleKey=7. Nothing is written when no context resolves.
     */
    private void attachContextId(Intent intent) {
        Bundle options = intent.getExtras();
        if (options == null) {
            options = new Bundle();
        }
        if (!options.containsKey("ContextBundleKey") && getEpicApplicationContext() != null) {
            options.putInt("ContextBundleKey", getEpicApplicationContext().getId());
            intent.putExtras(options);
        }
    }

    protected final boolean hasActionBar() {
        return this.getSupportActionBar() != null;
    }

    /**
     * Without a support action bar the value is never read, so the throwing placeholders cause no
     * error.
     */
    protected void applySubtitle(TitleValue subtitle) {
        if (getSupportActionBar() == null) {
            return;
        }
        getSupportActionBar().setSubtitle(subtitle.getValue());
    }

    protected void applyTitle(TitleValue title) {
        if (getSupportActionBar() == null) {
            return;
        }
        getSupportActionBar().setTitle(title.getValue());
    }

    /**
     * Fragments built on EpicCompatActivity return this same value from their host, so an activity
     * and its fragments share one key.
     */
    @Override
    public Integer getAndroidContextKeyContainerId() {
        return containerId;
    }

    @Override
    public final CommandCollection getCommandCollection() {
        return this.androidContext.getEpicContext();
    }

    @Override
    public final EpicApplicationContext getEpicApplicationContext() {
        return this.androidContext.resolveApplicationContext(this);
    }

    @Override
    public final Connection getEpicConnection() {
        return this.androidContext.getConnection(this);
    }

    @Override
    @Deprecated
    public EpicSettings getEpicContext() {
        return this.getEpicSettings();
    }

    @Override
    public EpicSettings getEpicSettings() {
        return this.androidContext.getSettings(this);
    }

    @Override
    public EpicContextual getParentEpicContextual() {
        return EpicActivity.findContextual(this);
    }

    /**
     * Above JELLY_BEAN the platform flag is used; on older levels the support fragment manager's
     * state stands in.
     */
    @Override
    public boolean isDestroyed() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            return super.isDestroyed();
        } else {
            return getSupportFragmentManager().isDestroyed();
        }
    }

    /**
     * restoreContext runs before super.onCreate, so the application context is already set while
     * the platform recreates saved fragments; holder.restore runs only after containerId is fixed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        restoreContext(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Clears the activity title until a fragment or subclass supplies one.
        setTitle(null);
        if (savedInstanceState != null) {
            containerId = (Integer) savedInstanceState.get("EpicActivity.AndroidContextKeyContainerId");
        }
        if (containerId == null) {
            containerId = androidContext.allocateKey();
        }
        this.androidContext.restore(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ContextHolder is cleaned up after super.onDestroy. shouldCleanUpAndroidContexts reports
        // isFinishing, so a configuration change keeps the contexts.
        this.androidContext.cleanUp(this);
    }

    /**
     * suspend here pairs with resume in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.androidContext.suspend();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.androidContext.resume();
    }

    /**
     * The context id is written before super and the container id and holder state after it; these
     * are the keys that restoreContext and onCreate read back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (getEpicApplicationContext() != null) {
            outState.putInt("ContextBundleKey", getEpicApplicationContext().getId());
        }
        super.onSaveInstanceState(outState);
        outState.putInt("EpicActivity.AndroidContextKeyContainerId", containerId);
        this.androidContext.save(this, outState);
    }

    /**
     * The instanceof guard lets this activity run under an application that is not an
     * EpicApplication; otherwise all queued user-interaction listeners run.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (getApplication() instanceof EpicApplication) {
            ((EpicApplication) getApplication()).notifyUserInteraction();
        }
    }

    @Override
    public final void setApplicationContext(EpicApplicationContext root) {
        this.androidContext.setApplicationContext(root);
    }

    @Override
    public boolean shouldCleanUpAndroidContexts() {
        return this.isFinishing();
    }

    /**
     * Each intent is stamped individually before the batch is handed to the platform.
     */
    @Override
    public void startActivities(Intent[] intents) {
        for (Intent intent : intents) {
            attachContextId(intent);
        }
        super.startActivities(intents);
    }

    @Override
    public void startActivity(Intent intent) {
        attachContextId(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        attachContextId(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        attachContextId(intent);
        super.startActivityFromChild(child, intent, requestCode);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        attachContextId(intent);
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        attachContextId(intent);
        return super.startActivityIfNeeded(intent, requestCode);
    }

    /**
     * The fragment argument is unused; NONE is compared by reference, and any other value is shown
     * as given.
     */
    @Override
    public void updateSubtitle(androidx.fragment.app.Fragment f, TitleValue subtitle) {
        if (subtitle != TitleValue.NONE) {
            applySubtitle(subtitle);
        } else {
            applySubtitle(getMissingSubtitle());
        }
    }

    @Override
    public void updateTitle(androidx.fragment.app.Fragment f, TitleValue title) {
        if (title != TitleValue.NONE) {
            applyTitle(title);
        } else {
            applyTitle(getMissingTitle());
        }
    }

    /**
     * Overridable so a subclass can return a non-throwing fallback instead of the shared
     * placeholder.
     */
    public TitleValue getMissingSubtitle() {
        return missingSubtitle;
    }

    public TitleValue getMissingTitle() {
        return missingTitle;
    }

    /**
     * The JELLY_BEAN overloads with an options bundle stamp the intent exactly like their simpler
     * counterparts.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivity(Intent intent, Bundle options) {
        attachContextId(intent);
        super.startActivity(intent, options);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        attachContextId(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        attachContextId(intent);
        super.startActivityFromChild(child, intent, requestCode, options);
    }

    /**
     * Overload for androidx fragments; the other startActivityFromFragment takes the platform
     * Fragment type.
     */
    @Override
    public void startActivityFromFragment(androidx.fragment.app.Fragment fragment, Intent intent, int requestCode) {
        attachContextId(intent);
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        attachContextId(intent);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        for (Intent intent : intents) {
            attachContextId(intent);
        }
        super.startActivities(intents, options);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityFromFragment(androidx.fragment.app.Fragment fragment, Intent intent, int requestCode, Bundle options) {
        attachContextId(intent);
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }
}
