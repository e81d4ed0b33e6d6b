/*
 * Generates, for one Java class, a C++ glue file named after its simple name plus "CLR.cpp" and a
 * matching C# file. compileToFile opens both writers, and writeCode emits the fixed header and
 * namespace frame and hands the class body to CompileClass along with this generator. C# text is
 * printed straight to its writer, but C++ text is buffered line by line so that #include lines
 * gathered while generating can be inserted later at the position marked by setCPPIncludeIndex.
 * Each language keeps its own indent level and start-of-line flag, and the print methods need the
 * writers that only compileToFile sets.
 */
package com.jalmevan.xcalibur.pinvoke;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The Compile class is the top-level class of the P/Invoke generator.
 * For a wrapped Java class it writes the C++ glue file (&lt;name&gt;CLR.cpp)
 * and the matching C# source file.
 */
public class Compile {
    /**
     * Maps an unqualified C++ class name to its header path; names not in the map get the default
     * "Name.h", and a null value means no include is emitted.
     */
    private static Map<String, String> includePaths_;
    
    /**
     * This maps class names to the name of their C# wrapper class for
     * all classes that need to be wrapped on the C# side.
     */
    private static Map<String, String> wrappedClasses_ 
        = new HashMap<String, String>();
    
    /**
     * Fills both lookup tables once when the class loads; a repeated put for the same key simply
     * replaces the earlier value.
     */
    static
    {
        wrappedClasses_.put("IAsyncRecognizer", "AsyncRecognizerCLR");
        wrappedClasses_.put("IAudioConsumer", "AudioConsumerCLR");
        wrappedClasses_.put("IAudioEventSource", "AudioEventSourceCLR");
        
        includePaths_ = new HashMap<String, String>();
        includePaths_.put("AbbreviationSpec", "interactive/AbbreviationSpec.h");
        includePaths_.put("AbstractField", "interactive/AbstractField.h");
        includePaths_.put("AddedAudioStream", "interactive/AddedAudioStreams.h");
        includePaths_.put("AsyncRecognizerFactory", "interactive/AsyncRecognizerFactory.h");
        includePaths_.put("AsyncRecognizerTools", "interactive/AsyncRecognizerTools.h");
        includePaths_.put("AsyncResult", "interactive/AsyncResult.h");
        includePaths_.put("AsyncResultSet", "interactive/AsyncResultSet.h");
        includePaths_.put("AudioConsumer", "audioRelay/AudioConsumer.h");
        includePaths_.put("AudioProducer", "audioRelay/AudioProducer.h");
        includePaths_.put("AuthorProfile", "cdslib/AuthorProfile.h");
        includePaths_.put("BlockCipherDecryptionEngine", "cdslib/BlockCipherEngine.h");
        includePaths_.put("BlockCipherEncryptionEngine", "cdslib/BlockCipherEngine.h");
        includePaths_.put("CaptureLog", "capture/CaptureLog.h");
        includePaths_.put("CdsDocument", "cdslib/CdsDocument.h");
        includePaths_.put("ClientDetails", "interactive/ClientDetails.h");
        includePaths_.put("ClientLmData", "interactive/ClientLmData.h");
        includePaths_.put("CodeVersion", "cdslib/CodeVersion.h");
        includePaths_.put("CodedValue", "cdslib/SimpleCode.h");
        includePaths_.put("ConfigurationChange", "interactive/IRecognizerProvider.h");
        includePaths_.put("DataTransfer", "interactive/DataTransfer.h");
        includePaths_.put("DecodeNextCallLog", "interactive/SessionLog.h");
        includePaths_.put("DecodeNextConfiguration", "interactive/DecodeNextConfiguration.h");
        includePaths_.put("DictConfiguration", "interactive/DictConfiguration.h");
        includePaths_.put("DictDiff", "interactive/DictConfiguration.h");
        includePaths_.put("DictationEngineInfo", "interactive/DictationEngineInfo.h");
        includePaths_.put("EditOperationSequence", "interactive/SymbolicErrorCorrection.h");
        includePaths_.put("EditableAudioStream", "audio/EditableAudioStream.h");
        includePaths_.put("EditableStreamRecorder", "capture/EditableStreamRecorder.h");
        includePaths_.put("EncodedAudioStreamLogger2", "audio/EncodedAudioStreamLogger2.h");
        includePaths_.put("EndpointManager", "tools/EndpointManager.h");
        includePaths_.put("EntityName", "cdslib/EntityName.h");
        includePaths_.put("ExplicitRulesSequence", "interactive/SymbolicErrorCorrection.h");
        includePaths_.put("FieldConfiguration", "interactive/FieldConfiguration.h");
        includePaths_.put("FieldDiff", "interactive/FieldDiff.h");
        includePaths_.put("FileDescriptor", "interactive/FileDescriptor.h");
        includePaths_.put("FormFieldDef", "interactive/AsyncRecognizerTools.h");
        includePaths_.put("IAction", "capture/IAction.h");
        includePaths_.put("IAmeSpeechControl", "interactive/IAmeSpeechControl.h");
        includePaths_.put("IAsyncRecognizer", "interactive/IAsyncRecognizer.h");
        includePaths_.put("IAudioEventSource", "interactive/IAudioEventSource.h");
        includePaths_.put("IAudioEventSource", "interactive/IAudioEventSource.h");
        includePaths_.put("ICaptureJob", "capture/ICaptureJob.h");
        includePaths_.put("ICaptureProcessor", "capture/ICaptureProcessor.h");
        includePaths_.put("ICaptureRecorder", "capture/ICaptureRecorder.h");
        includePaths_.put("ICaptureSampleConfig", "capture/ICaptureSampleConfig.h");
        includePaths_.put("IConfidenceGraphIterator", "recognition/IConfidenceGraphIterator.h");
        includePaths_.put("IDeviceHandler", "capture/IDeviceHandler.h");
        includePaths_.put("IEditStreamBatchUploadAction", "capture/IUploadAction.h");
        includePaths_.put("IEditStreamBatchUploadActionConfig", "capture/IUploadAction.h");
        includePaths_.put("IEditStreamLiveUploadAction", "capture/IUploadAction.h");
        includePaths_.put("IEditStreamLiveUploadActionConfig", "capture/IUploadAction.h");
        includePaths_.put("IGrammarSet", "grammar/IGrammarSet.h");
        includePaths_.put("IInputStream", "base/IInputStream.h");
        includePaths_.put("IJobStorageManager", "capture/IJobStorageManager.h");
        includePaths_.put("IOutputStream", "base/IOutputStream.h");
        includePaths_.put("IPatientInfo", "capture/IPatientInformation.h");
        includePaths_.put("IRecognizer", "recognition/IRecognizer.h");
        includePaths_.put("IRecognizerDescriptor", "interactive/IRecognizerModeProvider.h");
        includePaths_.put("IRecognizerListener", "interactive/IRecognizerListener.h");
        includePaths_.put("IRecognizerModeProvider", "interactive/IRecognizerModeProvider.h");
        includePaths_.put("IRecognizerProvider", "interactive/IRecognizerProvider.h");
        includePaths_.put("IRemoteStorageAction", "capture/IUploadAction.h");
        includePaths_.put("IRemoteStorageActionConfig", "capture/IUploadAction.h");
        includePaths_.put("IResultAnnotationLogger", "interactive/IResultAnnotationLogger.h");
        includePaths_.put("IRuleGrammar", "grammar/IRuleGrammar.h");
        includePaths_.put("IRuleParse", "grammar/IRuleObjects.h");
        includePaths_.put("ISampleStream", "audio/ISampleStream.h");
        includePaths_.put("IServerConnection", "cdslib/IServerConnection.h");
        includePaths_.put("ISimulatedRecorder", "interactive/ISimulatedRecorder.h");
        includePaths_.put("IStorageManager", "interactive/IStorageManager.h");
        includePaths_.put("IUserManager", "interactive/IUserManager.h");
        includePaths_.put("IUserProfile", "recognition/IUserProfile.h");
        includePaths_.put("IUserSettings", "interactive/IUserSettings.h");
        includePaths_.put("IVoiceActivityDetector", "audio/IVoiceActivityDetector.h");
        includePaths_.put("IWord", "recognition/IWord.h");
        includePaths_.put("JobControl", "services/JobControl.h");
        includePaths_.put("JobStatus", "cdslib/Job.h");
        includePaths_.put("LabelIterator", "hmm/LabelIterator.h");
        includePaths_.put("LanguageModel", "lm/LanguageModel.h");
        includePaths_.put("LocalRecognizer", "interactive/LocalRecognizer.h");
        includePaths_.put("LocalRecognizerConfiguration", "interactive/AsyncRecognizerFactory.h");
        includePaths_.put("MemCountsStream", "lm/WordCount.h");
        includePaths_.put("ObjectId", "cdslib/ObjectId.h");
        includePaths_.put("ObjectInputStream", "base/ObjectInputStream.h");
        includePaths_.put("ObjectOutputStream", "base/ObjectOutputStream.h");
        includePaths_.put("PartialResultTokenSequence", "recognition/ResultFilter.h");
        includePaths_.put("PostalAddress", "cdslib/PostalAddress.h");
        includePaths_.put("Properties", "util/Properties.h");
        includePaths_.put("RecognizerDesc", "interactive/RecognizerModeProvider.h");
        includePaths_.put("RecognizerProviderProperties", "interactive/IRecognizerProvider.h");
        includePaths_.put("RecognizerProviderResult", "interactive/IRecognizerProvider.h");
        includePaths_.put("RegistryQuery", "interactive/RegistryQuery.h");
        includePaths_.put("RemoteRecognizerConfiguration", "interactive/AsyncRecognizerFactory.h");
        includePaths_.put("ReplacementRule", "interactive/ReplacementRule.h");
        includePaths_.put("ResultAckData", "interactive/DecodeNextConfiguration.h");
        includePaths_.put("ResultAnnotationLog", "interactive/ResultAnnotationLog.h");
        includePaths_.put("ResultFilterWfn", "english/ResultFilterWfn.h");
        includePaths_.put("SampleStreamLogger2", "audio/SampleStreamLogger2.h");
        includePaths_.put("SegmentResult", "interactive/SegmentResult.h");
        includePaths_.put("ServerConnection", "services/ServerConnection.h");
        includePaths_.put("ServerConnectionFactory", "cdslib/ServerConnectionFactory.h");
        includePaths_.put("SessionLog", "interactive/SessionLog.h");
        includePaths_.put("SfgTokenSequence", "tools/SpokenFormGenerator.h");
        includePaths_.put("SfgTokenizer", "tools/SpokenFormGenerator.h");
        includePaths_.put("SpecialtyMap", "interactive/SpecialtyMap.h");
        includePaths_.put("SpokenFormGenerator", "tools/SpokenFormGenerator.h");
        includePaths_.put("StorageManager", "interactive/StorageManager.h");
        includePaths_.put("SymbolicErrorCorrection", "interactive/SymbolicErrorCorrection.h");
        includePaths_.put("TaskExecutionContext", "interactive/DataTransfer.h");
        includePaths_.put("Time", "cdslib/Time.h");
        includePaths_.put("TlsCertificateInfo", "base/OpensslTools.h");
        includePaths_.put("TransferTask", "interactive/DataTransfer.h");
        includePaths_.put("UserAccount", "cdslib/UserAccount.h");
        includePaths_.put("UserWord", "interactive/UserWord.h");
        includePaths_.put("Vocab", "word/Vocab.h");
        includePaths_.put("WrittenFormNormalization", "interactive/WrittenFormNormalization.h");

        // Maps to null rather than being left out, so containsKey succeeds, getIncludePath returns
        // null and addCPPInclude skips it; an absent key would instead produce "RefObject.h".
        includePaths_.put("RefObject", null);
    }
    
    /**
     * Fully qualified name, used for the underscore check; className_ below ends up holding only
     * the last component.
     */
    private String name_;
    private Class<?> class_;
    private String className_;

    /**
     * Indent depths in levels, each written as two spaces; the C++ and C# depths change
     * independently.
     */
    private int indent_ = 0;
    private int csIndent_ = 0;
    
    // true iff the next print call should be indented
    private boolean needIndent_ = true;
    /**
     * Plays the same start-of-line role for C# output that needIndent_ plays for C++.
     */
    private boolean csNeedIndent_ = true;
    
    // The current line
    private StringBuilder cppLine_ = new StringBuilder();
    
    // These hold the lines of the C++ code in the file and are needed to
    // be able to put the includes at the top.
    private List<String> cppLines_ = new LinkedList<String>();
    
    // The C++ #includes will be inserted into the file at this point, 
    // which will be after the include of the class interface
    private int cppIncludeIndex_ = 0;
    
    // Each include should be listed only once
    private Set<String> includes_ = new TreeSet<String>();
    
    /**
     * Both writers are non-null only while compileToFile runs; printCS and printlnCS dereference
     * csOut_ directly.
     */
    private PrintWriter out_;
    private PrintWriter csOut_;
    
    /**
     * This stores the Class object for com.jalmevan.xcalibur.itf.RefObject.
     */
    private static Class<?> refObjectClass_;
    
    /**
     * Loads RefObject through the given class's own loader and stores it in a static field, so the
     * most recently constructed Compile decides what getRefObjectClass returns; a loader that
     * lacks it throws ClassNotFoundException.
     */
    public Compile(Class<?> class_) throws ClassNotFoundException {
        name_ = class_.getName();
        this.class_ = class_;
        className_ = class_.getName();
        
        refObjectClass_ = class_.getClassLoader()
                .loadClass("com.jalmevan.xcalibur.itf.RefObject");
        
        // The check covers the whole qualified name, package included, and reports the problem
        // both on stderr and as a thrown Error.
        if (name_.contains("_")) {
            String s = "ERROR: Class name " + name_ + " should not contain underscores";
            System.err.println(s);
            throw new Error(s);
        }
        
        // set className_ to its last component
        final int j = className_.lastIndexOf('.');
        // For example, "com.a.itf.Foo" becomes "Foo"; a name with no dot stays as given.
        if (j > -1)
            className_ = className_.substring(j + 1);
    }
    
    /**
     * Returns the 2nd last component of a full class name, i.e., whatever 
     * lies between the next-to-last period and the last period.
     * 
     * @param className a full class name
     * @return the 2nd last component
     */
    static final String get2ndLastNameComponent(String className) {
        // For "com.a.itf.Foo", i is the last dot and j the one before it, giving "itf"; with one
        // dot, as in "itf.Foo", j is -1 and the result is "itf"; with no dot the result is "".
        final int i = className.lastIndexOf('.');
        if (i == -1)
            return "";
        final int j = className.lastIndexOf('.', i - 1);
        return className.substring(j + 1, i);
    }
    
    /**
     * Examples: "Vocab" gives "word/Vocab.h", an unlisted "Foo" gives "Foo.h", and "RefObject"
     * gives null.
     */
    public static String getIncludePath(String cBase) {
        String s;
        if (includePaths_.containsKey(cBase))
            s = includePaths_.get(cBase);
        else
            // Default
            s = cBase + ".h";
        return s;
    }
    
    /**
     * Returns the last component of a full class name, i.e., whatever follows
     * the last period.
     * 
     * @param className a full class name
     * @return the last component
     */
    static final String getLastNameComponent(String className) {
        // For example, "com.a.itf.Foo" gives "Foo", and a name with no period is returned
        // unchanged.
        final int i = className.lastIndexOf('.');
        if (i != -1)
            className = className.substring(i + 1);
        return className;
    }
    
    static Class<?> getRefObjectClass() {
        return refObjectClass_;
    }
    
    /**
     * Only the three interface names put in the static block have a wrapper; any other name gives
     * null.
     */
    public static String getWrapperClass(String className) {
        return wrappedClasses_.get(className);
    }
    
    /**
     * Pads only at the start of a line: the flag is cleared here and set again by printlnCPP, so
     * several printCPP calls on one line are indented once; at depth 2 this adds four spaces.
     */
    private void indentCPP() {
        if (!needIndent_)
            return;
        needIndent_ = false;
        for (int i = 0; i < indent_; i++)
            cppLine_.append("  ");
    }

    /**
     * Same scheme as indentCPP, but the spaces go straight to the C# writer instead of the line
     * buffer.
     */
    private void indentCS() {
        if (!csNeedIndent_)
            return;
        csNeedIndent_ = false;
        for (int i = 0; i < csIndent_; i++)
            csOut_.print("  ");
    }

    /**
     * The main method.
     * 
     * @param args The command line arguments: the class name and an optional output path.
     */
    public static void main(String[] args) {
        // Only Exception subclasses are caught and printed; the Error thrown for an underscore in
        // the class name propagates out of main.
        try {
            if (args.length < 1) {
                System.err.println("C#/C++ P/Invoke Interface Compiler");
                System.err.println("Copyright (c) 2018 Example Speech Corp\n");
                System.err.println("usage: <class> [<path>]");
            } else {
                String className = args[0];
                // The one path argument is used as the output directory for both the C++ and the
                // C# file.
                String path;
                if (args.length > 1)
                    path = args[1];
                else
                    path = "";
                // The named class is loaded with this tool's own class loader, so it must be on
                // that classpath; a ClassNotFoundException lands in the catch below.
                Compile wg = new Compile(Compile.class.getClassLoader()
                        .loadClass(className));
                System.err.println("C#/C++ P/Invoke: " + className + 
                        " -> " + path + wg.getClassName() + "CLR.cpp");
                wg.compileToFile(path, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Resolves through getIncludePath and drops null results; the TreeSet keeps one copy of each
     * line, so BlockCipherDecryptionEngine and BlockCipherEncryptionEngine, which share a header,
     * yield one #include.
     */
    public void addCPPInclude(String cBase) {
        String s = Compile.getIncludePath(cBase);
        if (s != null)
            includes_.add("#include \"" + s + "\"");
    }
    
    /**
     * This generates the C++ glue file and the C# file for the class,
     * unless it is a JavaAdapter.
     * 
     * @param cppDirName The C++ directory name.
     * @param csDirName The C# directory name for the output files.
     * @throws IOException if there's a problem.
     */
    public void compileToFile(String cppDirName, String csDirName) 
            throws IOException {
        // Classes whose simple name ends in "JavaAdapter" are skipped entirely, so neither file is
        // created.
        if (getClassName().endsWith("JavaAdapter"))
            return;
        // The C# file takes its name from CompileClass.concreteName, while the C++ file uses the
        // simple class name plus "CLR.cpp".
        String csName = CompileClass.concreteName(getClassName());

        FileWriter fw = new FileWriter(cppDirName + File.separatorChar
                + getClassName() + "CLR.cpp");
        FileWriter csfw = new FileWriter(csDirName + File.separatorChar 
                + csName + ".cs");
        out_ = new PrintWriter(fw);
        csOut_ = new PrintWriter(csfw);
        // Buffers all C++ lines in cppLines_ while printing the C# text directly, so nothing C++
        // reaches the file before the includes are placed.
        writeCode();
        // Commits a trailing line that was printed without a line break; otherwise it would never
        // reach cppLines_ and would be lost.
        if (cppLine_.length() > 0)
            printlnCPP();
        
        // Put includes into the file
        cppLines_.addAll(cppIncludeIndex_, includes_);
        
        for (String l : cppLines_)
            out_.println(l);
        
        out_.close();
        // Clearing the writers after closing means any later print call fails with a
        // NullPointerException instead of writing to a closed stream.
        out_ = null;
        csOut_.close();
        csOut_ = null;
    }
    
    /**
     * Clamped at zero, so an extra decrement leaves the depth at 0 instead of going negative.
     */
    public void decrIndentCPP() {
        if (indent_ > 0)
            indent_--;
    }
    
    /**
     * Clamped at zero like the C++ depth.
     */
    public void decrIndentCS() {
        if (csIndent_ > 0)
            csIndent_--;
    }
    
    /**
     * Returns the unqualified class name (i.e., all the stuff before the
     * last dot chopped off).
     * @return the class name.
     */
    public String getClassName() {
        return className_;
    }
    
    public void incrIndentCPP() {
        indent_++;
    }
    
    public void incrIndentCS() {
        csIndent_++;
    }
    
    /**
     * Appends text to the current C++ line, indenting it first if needed.
     */
    public void printCPP(String s) {
        // Does not end the line: successive calls extend the same buffered line until printlnCPP
        // commits it.
        indentCPP();
        cppLine_.append(s);
    }
    
    /**
     * Prints text to the C# output, indenting it first if needed.
     */
    public void printCS(String s) {
        indentCS();
        csOut_.print(s);
    }
    
    /**
     * Commits the buffered line, which is empty when nothing was printed and so yields a blank
     * line, then clears the buffer so the next print starts indented.
     */
    public void printlnCPP() {
        cppLines_.add(cppLine_.toString());
        cppLine_.setLength(0);
        needIndent_ = true;
    }
    
    /**
     * With indent_ at 1, printlnCPP("x;") commits "  x;"; when text was already printed on this
     * line, no extra indent is added.
     */
    public void printlnCPP(String s) {
        indentCPP();
        cppLine_.append(s);
        printlnCPP();
    }
    
    /**
     * Writes a line break to the generated C# source.
     */
    public void printlnCS() {
        // Emits a blank C# line without indentation and marks the next print as starting a new
        // line.
        csOut_.println();
        csNeedIndent_ = true;
    }

    /**
     * Prints a line to the C# output, indenting it first if needed.
     */
    public void printlnCS(String s) {
        // The newline comes from println, so the flag is reset here to indent whatever is printed
        // next.
        indentCS();
        csOut_.println(s);
        csNeedIndent_ = true;
    }
    
    /**
     * Counts only committed lines, so any text still in cppLine_ will end up after the inserted
     * includes; writeCode calls this right after a printlnCPP, when the buffer is empty.
     */
    public void setCPPIncludeIndex() {
        cppIncludeIndex_ = cppLines_.size();
    }
    
    /**
     * Generates the code for the wrapped class.
     */
    public void writeCode() {
        printlnCPP("// ========================================================================");
        printlnCPP("// " + className_ + "CLR.cpp P/Invoke glue");
        printlnCPP("// Automatically generated from the Java wrappers");
        printlnCPP("// Copyright (c) 2018- Example Speech Corp");
        printlnCPP("// ========================================================================");
        printlnCPP();

        printlnCPP("#include \"stdafx.h\"");
        printlnCPP("#include \"ClrInterface.h\"");
        // The class header path is the second-to-last package component, then the simple name, so
        // "com.a.itf.Foo" gives "itf/Foo.h".
        printlnCPP("#include \"" + get2ndLastNameComponent(class_.getName()) + 
                '/' + className_ + ".h\"");
        printlnCPP("#include \"cdslib/tools/CdsLog.h\"");
        setCPPIncludeIndex();
        
        printlnCPP();
        printlnCPP("namespace MTI {");
        printlnCPP();
        
        printlnCS("using System;");
        printlnCS("using System.Runtime.InteropServices;");
        printlnCS();
        printlnCS("namespace Interop.AnyModalCaptureCLR {");
        
        // The body is written one level deep inside both namespaces, and the depths drop back
        // afterwards so the closing braces start at column 0.
        incrIndentCPP();
        incrIndentCS();
        
        // CompileClass gets this generator as the argument to writeCode, and its output is written
        // between the namespace opening and closing lines.
        CompileClass compileClass = new CompileClass(class_);
        compileClass.writeCode(this);
        
        decrIndentCPP();
        decrIndentCS();
        
        printlnCPP("} // namespace MTI");
        printlnCS("} // namespace Interop.AnyModalCaptureCLR");
    }
}
