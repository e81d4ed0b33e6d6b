/*
 * Connects an app to the native speech core as a lazily created singleton. The constructor
 * configures the core once. API calls such as open, close, recording, views, URLs and language are
 * then forwarded to the core, or, in support mode, to the registered ViewTree's implementation.
 * The core calls back through the listener interfaces. Most of those callbacks are posted to the
 * main looper, so the speech bar and VuiEventListener session listeners are updated on the UI
 * thread. Shared state includes the current ViewTree, an id-keyed map of controller
 * implementations, the listener lists and a one-cookie store. A Context must be supplied through
 * setContext or setApplicationContext before service binding, the wake lock or the monitor can
 * work.
 */
package com.ixnotec.speechanywhere.internal;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.webkit.WebView;

import com.ixnotec.speechanywhere.ContentType;
import com.ixnotec.speechanywhere.SASService;
import com.ixnotec.speechanywhere.SessionEventListener;
import com.ixnotec.speechanywhere.VuiController;
import com.ixnotec.speechanywhere.internal.core.AndroidSdkCore;
import com.ixnotec.speechanywhere.internal.core.AndroidSpeechBarMenuItem;
import com.ixnotec.speechanywhere.internal.core.AudioQuality;
import com.ixnotec.speechanywhere.internal.core.ErrorReason;
import com.ixnotec.speechanywhere.internal.core.GlobalGuiControlEventListener;
import com.ixnotec.speechanywhere.internal.core.ICoreEventsListener;
import com.ixnotec.speechanywhere.internal.core.RecordEventType;
import com.ixnotec.speechanywhere.internal.core.WcisEventListener;
import com.ixnotec.speechanywhere.internal.util.CallStateChecker;
import com.ixnotec.speechanywhere.internal.ui.SpeechBar;
import com.ixnotec.speechanywhere.internal.ui.SpeechUiLayout;
import com.ixnotec.speechanywhere.internal.ui.UiStrings;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/*
 * This is the core connector class.  It provides an api to the core sdkcore library and also interfaces to the speechbar and the vuicontroller if they
 * are loaded
 */
public class SpeechManager extends EventDispatcher implements
		ICoreEventsListener, GlobalGuiControlEventListener, WcisEventListener, ConceptEntry.ServiceMonitorListener {
	
	
	/**
	 * Created on the first getInstance call and never reset by this class.
	 */
	private static SpeechManager _instance;
	/**
	 * Most recently registered ViewTree; support-mode paths call its implementation field.
	 * removeVuiController clears it only when the removed id equals its implementation's UI mode.
	 */
	private ViewTree _vuiController;
	
	/**
	 * Session listeners, read by index on the main thread in the posted runnables; only
	 * VuiEventListener instances receive the UI-related events.
	 */
	private ArrayList<SessionEventListener> _sessionListeners;
	/**
	 * Notified from OnRecordingStarted and OnRecordingStopped, which are not posted, so these run
	 * on whatever thread the core uses for those callbacks.
	 */
	private ArrayList<RecordingListener> _recordingListeners;
	/**
	 * Created by initServices; acquired when recording starts and released when it stops, each
	 * guarded by isHeld so repeated callbacks neither nest nor over-release.
	 */
	PowerManager.WakeLock wakeLock;
	
	/**
	 * Relays cookies, UI events, navigation, page clears and attach/detach; each loop calls it
	 * once per registered VuiEventListener, so with none registered it is not called.
	 */
	private WebViewController _sessionNotifier;

	private SpeechBar _speechBar;
	private WebViewBridge _webViewBridge;
	
	/**
	 * Controller implementations keyed by the id given to registerVuiController; a repeated id
	 * reuses the stored implementation instead of creating a new one.
	 */
	HashMap<Integer, VuiControllerImplementation> _vuiControllers;

	private boolean _helpHidden = false;
	private boolean _webMode = false;
	
	private Context _context = null;
	/**
	 * Records that a bind was requested, so initServices can complete it once a context exists;
	 * unbindSasService resets it.
	 */
	private boolean _serviceBound = false;
	
	/**
	 * Set by the core's onSettingsAvailable callback and reset on close.
	 */
	private boolean _settingsAvailable = false;

	/**
	 * Bound to the main looper so posted runnables touch the speech bar and listeners on the UI
	 * thread.
	 */
	private Handler _mainHandler;

	/**
	 * Reports connection state through onSessionChanged; created lazily once a context exists,
	 * then stopped and dropped on close so the next open creates a fresh one.
	 */
	private ConceptEntry _monitor;

	/**
	 * With BIND_AUTO_CREATE, the bind creates the service and keeps it running while bound; the
	 * callbacks ignore the binder.
	 */
	private ServiceConnection _serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	};
	
	/**
	 * In-memory store for the server session cookie; OnSetCookie and setServerCookie clear it
	 * before adding, so those paths leave at most one cookie. getCookies returns the backing list
	 * itself, and clearExpired leaves it unchanged and returns false.
	 */
	CookieStore _cookieStore = new CookieStore(){

		List<Cookie> toks = new ArrayList<Cookie>();
		
		@Override
		public void addCookie(Cookie cookie) {
			toks.add (cookie);
		}

		@Override
		public void clear() {
			toks.clear();			
		}

		@Override
		public boolean clearExpired(Date date) {
			return false;
		}

		@Override
		public List<Cookie> getCookies() {
			return toks;
		}
		
	};

	private AndroidSdkCore _sdkCore = new AndroidSdkCore();

	@SuppressWarnings("deprecation")
	private SpeechManager() {
		Logger2.setSink(this);
		_mainHandler = new Handler(Looper.getMainLooper());
		
		// Uses the raw offset, which ignores daylight saving; UTC+01:00 gives 3600000 / 1000 / 60
		// = "60", and UTC-05:30 gives "-330".
		String timeZoneOffsetMinutes = String.valueOf (Calendar.getInstance().getTimeZone().getRawOffset() / 1000 / 60); //in minutes
		
		// Sends the platform name, SDK version, a device description built from Build fields, the
		// offset, the localized UI strings and an action string.
		_sdkCore.SetStaticProperties("android", 
				"3.9.1805.101", 
				"Android " + Build.VERSION.RELEASE
				+ ", manufacturer:" + Build.MANUFACTURER
				+ ", device:" + Build.DEVICE
				+ ", model:" + Build.MODEL
				+ ", product:" + Build.PRODUCT, 
				timeZoneOffsetMinutes, 
				true, 
				UiStrings.getLocalizedStrings(), 
				"Action=\"showview\"");
		_sdkCore.SetIdleTimeout(20);
		_sdkCore.SetForwardErrors(false);
		
		// A default locale of "en_US" becomes "en-US".
		String guiLanguage = Locale.getDefault().toString().replace('_', '-');
		_sdkCore.SetGuiLanguage(guiLanguage);
		
		// Registers this object for core, WCIS and global GUI events; the callback methods below
		// implement those interfaces.
		_sdkCore.addListener(this);
		_sdkCore.getWcisControl().addListener(this);
		_sdkCore.getGlobalGuiControl().addListener(this);
		_sdkCore.SetCorrectionModeCapable (true);
		
		_sessionListeners = new ArrayList<SessionEventListener>();
		_recordingListeners = new ArrayList<RecordingListener> ();
		_vuiControllers = new HashMap<Integer, VuiControllerImplementation> ();
		_sessionNotifier = new WebViewController ();
		
		_speechBar = new SpeechBar();
		_webViewBridge = new WebViewBridge ();
	}
	
	/**
	 * Runs only from setContext with presentSpeechBar true and dereferences _context, so that
	 * context must be non-null.
	 */
	private void initServices()
	{
		PowerManager powerManager = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE counts as user activity on release, so the screen stays on a little
		// longer after recording stops.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DMS:myWakeLock");
		
		// Completes a bind that bindSasService could only flag because _context was still null at
		// the time.
		if (_serviceBound) bindSasService();
		
		initServiceMonitor();
	}
		
	/**
	 * Posts the update, so the list is read later on the UI thread; setServerCookie passes the
	 * store's live list here.
	 */
	private void dispatchCookies (final List<Cookie> cookies)
	{
		_mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (_speechBar != null) {
					_speechBar.setCookies(cookies);
				}
				for (int i=0; i<_sessionListeners.size (); i++)
				{
					SessionEventListener listener = _sessionListeners.get(i);
					if (listener instanceof VuiEventListener)
					{
						_sessionNotifier.setCookies(cookies);
					}
				}
			}
		});
	}

	/**
	 * Returns "" when the active server URL is null or malformed, since any exception is
	 * swallowed; this becomes the cookie domain in setServerCookie.
	 */
	private String getServerHost()
	{
		String host = "";
		
		try
		{
			URL url = new URL (_sdkCore.GetActiveServerUrl());
			host = url.getHost();
		}
		catch (Exception e)
		{
			//ignore
		}
		
		return host;
	}
	
	/**
	 * Lazy creation with no locking.
	 */
	static public SpeechManager getInstance()
	{
		if (_instance == null)
		{
			_instance = new SpeechManager();
		}
		
		return _instance;
	}
	

	public boolean hasSpeechBar() {
		return _speechBar != null;
	}
	
	@Override
	public boolean isNHIDEnabled() {		
		return _sdkCore.IsNHIDEnabled();
	}
	
	public boolean isSupportMode ()
	{
		return _sdkCore != null? _sdkCore.IsSupportMode() : false;
	}
	
	public boolean isSpeechBarVisible()
	{
		return _speechBar != null ? _speechBar.isVisible() : false;
	}
	
	/**
	 * Refuses to record during an active phone call and only logs. In support mode, recognition
	 * resumes through the web controller, which does nothing if none is registered. Otherwise the
	 * core starts recording with the given reason.
	 */
	public void startRecordingOfType(RecordEventType reason) {
        if (!CallStateChecker.isCallActive(_context)) {
            if(_sdkCore.IsSupportMode()) {
                if(_vuiController != null) {
                    _vuiController.implementation.resumeWebRecognition();
                }
            } else {
                _sdkCore.StartRecording(reason);
            }
        }
        else {
            String logMsg = "Start recording not allowed during active call.";
            Logger2.info("Android", logMsg);
        }
    }

    /**
     * Single-utterance variant: both millisecond limits go either to the web controller's
     * selection in support mode or to the core, under the same call check.
     */
    public void startUtteranceRecording(RecordEventType reason, int soundLengthLimitMs, int recordingIdleTimeoutMs) {
        Logger2.info("SAS", "startRecordingOneUtterance(reason=)" + reason + ",soundLengthLimitMs=" + soundLengthLimitMs + ",recordingIdleTimeoutMs=" + recordingIdleTimeoutMs +")");
        if (!CallStateChecker.isCallActive(_context)) {
            if(_sdkCore.IsSupportMode()) {
                if(_vuiController != null) {
                    _vuiController.implementation.setWebSelection(soundLengthLimitMs, recordingIdleTimeoutMs);
                }
            } else {
                _sdkCore.StartRecordingOneUtterance(reason, soundLengthLimitMs, recordingIdleTimeoutMs);
            }
        }
        else {
            String logMsg = "Start recording not allowed during active call.";
            Logger2.info("Android", logMsg);
        }
    }
    /**
     * Always goes to the core, even in support mode.
     */
    public void stopRecordingOfType(RecordEventType reason)
	{
		_sdkCore.StopRecording (reason);
	}
	
	/**
	 * Passes correction XML to the current controller; without one, nothing happens.
	 */
	public void sendToVui (final String resultString) {
		if (_vuiController != null)
			_vuiController.implementation.showCorrectionsXml (resultString);
	}
	
	/**
	 * Support mode alone is not enough: without a registered controller this falls back to the
	 * WCIS ShowView.
	 */
	public void showView(final String viewId)
	{
		if (_sdkCore.IsSupportMode() && _vuiController != null) {
			_vuiController.implementation.notifyWebText (viewId);
		} else {
			_sdkCore.getWcisControl().ShowView(viewId);
		}
	}
	
	/**
	 * Same routing as showView; outside support mode, HideView is called with true.
	 */
	public void hideView() {		
		if (_sdkCore.IsSupportMode() && _vuiController != null) {
			_vuiController.implementation.refreshWeb();
		} else
		{
			_sdkCore.getWcisControl().HideView(true);
		}
	}
	
	/**
	 * Each call makes this ViewTree current and sets support mode from the WebView argument. For a
	 * new id it builds NativeVuiControllerImpl for a VuiController or WebPageAdapter for a custom
	 * VuiController, tagged with the id and stored. A known id returns the stored implementation,
	 * reattached to the new view.
	 */
	public VuiControllerImplementation registerVuiController(int _id, 
			ViewTree vuiController, WebView webview) 
	{
		Logger2.info("Android","registerVuiController id=" + _id + ", vuiController="+ vuiController.hashCode() + "type: "+ vuiController.getClass().getSimpleName());
		_vuiController = vuiController;
		// instanceof is false for null, so a null webview turns support mode off on both the core
		// and the bridge.
		if(webview instanceof WebView){
	           	_sdkCore.SetIsSupportMode(true);	 	           	
	            _webViewBridge.setSupportMode(true);
	            _webViewBridge.setVuiController (_vuiController);
	            
		}else{
        	_sdkCore.SetIsSupportMode(false);
            _webViewBridge.setSupportMode(false);
        }
		VuiControllerImplementation impl = null;
		if (!_vuiControllers.containsKey(_id))
		{
			
			if (vuiController instanceof VuiController)
			{

				Logger2.info("Android","Creating NativeVuiControllerImplementation");
				// Id 3 gives the name "AndroidNativeVuiController3".
				String name = "AndroidNativeVuiController" + _id;
				impl = new NativeVuiControllerImpl(name, vuiController, _sdkCore, webview);
				
			} else if (vuiController instanceof com.ixnotec.speechanywhere.custom.VuiController)
			{

				Logger2.info("Android","Creating CustomVuiControllerImplementation");
				String name = "AndroidCustomVuiController" + _id;
				impl = new WebPageAdapter (name, (com.ixnotec.speechanywhere.custom.VuiController)vuiController, _sdkCore, webview);
				
			}
			
			// Records the id as the UI mode; removeVuiController compares against it to decide
			// whether to drop the current ViewTree.
			impl.setUiMode(_id);
			Logger2.info("Android","Created VuiController implementation " + impl.hashCode());
				
			if (impl != null)
			{
				_vuiControllers.put(_id, impl);
			} else
			{
				Logger2.error("Android","Error creating VuiController.");
				return null;
			}
	
		} else {
			// Reuses the existing implementation instead of creating a second one for the same id.
			impl = _vuiControllers.get(_id);
			Logger2.info("Android","Mapped to VuiController implementation " + impl.hashCode());
			impl.attachToView(vuiController);
		}
		return impl;
	}
	
	/**
	 * Unknown ids are ignored. The current ViewTree is cleared only if its implementation carries
	 * this id, so removing another id leaves routing unchanged.
	 */
	protected void removeVuiController(int _id) {
		if(_vuiControllers.containsKey(_id)) {
			Logger2.info("Android","removeVuiController Method Called _vuiControllers size is "+_vuiControllers.size());
			_vuiControllers.remove(_id);
			Logger2.info("Android","removeVuiController Method Called after removal _vuiControllers size is "+_vuiControllers.size());
			if(_vuiController != null && _vuiController.implementation.getUiMode()==_id){
				_vuiController = null;
			}
		}
	}
	
	public void addRecordingListener(RecordingListener listener) {
		// Duplicates are allowed; remove drops only the first equal entry.
		_recordingListeners.add(listener);
	}
	
	public void removeRecordingListener(RecordingListener listener) {
		_recordingListeners.remove(listener);
	}
	
	@Override
	public String enableNHID(String homeUrl) {
		Logger2.info("Android", "enableNHID(url="+homeUrl+")");
		// Returns the core's result string unchanged.
		return _sdkCore.getNhidControl().enableNHID (homeUrl);
	}
	
	@Override
	public String getServerURL() {
		return _sdkCore.GetServerUrl();
	}
	
	@Override
	public void setServerURL(String url) {
		_sdkCore.SetServerUrl(url);
	}

	@Override
	public String getOnlineHelpURL() {
		return _sdkCore.GetHomeUrl();
	}
	
	@Override
	public void setOnlineHelpURL(String url) {
		_sdkCore.SetHomeUrl(url);
	}
	
	@Override
	public void setLanguage (String lang) {
		// Only the language argument is used; "de" gives "de". The core receives the same dash
		// form as in the constructor.
		Locale desired = new Locale(lang);
		String guiLanguage = desired.toString().replace('_', '-');
		_sdkCore.SetGuiLanguage(guiLanguage);
	}
	
	@Override
	public void setApplicationContext(Context context) {
		// Keeps the application context, not the caller's, and does not run initServices, so no
		// wake lock is created on this path.
		setContext(context != null ? context.getApplicationContext() : null, false);
	}
	
	@Override
	public void open (String userID, String organizationToken, String partnerGuid, String applicationName) {
		// The organization token is logged as "***", or null when absent; other arguments are
		// logged as given, before null replacement.
		Logger2.info("Android", "open(userId=" + userID + ", organizationToken=" + (organizationToken == null ? null : "***") + ", partnerGuid=" + partnerGuid + ", applicationName=" + applicationName +")");

        // Nulls become "" so the core never receives null and the emptiness checks below cannot
        // throw.
        userID = userID == null? "" : userID;
        organizationToken = organizationToken == null? "" : organizationToken;
        partnerGuid = partnerGuid == null? "" : partnerGuid;
        applicationName = applicationName == null? "" : applicationName;
        
		if (_helpHidden)
		{
			_sdkCore.SetHelpHidden (true);
		}
		_sdkCore.Open(userID, organizationToken, partnerGuid, applicationName);
		// The SAS service is bound only when both the organization token and the partner GUID are
		// non-empty.
		if (!organizationToken.equals("") && !partnerGuid.equals("")) {
			bindSasService();
		}
		initServiceMonitor();
		// Each registered implementation is told a session opened, including ones created before
		// open.
		for (VuiControllerImplementation vuiController : _vuiControllers.values()) {
			vuiController.initOnSessionOpen(); 
		}
	}
	
	/**
	 * Creates the monitor at most once and only once a context is set; a later call after
	 * setContext can succeed where an earlier one did nothing.
	 */
	private void initServiceMonitor() {
		if (_monitor == null && _context != null) 
		{
			_monitor = new ConceptEntry(_context);
			_monitor.setListener(this);
		}
	}
	
	void bindSasService() {
		// Set even without a context, so initServices can perform the bind later.
		_serviceBound = true;

		if (_context != null) {
			Intent serviceIntent = new Intent(_context, SASService.class);
			_context.bindService(serviceIntent, _serviceConnection, Context.BIND_AUTO_CREATE);
		}

	}
	
	void unbindSasService(){
		_serviceBound = false;
		// unbindService throws IllegalArgumentException when this connection is not bound, for
		// example on close without a prior bind; that case is logged only at debug.
		try {
			if (_context != null) {
				_context.unbindService(_serviceConnection);
			}
		} catch (IllegalArgumentException e) {
			Logger2.debug("Android", "Service not registered");
		} catch (Exception e) {
			Logger2.warning("Android", "Error unregistering service.");
		}
	}
	
	/**
	 * These four forward Logger2 messages and their location fields to the core's matching log
	 * level.
	 */
	void logError (String fileName, String method, String lineNum, String message) {
		_sdkCore.Error (fileName, method, lineNum, message);
	}
	
	void logWarning (String fileName, String method, String lineNum, String message) {
		_sdkCore.Warning (fileName, method, lineNum, message);
	}
	
	void logInfo (String fileName, String method, String lineNum, String message) {
		_sdkCore.Info (fileName, method, lineNum, message);
	}
	
	void logTrace (String fileName, String method, String lineNum, String message) {
		_sdkCore.Trace (fileName, method, lineNum, message);
	}
	
	@Override
	public void close () {
		// The core closes first, then the monitor stops and is dropped, the settings flag resets
		// and the service is unbound.
		_sdkCore.Close();
		if (_monitor != null) {
			_monitor.stop();
			_monitor = null;
		}
		_settingsAvailable = false;
		
		unbindSasService();
	}
	
	public void restartVui()
	{
	    if (_vuiController != null) {
	    		// Hides the current controller's corrections; without a controller, nothing
	    		// happens.
	    		_vuiController.implementation.hideCorrections();
	    }
	}
	
	public void onCommandRecognized(final String status,
    		final String commandId,
    		final String key,
    		final boolean isFinal,
    		final HashMap <String, String> outputParameters) {

		// Called synchronously on the caller's thread, not posted like the UI callbacks.
		if (_vuiController != null)
			_vuiController.implementation.OnCommandRecognized(status, commandId, key, isFinal, outputParameters);
	};
	
	public void notifyProcessingStarted () {
		if (_vuiController != null)
			_vuiController.implementation.OnProcessingStarted();
	}
	
	public void notifyTextChanged(final String text) {
		// Posted to the main thread; updates the speech bar text and each VuiEventListener.
		_mainHandler.post(new Runnable() {
			@Override
			public void run() { 

				if (_speechBar != null) {
					_speechBar.setText(text);
				}
				
				for (int i=0; i<_sessionListeners.size (); i++)
				{
					SessionEventListener listener = _sessionListeners.get(i);
					if (listener instanceof VuiEventListener)
					{
						((VuiEventListener)listener).onTextChanged(text);
					}
				}
			}
		});
	}
	
	public void notifyProcessingFinished () {
		if (_vuiController != null)
			_vuiController.implementation.OnProcessingFinished();
	}
	
	@Override
	public void onAudioData(final String audioData) {
		// Audio data is ignored
	}

	@Override
	public void onSettingsAvailable() {
		_settingsAvailable = true;
	}
	
	@Override
	public void ClearProcessing() {
		_mainHandler.post(new Runnable() {
			@Override
			public void run() { 

				if (_speechBar != null) {
					_speechBar.setProcessing(false);
				}
			}
		});
	}

	@Override
	public void SetProcessing() {
		_mainHandler.post(new Runnable() {
			@Override
			public void run() { 

				if (_speechBar != null) {
					_speechBar.setProcessing(true);
				}
			}
		});
	}

	@Override
	public void OnBridgeEvent(final int eventType, final String data) {
		_mainHandler.post(new Runnable() {
			@Override
			public void run() {

				if (_speechBar != null) {
					_speechBar.onBridgeEvent(eventType, data);
				}

				for (int i=0; i<_sessionListeners.size (); i++)
				{
					SessionEventListener listener = _sessionListeners.get(i);
					if (listener instanceof VuiEventListener)
					{
						_sessionNotifier.sendUiEvent (eventType, data);
					}
				}
			}
		});		
	}

	@Override
	public void ShowErrorMessage(final String caption,
			final String message, final String name) {
		_mainHandler.post(new Runnable() {
			@Override
			public void run() { 

				if (_speechBar != null) {
					// The speech bar takes the message before the caption.
					_speechBar.showError(message, caption, name);
				}
			}
		});
	}

	@Override
	public void ShowSpeechBar() {
		_mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (_speechBar != null) {
					_speechBar.show();
				}
			}
		});
	}

	/**
	 * Attaches each VuiEventListener with the url. dismissUi then runs once after the loop, even
	 * when no listener matched.
	 */
	@Override
	public void OnDisplay(final String url) {
		_mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (_speechBar != null) {
					_speechBar.onDisplay();
				}
				
				for (int i=0; i<_sessionListeners.size (); i++)
				{
					SessionEventListener listener = _sessionListeners.get(i);
					if (listener instanceof VuiEventListener)
					{
						_sessionNotifier.attach ((VuiEventListener)listener, url);
					}
				}
				_sessionNotifier.dismissUi ();
			}
		});
	}
	
	@Override
	public void SetRecordingOff() {
		_mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (_speechBar != null) {
					_speechBar.setRecording(false);
				}
			}
		});
	}

	@Override
	public void SetRecordingOn() {
		_mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (_speechBar != null) {
					_speechBar.setRecording(true);
				}
			}
		});
	}

	@Override
	public void ShowWarningMessage(final String caption,
			final String message, final String name) {
		_mainHandler.post(new Runnable() {
			@Override
			public void run() { 

				if (_speechBar != null) {
					_speechBar.showWarning(message, caption, name);
				}
			}
		});
	}

	@Override
	public void HideSpeechBar() {
		_mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (_speechBar != null) {
					_speechBar.hide();
				}
			}
		});
	}

	@Override
	public void OnHideView() {		
		_mainHandler.post(new Runnable() {
			@Override
			public void run() {
				
				if (_speechBar != null) {
					_speechBar.onHideView();
				}
				
				for (int i=0; i<_sessionListeners.size (); i++)
				{
					SessionEventListener listener = _sessionListeners.get(i);
					if (listener instanceof VuiEventListener)
					{
						_sessionNotifier.detach();
					}
				}
			}
		});
		// Both this runnable and OnClear's go to the same main handler, so the detach runs before
		// the clear.
		OnClear ();
	}

	@Override
	public void OnClear() {
		_mainHandler.post(new Runnable() {
			@Override
			public void run() { 
				if (_speechBar != null) {
					_speechBar.clear();
				}
				
				for (int i=0; i<_sessionListeners.size (); i++)
				{
					SessionEventListener listener = _sessionListeners.get(i);
					if (listener instanceof VuiEventListener)
					{
						_sessionNotifier.clearPage ();
					}
				}
			}
		});
	}

	@Override
	public void OnError(ErrorReason whyId, String caption, String message, String name) {
		// Posting here and again inside ShowErrorMessage means the message appears two main-loop
		// turns later; whyId is not used.
		final String xCaption = caption, xMessage = message, xName = name;
		_mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				ShowErrorMessage(xCaption, xMessage, xName);	
			}
		});
	}

	@Override
	public void OnEos() {
	}

	/**
	 * With a context set, this holds the wake lock and mutes the system stream unless Do Not
	 * Disturb is priority-only. Any exception from the volume change is logged with the current
	 * filter. Recording listeners are then notified, followed by session listeners.
	 */
	@Override
	public void OnRecordingStarted() {
        if (_context != null) {
            if ((wakeLock != null) && (!wakeLock.isHeld())) {
                wakeLock.acquire();
            }
            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Only INTERRUPTION_FILTER_PRIORITY skips the mute; other filters, including none and
            // alarms, still attempt it.
            if (notificationManager.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_PRIORITY) {
                try {
                        AudioManager audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
                }
                catch (Exception e) {
                    Logger2.error("Android", "AudioManager::adjustStreamVolume throws exception : " + e);
                    Logger2.info("Android", "NotificationManager::currentInterruptionFilter = " + notificationManager.getCurrentInterruptionFilter());
                }
            }
        }
		for (int i=0; i<_recordingListeners.size (); i++)
		{
			_recordingListeners.get(i).onRecordingStarted ();
		}

		for (int i=0; i<_sessionListeners.size (); i++)
		{
			_sessionListeners.get(i).onRecordingStarted ();
		}
	}

	@Override
	public void OnRecordingStopped(RecordEventType reason) {
        if (_context != null) {
            if ((wakeLock != null) && (wakeLock.isHeld())) {
                wakeLock.release();
            }
            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Unmute is attempted only when the filter is INTERRUPTION_FILTER_ALL, a narrower test
            // than the one used to mute at start.
            if (notificationManager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_ALL) {
                try {
                    AudioManager audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_UNMUTE, 0);
                }
                catch (Exception e) {
                    Logger2.error("Android", "AudioManager::adjustStreamVolume throws exception : " + e);
                    Logger2.info("Android", "NotificationManager::currentInterruptionFilter = " + notificationManager.getCurrentInterruptionFilter());
                }
            }
        }
		// Only a single-utterance timeout produces "SingleUtteranceTimeout"; every other reason
		// gives "".
		String reasonString = "";
		if (reason == RecordEventType.StopRecordingSingleUtteranceTimeout) {
			reasonString = "SingleUtteranceTimeout";
		}
		for (int i=0; i<_recordingListeners.size (); i++)
		{
			_recordingListeners.get(i).onRecordingStopped(reasonString);
		}
		
		for (int i=0; i<_sessionListeners.size (); i++)
		{
			_sessionListeners.get(i).onRecordingStopped ();
		}
	}

	@Override
	public void OnShowView(final String viewName, final String callback, final String caption) {
		_mainHandler.post(new Runnable() {
			@Override
			public void run() { 
				if (_speechBar != null) {
					_speechBar.onShowView(viewName, callback, caption);
				}
				
				for (int i=0; i<_sessionListeners.size (); i++)
				{
					SessionEventListener listener = _sessionListeners.get(i);
					if (listener instanceof VuiEventListener)
					{
						// The caption goes only to the speech bar; session listeners get the view
						// name and callback.
						_sessionNotifier.navigate(viewName, callback);
					}
				}
			}
		});
	}

	@Override
	public void OnVolume(int volume, AudioQuality status) {
		// Unlike Volume, this is not posted and touches the speech bar on the caller's thread.
		if (_speechBar != null) {
			_speechBar.setVolume(volume, status);
		}
	}

	@Override
	public void OnSetCookie(String cookieName, CookieStore cookieStore) {		
		// Server cookies are ignored in support mode.
		if (isSupportMode())
			return;
		
		List<Cookie> cookies = cookieStore.getCookies();		

		// The store keeps only the first incoming cookie, yet the full incoming list is
		// dispatched. An empty list leaves the store unchanged but is still dispatched.
		if (cookies.size() > 0) {
			// keep only the first server cookie
			_cookieStore.clear ();
			Cookie latestCookie = cookies.get(0);
			_cookieStore.addCookie(latestCookie);
		}

		dispatchCookies (cookies);
	}

	@Override
	public void OnSpeechBarMenuEvent(final AndroidSpeechBarMenuItem[] items) {
		_mainHandler.post(new Runnable() {
			@Override
			public void run() { 
				if (_speechBar != null) {
					_speechBar.setMenuItems(items);
				}
			}
		});
	}

	@Override
	public void Volume(final int ordinal, final boolean isConnected, final AudioQuality status) {
		final ControllerEvent event;
		// tooSoft, tooLoud and tooNoisy map to the events of the same name; every other status
		// becomes OK.
		switch (status)
		{
			case tooSoft: event = ControllerEvent.tooSoft; break;
			case tooLoud: event = ControllerEvent.tooLoud; break;
			case tooNoisy: event = ControllerEvent.tooNoisy; break;
			default: event = ControllerEvent.OK; break;	
		}
		_mainHandler.post(new Runnable() {
			@Override
			public void run() { 

				if (_speechBar != null) {
					// When disconnected, the bar shows level 0 with OK, while listeners still
					// receive the reported ordinal and mapped event.
					if (isConnected)
					{
						_speechBar.setVolume(ordinal, status);
					} else
					{
						_speechBar.setVolume(0, AudioQuality.OK);
					}
				}
				
				for (int i=0; i<_sessionListeners.size (); i++)
				{
					SessionEventListener listener = _sessionListeners.get(i);
					if (listener instanceof VuiEventListener)
					{
						((VuiEventListener)listener).onVolumeChanged (ordinal, event);
					}
				}
			}
		});
	}
	
	/**
	 * In support mode this sets a web flag and returns 0; otherwise it returns the core's
	 * BridgeAction result.
	 */
	public int dispatchAction (String action, boolean data) {
		if (_sdkCore.IsSupportMode()) {
			_vuiController.implementation.setWebFlag (action, data);
			return 0;
		} else
		{
			return _sdkCore.BridgeAction(action, data);
		}
	}

	@Override
	public void showForm(ContentType contentType) {
		// A null type is treated as Default, which falls to "index" like any unmapped type; for
		// example, AddWord maps to "addword".
		if (contentType == null)
		{
			contentType = ContentType.Default;
		}
		String contentTypeString = "index";
		switch (contentType) {
		case EndUserHelp:
			contentTypeString = "help";
			break;
		case AddWord:
			contentTypeString = "addword";
			break;
		case AutoTexts:
			contentTypeString = "autotext";
			break;
		case VoiceCommands:
			contentTypeString = "commands";
			break;
		default:// index
		}
		showView(contentTypeString);
	}

	@Override
	public void startRecording() {
		// Uses the API reason, so the call-state and support-mode rules of startRecordingOfType
		// apply.
		startRecordingOfType(RecordEventType.StartRecordingViaApi);
	}

	@Override
	public void stopRecording() {
		stopRecordingOfType(RecordEventType.StopRecordingViaApi);		
	}
	
	public boolean isSettingsAvailable () {
		return _settingsAvailable;
	}
	
	public boolean isRecording() {		
		return _sdkCore.IsRecording();
	}
	
	public boolean isWebMode() {
		return _webMode;
	}
	
	public ViewTree getVuiController() {
		return _vuiController;
	}
	
	public Context getContext ()
	{
		return _context;
	}
	
	public boolean isCorrectionModeEnabled () {
		return _sdkCore.IsCorrectionModeEnabled ();
	}
	
	public AndroidSdkCore getSdkCore ()
	{
		return _sdkCore;
	}
	
	public CookieStore getCookieStore ()
	{
		return _cookieStore;
	}

	/**
	 * A cookie named SERVERID with value "abc" and path "/" yields "SERVERID=abc; path=/;
	 * HttpOnly; Secure;"; an empty store yields "".
	 */
	public String getCookieHeader ()
	{
		String header = "";
		
		if (_cookieStore != null && _cookieStore.getCookies().size() > 0) {
			Cookie latestCookie = _cookieStore.getCookies().get(0);
			header = latestCookie.getName() + "=" + latestCookie.getValue() + "; path=" + latestCookie.getPath() + "; HttpOnly; Secure;";
		}

		return header;
	}

	// Parses a "SERVERID=...; path=..." string into the session cookie store
	public void setServerCookie (String cookieString)
	{
		// Spaces are stripped first, so "SERVERID=abc; path=/app" parses to value "abc" and path
		// "/app". Key matching ignores case. A part without a value, like "x=", splits to one
		// element and is skipped. "SERVERID=a=b" keeps only "a".
		String compact = cookieString.replace(" ", "");
		// Starts with an empty value, so the isEmpty check below detects a missing SERVERID; in
		// that case the store is left untouched.
		BasicClientCookie cookie = new BasicClientCookie("SERVERID", "");
		String[] parts = compact.split(";");
		for (String part : parts) {
			String[] pair = part.split("=");
			if (pair.length > 1) {
				String key = pair[0];
				if (key.equalsIgnoreCase("SERVERID")) {
					cookie.setValue(pair[1]);
				} else if (key.equalsIgnoreCase("path")) {
					cookie.setPath(pair[1]);
				}
			}
		}
		if (!cookie.getValue().isEmpty()) {
			_cookieStore.clear ();
			// The path attribute is always "/", regardless of the path parsed into setPath.
			cookie.setAttribute("path", "/");
			cookie.setAttribute("httponly", "");
			cookie.setAttribute("secure", "");
			cookie.setSecure(true);
			// The domain is the active server's host, or "" when that URL cannot be parsed.
			cookie.setDomain(getServerHost());
			_cookieStore.addCookie(cookie);
			dispatchCookies (_cookieStore.getCookies());
		}
	}
	
	public void setContext (Context context, boolean presentSpeechBar)
	{
		_context = context;
		// Services are initialized only when presentSpeechBar is true; otherwise the context is
		// just stored.
		if (presentSpeechBar)
		{
			initServices();
		}		
	}
	
	/**
	 * Records web mode and hands the WebView to the bridge; support mode itself is set by
	 * registerVuiController.
	 */
	public void setWebView (WebView webView, boolean webdiv)
	{
		_webMode = webdiv;
		_webViewBridge.setWebView(webView);
	}

	@Override
	public void onSessionChanged(final ConceptEntry.ConceptValue connectionState,
			final boolean firstTime) {
		_mainHandler.post(new Runnable() {
			@Override
			public void run() {

				if (_speechBar != null) {
					_speechBar.setConnectionState(connectionState);
				}
				
				for (int i=0; i<_sessionListeners.size (); i++)
				{
					SessionEventListener listener = _sessionListeners.get(i);
					if (listener instanceof VuiEventListener)
					{
						((VuiEventListener)listener).onConnectionStateChanged(connectionState);
					}
				}

				// Resumes the monitor only on its first report.
				if (firstTime)
				{
					resumeConnection ();
				}

			}
		});
	}

	@Override
	public void addSessionEventListener(SessionEventListener listener) {
		_sessionListeners.add (listener);
	}
	
	public void addUiListener(SpeechUiLayout uiLayout) {
		if (_speechBar != null)
		{
			_speechBar.addLayout(uiLayout);
		}
	}
	
	@Override
	public void removeSessionEventListener(SessionEventListener listener) {
		_sessionListeners.remove (listener);
	}

	public void removeUiListener(SpeechUiLayout uiLayout) {
		if (_speechBar != null)
		{
			_speechBar.removeLayout(uiLayout);
		}
	}
	
	/**
	 * Does nothing before the monitor exists or after close has dropped it; the same holds for
	 * pauseConnection.
	 */
	public void resumeConnection (){
		if (_monitor != null)
			_monitor.resume();	
	}
	
	public void pauseConnection (){
		if (_monitor != null)
			_monitor.pause();
	}
	
	public void stopVui()
	{
		// Stops web recording through the current controller; without one, nothing happens.
		if (_vuiController != null)
			_vuiController.implementation.stopWebRecording();
	}
    
}
