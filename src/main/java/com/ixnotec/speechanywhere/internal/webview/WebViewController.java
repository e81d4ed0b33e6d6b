/*
 * Bridges the native speech SDK core and a JavaScript speech control running inside a WebView.
 * Page messages arrive as JSON strings through onPageMessage and are dispatched by their "method"
 * field in handleMessage to the core, its GUI and WCIS controls, or SpeechManager. Outgoing
 * commands are built as JSON and passed to browserInterface, which calls the page's JavaScript
 * entry points. The handshake runs in order: an injected detection script reports
 * isPageSpeechEnabled, the controller asks for getEnvironment, and the page's reply leads to
 * setEnvironment or openSession. Core events and connectivity changes drive the same flags
 * (pageSpeechEnabled, connectionLost, commandSetsActive, synchronizePending), and release() must
 * be called to unregister the listeners and the receiver.
 */
package com.ixnotec.speechanywhere.internal.webview;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnotec.speechanywhere.internal.Logger2;
import com.ixnotec.speechanywhere.internal.SpeechManager;
import com.ixnotec.speechanywhere.internal.core.AndroidSdkCore;
import com.ixnotec.speechanywhere.internal.core.AudioQuality;
import com.ixnotec.speechanywhere.internal.core.ErrorReason;
import com.ixnotec.speechanywhere.internal.core.ICoreEventsListener;
import com.ixnotec.speechanywhere.internal.core.RecordEventType;
import com.ixnotec.speechanywhere.internal.network.ConnectivityReceiver;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives recording, volume, audio and settings callbacks from the core and network changes from
 * ConnectivityReceiver, and mirrors them to the page.
 */
public class WebViewController implements ICoreEventsListener, ConnectivityReceiver.ConnectionListener {
    private Handler mainHandler;
	private AndroidSdkCore sdkCore;
    private WebViewExternalBrowserInterfaceController browserInterface;
    private WebView webView;
    private boolean pageSpeechEnabled;
    private AppointmentStatusViewHolder requestController;
    private boolean connectionLost;
    private ConnectivityReceiver connectivityReceiver;
	private boolean commandSetsActive;
	private boolean synchronizePending;
	/**
	 * Generated once per controller and sent with setEnvironment; a page that later reports this
	 * same uuid is treated as already initialized and only gets openSession.
	 */
	private UUID sessionUuid;

    /**
     * connectivityReceiver must exist before setUpWebView, because setUpWebView calls
     * registerListeners, which sets this controller as its listener.
     */
    public WebViewController(WebView webView, AndroidSdkCore sdk) {
        this.webView = webView;
        sdkCore = sdk;
		sessionUuid= UUID.randomUUID();
        mainHandler = new Handler(Looper.getMainLooper());
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        connectivityReceiver = new ConnectivityReceiver();
        setUpWebView();
        webView.getContext().registerReceiver(connectivityReceiver, intentFilter);
	}
	
	//Checks whether the version reported by the page's webview script is supported by this version of the sdk
	private boolean isVersionCompatible(String version){

		if(version.equals("3.8.16172.102")){ //the same version is always compatible
		return true;
		}
		
		if(version.isEmpty()){ //a page that reports no version is accepted
		return true;
		}
		
		// split the version into their version parts
			
        String[] v_1 = "3.8.16172.102".split("\\.", 0); 
		String[] v_2=version.split("\\.", 0); 
		int length= Math.max (v_1.length, v_2.length);

		for (int i=0; i<length; i++) {

			// Shorter arrays are padded with "0" so versions with different numbers of parts can
			// be compared.
			String v_1_part= v_1.length <= i? "0": v_1[i];
			String v_2_part=v_2.length <=i? "0": v_2[i];

			try{ 
				int part_1= Integer. parseInt(v_1_part); 
				int part_2= Integer. parseInt(v_2_part); 
				if(part_1<part_2){//javascript sent version larger than the sdk one 
					return true;
				} 
				if (part_1>part_2){//javascript sent version smaller than the sdk one 
					return false;
				}
			} catch (Exception E) { 
				//non-numeric parts are skipped
			} 
		}
		
		// Reached when all numeric parts are equal or the remaining parts were skipped, e.g. "3.x"
		// compares 3=3, skips "x", and ends here.
		return true;

	}

    /**
     * Sends both the enum name and its numeric type so the page can use either form.
     */
    private void sendStartRecording(RecordEventType recordEventType) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("method", "startRecording");
        obj.put("reasonString", recordEventType.toString());
        obj.put("reason", recordEventType.getType());
        String jsonString = obj.toString();
        browserInterface.sendToControl(jsonString);
    }

    /**
     * The script scans every script tag's src, or href when src is empty, for the script name
     * case-insensitively and posts the result as an isPageSpeechEnabled message, which
     * handleMessage consumes.
     */
    private void injectSpeechEnabledScript() {
        String isSpeechEnabledScript =
                " function NUSAI_IsPageSpeechEnabled(){" +
                        "var i, index;" +
                        "var scriptLocation = '';" +
                        "var scrName = 'nuance.speechanywhere.js';" +
                        "var list = document.getElementsByTagName('script');" +
                        "if (list !== null) {" +
                        "for (i = 0; i < list.length; ++i) {" +
                        "scriptLocation = list[i].src;" +
                        "if(!scriptLocation || scriptLocation.length == 0) {" +
                        "scriptLocation = list[i].href;" +
                        "}" +
                        "if(!scriptLocation || scriptLocation.length == 0) {" +
                        "continue;" +
                        "}" +
                        "scriptLocation = scriptLocation.toLowerCase();" +
                        "index = scriptLocation.indexOf(scrName);" +
                        "if (index >= 0) {" +
                        "scriptLocation = scriptLocation.substr(0, index);" +
                        "break;" +
                        "}" +
                        "scriptLocation = '';" +
                        "}" +
                        "}" +
                        "return scriptLocation && scriptLocation.length > 0 ? true : false;" +
                        "}" +
                        "var isPageEnabled = NUSAI_IsPageSpeechEnabled();" +
                        "var jsonObj = { method :'isPageSpeechEnabled',isPageSpeechEnabled: isPageEnabled };" +
                        "NUSAINativeMessageHandler.postMessage(JSON.stringify(jsonObj));";
		 browserInterface.runScript(isSpeechEnabledScript);
	}


    /**
     * Any missing "version" key throws JSONException, which handleMessage logs, so no environment
     * is sent.
     */
    private void handleGetEnvironment(JSONObject obj) throws JSONException {

		if(!isVersionCompatible(obj.getString("version"))){ //if the webview can't be supported by this version of sdk
			sdkCore.ShowErrorMessage(ErrorReason.ErrorReason_WrongWebview_SDKVersion);
			return;
		}
		// The cookie header is only handed to requestController when SpeechManager has one, so an
		// empty header never overwrites a previous value.
		if (!SpeechManager.getInstance().getCookieHeader().isEmpty()) {
			String cookieHeader = SpeechManager.getInstance().getCookieHeader();
			requestController.setCookieHeader(cookieHeader);
		}
		// A missing uuid or one different from sessionUuid means the page was not set up by this
		// controller and needs a full setEnvironment; a matching uuid means only the session has
		// to be reopened.
		boolean reInitialize=false;
		if(!obj.isNull("uuid")){
			if(!sessionUuid.toString().equals(obj.getString("uuid"))){
				reInitialize=true;
			}
		}else{
			reInitialize=true;
		}

		if(reInitialize){
			browserInterface.sendSetEnvironment(obj,sessionUuid);
		}else{
			browserInterface.sendOpenSession(obj);
			// synchronizePending is set by reinitialize and consumed here, so one synchronize
			// follows the next openSession only.
			if(synchronizePending){
				browserInterface.sendSynchronize();
			synchronizePending=false;
			}
		}
       
        // Keeps the page in step when the core was already recording before the page finished its
        // handshake.
        if(sdkCore.IsRecording()){
			sendStartRecording(RecordEventType.StartRecordingViaApi);
		}
    }

    private void sendStartRecordingOneUtterance(int soundLengthLimitMs, int recordingIdleTimeoutMs) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("method", "startrecordingoneutterance");
        obj.put("soundLengthLimitMs", soundLengthLimitMs);
        obj.put("recordingIdleTimeoutMs", recordingIdleTimeoutMs);
        String jsonString = obj.toString();
        browserInterface.sendToControl(jsonString);
    }

    /**
     * Each case reads its fields with getString, getInt or getBoolean, which throw on missing
     * keys; the catch logs the error and the rest of that case is skipped.
     */
    private void handleMessage(JSONObject obj) {
        try {
            String method = obj.getString("method");
            switch (method) {
                case "isPageSpeechEnabled":
                    pageSpeechEnabled = obj.getBoolean("isPageSpeechEnabled");
                    // Only a page that loaded the speech script shows the speech bar and continues
                    // the handshake by asking for its environment.
                    if (pageSpeechEnabled) {
                        showSpeechBar();
						browserInterface.sendToControl("{\"method\":\"getEnvironment\"}");
					}				
                    break;
                case "getEnvironment":
                    handleGetEnvironment(obj);
                    break;
                case "showSpeechBar":
                    showSpeechBar();
                    break;
                case "hideSpeechBar":
					if(!commandSetsActive){ //the speech bar stays visible while command sets are active
                    	hideSpeechBar();
					}
                    break;
                case "recordingStarted":
                    // The page reports that its GUI started recording, so the core starts
                    // capturing audio with the GUI as the reason.
                    sdkCore.StartRecording(RecordEventType.StartRecordingViaGui);
                    break;
                case "recordingOneUtteranceStarted":
                    int soundLengthLimitMs = obj.getInt("soundLengthLimitMs");
                    int recordingIdleTimeoutMs = obj.getInt("recordingIdleTimeoutMs");

                    sdkCore.StartRecordingOneUtterance(RecordEventType.StartRecordingViaHostedView, soundLengthLimitMs, recordingIdleTimeoutMs);
                    break;
                case "recordingStopped":
                    sdkCore.StopRecording(RecordEventType.StopRecordingViaGui);
                    break;

                case "showView":
                    String viewName = obj.getString("viewName");
                    String url = obj.getString("URL");
                    sdkCore.getWcisControl().RaiseOnShowView(viewName, url, "");
                    break;

                case "hideView":
                    sdkCore.getWcisControl().RaiseOnHideView();
                    break;

                case "sendRequest":
                    requestController.sendRequest(obj);
                    break;

                case "onProcessingStarted":
                    handleProcessingStarted();
                    break;

                case "onProcessingFinished":
                    handleProcessingFinished();
                    break;

                case "sessionOpened":
                    handleSessionOpened(obj);
                    break;

                case "stopRecording":
                    handleStopRecording();
                    break;

                case "startRecording":
                    handleStartRecording();
                    break;
				case "bridgeEvent":
                    // The event id -1 is passed as given; only the details string comes from the
                    // page.
                    sdkCore.getWcisControl().OnBridgeEvent(-1, obj.getString("details"));
                    break;
                case "displayMessage":
                    String title = obj.getString("title");
                    String text = obj.getString("text");
                    // the message type is required but does not change how the message is shown
                    String type = obj.getString("type");
                    SpeechManager.getInstance().ShowErrorMessage(text, title, "");
                    break;

                case "onCommandRecognized":
                    handleCommandRecognized(obj);
                    break;

                case "onShowCorrections":
                    String correctionXml = obj.getString("XML");
                    SpeechManager.getInstance().sendToVui(correctionXml);
                    break;

                case "onHideCorrections":
                	SpeechManager.getInstance().restartVui();
                	break;

                default:
                	Logger2.warn("WebViewController", "Unknown method: " + method);
            }
        } catch (JSONException e) {
        	Logger2.error("WebViewController", e.toString());
        }
    }

    public void startRecordingOneUtterance(int soundLengthLimitMs, int recordingIdleTimeoutMs) {
        try {
            sendStartRecordingOneUtterance(soundLengthLimitMs, recordingIdleTimeoutMs);
        } catch (Exception e) {
        	Logger2.error("WebViewController", e.toString());
        }
    }

	 /**
	  * The placeholders string is sent as one JSON string value, not parsed into an object.
	  */
	 public void setCommandPlaceholders(String placeholders) {   
        try {   
            JSONObject obj = new JSONObject();  
            obj.put("method", "setCommandPlaceholders");  
            obj.put("placeholders", placeholders);  
            String jsonString = obj.toString();     
            browserInterface.sendToControl(jsonString); 
        } catch (JSONException e) { 
        	Logger2.error("WebViewController", e.toString());
        }   
    }   

    /**
     * The SDK's own WebViewClient, with its page start and finish hooks, is installed only outside
     * web mode. JavaScript is enabled because every command is delivered through
     * evaluateJavascript. browserInterface and requestController are created before
     * registerListeners so core callbacks arriving afterwards find them set.
     */
    private void setUpWebView() {
        if(!SpeechManager.getInstance().isWebMode()) {
            webView.setWebViewClient(new SdkInternalWebViewClient());
        }
        webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setDomStorageEnabled(true);

        pageSpeechEnabled = false;
        connectionLost = false;
		synchronizePending=false;
		commandSetsActive=false;
        browserInterface = new WebViewExternalBrowserInterfaceController(webView, SpeechManager.getInstance());
        requestController = new AppointmentStatusViewHolder(webView.getContext(), browserInterface);

        registerListeners();
		
		// Without settings the detection script is not injected here; onSettingsAvailable injects
		// it later.
		if (SpeechManager.getInstance().isSettingsAvailable() && !SpeechManager.getInstance().isWebMode()) {
        	injectSpeechEnabledScript();
		}
	}

    /**
     * Adds this controller as a core listener and as the connectivity listener; release() removes
     * both.
     */
    void registerListeners(){
        sdkCore.addListener(this);
        connectivityReceiver.setListener(this);
    }

    private void handleStartRecording() throws JSONException {
        sendStartRecording(RecordEventType.StartRecordingViaHostedView);
    }

    private void showSpeechBar(){
        sdkCore.getGlobalGuiControl().RaiseShowSpeechBar();
    }

    private void handleProcessingStarted() {
        sdkCore.getGlobalGuiControl().RaiseSetProcessing();
        SpeechManager.getInstance().notifyProcessingStarted();
    }

    private void handleProcessingFinished() {
        sdkCore.getGlobalGuiControl().RaiseClearProcessing();
        SpeechManager.getInstance().notifyProcessingFinished();
    }

    /**
     * A new session starts with no active command sets, so hideSpeechBar messages work again; the
     * session parameters are merged into browserInterface.openSessionInfo.
     */
    private void handleSessionOpened(JSONObject obj) throws JSONException {
		commandSetsActive=false;
        browserInterface.updateParamValues(obj);
    }
	 /**
	  * Wraps the action in a "bridgeaction" message whose "data" object carries the action name as
	  * its method, and sends it to the hosted view channel rather than the control channel.
	  */
	 public void sendBridgeAction( String action ,boolean isUtteranceBreaking)   
    {   
        try {   
            JSONObject actionObj = new JSONObject();     
            actionObj.put("isUtteranceBreaking", isUtteranceBreaking);
            actionObj.put("method", action);  
            JSONObject obj = new JSONObject();  
            obj.put("method", "bridgeaction");  
            obj.put("data", actionObj);  
            String jsonString = obj.toString();      
            browserInterface.sendToHostedView(jsonString);
        } catch (JSONException e) {  
        	Logger2.error("WebViewController", e.toString());
        }   
    }   
    private void handleStopRecording() throws JSONException {
        sendStopRecording(RecordEventType.StopRecordingOnVoiceCommand);
    }

    @Override
    public void OnEos() {
        // End of speech from the core is forwarded to the page's recorder channel.
        String jsonMessage = "{\"method\":\"onEos\"}";
        browserInterface.sendToRecorder(jsonMessage);
    }

    @Override
    public void OnError(ErrorReason reason, String errorCode, String message, String usr2) {

    }

    @Override
    public void OnRecordingStarted() {
        sdkCore.getGlobalGuiControl().RaiseSetRecordingOn();
    }

    /**
     * Tells the page recording stopped, then drops the volume meter to 0 marked as inactive.
     */
    @Override
    public void OnRecordingStopped(RecordEventType type) {
        handleRecordingStopped(type);
        sdkCore.getGlobalGuiControl().RaiseVolume(0, false, AudioQuality.OK);
    }

    @Override
    public void OnVolume(int value, AudioQuality quality) {
        sdkCore.getGlobalGuiControl().RaiseVolume(value, true, quality);
    }

    @Override
    public void onConnectionChanged(boolean connected){
    	Logger2.info("WebViewController", "Internet Connection Changed " + (connected?"Connected":"DisConnected"));
        if(connected && connectionLost){
        	Logger2.info("WebViewController", "Internet ReConnected re establish Browser Page Connection");
			reuseSession();
			if(browserInterface.openSessionInfo.getSessionId().isEmpty()){
        		browserInterface.sendToControl("{\"method\":\"getEnvironment\"}");
			}
			if(pageSpeechEnabled){//we won't reinitialize,  if we haven't been initialized yet.
				reinitialize();
				
			}
			connectionLost = false;
		}
        if(!connected){ 
			if(sdkCore.IsRecording()){
				handleRecordingStopped(RecordEventType.StopRecordingViaApi);
				sdkCore.ShowErrorMessage(ErrorReason.ErrorReason_OtherCommunication);
				sdkCore.getGlobalGuiControl().RaiseClearProcessing();
        		sdkCore.getGlobalGuiControl().RaiseVolume(0, true, AudioQuality.OK);
			}         
            connectionLost = true;
        }
    }

    private void sendStopRecording(RecordEventType recordEventType) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("method", "stopRecording");
        obj.put("reasonString", recordEventType.toString());
        obj.put("reason", recordEventType.getType());
        String jsonString = obj.toString();
        browserInterface.sendToControl(jsonString);
    }

    /**
     * Marks a synchronize as pending, hands any open session to the core, and reruns the detection
     * script so the handshake starts again.
     */
    public void reinitialize() {
		
		synchronizePending=true; //a synchronize is sent after the next openSession
		
		reuseSession();
		
        if(SpeechManager.getInstance().isSettingsAvailable()) {
            injectSpeechEnabledScript();
		}
    }
	
	 /**
	  * Only public events reach SpeechManager; of the placeholderValues array only the first entry
	  * is kept, and an empty or missing array gives an empty property map.
	  */
	 private void handleCommandRecognized(JSONObject obj) throws JSONException {   
            boolean publicEvent = obj.getBoolean("publicEvent");   
            if(publicEvent){   
                HashMap<String, String> commandProperties = new HashMap<>();   
                   
                if (obj.has("placeholderValues")){   
                    JSONArray placeholderArray = obj.getJSONArray("placeholderValues");   
                    if(placeholderArray.length()>0){   
                        String placeholderValues = placeholderArray.getString(0);   
                        commandProperties.put("placeholderValues", placeholderValues);   
                    }   
                }   
                   
                SpeechManager.getInstance().onCommandRecognized(obj.getString("cmdId"), obj.getString("content"), obj.getString("spokenText"), obj.getBoolean("publicEvent"), commandProperties);
            }   
        }
   

    /**
     * commandSetsActive is set only after the message was sent, and it stays set until the next
     * sessionOpened, keeping the speech bar visible meanwhile.
     */
    public void setCommandSets(String commandSets) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("method", "setCommandSets");
            obj.put("commandSets", commandSets);
            String jsonString = obj.toString();
			browserInterface.sendToControl(jsonString);
			commandSetsActive=true;
        } catch (JSONException e) {
        	Logger2.error("WebViewController", e.toString());
        }
    }


    /**
     * While the connection is lost no page round trip is attempted: recording is stopped locally
     * and a communication error is shown; otherwise the page's GUI is asked to toggle recording.
     */
    public void requestStopRecording(RecordEventType recordEventType) {
		if(connectionLost){
			handleRecordingStopped(RecordEventType.StopRecordingViaApi);
			sdkCore.ShowErrorMessage(ErrorReason.ErrorReason_OtherCommunication);
		}else{
        	browserInterface.sendToggleRecording(recordEventType);
		}
	}

    private void hideSpeechBar(){
        sdkCore.getGlobalGuiControl().RaiseHideSpeechBar();
    }

    /**
     * The recording indicator is turned off first, so a failure while building or sending the stop
     * message is only logged and the GUI still shows recording off.
     */
    public void handleRecordingStopped(RecordEventType recordEventType){
        sdkCore.getGlobalGuiControl().RaiseSetRecordingOff();
        try {
            sendStopRecording(recordEventType);
        } catch (Exception e) {
        	Logger2.error("WebViewController", e.toString());
        }
    }

	public void startRecordingFromApi() {
        try {
            sendStartRecording(RecordEventType.StartRecordingViaApi);
        } catch (Exception e) {
        	
        	Logger2.error("WebViewController", e.toString());
        }
    }

    /**
     * An empty item id is sent as "-1".
     */
    public void chooseCorrection(String itemID)
    {
        try {

            JSONObject obj = new JSONObject();
            obj.put("method", "choosecorrection");
            obj.put("itemID", itemID.isEmpty() ? "-1" : itemID);
            String jsonString = obj.toString();
            browserInterface.sendToControl(jsonString);
        } catch (JSONException e) {
        	Logger2.error("WebViewController", e.toString());
        }
    }

	/**
	 * Messages without a "method" key are ignored; JSON parse errors and any exception from
	 * handling are logged as severe and not rethrown.
	 */
	public void onPageMessage(String jsonMessage){
	
        try {
            JSONObject obj = new JSONObject(jsonMessage);
            if (obj.has("method")) {
                handleMessage(obj);
            }
        } catch (Exception e) {
			Logger2.severe("WebViewController", "Error For Parsing >>>>>> "+ e.getLocalizedMessage());
        }
	
	}

    /**
     * Listeners and the receiver are removed first so no further callbacks arrive; handing the
     * session back to the core is posted to the main looper and runs after this method returns.
     */
    public void release() {
        sdkCore.removeListener(this);
        connectivityReceiver.setListener(null);
        webView.getContext().unregisterReceiver(connectivityReceiver);
        mainHandler.post(new Runnable() {
				@Override
				public void run() {
        reuseSession();
		}});
    }

	/**
	 * Only when browserInterface holds a session id is that session, with the SpeechManager cookie
	 * store, passed to the core for reuse.
	 */
	private void reuseSession(){
		if (!browserInterface.openSessionInfo.getSessionId().isEmpty()) {   
            SpeechManager.getInstance().getSdkCore().ReuseServerSession(browserInterface.openSessionInfo, SpeechManager.getInstance().getCookieStore());   
        }
	}

	public void showView(String domain) {
        browserInterface.sendShowView(domain);
    }

    /**
     * Tells the page's GUI to hide the view and also raises the hide event locally, without
     * waiting for the page.
     */
    public void hideView() {
        browserInterface.sendHideView();
		sdkCore.getWcisControl().RaiseOnHideView();
    }

    @Override
    public void onAudioData(String base64Data) {

        try {
            JSONObject obj = new JSONObject();
            obj.put("method", "onData");
            obj.put("data", base64Data);
            String jsonString = obj.toString();
            browserInterface.sendToRecorder(jsonString);
        } catch (JSONException e) {
        	Logger2.error("WebViewController", e.toString());
        }
    }

    @Override
    public void onSettingsAvailable() {
        if (!pageSpeechEnabled && !SpeechManager.getInstance().isWebMode()) {
            injectSpeechEnabledScript();
        }
    }


    /**
     * Only installed outside web mode; ties detection to page loads.
     */
    private class SdkInternalWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView web, String url, Bitmap favicon) {
            Logger2.info("WebViewController", "onPageStarted in SDKInternalWebViewClient >>>>");
	
            // A new page must prove again that it carries the speech script, and the current
            // session is handed to the core before the old page goes away.
            pageSpeechEnabled = false;
			
			reuseSession();

            super.onPageStarted(web, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger2.info("WebViewController", "onPageFinished in SDKInternalWebViewClient >>>>");
            // The detection script runs after the page finished loading so its script tags can be
            // found.
            if (SpeechManager.getInstance().isSettingsAvailable()) {
                injectSpeechEnabledScript();
            }
		
            super.onPageFinished(view, url);
        }
    }


}
