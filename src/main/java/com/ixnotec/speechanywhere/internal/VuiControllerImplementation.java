/*
 * Connects the platform-neutral speech controller core (VuiControllerBase) to an Android activity.
 * A detachable ContextInfoProvider holds the host ViewTree and its Context. The controller keeps
 * an ordered list of TextControlAdapter objects, each wrapping a native View or an ITextControl,
 * and passes recognition callbacks to the activity when that activity implements
 * VuiControllerEventListener. Activity lifecycle, configuration, focus, layout and gesture
 * callbacks drive activate/deactivate, focus reporting and a correction-list overlay, with UI work
 * posted to a main-looper Handler. When a WebView is supplied, a WebViewController bridge also
 * receives recording, command and correction traffic. Properties set for controls no adapter knows
 * yet wait in three maps until open() or synchronize() applies them.
 */
package com.ixnotec.speechanywhere.internal;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.ixnotec.speechanywhere.VuiControllerEventListener;
import com.ixnotec.speechanywhere.custom.ITextControl;
import com.ixnotec.speechanywhere.internal.core.AndroidSdkCore;
import com.ixnotec.speechanywhere.internal.core.ProcessingIndicatorState;
import com.ixnotec.speechanywhere.internal.core.RecordEventType;
import com.ixnotec.speechanywhere.internal.core.TextControlAdapter;
import com.ixnotec.speechanywhere.internal.core.VuiControllerBase;
import com.ixnotec.speechanywhere.internal.core.WcisEventListener;
import com.ixnotec.speechanywhere.internal.ui.DisplayMetricsHelper;
import com.ixnotec.speechanywhere.internal.ui.SoftKeyboardStateDetector;
import com.ixnotec.speechanywhere.internal.ui.SpeechUiLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.CookieStore;

/**
 * The actual implementation of VuiController on Android.
 */
public abstract class VuiControllerImplementation extends VuiControllerBase implements ViewTreeObserver.OnGlobalFocusChangeListener, Application.ActivityLifecycleCallbacks, ComponentCallbacks, GestureDetector.OnGestureListener, View.OnLayoutChangeListener, WcisEventListener
{
    /**
     * Stores information about the Android context an instance of VuiController (of type ViewTree) is running in.
     */
    protected static class ContextInfo
    {
        /**
         * Pairs the host ViewTree with the Context taken from it. Several methods cast this
         * context to Activity, so it has to be one.
         */
        public ContextInfo(ViewTree vuiController, Context rootView)
        {
            this.parent = vuiController;
            this.context = rootView;
        }

        /**
         * The Android VuiController view - the compound containing the UI and the speech functionality.
         */
        public final ViewTree parent;

        /**
         * The Android context the VuiController view lives in.
         */
        public final Context context;

        @Override
        public String toString()
        {
            // Used by ContextInfoProvider.set() to log which host and context were attached.
            return "Parent=" + parent + ", Context=" + context;
        }
    }

    /**
     * Allow for detaching and reattaching of the context information, reducing the need of explicitly null-checking it at
     * each usage.
     */
    protected class ContextInfoProvider
    {
        /**
         * Null means detached. attachToView() fills it and detach2() empties it, and every method
         * that reads it returns early while it is null.
         */
        protected ContextInfo info = null;

        /**
         * @param method    the method that will be operating on the context
         * @param waitingOk selects the log level used when the context is currently detached
         * @return context or null if context currently detached
         */
        public ContextInfo tryGet(String method, boolean waitingOk)
        {
            // When detached, the method logs and returns null, and each caller treats null as
            // "skip this work". The waitingOk flag only chooses between a warning and a debug log
            // line; the return value is the same either way.
            if (info == null)
            {
                if (waitingOk)
                {
                    Logger2.warning("Android", "ContextInfoProvider.tryGet() called in detached state from method " + method);
                }
                else
                {
                    Logger2.debug("Android", "ContextInfoProvider.tryGet() called in detached state from method " + method);
                }
                return null;
            }
            return info;
        }

        public void clear()
        {
            // Once cleared, every later lifecycle, focus and keyboard callback returns early until
            // attachToView() sets a new ContextInfo.
            Logger2.debug("Android", "ContextInfoProvider.clear()");
            info = null;
        }

        public void set(ContextInfo params)
        {
            // The argument is dereferenced for logging, so it must not be null. A second call
            // simply replaces the previous info.
            Logger2.debug("Android", "ContextInfoProvider.set(" + params.toString() + ")");
            info = params;
        }
    }

    /**
     * Android-specific stuff goes here.
     */
    protected final ContextInfoProvider contextProvider = new ContextInfoProvider();
    /**
     * Kept in the order of the sorted controls last passed to updateAdapters2(), which replaces
     * the whole list. Lookups such as findViewAt() and findAdapterByGuid() return the first match
     * in this order.
     */
    protected ArrayList<TextControlAdapter> adapters = new ArrayList<>();
    /**
     * Kept so onActivityDestroyed() can remove this object from the WCIS listener list it joined
     * in the constructor.
     */
    private AndroidSdkCore sdkCore;
    /**
     * Powers the WebEngine connection.
     */
    private com.ixnotec.speechanywhere.internal.webview.WebViewController webBridge;
    /**
     * Created only when the constructor finds an attached context. updatePositioner() checks it
     * for null before passing new visible bounds to it.
     */
    SoftKeyboardStateDetector positioner;
    /**
     * Bound to the main looper, so every runnable posted from callbacks or binder threads runs on
     * the UI thread.
     */
    Handler handler;
    /**
     * Listener of the parent activity, if it implements VuiControllerEventListener.
     */
    private VuiControllerEventListener listener = null;
    /**
     * Set while a configuration change is expected to be followed by a pause/resume of the activity.
     */
    private boolean willResurrect = false;
    /**
     * Set to true once the adapters were applied.
     */
    protected boolean activated = false;
    /**
     * No Document API has been used, auto-open mode should be activated upon first session open.
     */
    protected boolean documentApiUnused = true;
    /**
     * Defaults to true. An "autoOpen" entry in the host's tag can change it through setAutoOpen(),
     * and openIfAutoOpen() reads it.
     */
    protected boolean autoOpen = true;
    /**
     * Displays a few selections for misrecognized words.
     */
    private com.ixnotec.speechanywhere.internal.ui.CorrectionLayout corrections = null;
    /**
     * Passed to SpeechManager.removeVuiController() when resources are released.
     */
    private int uiMode;
    /**
     * Set between OnShowView and OnHideView.
     */
    boolean viewShown = false;
    /**
     * Set by OnHideCorrections() and cleared by OnShowCorrections(). onActivityResumed() restores
     * a correction list only while it is false.
     */
    boolean correctionsHidden = false;
    /**
     * True only after a WebViewController was built in the constructor, and false again after
     * releaseResources(). Several web calls test this flag, while others test webBridge for null.
     */
    private boolean webViewAttached;
    /**
     * Exists only when SpeechManager reports a speech bar. Without it, handleTouchEvent() returns
     * false and no tap handling happens.
     */
    private GestureDetector gestureDetector;
    /**
     * Properties set for controls that no adapter knew yet, applied on the next open or synchronize.
     */
    private HashMap<Object, String> pendingConceptNames;
    /**
     * Like pendingConceptNames, keyed by the control object itself, so a value is applied only to
     * an adapter whose view or custom control is that same key.
     */
    private HashMap<Object, String> pendingDocumentFieldIds;
    /**
     * Applied only to native view adapters by applyCachedProperties(). An entry for a custom
     * control stays in the map.
     */
    private HashMap<Object, Boolean> pendingEnabledStates;
    /**
     * Keyboard detection listener of the correction list currently shown.
     */
    private ViewTreeObserver.OnGlobalLayoutListener correctionsLayoutListener = null;

    /**
     * The order matters: attachToView() fills the context provider, and every later setup step
     * reads it. If the given object is not a ViewTree, the constructor stops after the context
     * check. positioner, handler, gestureDetector and the pending maps then stay null, and no
     * lifecycle or WCIS listeners are registered.
     */
    VuiControllerImplementation(String topic, ViewTree vuiController, AndroidSdkCore init, WebView webV)
    {
        super(topic, init);
        sdkCore = init;
        webViewAttached = false;
        Logger2.debug("Android", "VuiControllerImplementation " + toString() + "constructor enter");
        attachToView(vuiController);

        // The waitingOk flag is true here, so a missing context is logged as a warning.
        ContextInfo params = contextProvider.tryGet("VuiControllerImplementation constructor", true);
        if (params == null)
        {
            return;
        }
        positioner = new SoftKeyboardStateDetector(params.context);
        // Language, topic and autoOpen from the tag are applied after super() has stored the
        // constructor's topic, so a tag topic replaces it.
        parseCustomAttributes();

        // The SpeechManager singleton gets the application context, not the activity.
        SpeechManager.getInstance().setContext(params.context.getApplicationContext(), true);

        // Listen to background/multiwindow mode changes or stopping this VuiController's activity.
        Activity activity = (Activity) params.context;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        activity.getApplication().registerComponentCallbacks(this);

        // Tap-to-focus through the gesture detector is only set up in speech-bar mode.
        if (SpeechManager.getInstance().hasSpeechBar())
        {
            gestureDetector = new GestureDetector(this);
        }

        // The caches must exist before any setConceptName2(), setDocumentFieldId2() or
        // enableView2() call, because those put into them unconditionally.
        pendingConceptNames = new HashMap<Object, String>();
        pendingDocumentFieldIds = new HashMap<Object, String>();
        pendingEnabledStates = new HashMap<Object, Boolean>();
        handler = new Handler(Looper.getMainLooper());
        // This registration is removed again in onActivityDestroyed() for the matching activity.
        init.getWcisControl().addListener(this);
        // instanceof is false for null, so the web bridge and webViewAttached are set up only when
        // an actual WebView is passed.
        if (webV instanceof WebView)
        {
            webBridge = new com.ixnotec.speechanywhere.internal.webview.WebViewController(webV, sdkCore);
            webViewAttached = true;
        }
        Logger2.debug("Android", "VuiControllerImplementation " + toString() + "constructor exit");
    }

    /**
     * @param context
     * @return currently focused view or null
     */
    private View getFocusedView(Context context)
    {
        // Assumes the stored context is an Activity. getCurrentFocus() returns null when nothing
        // in its window has focus.
        Activity currentActivity = (Activity) context;
        return currentActivity.getCurrentFocus();
    }

    protected void setUiMode(int mode)
    {
        uiMode = mode;
    }

    public int getUiMode()
    {
        return uiMode;
    }

    /**
     * Forwards a record event to the web bridge, if any.
     *
     * @param event type of event
     */
    public void notifyRecordEvent(RecordEventType event)
    {
        // The event type is handed to the bridge's stop request. Without a bridge, the call does
        // nothing.
        if (webBridge != null)
        {
            webBridge.requestStopRecording(event);
        }
    }

    /**
     * Get all child views recursively.
     *
     * @param parent the root view
     * @return all descendant views, grouped by id
     */
    private Map<Integer, ArrayList<View>> getAllChildren(ViewTree parent)
    {
        // Builds a map from view id to every descendant view that has that id. The host itself is
        // not included. Example: two EditTexts with id 5 and one with id 9 give {5: [a, b], 9:
        // [c]}. Views without an id all land under View.NO_ID.
        Map<Integer, ArrayList<View>> result = new HashMap<>();
        collectChildViews(parent, result);
        Logger2.debug("Android", toString() + "getAllChildren(): " + result.size());
        return result;
    }

    /**
     * Handles suspension of the activity this VuiController belongs to.
     *
     * @param activity the one which disappears
     */
    private void handleActivityPaused(Activity activity)
    {
        // This runs from onActivityPaused() or onActivityStopped(), depending on speech-bar and
        // multi-window mode.
        final ContextInfo params = contextProvider.tryGet("onActivityPaused()", true);
        if (params == null)
        {
            return;
        }
        Context context = params.context;
        // The lifecycle callbacks fire for every activity in the application, so only the activity
        // hosting this controller is handled.
        if (context == null || !context.equals(activity))
        {
            return;
        }
        Logger2.info("VuiControllerImplementation - testing", "onActivityPaused " + activity);

        // The stop is posted instead of run inline, so it executes after this lifecycle callback
        // has returned.
        if (SpeechManager.getInstance().isRecording())
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    SpeechManager.getInstance().stopRecordingOfType(RecordEventType.StopRecordingOnWSLock);
                }
            });
        }

        // onActivityResumed() adds this UI listener again for the same host layout.
        SpeechManager.getInstance().removeUiListener(params.parent.uiView);

        // A pending configuration change (e.g. rotation) keeps the controller active.
        if (!willResurrect)
        {
            deactivate();
        }
        else
        {
            Logger2.debug("Android", toString() + "NOT deactivating because _willResurrect==true. willResurrect := false now.");
            willResurrect = false;
        }
    }

    /**
     * Collect all child views into a HashMap.
     *
     * @param group  the current ViewGroup
     * @param result the HashMap to collect results in
     */
    private void collectChildViews(ViewGroup group, Map<Integer, ArrayList<View>> result)
    {
        // Walks depth-first in pre-order, appending each view to the list for its id. Lists
        // therefore keep tree order, which attachAdapters2() passes to bindViews().
        for (int i = 0; i < group.getChildCount(); i++)
        {
            View child = group.getChildAt(i);
            ArrayList<View> byId;
            if (result.containsKey(child.getId()))
            {
                byId = result.get(child.getId());
                if (byId == null)
                {
                    byId = new ArrayList<>();
                }
            }
            else
            {
                byId = new ArrayList<>();
            }
            // The put stores a new list and rewrites an existing one with itself, so both branches
            // leave the map holding the grown list.
            byId.add(child);
            result.put(child.getId(), byId);

            if (child instanceof ViewGroup)
            {
                collectChildViews((ViewGroup) child, result);
            }
        }
    }

    /**
     * The speech layer has its own bounding box that could be different from the real viewport.
     *
     * @param layout  the container
     * @param visible the bounding box
     */
    private void updatePositioner(SpeechUiLayout layout, Rect visible)
    {
        // A null layout skips everything, including the volume reset. A null positioner, which
        // happens when the constructor stopped early, skips only the dimension update.
        if (layout != null)
        {
            if (positioner != null)
            {
                positioner.onVisibleDimensionsChanged(visible, DisplayMetricsHelper.getMetrics(layout.getContext()));
            }
            layout.resetVolume();
        }
    }

    /**
     * Checks whether there are non-native controls registered with this controller.
     *
     * @param flattenedList the sorted container passed into updateAdapters
     * @return true iff there is a non-native control in any place in the list
     */
    private boolean containsTextControl(final ArrayList<? extends Object> flattenedList)
    {
        // A single ITextControl anywhere in the list makes updateAdapters2() turn off the enabled
        // flag of every native view adapter.
        for (Object control : flattenedList)
        {
            if (control instanceof ITextControl)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies cached properties to adapters whose controls are now known and removes them from the caches.
     */
    private void applyCachedProperties()
    {
        // For each adapter, the caches are looked up by the adapter's own view or custom control.
        // A hit is applied and then removed, so each cached value is used at most once. Entries
        // whose control has no adapter yet stay for the next open() or synchronize(). Example:
        // setConceptName2(editA, "x") before any adapter exists caches editA→"x". After
        // updateAdapters2() creates its adapter, the next open() sets "x" and empties that entry.
        Logger2.debug("Android", toString() + "applySetViewProperties(). Cached: " + "concept names:" + pendingConceptNames.size() + ", " + "field IDs:" + pendingDocumentFieldIds.size() + " , " + "enabled states:" + pendingEnabledStates.size());
        for (TextControlAdapter adapter : adapters)
        {
            if (adapter instanceof NativeViewAdapter)
            {
                NativeViewAdapter nviadapter = (NativeViewAdapter) adapter;
                if (pendingConceptNames.containsKey(nviadapter.getView()))
                {
                    nviadapter.setConceptName(pendingConceptNames.get(nviadapter.getView()));
                    pendingConceptNames.remove(nviadapter.getView());
                }

                if (pendingDocumentFieldIds.containsKey(nviadapter.getView()))
                {
                    nviadapter.setDocumentFieldId(pendingDocumentFieldIds.get(nviadapter.getView()));
                    pendingDocumentFieldIds.remove(nviadapter.getView());
                }

                if (pendingEnabledStates.containsKey(nviadapter.getView()))
                {
                    nviadapter.setEnabled(pendingEnabledStates.get(nviadapter.getView()));
                    pendingEnabledStates.remove(nviadapter.getView());
                }
            }
            else if (adapter instanceof CustomControlAdapter)
            {
                // Custom controls take cached concept names and field ids only. A cached enabled
                // state for them is never read here.
                CustomControlAdapter customadapter = (CustomControlAdapter) adapter;
                if (pendingConceptNames.containsKey(customadapter.getCustomControl()))
                {
                    customadapter.setConceptName(pendingConceptNames.get(customadapter.getCustomControl()));
                    pendingConceptNames.remove(customadapter.getCustomControl());
                }

                if (pendingDocumentFieldIds.containsKey(customadapter.getCustomControl()))
                {
                    customadapter.setDocumentFieldId(pendingDocumentFieldIds.get(customadapter.getCustomControl()));
                    pendingDocumentFieldIds.remove(customadapter.getCustomControl());
                }
            }
            else
            {
                Logger2.error("Android", "TextControlAdapter for field " + adapter.GetGuid() + " not supported, but is of type " + adapter.getClass().getCanonicalName());
            }
        }
        Logger2.debug("Android", toString() + "applySetViewProperties() after: " + "concept names:" + pendingConceptNames.size() + ", " + "field IDs:" + pendingDocumentFieldIds.size() + ", " + "enabled states:" + pendingEnabledStates.size());
    }

    /**
     * Registers the parent activity as event listener if it implements VuiControllerEventListener.
     *
     * @param activity
     */
    private void registerParentListener(Context activity)
    {
        // Class.isInstance() returns false for null. A previously registered listener stays in
        // place when the new context does not implement the interface.
        if (VuiControllerEventListener.class.isInstance(activity))
        {
            Logger2.info("GUI", "Parent activity implements VuiControllerEventListener, registering.");
            listener = (VuiControllerEventListener) activity;
        }
        else
        {
            Logger2.info("GUI", "Parent activity does not implement VuiControllerEventListener.");
        }
    }

    /**
     * Displays the correction list.
     *
     * @param guid the control's guid
     * @param xml  corrections as an XML string
     */
    private void showCorrectionsNow(final String guid, final String xml)
    {
        // Builds and shows the correction overlay. It arranges three ways to close it: a click on
        // the focused view, a keyboard-size jump seen by a layout listener, and the done button.
        // All three call closeCorrections(false).
        final ContextInfo params = contextProvider.tryGet("VuiControllerImplementation showCorrectionsInternal", true);
        if (params == null)
        {
            return;
        }
        // Close the corrections when the focused view is clicked.
        Activity activity = (Activity) params.context;
        // setOnClickListener() replaces any click listener the focused view already had. The one
        // set here clears itself on its first click.
        if (activity.getCurrentFocus() != null)
        {
            activity.getCurrentFocus().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // One-time subscription.
                    view.setOnClickListener(null);
                    closeCorrections(false);
                }
            });
        }
        // Used to detect the soft keyboard appearing.
        final View contentView = activity.findViewById(android.R.id.content);
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);

        // baseHeight is how much of the root view's height lies outside the visible frame now.
        // Example: root 2000 px and visible frame 80 to 1900 give 2000 - 1820 = 180.
        final int baseHeight = contentView.getRootView().getHeight() - (r.bottom - r.top);
        final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                // Continuing that example: a keyboard that moves the frame bottom to 1100 gives
                // 2000 - 1020 = 980, which exceeds 180 + 150, so the list closes.
                int heightDiff = contentView.getRootView().getHeight() - (r.bottom - r.top);
                // The hidden area grew by more than 150 pixels: the keyboard came up.
                if (heightDiff > baseHeight + 150)
                {
                    // The listener unregisters itself first. closeCorrections() then tries again
                    // through the stored reference.
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    closeCorrections(false);
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // Stored so closeCorrections() can unregister this listener when the list closes some
        // other way.
        correctionsLayoutListener = globalLayoutListener;

        // The overlay is built with the host's language and the guid and XML the recognizer
        // supplied.
        corrections = new com.ixnotec.speechanywhere.internal.ui.CorrectionLayout(activity, guid, xml, params.parent.getLanguage());
        // Passing the controller lets the overlay call back into it, for example through choose().
        corrections.setController(this);

        // The done button's id comes from SDKResources resolved for this activity.
        corrections.getRootView().findViewById(SDKResources.getInstance(activity).id.com_ixnotec_speechanywhere_correction_layout_done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                closeCorrections(false);
            }
        });
        // Actually display the list of corrections.
        params.parent.addView(corrections.getRootView());
    }

    /**
     * Binds the adapters to the views currently in the view tree; native adapters whose view is gone are removed.
     */
    private void attachAdapters2()
    {
        // For each native adapter, the views carrying its view id are handed to bindViews(). The
        // list is null when no descendant has that id. An adapter that cannot bind is removed
        // through the iterator, which avoids a concurrent-modification error. Custom adapters are
        // always kept and re-attached.
        Logger2.debug("Android", toString() + "attachAdapters()");
        ContextInfo params = contextProvider.tryGet("attachAdapters()", true);
        if (params == null)
        {
            return;
        }
        Map<Integer, ArrayList<View>> allChildren = getAllChildren(params.parent);
        Iterator<TextControlAdapter> iter = adapters.iterator();
        while (iter.hasNext())
        {
            TextControlAdapter current = iter.next();
            if (current instanceof NativeViewAdapter)
            {
                NativeViewAdapter tcadapterImplementation = (NativeViewAdapter) current;
                if (!tcadapterImplementation.bindViews(allChildren.get(tcadapterImplementation.getViewId())))
                {
                    Logger2.info("Android", "NativelySupportedViewAdapter for field " + current.GetGuid() + " didn't find its View --> removing");
                    iter.remove();
                }
            }
            else if (current instanceof CustomControlAdapter)
            {
                CustomControlAdapter custom = (CustomControlAdapter) current;
                custom.attach();
            }
            else
            {
                Logger2.error("Android", "TextControlAdapter for field " + current.GetGuid() + " not supported, but is of type " + current.getClass().getCanonicalName());
            }
        }
    }

    /**
     * Detach all known input sources.
     */
    private void detachAdapters2()
    {
        // Adapters stay in the list after detaching, so a later attachAdapters2() from activate()
        // or updateAdapters2() can bind them again.
        Logger2.debug("Android", toString() + "detachAdapters()");
        for (TextControlAdapter adapter : adapters)
        {
            if (adapter instanceof NativeViewAdapter)
            {
                NativeViewAdapter tcaImplementation = (NativeViewAdapter) adapter;
                tcaImplementation.detach();
            }
            else if (adapter instanceof CustomControlAdapter)
            {
                CustomControlAdapter custom = (CustomControlAdapter) adapter;
                custom.detach();
            }
            else
            {
                Logger2.error("Android", "TextControlAdapter for field " + adapter.GetGuid() + " not supported, but is of type " + adapter.getClass().getCanonicalName());
            }
        }
    }

    /**
     * Gather NativeViewAdapters by ID in an HashMap.
     *
     * @return ID-to-list-of-TCAs table
     */
    private Map<Integer, ArrayList<TextControlAdapter>> groupAdaptersByViewId()
    {
        // Only native view adapters are grouped, and several adapters may share one id. Example:
        // two adapters for id 7 give {7: [first, second]} in list order. updateAdapters2() then
        // picks among them with matchesView().
        Map<Integer, ArrayList<TextControlAdapter>> result = new HashMap<>();
        for (TextControlAdapter adapter : adapters)
        {
            if (adapter instanceof NativeViewAdapter)
            {
                int id = ((NativeViewAdapter) adapter).getViewId();
                ArrayList<TextControlAdapter> list;

                if (result.containsKey(id))
                {
                    list = result.get(id);
                    if (list == null)
                    {
                        list = new ArrayList<>();
                    }
                }
                else
                {
                    list = new ArrayList<>();
                }

                list.add(adapter);
                result.put(id, list);
            }
        }
        return result;
    }

    /**
     * Passes text to the web bridge, if any.
     *
     * @param content the text
     */
    public void notifyWebText(String content)
    {
        // The text goes to the bridge's showView(). Without a bridge, nothing happens.
        if (webBridge != null)
        {
            webBridge.showView(content);
        }
    }

    /**
     * Used to disambiguate a misrecognized word.
     *
     * @param index the index of the correction
     */
    @Override
    public void choose(String index)
    {
        // With a web view attached, the selection goes to the web editor. Otherwise the base class
        // handles it.
        if (webViewAttached)
        {
            webBridge.chooseCorrection(index);
        }
        else
        {
            super.choose(index);
        }
    }

    /**
     * @param id             the document id; a non-empty one marks the document API as used
     * @param focusedEditing ID of the control having focus
     */
    @Override
    public void close(String id, String focusedEditing)
    {
        // The base close runs first. A non-empty document id then marks the document API as used,
        // and nothing in this class sets that flag back, so initOnSessionOpen() stops
        // auto-opening.
        super.close(id, focusedEditing);
        if (id != null && !id.isEmpty())
        {
            documentApiUnused = false;
        }
    }

    /**
     * Send the set of commands to the web engine.
     */
    protected void pushCommandSets()
    {
        // Without a web view, command sets stay with the base class and are not serialized here.
        if (webViewAttached)
        {
            webBridge.setCommandSets(getCommandSetsXml());
        }
    }

    /**
     * Implementation of WcisEventListener.
     *
     * @param type
     * @param value
     */
    @Override
    public void OnBridgeEvent(int type, String value)
    {
    }

    /**
     * Display and cookie events from the WCIS listener are accepted but ignored, as are bridge
     * events.
     */
    @Override
    public void OnDisplay(String text)
    {
    }

    @Override
    public void OnSetCookie(String url, CookieStore cookieStore)
    {
    }

    /**
     * Fetches the View currently at touch coordinates.
     *
     * @param x
     * @param y
     * @return the View the touch event is taken at
     */
    View findViewAt(int x, int y)
    {
        // Returns the first native adapter's view whose visible on-screen rectangle contains the
        // point. Custom controls are never hit. getGlobalVisibleRect() returns false for a view
        // with no visible part. Rect.contains() includes left and top but excludes right and
        // bottom, so rect (0,100,500,200) contains (20,150) but not (500,150).
        for (TextControlAdapter adapter : adapters)
        {
            if (adapter instanceof NativeViewAdapter)
            {
                View view = ((NativeViewAdapter) adapter).getView();
                if (view != null)
                {
                    Rect r = new Rect();
                    if (view.getGlobalVisibleRect(r))
                    {
                        if (r.contains(x, y))
                        {
                            return view;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * @param ev the motion
     * @return the view at motion coordinates
     */
    public View findViewAtEvent(MotionEvent ev)
    {
        // The raw coordinates are truncated to int before the hit test.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        return findViewAt(x, y);
    }

    /**
     * Passes a selection range to the web editor.
     *
     * @param recognizerStartPosition
     * @param recognizerEndPosition
     */
    protected void setWebSelection(int recognizerStartPosition, int recognizerEndPosition)
    {
        // The start and end positions are handed to the bridge, which records one utterance over
        // that range.
        if (webViewAttached)
        {
            webBridge.startRecordingOneUtterance(recognizerStartPosition, recognizerEndPosition);
        }
    }

    /**
     * Linear search that returns the first adapter with an equal guid. GetGuid() is called on
     * every adapter, and a null guid matches nothing.
     */
    protected TextControlAdapter findAdapterByGuid(String guid)
    {
        if (adapters != null)
        {
            for (TextControlAdapter adapter : adapters)
            {
                if (adapter.GetGuid().equals(guid))
                {
                    return adapter;
                }
            }
        }
        return null;
    }

    /**
     * Get a List of the enabled controls handled by this VuiControllerImplementation.
     *
     * @return
     */
    @Override
    protected ArrayList<TextControlAdapter> GetControls()
    {
        // Returns a new list on each call, holding only adapters whose Enabled field is set, in
        // list order.
        ArrayList<TextControlAdapter> result = new ArrayList<TextControlAdapter>();
        if (adapters != null)
        {
            for (TextControlAdapter adapter : adapters)
            {
                if (adapter.Enabled)
                {
                    result.add(adapter);
                }
            }
        }
        return result;
    }

    @Override
    protected void OnProcessingStarted()
    {
        Logger2.debug("Android", "OnProcessingStarted");
        // listener is null when the activity does not implement VuiControllerEventListener or
        // after detach2(), so events are then only logged.
        if (listener != null)
        {
            listener.onProcessingStarted();
        }
    }

    @Override
    protected void OnCommandRecognized(String commandSetName, String commandName, String recoResult, boolean publicEvent, HashMap<String, String> placeholders)
    {
        // placeholders.size() is evaluated for the log line, so placeholders must not be null.
        Logger2.debug("Android", "OnCommandRecognized semantics=" + commandSetName + ", content=" + commandName + ", SpokenPhrase=" + recoResult + ", PublicEvent=" + publicEvent + ", placeholders.size()=" + placeholders.size());
        if (listener != null)
        {
            // The listener gets the spoken phrase before the command name, the reverse of this
            // method's parameter order.
            listener.onCommandRecognized(commandSetName, recoResult, commandName, placeholders);
        }
    }

    @Override
    protected void OnProcessingStartedForControl(String guid)
    {
        // A view-level event is forwarded only for native adapters whose view is currently bound.
        // Custom adapters are logged as unsupported, and unknown guids as lookup failures.
        Logger2.debug("Android", "OnProcessingStartedForControl guid=" + guid);
        if (listener != null)
        {
            TextControlAdapter adapter = findAdapterByGuid(guid);
            if (adapter != null)
            {
                if (adapter instanceof NativeViewAdapter)
                {
                    final View target = ((NativeViewAdapter) adapter).getView();
                    if (target != null)
                    {
                        listener.onProcessingStarted(target);
                    }
                    else
                    {
                        Logger2.warning("Android", "Adapter " + guid + " seems to be in detached state.");
                    }
                }
                else
                {
                    Logger2.error("Android", "TextControlAdapter for field " + adapter.GetGuid() + " not supported, but is of type " + adapter.getClass().getCanonicalName());
                }

            }
            else
            {
                Logger2.warning("Android", "Failed to look up control " + guid);
            }
        }
    }

    @Override
    protected void OnProcessingFinished()
    {
        // The control-independent counterpart of OnProcessingFinishedForControl().
        Logger2.debug("Android", "OnProcessingFinished");
        if (listener != null)
        {
            listener.onProcessingFinished();
        }
    }

    @Override
    protected void OnProcessingFinishedForControl(String guid)
    {
        // Mirrors OnProcessingStartedForControl(): only a bound native view reaches the listener.
        Logger2.debug("Android", "OnProcessingFinishedForControl guid=" + guid);
        if (listener != null)
        {
            TextControlAdapter adapter = findAdapterByGuid(guid);
            if (adapter != null)
            {
                if (adapter instanceof NativeViewAdapter)
                {
                    final View target = ((NativeViewAdapter) adapter).getView();
                    if (target != null)
                    {
                        listener.onProcessingFinished(target);
                    }
                    else
                    {
                        Logger2.warning("Android", "Adapter " + guid + " seems to be in detached state.");
                    }
                }
                else
                {
                    Logger2.error("Android", "TextControlAdapter for field " + adapter.GetGuid() + " not supported, but is of type " + adapter.getClass().getCanonicalName());
                }

            }
            else
            {
                Logger2.warning("Android", "Failed to look up control " + guid);
            }
        }
    }

    @Override
    protected void OnHideCorrections()
    {
        // The flag is set at once, so a restore already scheduled in onActivityResumed() sees it
        // and does nothing. The close itself is posted to the main thread and returns focus to a
        // text control.
        Logger2.debug("Android", "OnHideCorrections");
        correctionsHidden = true;
        handler.post(new Runnable() {
            @Override
            public void run()
            {
                closeCorrections(true);
            }
        });
    }

    /**
     * Shows corrections for the provided guid/xml content.
     */
    @Override
    protected void OnShowCorrections(final String guid, final String xml)
    {
        // Any open list is closed synchronously first. The new one is requested 100 ms later
        // through requestCorrections(), which hides the keyboard before showing it.
        Logger2.debug("Android", "OnShowCorrections guid=" + guid + " xml=" + xml);
        correctionsHidden = false;
        // Make sure at most one correction list is shown.
        closeCorrections(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                requestCorrections(guid, xml);
            }
        }, 100);
    }

    @Override
    public void OnHideView()
    {
        // Finds the enabled adapter whose native handle equals the one the base class reports as
        // focused, then gives focus back to its view or custom control on the main thread.
        long currentFocus = getFocusedAdapter();
        TextControlAdapter currentAdapter = null;
        for (final TextControlAdapter adapter : adapters)
        {
            if (adapter.Enabled && adapter.getNative() == currentFocus)
            {
                currentAdapter = adapter;
                break;
            }
        }
        // Detached adapters are skipped, because their view or control may no longer be in the
        // window.
        if (currentAdapter != null && currentAdapter.IsAttached())
        {
            if (currentAdapter instanceof NativeViewAdapter)
            {
                final View v = ((NativeViewAdapter) currentAdapter).getView();
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        v.requestFocus();
                    }
                });
            }
            else if (currentAdapter instanceof CustomControlAdapter)
            {
                final CustomControlAdapter cca = (CustomControlAdapter) currentAdapter;
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        cca.getCustomControl().setFocused();
                    }
                });

            }
        }
        // Clearing the flag lets onGlobalFocusChanged() report focus changes again.
        viewShown = false;
    }

    @Override
    public void OnShowView(String serializedControls, String id, String currentControl)
    {
        // Only the flag is recorded. While it is set, onGlobalFocusChanged() does not forward
        // focus changes to the base class.
        viewShown = true;
    }

    @Override
    public void OnClear()
    {
    }

    @Override
    protected void SetProcessing(final String guid, final ProcessingIndicatorState state)
    {
        Logger2.debug("Android", "SetProcessing guid=" + guid + " state=" + state);
        // Both the lookup and the update run inside the posted runnable, so they use the adapter
        // list as it is on the UI thread at run time. Native adapters update their indicator.
        // Custom adapters are silently ignored. Any other type or a missing guid ends in a
        // warning.
        handler.post(new Runnable() {
            @Override
            public void run()
            {
                TextControlAdapter adapter = findAdapterByGuid(guid);
                String msg = null;
                if (adapter != null)
                {
                    if (adapter instanceof NativeViewAdapter)
                    {
                        ((NativeViewAdapter) adapter).updateIndicatorState(state);
                        return;
                    }
                    else
                    {
                        if (adapter instanceof CustomControlAdapter)
                        {
                            return;
                        }
                        else
                        {
                            msg = "Target adapter not of type NativelySupportedViewAdapter or CustomControlAdapter, but is " + adapter.getClass().getCanonicalName();
                        }
                    }
                }
                else
                {
                    msg = "Failed to look up control.";
                }
                Logger2.warning("Android", msg);
            }
        });
    }

    @Override
    protected void UpdateHighlighting()
    {
        // Highlighting is not drawn on this platform; the call only logs.
        Logger2.debug("Android", "UpdateHighlighting not implemented");
    }

    /**
     * Pushes the command placeholders to the web engine.
     */
    protected void pushCommandPlaceholders()
    {
        if (webViewAttached)
        {
            // Without a web view, the placeholders XML is not generated at all.
            webBridge.setCommandPlaceholders(getCommandPlaceholdersXml());
        }
    }

    /**
     * Shows corrections.
     *
     * @param xml
     */
    void showCorrectionsXml(String xml)
    {
        // An empty guid goes with the XML, so the overlay is not tied to a specific control.
        OnShowCorrections("", xml);
    }

    /**
     * Forwards a bridge action to the web bridge, if any.
     *
     * @param name
     * @param onBridge
     */
    public void setWebFlag(final String name, final boolean onBridge)
    {
        if (webBridge != null)
        {
            // The action name and flag go to the bridge's sendBridgeAction(). Without a bridge,
            // nothing happens.
            webBridge.sendBridgeAction(name, onBridge);
        }
    }

    /**
     * Hide the correction list.
     */
    void hideCorrections()
    {
        // Goes through the same path as a core request: flag set immediately, close posted.
        OnHideCorrections();
    }

    /**
     * Compares the view by identity against enabled native adapters. Any non-native adapter is
     * logged as unsupported and never matches.
     */
    boolean isSpeechEnabledView(View v)
    {
        for (TextControlAdapter adapter : adapters)
        {
            if (adapter instanceof NativeViewAdapter)
            {
                NativeViewAdapter nativelySupported = (NativeViewAdapter) adapter;
                if (adapter.Enabled && nativelySupported.getView() == v)
                {
                    return true;
                }
            }
            else
            {
                Logger2.error("Android", "TextControlAdapter for field " + adapter.GetGuid() + " not supported, but is of type " + adapter.getClass().getCanonicalName());

            }
        }
        return false;
    }

    @Override
    public void activate()
    {
        // The flag is set before binding, so an open() arriving later also activates the base
        // class. attachAdapters2() binds the adapters to the current views before the base class
        // is activated.
        Logger2.info("Android", toString() + "activate");
        activated = true;
        attachAdapters2();
        super.activate();
    }

    /**
     * @return true if the soft Android keyboard is on screen
     */
    public boolean isContextAttached()
    {
        // The answer comes entirely from the SoftKeyboardStateDetector created in the constructor.
        return positioner.isKeyboardShown();
    }

    /**
     * Updates the speech layer's bounding box from the measured size of the VuiController view.
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    public void handleMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Builds the on-screen bounds from the measured size and the host's screen position.
        // Example: width 1080, height 400, location (0, 1500) give Rect(0, 1500, 1080, 1900),
        // which goes to the positioner along with the display metrics.
        ContextInfo params = contextProvider.tryGet("onMeasure()", true);
        if (params == null)
        {
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int[] location = new int[2];
        params.parent.getLocationOnScreen(location);
        Logger2.debug("SAS", " --> onMeasure width=" + width + ", height=" + height + ", x=" + location[0] + ", y=" + location[1]);
        updatePositioner(params.parent.uiView, new Rect(location[0], location[1], location[0] + width, location[1] + height));
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // Any layout change of the host lets the ViewTree lay out its child views again for the
        // stored context.
        ContextInfo params = contextProvider.tryGet("onLayoutChange()", true);
        if (params == null)
        {
            return;
        }
        params.parent.rearrangeChildViews(params.context);
    }

    /**
     * Attaches this controller to its VuiController view.
     *
     * @param vuiController the VuiController instance (expected to be of type ViewTree)
     */
    public void attachToView(Object vuiController)
    {
        // Replaces any stored context info, registers the activity as listener when possible, and
        // subscribes to focus and layout changes of the host. Anything other than a ViewTree is
        // only logged and leaves the provider as it was.
        Logger2.debug("Android", toString() + "attach vuiController=" + vuiController);
        if (ViewTree.class.isInstance(vuiController))
        {
            ViewTree t = (ViewTree) vuiController;
            Context rootView = t.getContext();
            contextProvider.set(new ContextInfo(t, rootView));
            registerParentListener(rootView);
            t.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
            // Add a onLayoutChangeListener so we can handle other layout changes than keyboard.
            t.addOnLayoutChangeListener(this);
        }
        else
        {
            Logger2.error("Android", toString() + "Attach: parent is not an Android VuiController");
        }
    }

    /**
     * Sets the concept name of a View or ITextControl. The name is cached if no adapter knows the control yet.
     *
     * @param control
     * @param newValue
     */
    public void setConceptName2(Object control, String newValue)
    {
        // A null name or null control is rejected before any lookup. The first adapter that
        // accepts the value ends the search. If none does, for example because adapters are not
        // built yet, the value is cached. Example: setConceptName2(editA, "x") with no matching
        // adapter stores editA→"x" for applyCachedProperties().
        if (newValue == null)
        {
            Logger2.warning("Android", "setConceptName: name == null");
            return;
        }
        if (control == null)
        {
            Logger2.warning("Android", "setConceptName: object == null");
            return;
        }
        Logger2.info("Android", toString() + "setConceptName(object=" + control + ", name=" + newValue + ")");
        for (TextControlAdapter adapter : adapters)
        {
            if (adapter instanceof NativeViewAdapter)
            {
                if (control instanceof View)
                {
                    View view = (View) control;
                    NativeViewAdapter nativelySupported = (NativeViewAdapter) adapter;
                    // setConceptNameForView() returns true only when this adapter accepted the
                    // value for the view. Otherwise the loop moves on to the next adapter.
                    if (nativelySupported.setConceptNameForView(view, newValue))
                    {
                        return;
                    }
                }
            }
            else if (adapter instanceof CustomControlAdapter)
            {
                if (control instanceof ITextControl)
                {
                    ITextControl itc = (ITextControl) control;
                    CustomControlAdapter customAdapter = (CustomControlAdapter) adapter;
                    if (customAdapter.updateConceptName(itc, newValue))
                    {
                        return;
                    }
                }
            }
            else
            {
                Logger2.error("Android", "TextControlAdapter for field " + adapter.GetGuid() + " not supported, but is of type " + adapter.getClass().getCanonicalName());
            }
        }
        // A second call for the same control replaces the cached name.
        pendingConceptNames.put(control, newValue);
        Logger2.debug("Android", "View not found by attached adapters, caching. Total concept names cached: " + pendingConceptNames.size());
    }

    /**
     * Sets a control to enabled/disabled. The state is cached if no adapter knows the control yet.
     *
     * @param control a View object
     * @param enabled set Enabled true or false
     */
    public void enableView2(Object control, boolean enabled)
    {
        // Only native view adapters can take the state directly. Other adapter types are logged as
        // unsupported. An unmatched control is cached, and applyCachedProperties() applies the
        // cached state only through native adapters.
        Logger2.info("Android", toString() + "enableView(object=" + control + ", enabled=" + enabled + ")");
        for (TextControlAdapter adapter : adapters)
        {
            if (adapter instanceof NativeViewAdapter)
            {
                if (control instanceof View)
                {
                    View view = (View) control;
                    NativeViewAdapter nativelySupported = (NativeViewAdapter) adapter;
                    if (nativelySupported.setEnabledForView(view, enabled))
                    {
                        return;
                    }
                }
            }
            else
            {
                Logger2.error("Android", "TextControlAdapter for field " + adapter.GetGuid() + " not supported, but is of type " + adapter.getClass().getCanonicalName());
            }
        }
        pendingEnabledStates.put(control, enabled);
        Logger2.debug("Android", "View not found by attached adapters, caching. Total enabled states cached: " + pendingEnabledStates.size());
    }

    /**
     * Switches focus to the touched speech-enabled field while recording.
     *
     * @param event
     * @return true if no other gesture handling should take place
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event)
    {
        // currentView and previousView come from the two latest onDown() calls. The tap moves
        // focus only when it landed on a different view than the touch-down before, recording is
        // running, and the view belongs to an enabled native adapter. Returning true reports the
        // tap as consumed.
        Logger2.info("onTouch", "onSingleTapUp");

        if (currentView != previousView && SpeechManager.getInstance().isRecording() && isSpeechEnabledView(currentView))
        {
            focusViewAt((int) event.getRawX(), (int) event.getRawY());
            return true;
        }
        return false;
    }

    /**
     * @param e
     */
    @Override
    public void onShowPress(MotionEvent e)
    {
        Logger2.debug("onTouch", "onShowPress");
    }

    /**
     * @param e1
     * @param e2
     * @param distanceX
     * @param distanceY
     * @return false, other gesture handling continues
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        Logger2.debug("onTouch", "onScroll");
        return false;
    }

    /**
     * @param e1
     * @param e2
     * @param velocityX
     * @param velocityY
     * @return false, other gesture handling continues
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        Logger2.info("onTouch", "onFling");
        return false;
    }

    /**
     * @param e
     */
    @Override
    public void onLongPress(MotionEvent e)
    {
        Logger2.debug("onTouch", "onLongPress");
    }

    /**
     * @param e
     * @return false, other gesture handling continues
     */
    @Override
    public boolean onDown(MotionEvent e)
    {
        // Shifts currentView into previousView and records the view under this touch, which may be
        // null.
        updateCurrentView(findViewAt((int) e.getRawX(), (int) e.getRawY()));
        Logger2.info("onTouch", "onDown " + currentView + " is speech enabled " + isSpeechEnabledView(currentView));
        return false;
    }

    public boolean handleTouchEvent(android.view.MotionEvent motionEvent)
    {
        // The detector feeds the On* gesture callbacks of this class. Its return value becomes the
        // caller's "handled" result.
        if (gestureDetector != null)
        {
            return gestureDetector.onTouchEvent(motionEvent);
        }
        else
        {
            return false;
        }
    }

    /**
     * The speech-enabled view under the latest touch-down, and the one before it.
     */
    private View currentView;
    /**
     * Updated only through updateCurrentView(), from onDown() and focusViewAt().
     */
    private View previousView;

    /**
     * Move focus to the view at screen position indicated by <code>x</code> and <code>y</code>.
     *
     * @param x
     * @param y
     */
    void focusViewAt(int x, int y)
    {
        // The view is focused only if one is hit. currentView is updated even when nothing is hit,
        // so a miss becomes null.
        View view = findViewAt(x, y);
        if (view != null)
        {
            view.requestFocus();
        }
        updateCurrentView(view);
    }

    void updateCurrentView(View view)
    {
        // Always shifts the old value into previousView before storing the new one.
        previousView = currentView;
        currentView = view;
    }

    /**
     * Sets the document field id of a View or ITextControl. The id is cached if no adapter knows the control yet.
     *
     * @param control
     * @param newValue
     */
    public void setDocumentFieldId2(Object control, String newValue)
    {
        // Follows the same search-then-cache pattern as setConceptName2(), with
        // setDocumentFieldIdForView() and updateDocumentFieldId() deciding acceptance. The value
        // is checked for null only by whatever those adapter methods do.
        Logger2.info("Android", toString() + "setDocumentFieldId(object=" + control + ", id=" + newValue + ")");
        for (TextControlAdapter adapter : adapters)
        {
            if (adapter instanceof NativeViewAdapter)
            {
                if (control instanceof View)
                {
                    View view = (View) control;
                    NativeViewAdapter nativelySupported = (NativeViewAdapter) adapter;
                    if (nativelySupported.setDocumentFieldIdForView(view, newValue))
                    {
                        return;
                    }
                }
            }
            else if (adapter instanceof CustomControlAdapter)
            {
                if (control instanceof ITextControl)
                {
                    ITextControl itc = (ITextControl) control;
                    CustomControlAdapter customAdapter = (CustomControlAdapter) adapter;
                    if (customAdapter.updateDocumentFieldId(itc, newValue))
                    {
                        return;
                    }
                }
            }
            else
            {
                Logger2.error("Android", "TextControlAdapter for field " + adapter.GetGuid() + " not supported, but is of type " + adapter.getClass().getCanonicalName());
            }
        }
        // A second call for the same control replaces the cached id.
        pendingDocumentFieldIds.put(control, newValue);
        Logger2.debug("Android", "View not found by attached adapters, caching. Total document field IDs cached: " + pendingDocumentFieldIds.size());
    }

    /**
     * Rebuilds the adapter list for the given controls, reusing existing adapters where possible.
     *
     * @param sortedControls Views and ITextControls
     */
    protected void updateAdapters2(ArrayList<? extends Object> sortedControls)
    {
        // Rebuilds the adapter list in the order of sortedControls. Existing adapters are bound
        // first, so native ones without a view drop out. Every native adapter's enabled flag is
        // then set to false if any ITextControl is present. Each View reuses a same-id adapter
        // that matchesView() or gets a new one, and each ITextControl reuses a custom adapter that
        // reattach() accepts or gets a new enabled one. Adapters not claimed by any control are
        // dropped.
        Logger2.debug("Android", toString() + "updateAdapters() enter");
        boolean hasTextControls = containsTextControl(sortedControls);
        Logger2.debug("Android", toString() + "adapters.size() initially: " + adapters.size());
        attachAdapters2();
        Logger2.debug("Android", toString() + "adapters.size() after attachAdapters: " + adapters.size());
        Logger2.debug("Android", toString() + "sortedControls.size(): " + sortedControls.size());
        ArrayList<TextControlAdapter> updated = new ArrayList<>();
        for (TextControlAdapter adapter : adapters)
        {
            if (adapter instanceof NativeViewAdapter)
            {
                ((NativeViewAdapter) adapter).setEnabledFlag(!hasTextControls);
            }
        }
        Map<Integer, ArrayList<TextControlAdapter>> byViewId = groupAdaptersByViewId();
        for (Object control : sortedControls)
        {
            TextControlAdapter adapter = null;
            if (control instanceof View)
            {
                View view = (View) control;
                // Only adapters already grouped under the view's id are candidates. matchesView()
                // then picks the one bound to this exact view.
                if (byViewId.containsKey(view.getId()))
                {
                    for (TextControlAdapter candidate : byViewId.get(view.getId()))
                    {
                        if (candidate instanceof NativeViewAdapter && ((NativeViewAdapter) candidate).matchesView(view))
                        {
                            adapter = candidate;
                            break;
                        }
                    }
                }
                if (adapter == null)
                {
                    adapter = NativeViewAdapter.create(view, !hasTextControls);
                }
            }
            else if (control instanceof ITextControl)
            {
                ITextControl itc = (ITextControl) control;
                for (TextControlAdapter candidate : adapters)
                {
                    // Candidates are tried in list order. The first whose reattach() returns true
                    // is reused for this control.
                    if (candidate instanceof CustomControlAdapter && ((CustomControlAdapter) candidate).reattach(itc))
                    {
                        adapter = candidate;
                        break;
                    }
                }
                if (adapter == null)
                {
                    adapter = CustomControlAdapter.create(itc, true);
                }
            }
            else
            {
                Logger2.error("Android", "updateAdapters: object is neither a View nor an ITextControlInternal, but is of type " + control.getClass().getSimpleName());
            }
            updated.add(adapter);
        }
        // The whole list is replaced at once, so adapters not claimed by a control are no longer
        // reachable from this controller.
        adapters = updated;
        Logger2.debug("Android", toString() + "adapters.size() finally: " + adapters.size());
    }

    /**
     * Hides the keyboard first and shows the corrections once it is hidden, or right away if it could not be hidden.
     *
     * @param guid of the field having focus
     * @param xml  corrections as an XML string
     */
    void requestCorrections(final String guid, final String xml)
    {
        // If the hide request is accepted, the receiver is called later. A RESULT_HIDDEN answer
        // shows the list 300 ms after that; any other result code shows nothing. If the request is
        // not accepted, for example when detached, the list is shown right away.
        if (!hideSoftKeyboardWithReceiver(new ResultReceiver(null)
        {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData)
            {
                if (resultCode == InputMethodManager.RESULT_HIDDEN)
                {
                    // With a null Handler, ResultReceiver runs onReceiveResult() on whatever
                    // thread sends the result, so the display is posted to the main-looper
                    // handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            showCorrectionsNow(guid, xml);
                        }
                    }, 300);
                }
            }
        }))
        {
            showCorrectionsNow(guid, xml);
        }
    }

    protected void resumeWebRecognition()
    {
        // Starts recording through the bridge when a web view is attached; otherwise nothing
        // happens.
        if (webViewAttached)
        {
            webBridge.startRecordingFromApi();
        }
    }

    protected void stopWebRecording()
    {
        // Reports an API-initiated stop to the bridge.
        if (webViewAttached)
        {
            webBridge.handleRecordingStopped(RecordEventType.StopRecordingViaApi);
        }
    }

    protected com.ixnotec.speechanywhere.internal.webview.WebViewController getWebBridge()
    {
        return webBridge;
    }

    /**
     * Closes the correction list.
     *
     * @param returnFocusToATextControl
     */
    void closeCorrections(boolean returnFocusToATextControl)
    {
        // Does nothing when no list is shown. When detached, it returns before clearing
        // corrections, so the overlay reference survives until a later attached call. The keyboard
        // listener is removed first, then the view, and only then is the overlay told whether
        // focus should go back to a text control and cancelled.
        Logger2.debug("Android", "closeCorrections");
        if (corrections != null)
        {
            ContextInfo params = contextProvider.tryGet("VuiControllerImplementation closeCorrections", true);
            if (params == null)
            {
                return;
            }
            if (correctionsLayoutListener != null)
            {
                ((Activity) params.context).findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(correctionsLayoutListener);
                correctionsLayoutListener = null;
            }
            params.parent.removeView(corrections.getRootView());
            corrections.setChosen(returnFocusToATextControl);
            corrections.cancel();
            corrections = null;
        }
    }

    /**
     * @return true if the keyboard was hidden and the receiver will be called
     */
    public boolean hideSoftKeyboardWithReceiver(ResultReceiver receiver)
    {
        // Uses the host's window token with no flags. It returns false when detached without
        // calling the input method manager; otherwise it returns what hideSoftInputFromWindow()
        // reports.
        ContextInfo params = contextProvider.tryGet("hideSoftKeyboardWithReciever()", false);
        if (params == null)
        {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) params.parent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(params.parent.getWindowToken(), 0, receiver);
    }

    public void hideSoftKeyboard2()
    {
        // The same hide request without a receiver, so callers get no answer.
        ContextInfo params = contextProvider.tryGet("hideSoftKeyboard()", false);
        if (params == null)
        {
            return;
        }
        InputMethodManager imm = (InputMethodManager) params.parent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(params.parent.getWindowToken(), 0);
    }

    public void showSoftKeyboard2()
    {
        // Detached state is logged at debug level here, because waitingOk is false.
        ContextInfo params = contextProvider.tryGet("showSoftKeyboard()", false);
        if (params == null)
        {
            return;
        }
        // Shows the keyboard for the currently focused view.
        InputMethodManager imm = (InputMethodManager) params.parent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getFocusedView(params.parent.getContext()), 0);
    }

    public void onViewDetached()
    {
        // Window detachment leads straight into detach2().
        Logger2.debug("Android", toString() + "onDetachedFromWindow()");
        this.detach2();
    }

    /**
     * Disconnect this VuiController from the GUI and native objects.
     */
    public void detach2()
    {
        // Adapters are detached but kept in the list, the context is cleared so later callbacks
        // return early, and the event listener is dropped. The lifecycle, component and WCIS
        // registrations stay until onActivityDestroyed().
        Logger2.debug("Android", toString() + "detach()");
        detachAdapters2();
        contextProvider.clear();
        listener = null;
    }

    /**
     * Parses the VuiController attributes stored in the view's tag as "name:value" pairs separated by ';'.
     */
    public void parseCustomAttributes()
    {
        // The host's tag must be a String or null, because it is cast. Entries are split on ';'
        // and then on ':'. Only entries with exactly two parts are used, and names match
        // regardless of case. Example: "language:de;autoOpen:false" calls setLanguage("de") and
        // setAutoOpen(false). "topic:a:b" gives three parts and "topic:" gives one, because
        // split() drops trailing empty strings, so both are only logged.
        ContextInfo params = contextProvider.tryGet("fetchCustomAttrs", true);
        if (params == null)
        {
            return;
        }
        String attrsAsString = (String) params.parent.getTag();
        Logger2.info("Android", "VuiController attributes = [" + attrsAsString + "]");
        if (attrsAsString != null)
        {
            String[] attributes = attrsAsString.split(";");
            for (int i = 0; i < attributes.length; ++i)
            {
                String[] nameValueParts = attributes[i].split(":");
                if (nameValueParts.length == 2)
                {
                    if (nameValueParts[0].equalsIgnoreCase("language"))
                    {
                        String lang = nameValueParts[1];
                        Logger2.info("Android", "VuiController attributes: set language to [" + lang + "]");
                        setLanguage(lang);
                    }
                    else if (nameValueParts[0].equalsIgnoreCase("topic"))
                    {
                        String topic = nameValueParts[1];
                        Logger2.info("Android", "VuiController attributes: set topic to [" + topic + "]");
                        setTopic(topic);
                    }
                    else if (nameValueParts[0].equalsIgnoreCase("autoOpen"))
                    {
                        // Boolean.valueOf() yields true only for "true" in any letter case. Every
                        // other value turns auto-open off.
                        boolean autoOpen = Boolean.valueOf(nameValueParts[1]);
                        Logger2.info("Android", "VuiController attributes: autoOpen is " + autoOpen + " parsed from [" + nameValueParts[1] + "]");
                        setAutoOpen(autoOpen);
                    }
                    else
                    {
                        Logger2.debugWithSource("GUI", "Unknown name:value pair in VuiController attributes: name=[" + nameValueParts[0] + "], value=[" + nameValueParts[1] + "]", "Serializer", "splitVuiControllerAttributes", 105);
                    }
                }
                else
                {
                    Logger2.debugWithSource("GUI", "Error parsing VuiController attribute entry [" + attributes[i] + "]", "Serializer", "splitVuiControllerAttributes", 105);
                }
            }
        }
    }

    protected void resetLayoutVolume(SpeechUiLayout sound)
    {
        // The layout may be null, for example when the host has no UI view, and then nothing
        // happens.
        if (sound != null)
        {
            sound.resetVolume();
        }
    }

    /**
     * If no document has been opened through the document API yet, open one automatically on session open.
     */
    public void initOnSessionOpen()
    {
        // Called when a session opens. Once any close() or open() has carried a non-empty document
        // id, this does nothing.
        if (documentApiUnused)
        {
            Logger2.info("Android", "Initializing VuiController on session open because document API was never used.");
            openIfAutoOpen();
        }
    }

    protected void openIfAutoOpen()
    {
        // Opens with an empty document id, so documentApiUnused stays true and a later session
        // open can auto-open again.
        if (autoOpen)
        {
            Logger2.debug("Android", "Auto-opening VuiController.");
            open("");
        }
        else
        {
            Logger2.info("Android", "Auto-opening disabled.");
        }
    }

    protected void releaseResources()
    {
        // Releases the bridge once, clears the web flag so the web-guarded methods skip from now
        // on, and unregisters this UI mode from the SpeechManager.
        if (webBridge != null)
        {
            webBridge.release();
            webBridge = null;
        }
        webViewAttached = false;
        SpeechManager.getInstance().removeVuiController(uiMode);
    }

    @Override
    public void open(String command)
    {
        // Cached properties are applied before the base open, so the base class sees them. If
        // activate() has already run, the base class is activated again. Since this calls
        // super.activate() directly, adapters are not re-bound here.
        Logger2.info("Android", "open(documentId=" + command + ")");
        applyCachedProperties();
        super.open(command);
        if (command != null && !command.isEmpty())
        {
            documentApiUnused = false;
        }

        if (activated)
        {
            Logger2.info("Android", "Activating VuiController on open()");
            super.activate();
        }
    }

    @Override
    public void deactivate()
    {
        // The flag is cleared before the base class is deactivated, and any open correction list
        // is closed with focus returned to a text control.
        Logger2.info("Android", toString() + "deactivate");
        activated = false;
        closeCorrections(true);
        super.deactivate();
    }

    @Override
    public void synchronize()
    {
        // Cached properties are applied before the base synchronize. The web bridge is
        // reinitialized afterwards when attached.
        applyCachedProperties();
        super.synchronize();
        if (webViewAttached)
        {
            webBridge.reinitialize();
        }
    }

    public boolean isSdkBusy()
    {
        // Busy here means only that the speech bar is visible.
        return SpeechManager.getInstance().isSpeechBarVisible();
    }

    protected void setAutoOpen(boolean autoOpen)
    {
        Logger2.info("Android", "Set autoOpen to " + autoOpen);
        this.autoOpen = autoOpen;
    }

    @Override
    public String toString()
    {
        // Used as the prefix of most log lines in this class, which is why it ends with a space.
        return "VuiControllerImplementation[" + _vcId + "] ";
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, final View currentFocus)
    {
        // Every focus change resets the volume display and closes any correction list. Adapters
        // are matched by view id rather than identity, and only enabled native ones count. The
        // focus change reaches the base class only when a match exists and no view is currently
        // shown.
        ContextInfo params = contextProvider.tryGet("measureChild()", true);
        if (params == null)
        {
            return;
        }

        resetLayoutVolume(params.parent.uiView);

        TextControlAdapter currentAdapter = null;
        if (currentFocus != null)
        {
            for (TextControlAdapter adapter : adapters)
            {
                if (adapter instanceof NativeViewAdapter)
                {
                    NativeViewAdapter nativelySupported = (NativeViewAdapter) adapter;
                    if (adapter.Enabled && nativelySupported.getViewId() == currentFocus.getId())
                    {
                        currentAdapter = adapter;
                        break;
                    }
                }
            }
        }
        closeCorrections(false);
        // Report the newly focused speech-enabled field unless a view is currently shown.
        if (!viewShown && currentAdapter != null)
        {
            this.onGuiFocusChanged(currentAdapter.getNative());
        }
    }

    /**
     * While active, marks the controller to survive the pause that follows a configuration change for a short time.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Only an active controller arms the 500 ms window in which the next pause keeps it
        // active. The reset is posted on the host view, so it runs on the UI thread even when no
        // pause follows.
        Logger2.info("Android", toString() + "onConfigurationChanged");

        ContextInfo params = contextProvider.tryGet("onConfigurationChanged()", true);
        if (params == null)
        {
            return;
        }
        if (isActive())
        {
            willResurrect = true;
            Logger2.debug("Android", toString() + "_willResurrect:=true");

            params.parent.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    willResurrect = false;
                    Logger2.debug("Android", toString() + "_willResurrect:=false");
                }
            }, 500);
        }
    }

    /**
     * Low-memory notifications are accepted but ignored.
     */
    @Override
    public void onLowMemory()
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        // Acts only for the activity hosting this controller. It unregisters from WCIS events and
        // from the application callbacks added in the constructor, then releases the web bridge
        // and the UI-mode registration.
        ContextInfo params = contextProvider.tryGet("onActivityResumed()", true);
        if (params == null)
        {
            return;
        }
        Context context = params.context;
        if (context == null || !context.equals(activity))
        {
            return;
        }
        sdkCore.getWcisControl().removeListener(this);
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        activity.getApplication().unregisterComponentCallbacks(this);
        releaseResources();
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        // Complements onActivityPaused(). With a speech bar, pauses are handled there. Without
        // one, on Android N and later in multi-window mode, the stop counts as the pause.
        if (SpeechManager.getInstance().hasSpeechBar())
        {
            return;
        }
        // In multi-window mode the activity is treated as paused only when it stops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode())
        {
            handleActivityPaused(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {

    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        // Example: without a speech bar on API 28 in multi-window mode, the condition is false, so
        // the pause is ignored and onActivityStopped() deactivates instead. On API 23, or outside
        // multi-window, the pause is handled here.
        if (SpeechManager.getInstance().hasSpeechBar() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !activity.isInMultiWindowMode())
        {
            handleActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        // For the hosting activity, the UI listener is added again and the controller is
        // activated. The volume reset and the correction restore are scheduled for any resumed
        // activity while attached, because they sit outside the activity check.
        final ContextInfo params = contextProvider.tryGet("onActivityResumed()", true);
        if (params == null)
        {
            return;
        }
        Context context = params.context;
        if (context != null && context.equals(activity))
        {
            Logger2.info("VuiControllerImplementation - testing", "onActivityResumed " + activity);

            // Listen for updates of the volume indicator.
            SpeechManager.getInstance().addUiListener(params.parent.uiView);
            activate();
        }

        params.parent.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                resetLayoutVolume(params.parent.uiView);
            }
        }, 500);

        // Restore the correction list, if it was visible when the activity was paused.
        if (corrections != null)
        {
            params.parent.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    // The flags are checked again after the 500 ms delay, because
                    // OnHideCorrections() or a close may have run in between. The list is closed
                    // and requested again, so the keyboard is hidden before it reappears.
                    if (!correctionsHidden && corrections != null)
                    {
                        final String guid = corrections.getGuid();
                        final String xml = corrections.getCorrectionXml();

                        closeCorrections(true);

                        handler.post(new Runnable() {
                            @Override
                            public void run()
                            {
                                requestCorrections(guid, xml);
                            }
                        });
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    public boolean isCurrentFocusEditable()
    {
        // Returns true whenever the activity has any focused view; the type of that view is not
        // examined.
        ContextInfo params = contextProvider.tryGet("currentFocusIsEditable()", true);
        if (params == null)
        {
            return false;
        }
        Activity activity = (Activity) params.context;
        View currentFocus = activity.getCurrentFocus();

        if (currentFocus == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public boolean isKeyboardAllowed()
    {
        // The keyboard is refused while the speech bar is visible or while any view has focus, as
        // isCurrentFocusEditable() reports it.
        if (SpeechManager.getInstance().isSpeechBarVisible() || isCurrentFocusEditable())
        {
            return false;
        }
        return true;
    }

    public Boolean isWebAttached()
    {
        // Returns the web flag boxed as a Boolean.
        return webViewAttached;
    }

    public void refreshWeb()
    {
        if (webBridge != null)
        {
            // Despite the method's name, it asks the bridge to hide its view. Without a bridge,
            // nothing happens.
            webBridge.hideView();
        }
    }
}
