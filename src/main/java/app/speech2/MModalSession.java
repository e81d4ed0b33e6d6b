/*
 * Connects to a remote speech-edit service on a private single-thread executor and tracks progress
 * in a volatile state field. connect starts a ConnectTask only from Disconnected or Error, moves
 * to Connecting and then flushes the tasks that runWhenReady queued behind it; ConnectTask
 * finishes in Ready or Error. Because the executor runs one task at a time in order, queued work
 * runs only after the connection attempt has finished, whatever its outcome. disconnect resets the
 * state under the session lock, which ConnectTask also takes, so an attempt that finishes late
 * cannot overwrite Disconnected. The empty callback methods ignore every event they receive.
 */
package app.speech2;

import android.app.Activity;
import android.content.Context;

import com.talmezo.mobile.MMAuthor;
import com.talmezo.mobile.MMEditingCommand;
import com.talmezo.mobile.MMException;
import com.talmezo.mobile.MMMobile;
import com.talmezo.mobile.MMResultObject;
import com.talmezo.mobile.MMServerConnection;
import com.talmezo.mobile.MMSpecialtyMap;
import com.talmezo.mobile.MMSpeechEdit;
import com.talmezo.mobile.MMSpeechEditProtocol;

import app.speech.SpeechVendor;
import app.speech.dictation.DictationController;
import app.speech.dictation.DictationEditController;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MModalSession implements PermissionAwareSession, MMSpeechEditProtocol {
    private final String serverUrl;
    private final String organization;
    private final String username;
    private final String password;
    private final String appId;
    private final String authorId;
    private final String employeeId;
    private final String specialty;
    private final Locale locale;
    private final SpeechVendor vendor;
    /**
     * Last failure message; cleared at the start of connect and of each ConnectTask, and set from
     * the exception's localized message on failure.
     */
    private String error;
    private final ExecutorService executor;
    /**
     * Holds tasks handed to runWhenReady while Disconnected; connect moves them onto the executor
     * and disconnect discards them.
     */
    private final Queue<Runnable> pendingTasks;
    public enum ConnectionState2 {
        Disconnected,
        Connecting,
        Connected,
        Ready,
        Error
    }
    /**
     * Volatile so that callers of runWhenReady and connect see updates made on the executor
     * thread; the executor's final Connecting-to-Ready or Connecting-to-Error step and
     * disconnect's reset are done under the session lock.
     */
    private volatile ConnectionState2 state;

    public MModalSession(String destinationUrl, String organization, String username, String password, String appId, String authorId, String employeeId, String specialty, Locale locale) {
        Intrinsics.checkParameterIsNotNull(employeeId, "empId");
        Intrinsics.checkParameterIsNotNull(locale, "locale");
        this.serverUrl = destinationUrl;
        this.organization = organization;
        this.username = username;
        this.password = password;
        this.appId = appId;
        this.authorId = authorId;
        this.employeeId = employeeId;
        this.specialty = specialty;
        this.locale = locale;
        this.vendor = SpeechVendor.MModal;
        // One worker thread keeps ConnectTask and every later task strictly ordered.
        this.executor = Executors.newSingleThreadExecutor();
        this.pendingTasks = new LinkedList<>();
        this.state = MModalSession.ConnectionState2.Disconnected;
    }

    public DictationController createDefaultView() {
        return new DictationEditController(this);
    }

    public String getSpecialty() {
        return this.specialty;
    }

    /**
     * Any state other than Disconnected submits at once; for example, during Connecting the task
     * lands behind ConnectTask on the executor, and in Error it runs straight away without a new
     * attempt being started.
     */
    public void runWhenReady(Runnable task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        MModalSession.ConnectionState2 currentState = this.state;
        // Tasks wait until a connection attempt has been started
        if (currentState != MModalSession.ConnectionState2.Disconnected) {
            this.executor.submit(task);
        } else {
            this.pendingTasks.offer(task);
        }

    }

    public String getError() {
        return this.error;
    }

    public void audioRouteChangedTo(String route) {
    }

    public void canceledDownloadFor(String modelName) {
    }

    public void downloadingRecognizer() {
    }

    public void executedEditingCommand(MMEditingCommand command, String parameter) {
    }

    public void failedToLoadRecognizer() {
    }

    public void grammarResult(MMResultObject result, String modelName, String audioFileName) {
    }

    public void lostRecognizerConnection() {
    }

    public void networkDown() {
    }

    public void networkRestored() {
    }

    public void newSessionId(String sessionId) {
    }

    public void recognizerActive() {
    }

    public void recognizerDone() {
    }

    public void recognizerDownloaded() {
    }

    public void recognizerReady() {
    }

    public void recordingStarted() {
    }

    public void recordingStopped() {
    }

    public void remoteFailingOver() {
    }

    public void remoteSessionCanceled() {
    }

    public void selectDictationField(String fieldName) {
    }

    public DictationController createView(Activity context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return PermissionAwareSession.PermissionAwareSessionHelpers.createView(this, context);
    }

    public Locale getLocale() {
        return this.locale;
    }

    public DictationController createViewFor(Activity context, Set<? extends SpeechVendor> supportedVendors) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(supportedVendors, "supportedVendors");
        return PermissionAwareSession.PermissionAwareSessionHelpers.createViewFor(this, context, supportedVendors);
    }

    /**
     * Sets Disconnected first, so an in-flight ConnectTask sees a state other than Connecting and
     * leaves it unchanged.
     */
    public void disconnect() {
        synchronized (this) {
            this.state = MModalSession.ConnectionState2.Disconnected;
        }
        // Queued tasks are dropped rather than run.
        this.pendingTasks.clear();
        // The speech-edit singleton is touched only once the mobile library has been initialized,
        // which ConnectTask does when it runs.
        if (MMMobile.isInitialized()) {
            MMSpeechEdit.getInstance().stopRecording();
            MMSpeechEdit.getInstance().disconnectFromSpeechServer();
        }

    }

    public boolean needsPermission(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        return !PermissionAwareSession.permissions.isRecordAudioGranted(activity);
    }

    public SpeechVendor getVendor() {
        return this.vendor;
    }

    public void connectIfPermitted(Activity context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        PermissionAwareSession.PermissionAwareSessionHelpers.connectIfPermitted(this, context);
    }

    public void connect(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // From Connecting, Connected or Ready the call does nothing, so a second call while an
        // attempt is underway or after it succeeded starts nothing new.
        MModalSession.ConnectionState2 currentState = this.state;
        switch (currentState) {
            case Disconnected:
            case Error:
                this.setError((String) null);
                this.state = MModalSession.ConnectionState2.Connecting;
                // The ConnectTask is enqueued before the pending tasks, so they run only after the
                // connection attempt ends.
                this.executor.execute(new MModalSession.ConnectTask(context));

                while (!this.pendingTasks.isEmpty()) {
                    this.executor.submit(this.pendingTasks.poll());
                }
                break;
            default:
                break;
        }

    }

    public String getEmployeeId() {
        return this.employeeId;
    }

    public void setError(String error) {
        this.error = error;
    }

    public final ConnectionState2 getState() {
        return state;
    }

    /**
     * Runs on the session's executor thread. It ends with state Ready or, on any exception, Error, unless
     * disconnect ran meanwhile.
     */
    public final class ConnectTask implements Runnable {
        private final Context appContext;

        public ConnectTask(Context _context) {
            Intrinsics.checkParameterIsNotNull(_context, "_context");
            this.appContext = _context;
        }

        public void run() {
            // Default domain, kept when the author has no domain, the specialty maps to none, or
            // the lookup throws MMException.
            String domain = "GeneralMedicine";
            MModalSession.this.setError((String) null);
            // An Activity is passed only when the context is one; connectIfPermitted hands over
            // the application context, so in that path null is passed.
            MMMobile.initializeMMMobile(this.appContext instanceof Activity ? (Activity) this.appContext : null, this.appContext.getApplicationContext(), true);
            MMMobile.setLoggingEnabledByEncryptedFile();

            try {
                String serverUrl = MModalSession.this.serverUrl;
                String url;
                // A null or empty server URL falls back to the fixed production endpoint.
                if (serverUrl == null || serverUrl.length() == 0) {
                    url = "https://production.talmezo.com/cds";
                } else {
                    url = serverUrl;
                }

                MMServerConnection connection = new MMServerConnection(url, MModalSession.this.username, MModalSession.this.password, MModalSession.this.appId);
                // With no network, configuration is skipped, yet the state still becomes Ready
                // below.
                if (MMMobile.checkNetwork()) {
                    MMMobile.checkCredentials(connection);
                    String authorId = MModalSession.this.authorId;
                    // Uses the author id when set, otherwise the employee id, within the
                    // organization.
                    MMAuthor author = MMAuthor.getAuthorForFDUser(connection, authorId != null ? authorId : MModalSession.this.getEmployeeId(), MModalSession.this.organization);

                    // Falls back to the specialty's domain, then to the default domain
                    try {
                        String authorDomain = author.authorDomain(connection);
                        if (authorDomain == null) {
                            authorDomain = MMSpecialtyMap.getDomainForSpecialty(MModalSession.this.getSpecialty());
                        }

                        if (authorDomain != null) {
                            domain = authorDomain;
                        }
                    } catch (MMException ignored) {
                    }

                    MMSpeechEdit.getInstance().configure(connection);
                    MMSpeechEdit.getInstance().prepareForAuthor(author, domain, false);
                }

                // Promotes only from Connecting; if disconnect ran meanwhile, the state stays
                // Disconnected.
                synchronized (MModalSession.this) {
                    if (MModalSession.this.state == MModalSession.ConnectionState2.Connecting) {
                        MModalSession.this.state = MModalSession.ConnectionState2.Ready;
                    }
                }
            } catch (Exception e) {
                // The message is recorded even when disconnect has already reset the state.
                MModalSession.this.setError(e.getLocalizedMessage());
                synchronized (MModalSession.this) {
                    if (MModalSession.this.state == MModalSession.ConnectionState2.Connecting) {
                        MModalSession.this.state = MModalSession.ConnectionState2.Error;
                    }
                }
            }

        }
    }
}
