/*
 * Wraps a relay AudioProducer behind a mobile-facing API. The constructor builds the producer and
 * registers an inner listener. Every producer callback goes through that listener to one
 * MMAudioProducerListener, which receives only the string argument. Outgoing calls go straight to
 * the producer. Many of them catch any exception, log it through MMMobile and return a neutral
 * value (null, 0 or 0.0f) instead of rethrowing. Events that arrive while no delegate is set are
 * discarded, and three methods never reach the producer and only print a "not supported" stack
 * trace.
 */
package com.talmezo.mobile;

import com.talmezo.cds.audioRelay.AudioProducer;
import com.talmezo.cds.audioRelay.IAudioProducerListener;

public class MMAudioProducer
{
    /**
     * The one producer this wrapper drives; it is assigned only in the constructor, so every
     * method below talks to the same instance.
     */
    private AudioProducer mProducer;

    public MMAudioProducer() {
		// The helper must exist before it is registered on the next lines; because registration
		// happens at construction, producer events reach the helper from the start but are dropped
		// until setDelegate supplies a delegate.
		helper = new MMAudioProducerHelper();
	    mProducer = AudioProducer.construct();
	    mProducer.addAudioProducerListener(helper);
    }

    /**
     * Bridge shared by the producer callbacks and setDelegate; the delegate reference lives on
     * this object, not on the outer class.
     */
    private MMAudioProducerHelper helper;

	/**
	 * Inner adapter for the relay listener interface: each callback checks for a delegate and
	 * forwards its string unchanged to the same-named delegate method, dropping the AudioProducer
	 * argument.
	 */
	class MMAudioProducerHelper implements IAudioProducerListener
	{
	    /**
	     * Starts as null, and every callback tests it before forwarding, so null means events are
	     * silently discarded.
	     */
	    public MMAudioProducerListener delegate;

	    MMAudioProducerHelper() {
	        delegate = null;
	    }

		/**
		 * Representative of all twenty callbacks below: one null check, then a one-to-one call
		 * with the socket string, and no return value or error handling of its own.
		 */
		public void audioListenerAddDiagnosticAudioStream(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.audioListenerAddDiagnosticAudioStream(socket);
	    }

		public void audioListenerAudioAlert(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.audioListenerAudioAlert(socket);
	    }

		public void audioListenerAudioAvailableFromUnselectedMicrophone(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.audioListenerAudioAvailableFromUnselectedMicrophone(socket);
	    }

		public void audioListenerAudioDeviceChannelChange(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.audioListenerAudioDeviceChannelChange(socket);
	    }

		public void audioListenerAudioLevel(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.audioListenerAudioLevel(socket);
	    }

		public void audioListenerDeviceStateChanged(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.audioListenerDeviceStateChanged(socket);
	    }

		public void audioListenerSilenceDetected(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.audioListenerSilenceDetected(socket);
	    }

		public void audioListenerSpeechDetected(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.audioListenerSpeechDetected(socket);
	    }

		public void audioListenerSpeechEnded(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.audioListenerSpeechEnded(socket);
	    }

		public void cancelAudioProcessing(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.cancelAudioProcessing(socket);
	    }

		public void connectedDeviceListRequest(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.connectedDeviceListRequest(socket);
	    }

		public void connectedDeviceVuDataRequest(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.connectedDeviceVuDataRequest(socket);
	    }

		public void recordingDeviceSelectionRequest(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.recordingDeviceSelectionRequest(socket);
	    }

		public void registerAudioConsumer(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.registerAudioConsumer(socket);
	    }

		public void responseToConfigurationRequest(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.responseToConfigurationRequest(socket);
	    }

		public void responseToRecordingTriggersRequest(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.responseToRecordingTriggersRequest(socket);
	    }

		public void startRecordingRequestNotification(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.startRecordingRequestNotification(socket);
	    }

		public void stopRecordingRequestNotification(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.stopRecordingRequestNotification(socket);
	    }

		public void tagAudioAsForegroundSpeechRequestNotification(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.tagAudioAsForegroundSpeechRequestNotification(socket);
	    }

		public void unregisterAudioConsumer(AudioProducer audioProducer, String socket)
		{
	        if (delegate != null) delegate.unregisterAudioConsumer(socket);
	    }
	};
	
	
    /**
     * Replaces the helper's delegate; passing null mutes every callback, and a later call swaps
     * the receiver for all subsequent events.
     */
    public void setDelegate(MMAudioProducerListener delegate) {
        helper.delegate = delegate;
    }

    /**
     * Method connect
     *
     * @param    host                a  String
     * @param    portNumber          an int
     * @param    certParams          an MMTlsCertificateInfo
     * @param    loginName           a  String
     * @param    password            a  String
     * @param    objectModelName     a  String
     * @param    audioSource         a  String
     * @param    configurationId     a  String
     *
     */
    public void connect(String host, int portNumber, MMTlsCertificateInfo certParams, String loginName, String password, String objectModelName, String audioSource, String configurationId) {
        // Uses the producer's connect2 entry point and passes the certificate holder's
        // mCertificateInfo field, so a null certParams throws NullPointerException here;
        // exceptions from the producer also reach the caller, since nothing is caught.
        mProducer.connect2(host, portNumber, certParams.mCertificateInfo, loginName, password, objectModelName, audioSource, configurationId);
    }

    /**
     * Method connect
     *
     * @param    host                a  String
     * @param    certParams          an MMTlsCertificateInfo
     * @param    loginName           a  String
     * @param    password            a  String
     * @param    objectModelName     a  String
     * @param    audioSource         a  String
     * @param    configurationId     a  String
     *
     */
    public void connect(String host, MMTlsCertificateInfo certParams, String loginName, String password, String objectModelName, String audioSource, String configurationId) {
        // Same as the overload above but with no port number, and it calls the producer's connect
        // instead of connect2.
        mProducer.connect(host, certParams.mCertificateInfo, loginName, password, objectModelName, audioSource, configurationId);
    }

    /**
     * Method disconnect
     *
     *
     */
    public void disconnect() {
        // Plain pass-through; any exception from the producer reaches the caller.
        mProducer.disconnect();
    }

    /**
     * Method getAudioRelayInfoByIndex
     *
     * @param    index               an int
     *
     * @return a String
     *
     */
    public String getAudioRelayInfoByIndex(int index) {
        // The index is forwarded unchanged, so any range checking is left to the producer.
        return mProducer.getAudioRelayInfoByIndex(index);
    }

    /**
     * Method getAuthorId
     *
     *
     * @return a String
     *
     */
    public String getAuthorId() {
        return mProducer.getAuthorId();
    }

    /**
     * Method getCurrentRecordingGroup
     *
     *
     * @return a String
     *
     */
    public String getCurrentRecordingGroup() {
        // Any exception from the producer is logged and turned into null, so a null result may
        // mean either a failed call or a null from the producer.
        try {
            return mProducer.getCurrentRecordingGroup();
        } catch(Exception e) {
            MMMobile.logMessage("getCurrentRecordingGroup raised exception (probably due to old FD): " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Method getCurrentTransmissionLagInMs
     *
     *
     * @return an int
     *
     */
    public int getCurrentTransmissionLagInMs() {
        // On any exception this returns 0, which cannot be told apart from a real zero-millisecond
        // lag.
        try {
            return mProducer.getCurrentTransmissionLagInMs();
        } catch(Exception e) {
            MMMobile.logMessage("getCurrentTransmissionLagInMs raised exception (probably due to old FD): " + e.getLocalizedMessage());

            return 0;
        }
    }

    /**
     * Method getLoginName
     *
     *
     * @return a String
     *
     */
    public String getLoginName() {
        return mProducer.getLoginName();
    }

    /**
     * Method getLpower
     *
     *
     * @return a float
     *
     */
    public float getLpower() {
        // Same fallback pattern: an exception is logged and 0.0f is returned instead.
        try {
            return mProducer.getLpower();
        } catch(Exception e) {
            MMMobile.logMessage("getLpower raised exception (probably due to old FD): " + e.getLocalizedMessage());
            
            return 0.0f;
        }
    }
    
    /**
     * Method getRecordingDevice
     *
     *
     * @return a String
     *
     */
    public String getRecordingDevice() {
        // Never consults the producer: the exception is thrown and caught at once, its stack trace
        // printed, and null returned on every call.
        try {
            throw new Exception("not supported");
        } catch(Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Method getStatus
     *
     *
     * @return a String
     *
     */
    public String getStatus() {
        // Behaves exactly like getRecordingDevice: a printed "not supported" trace and null on
        // every call.
        try {
            throw new Exception("not supported");
        } catch(Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Method isConnected
     *
     *
     * @return a boolean
     *
     */
    public boolean isConnected() {
        // Unlike the guarded methods, isConnected, isPaired and isRecording let producer
        // exceptions reach the caller.
        return mProducer.isConnected();
    }

    /**
     * Method isPaired
     *
     *
     * @return a boolean
     *
     */
    public boolean isPaired() {
        return mProducer.isPaired();
    }

    /**
     * Method isRecording
     *
     *
     * @return a boolean
     *
     */
    public boolean isRecording() {
        return mProducer.isRecording();
    }

    /**
     * Method logRemoteMessage
     *
     * @param    string              a  String
     *
     */
    public void logRemoteMessage(String string) {
        // A failure is logged locally through MMMobile and swallowed, so the caller never learns
        // whether the remote log call succeeded.
        try {
            mProducer.logRemoteMessage(string);
        } catch(Exception e) {
            MMMobile.logMessage("logRemoteMessage raised exception (probably due to old FD): " + e.getLocalizedMessage());
        }
    }

    /**
     * Method requestAuthorIdForInitialPairing
     *
     * @param    deviceAuthId        a  String
     *
     */
    public void requestAuthorIdForInitialPairing(String deviceAuthId) {
        // Not guarded, so exceptions from this call reach the caller, unlike requestConfiguration
        // and requestRecordingTriggers below.
        mProducer.requestAuthorIdForInitialPairing(deviceAuthId);
    }

    /**
     * Method requestConfiguration
     *
     * @param    deviceAuthId        a  String
     *
     */
    public void requestConfiguration(String deviceAuthId) {
        try {
            // Exceptions are logged and swallowed; the method returns normally whether or not the
            // request was sent.
            mProducer.requestConfiguration(deviceAuthId);
        } catch(Exception e) {
            MMMobile.logMessage("requestConfiguration raised exception (probably due to old FD): " + e.getLocalizedMessage());
        }
    }

    /**
     * Method requestRecordingTriggers
     *
     * @param    deviceAuthId        a  String
     *
     */
    public void requestRecordingTriggers(String deviceAuthId) {
        try {
            mProducer.requestRecordingTriggers(deviceAuthId);
        } catch(Exception e) {
            MMMobile.logMessage("requestRecordingTriggers raised exception (probably due to old FD): " + e.getLocalizedMessage());
        }
    }

    /**
     * Method respondToConnectedDeviceListRequest
     *
     * @param    devices             a  String
     *
     */
    public void respondToConnectedDeviceListRequest(String devices) {
        try {
            // The devices string is forwarded as is; failures are logged and swallowed.
            mProducer.respondToConnectedDeviceListRequest(devices);
        } catch(Exception e) {
            MMMobile.logMessage("respondToConnectedDeviceListRequest raised exception (probably due to old FD): " + e.getLocalizedMessage());
        }
    }

    /**
     * Method respondToConnectedDeviceVuDataRequest
     *
     * @param    devices             a  String
     *
     */
    public void respondToConnectedDeviceVuDataRequest(String devices) {
        try {
            // Same log-and-swallow handling as the device list response above.
            mProducer.respondToConnectedDeviceVuDataRequest(devices);
        } catch(Exception e) {
            MMMobile.logMessage("respondToConnectedDeviceVuDataRequest raised exception (probably due to old FD): " + e.getLocalizedMessage());
        }
    }

    /**
     * Method resumeRecording
     *
     *
     */
    public void resumeRecording() {
        // Pass-through with no exception handling, matching suspendRecording.
        mProducer.resumeRecording();
    }

    /**
     * Method setCompressionParameters
     *
     * @param    compressionStyle    an  int
     * @param    compressionRate     an  int
     * @param    silenceTokenization a  boolean
     *
     */
    public void setCompressionParameters(int compressionStyle, int compressionRate, boolean silenceTokenization) {
        try {
            // The three values are passed through without validation; any exception is logged and
            // swallowed.
            mProducer.setCompressionParameters(compressionStyle, compressionRate, silenceTokenization);
        } catch(Exception e) {
            MMMobile.logMessage("setCompressionParameters raised exception (probably due to old FD): " + e.getLocalizedMessage());
        }
    }

    /**
     * Method setCurrentRecordingGroup
     *
     * @param    authorId            a  String
     *
     */
    public void setCurrentRecordingGroup(String authorId) {
        try {
            // The parameter named authorId is what gets forwarded as the recording group.
            mProducer.setCurrentRecordingGroup(authorId);
        } catch(Exception e) {
            MMMobile.logMessage("setCurrentRecordingGroup raised exception (probably due to old FD): " + e.getLocalizedMessage());
        }
    }

    /**
     * Method setRecordingDevice
     *
     * @param    devices             a  String
     *
     */
    public void setRecordingDevice(String devices) {
        try {
            // The devices argument is ignored; the method only prints a "not supported" stack
            // trace and returns.
            throw new Exception("not supported");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method signalDeviceButtonPress
     *
     * @param    devices             a  String
     *
     */
    public void signalDeviceButtonPress(String devices) {
        try {
            // The argument is forwarded unchanged; failures are logged and swallowed.
            mProducer.signalDeviceButtonPress(devices);
        } catch(Exception e) {
            MMMobile.logMessage("signalDeviceButtonPress raised exception (probably due to old FD): " + e.getLocalizedMessage());
        }
    }

    /**
     * Method signalDeviceConnected
     *
     * @param    device              a  String
     *
     */
    public void signalDeviceConnected(String device) {
        try {
            // Same log-and-swallow handling as signalDeviceDisconnected below.
            mProducer.signalDeviceConnected(device);
        } catch(Exception e) {
            MMMobile.logMessage("signalDeviceConnected raised exception (probably due to old FD): " + e.getLocalizedMessage());
        }
    }

    /**
     * Method signalDeviceDisconnected
     *
     * @param    device              a  String
     *
     */
    public void signalDeviceDisconnected(String device) {
        try {
            mProducer.signalDeviceDisconnected(device);
        } catch(Exception e) {
            MMMobile.logMessage("signalDeviceDisconnected raised exception (probably due to old FD): " + e.getLocalizedMessage());
        }
    }

    /**
     * Method suspendRecording
     *
     *
     */
    public void suspendRecording() {
        // Pass-through; exceptions from the producer reach the caller.
        mProducer.suspendRecording();
    }
}
