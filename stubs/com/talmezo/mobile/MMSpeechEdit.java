// Stand-in for the speech SDK's dictation client and its recognizer (SDK code and a cloud engine that
// can't be had). Recording reads the microphone through AudioRecord; the stand-in recognizer takes the
// recorded bytes as UTF-8 text (silence, zero bytes, is dropped). Words that match the editing-command
// grammar (MMEditingCommands) are run as a command; other words are dictated into the editor.
package com.talmezo.mobile;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.talmezo.cds.interactive.AsyncResult;
import com.talmezo.cds.interactive.AsyncResultAlternative;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MMSpeechEdit {
    private static final MMSpeechEdit instance = new MMSpeechEdit();
    private static final int SAMPLE_RATE = 16000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private MMSpeechEditProtocol delegate;
    private MMServerConnection connection;
    private MMAuthor author;
    private String domain;
    private boolean connected;
    private boolean dictation;
    private boolean editingCommands;
    private boolean sendOnlyComplete;
    private boolean eagerFinalization;
    MMEditTextAdapter editor;
    private volatile boolean recording;
    private Thread recorder;
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();

    public static MMSpeechEdit getInstance() {
        return instance;
    }

    public MMSpeechEditProtocol getDelegate() {
        return delegate;
    }

    public void setDelegate(MMSpeechEditProtocol delegate) {
        this.delegate = delegate;
    }

    public MMServerConnection getConnection() {
        return connection;
    }

    public void configure(MMServerConnection connection) {
        this.connection = connection;
    }

    public void prepareForAuthor(MMAuthor author, String domain, boolean forceUpdate) {
        this.author = author;
        this.domain = domain;
        MMInteractive.getInstance().setAuthor(author);
    }

    public void connectToolbar(MMToolbar toolbar) {
        MMInteractive.getInstance().mCurrentToolbar = toolbar;
        toolbar.switchToolbarLayout(author != null && !author.getAuthorSettings().mRightSideRecordButton);
    }

    public void connectToSpeechServer() throws MMException {
        if (connection == null || author == null) {
            throw new MMException("Not configured for an author");
        }
        connected = true;
        if (delegate != null) {
            delegate.recognizerReady();
        }
    }

    public void disconnectFromSpeechServer() {
        stopRecording();
        connected = false;
    }

    public void enableDictation(boolean enabled) {
        dictation = enabled;
    }

    public void enableEditingCommands() {
        editingCommands = true;
    }

    public void setEditor(MMEditTextAdapter editor) {
        this.editor = editor;
    }

    public void setSendOnlyCompleteDicatation(boolean sendOnlyComplete) {
        this.sendOnlyComplete = sendOnlyComplete;
    }

    public void setEagerResultFinalizationEnabled(boolean eagerFinalization) {
        this.eagerFinalization = eagerFinalization;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecording() throws MMException {
        if (!connected) {
            throw new MMException("Not connected to the speech server");
        }
        if (recording) {
            return;
        }
        audio.reset();
        recording = true;
        final int size = Math.max(1024, AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        record.startRecording();
        recorder = new Thread(new Runnable() {
            public void run() {
                byte[] buffer = new byte[size];
                try {
                    while (recording) {
                        int n = record.read(buffer, 0, buffer.length);
                        for (int i = 0; i < n; i++) {
                            if (buffer[i] != 0) {
                                audio.write(buffer[i]);
                            }
                        }
                        if (n <= 0) {
                            Thread.sleep(10);
                        }
                    }
                } catch (InterruptedException ignored) {
                } finally {
                    record.release();
                }
            }
        }, "MMSpeechEditRecorder");
        recorder.start();
        if (delegate != null) {
            delegate.recordingStarted();
        }
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            recorder.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        final String spoken = new String(audio.toByteArray(), StandardCharsets.UTF_8).trim();
        if (delegate != null) {
            delegate.recordingStopped();
        }
        if (!spoken.isEmpty()) {
            main.post(new Runnable() {
                public void run() {
                    recognized(spoken);
                }
            });
        }
    }

    public void nextField() {
        if (editor != null) {
            editor.nextField();
        }
    }

    public void previousField() {
        if (editor != null) {
            editor.previousField();
        }
    }

    private void recognized(String spoken) {
        if (delegate != null) {
            delegate.recognizerActive();
        }
        Map<String, String> command = editingCommands ? CommandGrammar.match(MMEditingCommands.editingCommandGrammar, spoken) : null;
        if (command != null && editor != null) {
            JSONObject detail = new JSONObject(command);
            try {
                detail.put("$value", spoken);
            } catch (JSONException ignored) {
            }
            MMResultObject result = new MMResultObject();
            result.addResult(new Result(new Alternative(MMEditingCommands.grammarName, spoken, detail.toString())));
            MMEditingCommands.processEditingGrammarResult(result, editor, null, null);
        } else if (dictation && editor != null) {
            editor.insertText(spoken);
        }
        if (delegate != null) {
            delegate.recognizerDone();
        }
    }

    private static final class Result extends AsyncResult {
        private final AsyncResultAlternative[] alternatives;

        Result(AsyncResultAlternative alternative) {
            super(0);
            alternatives = new AsyncResultAlternative[] {alternative};
        }

        @Override
        public AsyncResultAlternative[] getResultAlternatives() {
            return alternatives;
        }
    }

    private static final class Alternative extends AsyncResultAlternative {
        private final String fieldId;
        private final String text;
        private final String detail;

        Alternative(String fieldId, String text, String detail) {
            super(0);
            this.fieldId = fieldId;
            this.text = text;
            this.detail = detail;
        }

        @Override
        public String getFieldId() {
            return fieldId;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public String getDetail() {
            return detail;
        }

        @Override
        public float getConfidence() {
            return 1f;
        }
    }

    /**
     * The stand-in recognizer's grammar matcher: a JSGF grammar with tags ({ name = 'value'; }), whose
     * public rule is matched against the whole utterance. A rule of another grammar (a dotted name)
     * matches the rest of the words as rangeText.
     */
    static final class CommandGrammar {
        private final Map<String, Object> rules = new HashMap<>();
        private String top;
        private final List<String> tokens = new ArrayList<>();
        private int at;

        static Map<String, String> match(String grammar, String spoken) {
            CommandGrammar g = new CommandGrammar(grammar);
            String[] words = spoken.toLowerCase().replaceAll("[^a-z0-9 ]", " ").trim().split("\\s+");
            List<Parse> parses = g.match(g.rules.get(g.top), words, 0);
            // Words of the grammar itself are preferred over text matched by another grammar's rule.
            java.util.Collections.sort(parses, new java.util.Comparator<Parse>() {
                public int compare(Parse a, Parse b) {
                    return Boolean.compare(a.actions.toString().contains("rangeText"), b.actions.toString().contains("rangeText"));
                }
            });
            for (Parse p : parses) {
                if (p.end == words.length) {
                    Map<String, String> vars = new HashMap<>();
                    for (String action : p.actions) {
                        run(action, vars);
                    }
                    String id = vars.get("this.commandId");
                    if (id != null && !id.equals("UNDEFINED")) {
                        Map<String, String> detail = new HashMap<>();
                        detail.put("commandId", id);
                        detail.put("numTokens", vars.get("this.numTokens"));
                        if (vars.containsKey("rangeText")) {
                            detail.put("rangeText", vars.get("rangeText"));
                        }
                        return detail;
                    }
                }
            }
            return null;
        }

        private static void run(String action, Map<String, String> vars) {
            for (String statement : action.split(";")) {
                String[] sides = statement.replace("var ", "").split("=", 2);
                if (sides.length == 2) {
                    String value = sides[1].trim();
                    if (value.startsWith("'")) {
                        value = value.substring(1, value.length() - 1);
                    } else if (!value.isEmpty() && !Character.isDigit(value.charAt(0))) {
                        value = vars.get(value);
                    }
                    vars.put(sides[0].trim(), value);
                }
            }
        }

        private CommandGrammar(String grammar) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{[^}]*\\}|<[^>]+>|[()\\[\\]|;=]|[^\\s()\\[\\]|;=<>{}]+").matcher(grammar.replaceAll("(?m)^#.*$|grammar \\w+;", ""));
            while (m.find()) {
                tokens.add(m.group());
            }
            while (at < tokens.size()) {
                boolean isPublic = tokens.get(at).equals("public");
                if (isPublic) at++;
                String name = tokens.get(at).replaceAll("[<>]", "");
                at += 2;
                rules.put(name, alternatives());
                if (isPublic) top = name;
                at++;
            }
        }

        private Object alternatives() {
            List<Object> alts = new ArrayList<>();
            alts.add(sequence());
            while (at < tokens.size() && tokens.get(at).equals("|")) {
                at++;
                alts.add(sequence());
            }
            return alts.size() == 1 ? alts.get(0) : new Object[] {"|", alts};
        }

        private Object sequence() {
            List<Object> items = new ArrayList<>();
            while (at < tokens.size() && !tokens.get(at).matches("[|;)\\]]")) {
                String t = tokens.get(at++);
                if (t.equals("(") || t.equals("[")) {
                    Object inner = alternatives();
                    at++;
                    items.add(t.equals("[") ? new Object[] {"[", inner} : inner);
                } else {
                    items.add(t);
                }
            }
            return items;
        }

        private static final class Parse {
            final int end;
            final List<String> actions;

            Parse(int end, List<String> actions) {
                this.end = end;
                this.actions = actions;
            }
        }

        @SuppressWarnings("unchecked")
        private List<Parse> match(Object node, String[] words, int from) {
            List<Parse> out = new ArrayList<>();
            if (node instanceof List) {
                out.add(new Parse(from, new ArrayList<String>()));
                for (Object item : (List<Object>) node) {
                    List<Parse> next = new ArrayList<>();
                    for (Parse p : out) {
                        for (Parse q : match(item, words, p.end)) {
                            List<String> actions = new ArrayList<>(p.actions);
                            actions.addAll(q.actions);
                            next.add(new Parse(q.end, actions));
                        }
                    }
                    out = next;
                }
            } else if (node instanceof Object[]) {
                Object[] pair = (Object[]) node;
                if (pair[0].equals("[")) {
                    out.add(new Parse(from, new ArrayList<String>()));
                    out.addAll(match(pair[1], words, from));
                } else {
                    for (Object alt : (List<Object>) pair[1]) {
                        out.addAll(match(alt, words, from));
                    }
                }
            } else {
                String t = (String) node;
                if (t.startsWith("{")) {
                    List<String> actions = new ArrayList<>();
                    actions.add(t.substring(1, t.length() - 1));
                    out.add(new Parse(from, actions));
                } else if (t.equals("<NULL>")) {
                    out.add(new Parse(from, new ArrayList<String>()));
                } else if (t.startsWith("<") && t.contains(".")) {
                    for (int end = from + 1; end <= words.length; end++) {
                        List<String> actions = new ArrayList<>();
                        actions.add("rangeText = '" + String.join(" ", java.util.Arrays.copyOfRange(words, from, end)) + "'");
                        out.add(new Parse(end, actions));
                    }
                } else if (t.startsWith("<")) {
                    out.addAll(match(rules.get(t.substring(1, t.length() - 1)), words, from));
                } else if (from < words.length && words[from].equals(t)) {
                    out.add(new Parse(from + 1, new ArrayList<String>()));
                }
            }
            return out;
        }
    }
}
