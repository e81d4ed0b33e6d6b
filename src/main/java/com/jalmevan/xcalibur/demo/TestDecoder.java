/*
 * Swing dictation demo on the javax.speech API. The constructor parses command-line options,
 * creates and allocates a recognizer through the registered engine central, enables its dictation
 * grammar, and builds a window around a DictationPane. The Speech button toggles between pause and
 * resume. The ResultDumper listener writes partial and final hypotheses into the pane. When an adc
 * path is given, it also saves each accepted utterance's audio and a transcription file. The
 * remaining buttons open engine control components, clear the pane, or save its words to a file.
 */
package com.jalmevan.xcalibur.demo;

import com.jalmevan.xcalibur.base.LineParser;
import com.jalmevan.xcalibur.base.Log;
import com.jalmevan.xcalibur.base.TextWriter;
import com.jalmevan.xcalibur.gui.DictationPane;
import com.jalmevan.xcalibur.jsapi.AudioClip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.speech.Central;
import javax.speech.EngineEvent;
import javax.speech.EngineModeDesc;
import javax.speech.recognition.FinalResult;
import javax.speech.recognition.Recognizer;
import javax.speech.recognition.RecognizerAdapter;
import javax.speech.recognition.Result;
import javax.speech.recognition.ResultAdapter;
import javax.speech.recognition.ResultEvent;
import javax.speech.recognition.ResultToken;
import javax.speech.recognition.SpeakerManager;
import javax.speech.recognition.SpeakerProfile;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class TestDecoder extends RecognizerAdapter implements ActionListener {

    protected Recognizer recognizer_;

    private JButton speech_;

    private JButton spkChange_;

    private JButton config_;

    private JButton clear_;

    private JButton calibrate_;

    private JButton save_;

    public JPanel buttonPanel_;

    private JPanel optionPanel_;

    private JLabel label_;

    private DictationPane dp_;

    protected int defaultBeams_ = 2;

    protected float[] beamValues_ = { 0.00F, 0.25F, 0.50F, .75F, 1.00F };

    protected String[] beamNames_ = { "0.0 ", "0.25", "0.5 ", "0.75", "1.0 " };

    /**
     * Starts false, so the first Speech press calls resume; it is read and flipped only inside the
     * synchronized toggleRecording.
     */
    private boolean recording_ = false;

    protected ResultDumper dumper_;

    public static void main(String[] args) {
        new TestDecoder(args);
    }

    public TestDecoder(final String[] args) {
        final String[][] args_desc = { { "-adcPath", "String", "if set adc-recordings will be written to this path, default: null" },
            { "-mode", "String", "engine mode to use " }, { "-engine", "String", "engine name to use" }, { "-language", "String", "language to use (requires that country has value)" },
            { "-country", "String", "country to use (requires that language has value) " } };

        // A ParseException prints the usage text and exits with status 0.
        final LineParser parser = new LineParser();
        try {
            parser.parse(args_desc, args);
        } catch (final ParseException e) {
            System.err.println(e);
            System.err.println("Usage: java TestDecoder " + parser.toString());
            System.exit(0);
        }
        String mode = null;
        if (parser.isDefined("-mode")) {
            mode = parser.getStringValue("-mode");
        }
        String engine = null;
        if (parser.isDefined("-engine")) {
            engine = parser.getStringValue("-engine");
        }
        String language = null;
        if (parser.isDefined("-language")) {
            language = parser.getStringValue("-language");
        }
        String country = null;
        if (parser.isDefined("-country")) {
            country = parser.getStringValue("-country");
        }
        String adcPath = null;
        if (parser.isDefined("-adcPath")) {
            adcPath = parser.getStringValue("-adcPath");
        }

        // Language and country must be given together; if both are missing, both come from the
        // default Locale.
        if (language == null && country != null) {
            System.err.println("you have to set the language if you set the country");
            System.exit(-1);
        }
        if (country == null && language != null) {
            System.err.println("you have to set the country if you set the language");
            System.exit(-1);
        }
        if (country == null && language == null) {
            country = Locale.getDefault().getCountry();
            language = Locale.getDefault().getLanguage();
        }

        System.err.println("request mode = " + mode);
        System.err.println("request engine = " + engine);
        System.err.println("request language = " + language);
        System.err.println("request country = " + country);
        System.err.println("request adcPath = " + adcPath);

        recognizer_ = null;
        try {

            // The engine central has to be registered before createRecognizer so that Central can
            // find this engine for the description.
            Central.registerEngineCentral("com.jalmevan.xcalibur.jsapi.EngineCentral");
            final EngineModeDesc desc = new EngineModeDesc();
            if (engine != null) {
                desc.setEngineName(engine);
            }
            if (mode != null) {
                desc.setModeName(mode);
            }
            if ((language != null) && (country != null)) {
                desc.setLocale(new Locale(language, country));
            }

            recognizer_ = (Recognizer) Central.createRecognizer(desc);

            if (recognizer_ == null) {
                throw new IllegalArgumentException("Couldn't create recognizer");
            }

            // The listener is added before allocate so that allocation events reach this object,
            // whose engineAllocated does nothing.
            recognizer_.addEngineListener(this);

            recognizer_.allocate();

            // Dictation only takes effect after commitChanges. Any failure in this block prints
            // the trace and exits with -1, so the code below always has an allocated recognizer.
            recognizer_.getDictationGrammar(null).setEnabled(true);
            recognizer_.commitChanges();

        } catch (final Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }

        // A missing system look and feel only logs a warning; the default one is kept.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (final Exception e) {
            Log.getErr().writeln("*** WARNING: Can't set look and feel:");
        }

        // create GUI

        final JFrame frame = new JFrame("JSAPI 1.0 Example Application");
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(final WindowEvent e) {
                System.exit(0);
            }
        });

        dp_ = new DictationPane();
        speech_ = new JButton("Speech");
        speech_.setFont(new Font("serif", Font.PLAIN, 20));
        spkChange_ = new JButton("Speaker Manager");
        config_ = new JButton("Config");
        clear_ = new JButton("Clear");
        save_ = new JButton("Save");
        buttonPanel_ = new JPanel();
        optionPanel_ = new JPanel();

        speech_.addActionListener(this);
        spkChange_.addActionListener(this);
        config_.addActionListener(this);
        clear_.addActionListener(this);
        save_.addActionListener(this);

        // The blank text gives the right-aligned label its initial width.
        label_ = new JLabel("                                                  ", SwingConstants.RIGHT);

        final Container cp = frame.getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(buttonPanel_, BorderLayout.NORTH);
        cp.add(dp_, BorderLayout.CENTER);
        cp.add(optionPanel_, BorderLayout.SOUTH);
        buttonPanel_.add(speech_);
        optionPanel_.add(spkChange_);
        optionPanel_.add(config_);
        optionPanel_.add(clear_);
        optionPanel_.add(save_);
        optionPanel_.add(label_);
        frame.setSize(800, 600);
        frame.setVisible(true);

        dp_.setTextBackground(Color.lightGray);
        dp_.setTextFont("ms mincho", 20);
        dp_.setTextColor(Color.red);

        // The listener is attached only after dp_ exists, because every result callback writes
        // into it.
        dumper_ = new ResultDumper();
        dumper_.setAdcBasename(adcPath);
        recognizer_.addResultListener(dumper_);

        recognizer_.requestFocus();
        recognizer_.commitChanges();
    }

    /**
     * Turns recognizer results into DictationPane text. It also numbers saved utterance files
     * through cnt_, which starts at 1 and is reset by setAdcBasename.
     */
    public class ResultDumper extends ResultAdapter {

        int cnt_ = 1;

        String adcBaseName_ = null;

        /**
         * Appends each token's written text followed by a space, adding the spoken text in
         * brackets when the two differ. For example, written "2" with spoken "two" gives "2[two]
         * ".
         */
        protected String filterFur(final ResultToken[] fin) {
            final StringBuffer out = new StringBuffer(256);
            for (int i = 0; i < fin.length; i++) {
                final String w = fin[i].getWrittenText();
                final String s = fin[i].getSpokenText();
                final boolean same = w.equals(s);
                out.append(w);
                if (!same) {
                    out.append("[");
                    out.append(s);
                    out.append("]");
                }
                out.append(" ");
            }
            return new String(out);
        }

        @Override
        public void resultAccepted(final ResultEvent e) {
            // Accepted results are FinalResult, so the cast gives access to the best tokens and
            // the audio.
            final FinalResult r = (FinalResult) (e.getSource());
            final ResultToken fin[] = r.getBestTokens();

            if (r.isAudioAvailable()) {
                // optional: play audio
                r.getAudio().play();

                // Files are named base/speaker.count. For example, base "/rec", speaker "spk1" and
                // cnt_ 3 give "/rec/spk1.3" and "/rec/spk1.3.trs". The speaker falls back to "unk"
                // when there is no manager or current speaker.
                if (adcBaseName_ != null) {
                    String name = "";
                    try {
                        // optional: save audio
                        final SpeakerManager spkm = recognizer_.getSpeakerManager();
                        if (spkm == null) {
                            System.err.println("NO SPEAKER MANAGER");
                        }
                        final SpeakerProfile spk = (spkm == null) ? null : spkm.getCurrentSpeaker();
                        if (spk == null) {
                            name = "unk";
                        } else {
                            name = spk.getName();
                        }
                        final String bname = adcBaseName_ + "/" + name + "." + cnt_;
                        Log.getInfo().writeln("Saving adc to " + bname);
                        ((AudioClip) r.getAudio()).saveAdc(bname);

                        // optional: write transcription
                        final BufferedWriter trs = new TextWriter(bname + ".trs", "EUC_JP");
                        // Writes one EUC_JP line: the speaker, the base name, and the quoted
                        // filterFur text.
                        trs.write(name + " " + bname + " \"" + filterFur(fin) + "\"" + "\n");
                        trs.close();
                    } catch (final Exception ex) {
                        ex.printStackTrace(System.err);
                    }
                    // The counter advances after the try, so a failed save still consumes its
                    // number.
                    cnt_++;
                }
            }
            // Final text is set with true and then committed, unlike resultUpdated, which sets
            // provisional text with false.
            dp_.setHypothesis(filter(fin) + '\n', true);
            dp_.commitUtterance();
        }

        @Override
        public void resultUpdated(final ResultEvent e) {
            // Shows the still-unfinalized tokens as a provisional hypothesis that later updates
            // replace.
            final ResultToken[] words = ((Result) (e.getSource())).getUnfinalizedTokens();
            dp_.setHypothesis(filter(words) + '\n', false);
        }

        public void setAdcBasename(final String basename) {
            adcBaseName_ = basename;
            cnt_ = 1;
        }
    }

    /**
     * Synchronized so that the flag, the pause or resume call, and the button colour change
     * together. Red means listening, light gray means paused.
     */
    private synchronized void toggleRecording() {
        try {
            if (recording_) {
                recording_ = false;
                recognizer_.pause();
                speech_.setBackground(Color.lightGray);

            } else {
                recording_ = true;
                recognizer_.resume();
                speech_.setBackground(Color.red);

            }
        } catch (final Exception exception) {
            exception.printStackTrace(System.err);
        }
    }

    public void actionPerformed(final ActionEvent e) {
        // Dispatches on the identity of the button that fired.
        if (e.getSource() == speech_) {
            toggleRecording();
        } else if (e.getSource() == config_) {
            try {
                // A control component that is already a Window is shown directly; any other
                // component is wrapped in a new packed frame.
                final Component comp = recognizer_.getRecognizerProperties().getControlComponent();
                if (comp instanceof Window) {
                    final Window w = (Window) comp;
                    w.show();
                } else {
                    // create a frame to hold the dialog window
                    final JFrame frame = new JFrame("Recognizer Properties");

                    // The empty close handler keeps this window from ending the program, unlike
                    // the main frame's listener.
                    frame.addWindowListener(new WindowAdapter() {

                        @Override
                        public void windowClosing(final WindowEvent e) {
                        }
                    });

                    final Container contentPane = frame.getContentPane();
                    contentPane.add(comp);
                    frame.pack();
                    frame.show();
                }
            } catch (final Exception ee) {
                ee.printStackTrace(System.err);
            }
        } else if (e.getSource() == spkChange_) {
            // Returns silently when the engine offers no speaker manager or no control component.
            final SpeakerManager spkm = recognizer_.getSpeakerManager();
            if (spkm == null) {
                return;
            }
            final Component comp = spkm.getControlComponent();
            if (comp == null) {
                return;
            }
            if (comp instanceof Window) {
                final Window w = (Window) comp;
                w.show();
            } else {
                // create a frame to hold the dialog window
                final JFrame frame = new JFrame("Recognizer Properties");

                frame.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosing(final WindowEvent e) {
                    }
                });

                final Container contentPane = frame.getContentPane();
                contentPane.add(comp);
                frame.pack();
                frame.show();
            }
        } else if (e.getSource() == clear_) {
            dp_.clear();
        } else if (e.getSource() == save_) {
            final String file = fileSelect(".");

            if (file != null) {
                try {
                    // Writes each whitespace-separated word of the pane on its own line in SJIS,
                    // using the platform line separator. For example, "a b\nc" becomes three
                    // lines: a, b, c. A write failure is only logged.
                    String out = dp_.getText();
                    final BufferedWriter w = new TextWriter(file, "SJIS");
                    final StringTokenizer analyzer = new StringTokenizer(out);
                    final String r = System.getProperty("line.separator");
                    while (analyzer.hasMoreTokens()) {
                        w.write((analyzer.nextToken()) + r);
                    }
                    w.close();
                } catch (final IOException t) {
                    Log.getErr().writeln("Can't write to file: " + file + "\n" + t);
                }
            }

        }

    }

    public synchronized void engineAllocated(final EngineEvent e) {
    }

    /**
     * Shows a modal save dialog starting at startPos. It returns null on cancel, otherwise the
     * chosen directory and file joined into a path. Both the dialog and its frame are disposed in
     * each case.
     */
    public String fileSelect(final String startPos) {
        final Frame frame = new Frame();
        final FileDialog fd = new FileDialog(frame, "Save", FileDialog.SAVE);
        fd.setDirectory(startPos);
        fd.show();
        final String file = fd.getFile();
        if (file == null) {
            fd.dispose();
            frame.dispose();
            return null;
        }
        final String dir = fd.getDirectory();
        fd.dispose();
        frame.dispose();
        final File out = new File(dir, file);
        return out.getPath();
    }

    /**
     * Returns the empty string for null. Otherwise it returns every token's written text, each
     * followed by a space.
     */
    public String filter(final ResultToken fin[]) {
        if (fin == null) {
            return "";
        }
        final StringBuffer out = new StringBuffer(256);
        for (int i = 0; i < fin.length; i++) {
            final String w = fin[i].getWrittenText();
            out.append(w);
            out.append(' ');
        }
        return new String(out);
    }

    /**
     * Skips saving when the current speaker's id is "<Unknown>".
     */
    public void saveSpeakerProfile() {
        final SpeakerProfile curSpkr = recognizer_.getSpeakerManager().getCurrentSpeaker();
        if (!(curSpkr.getId()).equals("<Unknown>")) {
            Log.getInfo().writeln("Saving speaker profile:" + curSpkr.getId());
            recognizer_.getSpeakerManager().saveCurrentSpeakerProfile();
        }
    }

}
