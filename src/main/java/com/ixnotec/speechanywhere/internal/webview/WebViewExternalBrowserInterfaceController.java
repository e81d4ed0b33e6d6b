/*
 * Builds the JSON commands the controller sends to the page and delivers them by evaluating calls
 * to functions under NUSAI.External for the control, GUI, hosted view and recorder channels. Each
 * message is escaped and passed as one single-quoted string argument, and scripts run through the
 * WebView's message queue. openSessionInfo holds the session state that WebViewController hands
 * back to the core; sendSetEnvironment replaces it with the core's current info and raises its
 * event and request ids to those the page reports, and updateParamValues merges sessionOpened
 * fields into it.
 */
package com.ixnotec.speechanywhere.internal.webview;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.ixnotec.speechanywhere.internal.Logger2;
import com.ixnotec.speechanywhere.internal.SpeechManager;
import com.ixnotec.speechanywhere.internal.core.AndroidClientConnectionInfo;
import com.ixnotec.speechanywhere.internal.core.AndroidOpenSessionInfo;
import com.ixnotec.speechanywhere.internal.core.AndroidSdkCore;
import com.ixnotec.speechanywhere.internal.core.RecordEventType;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class WebViewExternalBrowserInterfaceController {
    private WebView webView;
    private SpeechManager sdk;
    private AndroidSdkCore sdkCore;

    /**
     * Starts with an empty session id, which makes WebViewController skip session reuse until
     * setEnvironment fills it.
     */
    AndroidOpenSessionInfo openSessionInfo;

    WebViewExternalBrowserInterfaceController(WebView webView, SpeechManager sdk) {
        this.webView = webView;
        this.sdk = sdk;
        this.sdkCore = sdk.getSdkCore();
        openSessionInfo = new AndroidOpenSessionInfo("");
    }

	/**
	 * lastRequestId and lastEventId are reset on every setEnvironment and then taken from the
	 * page's reply.
	 */
	int lastRequestId=0;
	int lastEventId=0;
	/**
	 * The server URL is the core's URL list as given, or, when that is empty, a one-element JSON
	 * array holding SpeechManager's server URL. Topic and language fall back to fixed defaults
	 * when there is no VUI controller, and the correction flags are only added when true.
	 */
	void sendSetEnvironment(JSONObject json ,UUID sessionUuid){
		JSONObject obj=new JSONObject();
		  try {
		String runtimeInfo = "Android " + Build.VERSION.RELEASE + ", manufacturer:" + Build.MANUFACTURER + ", " + "device:" + Build.DEVICE + ", " + "model:" + Build.MODEL + ", product:" + Build.PRODUCT;
		String urlList = sdkCore.GetServerUrlList();
		
		String serverURL = urlList;
		if (urlList.isEmpty()) {
			serverURL = "[\"" + sdk.getServerURL() + "\"]";
		}
		AndroidClientConnectionInfo connectionInfo = sdkCore.GetClientConnectionInfo();
		obj.put("method", "setEnvironment");

		obj.put("uuid",sessionUuid.toString());

		obj.put("sdkName", "android");
		obj.put("version", "3.9.1805.101");
		obj.put("inputChannel", "MobileMic");
		obj.put("runtime",runtimeInfo);
		obj.put("serverURL",serverURL );
		obj.put("applicationName",connectionInfo.getApplicationName());
		obj.put("userId",connectionInfo.getUserId() );
		obj.put("topic",sdk.getVuiController() != null ? sdk.getVuiController().getTopic() : "GeneralMedicine");
		obj.put("language",sdk.getVuiController() != null ? sdk.getVuiController().getLanguage() : "en");
		obj.put("licenseGuid",connectionInfo.getAccountToken());
		obj.put("partnerGuid",connectionInfo.getPartnerToken());
		obj.put("onlineHelpURL","");
		obj.put("modalViews",true);
		obj.put("nhidMode",false);
		obj.put("nhidToken","");
		obj.put("nhidInstanceGuid","");
		obj.put("allowsOutOfBandShowView",true);
		if(sdkCore.IsCorrectionModeCapable()) {
			obj.put("correctionModeCapable",true);
		}

		if(sdkCore.IsCorrectionModeEnabled()) {
			obj.put("correctionMode",true);
		}

		lastEventId=0;
		lastRequestId=0;

		// The field is replaced by the core's current session info; the sessionId key is only
		// added when that info has an id.
		openSessionInfo=sdkCore.GetOpenSessionInfo();

		if (!openSessionInfo.getSessionId().isEmpty()) {
			obj.put("sessionId", openSessionInfo.getSessionId());
		}
		if(json.has("lastEventId")){
			lastEventId=json.getInt("lastEventId");
		}
		if(json.has("lastRequestId")){
			lastRequestId=json.getInt("lastRequestId");
		}	

		if(json.has("lastProcessedReplaceTextEvent")){
			json.getInt("lastProcessedReplaceTextEvent");
		}	

		// The page's ids win only when they are higher and the core's value is not -1. Example:
		// core eventId 5, page lastEventId 9 gives 9; core eventId -1 stays -1.
		if(openSessionInfo.getEventId()!=-1 && lastEventId>openSessionInfo.getEventId()){
			openSessionInfo.setEventId(lastEventId);
		}

		if(openSessionInfo.getRequestId0()!=-1&& lastRequestId>openSessionInfo.getRequestId0()){
			// Both request ids are raised to the same page value.
			openSessionInfo.setRequestId0(lastRequestId);
			openSessionInfo.setRequestId1(lastRequestId);
		}

        sendToControl(obj.toString());
              } catch (JSONException e) {
            Logger2.error("WebViewExternalBrowserInterfaceController", e.toString());
        }   
	}
 
	void sendSynchronize(){
		JSONObject obj = new JSONObject();
        try {
            obj.put("method", "synchronize");
			sendToControl(obj.toString());
				} 
	       catch (JSONException e) {
            Logger2.error("WebViewExternalBrowserInterfaceController", e.toString());
        }
	}




     /**
      * Nothing is sent when the core has no session id; JSON errors are thrown to the caller
      * instead of being logged here. The session info is read from the core directly and
      * openSessionInfo is not changed.
      */
     public void sendOpenSession(JSONObject obj) throws JSONException {

        AndroidOpenSessionInfo sessionInfo=sdkCore.GetOpenSessionInfo();

        if (!sessionInfo.getSessionId().isEmpty()) {
		String runtimeInfo = "Android " + Build.VERSION.RELEASE + ", manufacturer:" + Build.MANUFACTURER + ", " + "device:" + Build.DEVICE + ", " + "model:" + Build.MODEL + ", product:" + Build.PRODUCT;
            JSONObject openSessionObj = new JSONObject();
            openSessionObj.put("method", "openSession");
            openSessionObj.put("lastProcessedReplaceTextEvent",  0);
            openSessionObj.put("logLevel",  sessionInfo.getLogLevel());
            openSessionObj.put("playbackCapability",  sessionInfo.getPlayBackCapabilityLevel());
            openSessionObj.put("version",  "3.9.1805.101");
            openSessionObj.put("sdkName",  "android");

            openSessionObj.put("runtime",  runtimeInfo);//Android version, device and model
            openSessionObj.put("inputChannel",  "MobileMic");
            openSessionObj.put("sessionId",  sessionInfo.getSessionId());
            openSessionObj.put("serviceUrl",  sdkCore.GetActiveServerUrl());
            openSessionObj.put("serverVersion",  sessionInfo.getServerVersion());

            openSessionObj.put("requestId",  sessionInfo.getRequestId0());
            openSessionObj.put("eventId",  sessionInfo.getEventId());
            openSessionObj.put("multiVuiFormCapable",  sessionInfo.getMultiVuiFormCapable());
            openSessionObj.put("embeddedFieldsCapable",  sessionInfo.getEmbeddedFieldsCapable());
            openSessionObj.put("truncateAudioCapable",  sessionInfo.getTruncateAudioCapable());
            openSessionObj.put("documentContinuationCapable",  sessionInfo.getDocumentContinuationCapable());
            openSessionObj.put("refreshAutotextsCapable",  sessionInfo.getRefreshAutoTextsCapable());
            openSessionObj.put("refreshSbsCommandsCapable",  sessionInfo.getRefreshSbsCommandsCapable());
            openSessionObj.put("realtimeKpiEnabled",  sessionInfo.getRealtimeKpiEnabled());
            openSessionObj.put("speechBarMenuContentCapable",  sessionInfo.getSpeechBarMenuContentCapable());

            sendToControl(openSessionObj.toString());
        }
    }

     void sendShowView(String domain){   
        JSONObject obj = new JSONObject();   
        try {   
            obj.put("method", "showView");   
            obj.put("contentType", domain);   
            String jsonString = obj.toString();   
            sendToControl(jsonString);   
        } catch (JSONException e) {   
            Logger2.error("WebViewExternalBrowserInterfaceController", e.toString());
        }   
    }

      void sendHideView(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("method", "hideView");
			String jsonString = obj.toString();
			sendToGui(jsonString);
        } catch (JSONException e) {

            Logger2.error("WebViewExternalBrowserInterfaceController", e.toString());
        }
    } 
	 
     /**
      * Goes to the GUI channel, which toggles recording in the page as if its own button were
      * used.
      */
     void sendToggleRecording(RecordEventType eventType) {
        Logger2.verbose("WebViewExternalBrowserInterfaceController", "ToggleRecording :"+eventType);
        try {
		JSONObject obj = new JSONObject();
            obj.put("method", "toggleRecording");
            obj.put("reasonString", "RecordEventType_StartRecordingViaGui");
            obj.put("reason", 2);
			String jsonString = obj.toString();
            sendToGui(jsonString);
        } catch (JSONException e) {

            Logger2.error("WebViewExternalBrowserInterfaceController", e.toString());
        }

       
    }

	/**
	 * Posted to the WebView so evaluateJavascript runs on the thread that owns it; the script's
	 * return value is ignored.
	 */
	void runScript(final String script) {
        webView.post(new Runnable() {
                 @Override
                 public void run() {
                     webView.evaluateJavascript(script, new ValueCallback<String>() {
                         @Override
                         public void onReceiveValue(String s) {
                         }
                     });
                 }
             });
      }
	/**
	 * Example: functionName "f" with {"method":"x"} gives f( '{\"method\":\"x\"}' ); which the
	 * page reads back as the original JSON text.
	 */
	void callJsFunction(String functionName, String json) {
        String escaped = escapeForJavascript(json);
        String script;
        if (escaped != null) {
            script = functionName + "( '" + escaped + "' );";
        } else {
            script = functionName + "();";
        }
        runScript(script);
    }

    /**
     * Backslashes are doubled first so the backslashes added by the later replacements are not
     * doubled again. Single quotes are escaped because the result is placed inside single quotes,
     * and "/" becomes "\/", which JavaScript reads back as "/".
     */
    public String escapeForJavascript(String input) {
    String output = input;
    
    output = output.replace("\\", "\\\\");
    output = output.replace("\"", "\\\"");
    output = output.replace("/", "\\/");
    output = output.replace("\n", "\\\n");
    output = output.replace("'", "\\'");
		
    return output;
    }
		
    void sendToControl(String jsonMessage) {
		callJsFunction("NUSAI.External.nativeSDKControl",jsonMessage);
	}

	/**
	 * Fields from the page's sessionOpened message are merged into the stored session info, which
	 * reuseSession later passes to the core.
	 */
	public void updateParamValues(JSONObject obj) throws JSONException {
	 
        openSessionInfo.updateParamValuesFromJson(obj);
    }

	void sendToGui(String jsonMessage) {
		callJsFunction("NUSAI.External.nativeSDKGui",jsonMessage);
	}

	void sendToHostedView(String jsonMessage) {
		callJsFunction("NUSAI.External.nativeSDKHostedView",jsonMessage);
	}

	void sendToRecorder(String jsonMessage) {
		callJsFunction("NUSAI.External.nativeSDKRecorder",jsonMessage);
	}

}
