package com.jalmevan.xcalibur.lm;

import com.jalmevan.xcalibur.base.TextReader;
import com.jalmevan.xcalibur.xml.Attributes;
import com.jalmevan.xcalibur.xml.Document;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * The WordMapFilter maps words of the input text to other words,
 * using a static word map and a prefix tree.
 */
public class WordMapFilter implements TextFilter {

    private String name_;
    /**
     * Whole-word mappings, checked before the prefix tree, so an entry here wins over any matching
     * prefix.
     */
    private Hashtable<String, String> map_;
    private Node prefixTree_;  // root node

    /**
     * The default constructor sets the name_ field to "NONE"
     */
    public WordMapFilter() {
        this.name_ = "NONE";
        this.map_ = new Hashtable<String, String>();
        this.prefixTree_ = new Node(); // root node
    }

    /**
     * Constructor assigning the name of the WordMapFilter object.
     *
     * @param name name
     */
    public WordMapFilter(String name) {
        this.name_ = name;
        this.map_ = new Hashtable<String, String>();
        this.prefixTree_ = new Node(); // root node
    }

    /**
     * Internal auxiliary function for printing out the content of the prefix tree.
     *
     * @param sb   String buffer
     * @param nd   node
     * @param strg string
     */
    private void prefixTreeToString(StringBuffer sb, Node nd, String strg) {
        sb.append(nd.to_ != null ? strg + "-> " + nd.to_ + "\n" : strg + "->\n");
        strg += " ";

        // A "|" marks the children of a node with more than one arc, so sibling subtrees can be
        // told apart. Indentation grows by one space per level.
        String strg1 = nd.arcs_.size() > 1 ? new String(strg + "|") : new String(strg + " ");
        for (int i = 0; i < nd.arcs_.size(); i++) {
            Arc arc = nd.arcs_.get(i);
            sb.append(strg + arc.ch_ + "\n");
            prefixTreeToString(sb, arc.node_, strg1);
        }

    }

    /**
     * Adds word mapping to the hash
     *
     * @param str1 word one
     * @param str2 word two
     */
    public void add(String str1, String str2) {
        // A later mapping for the same word replaces the earlier one. Hashtable throws
        // NullPointerException on a null word or target.
        this.map_.put(str1, str2);
    }

    /**
     * Appends strg2 word mapping to the prefix tree.
     *
     * @param strg1 one word
     * @param strg2 other word
     */
    public void addPrefix(String strg1, String strg2) {
        Node nd = prefixTree_;
        int i = 0;

        boolean flag = false;
        while (!flag && i < strg1.length()) {
            int j = 0;
            while (true) {
                if (j < nd.arcs_.size()) {
                    Arc arc = nd.arcs_.get(j);
                    if (arc.ch_ == strg1.charAt(i)) {
                        nd = arc.node_;
                        break;
                    }
                } else {
                    // No arc matches this character, so the walk stops here, but the i++ below
                    // still runs.
                    flag = true;
                    break;
                }

                j++;
            }

            i++;
        }

        // Step i back to the first character that found no arc. Example: with "ab" stored, adding
        // "ac" matches 'a' and misses 'c' with i ending at 2, so this loop starts at 1 and adds
        // only the 'c' arc.
        for (i = flag ? i - 1 : i; i < strg1.length(); i++) {
            Node nd1 = new Node();
            nd.arcs_.add(new Arc(strg1.charAt(i), nd1));
            nd = nd1;
        }

        // An existing mapping on this node is replaced.
        nd.to_ = strg2;
    }

    /**
     * Filters the input text.
     *
     * @param strg input text
     * @return text after filter
     */
    @Override
    public String filter(String strg) {
        if (strg == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(strg.length());
        String strg1 = "\\s+"; // wspace
        // Splitting on whitespace runs turns tabs, newlines and repeated spaces into single spaces
        // in the output. split drops trailing empty tokens.
        String astring[] = strg.split(strg1);
        int i = astring.length;
        // Only input made entirely of whitespace yields no tokens.
        if (i == 0) {
            return "";
        }
        for (int j = 0; ; j++) {
            sb.append(map(astring[j]));
            if (j == i - 1) {
                break;
            }
            sb.append(' ');
        }

        return sb.toString();
    }

    /**
     * Filters the input text.
     *
     * @param reader     text to filter
     * @param fileWriter output file writer
     * @throws java.io.IOException if any
     */
    @Override
    public void filter(Reader reader, Writer fileWriter) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(reader);
        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
        String wspace = "\\s+"; // wspace
        // Reading until end of input drives the loop, and the update clause writes a line break
        // after every processed line, including the last.
        for (String readLine; (readLine = bufferedReader.readLine()) != null; bufferedWriter.newLine()) {

            String astring[] = readLine.split(wspace);
            if (astring.length == 0) {
                bufferedWriter.flush();
                continue;
            }
            for (int i = 0; ; i++) {
                bufferedWriter.append(map(astring[i]));
                if (i == astring.length - 1) {
                    break;
                }
                bufferedWriter.append(' ');
            }

        }
        // Flushes rather than closes, so fileWriter stays open for the caller. Without the flush,
        // output still held in the BufferedWriter would be lost.
        bufferedWriter.flush();

    }

    /**
     * Loades words maps to the map_. If there is '#prefix#' flag, this word called prefix.
     * Executes addPrefix method with given words.
     *
     * @param reader word mapping data
     * @throws java.io.IOException if any
     */
    public void loadMap(Reader reader) throws IOException {

        // Only the static map is cleared; prefix entries from earlier loads stay in the tree.
        this.map_.clear();

        BufferedReader bufferedReader;
        if (reader instanceof BufferedReader)
            bufferedReader = (BufferedReader) reader;
        else
            bufferedReader = new BufferedReader(reader);

        String wspace = "\\s+"; // wspace
        String readLine;
        while ((readLine = bufferedReader.readLine()) != null) {
            // Line format: token 0 is the target, token 1 is not read, and tokens 2 onward map to
            // token 0. Example: "A x b c" maps b and c to A. A line with fewer than three tokens
            // throws ArrayIndexOutOfBoundsException.
            String astring[] = readLine.split(wspace);
            int i = 2;
            // "A x #prefix# re" maps the prefix "re" to A. The line needs a fourth token, and
            // anything after it is ignored.
            if (astring[2].compareTo("#prefix#") == 0) {
                addPrefix(astring[3], astring[0]);
                continue;
            }
            for (; i < astring.length; i++) {
                add(astring[i], astring[0]);
            }

        }
    }

    /**
     * If there is given w1 word in the map_, it is mapped to the word in the map.
     * Otherwise, it is mapped by a matching prefix from the prefix tree,
     * or returned unchanged.
     *
     * @param w1 word for mapping
     * @return mapped word, or w1 if no mapping applies
     */
    public String map(String w1) {
        // Exact matches take precedence over prefixes. w1 must not be null, because Hashtable
        // throws on a null key.
        if (this.map_.containsKey(w1)) {
            return this.map_.get(w1);
        }
        Node nd = prefixTree_;
        int i = 0;
        for (; i < w1.length(); i++) {
            // The shortest stored prefix of w1 wins and replaces the whole word. Example: with
            // "un" mapped to X, "undo" becomes X even if "und" is also stored.
            if (nd.to_ != null) {
                return nd.to_;
            }
            Node nd1 = null;
            for (int j = 0; j < nd.arcs_.size(); j++) {
                Arc arc = nd.arcs_.get(j);
                if (arc.ch_ != w1.charAt(i))
                    continue;
                nd1 = arc.node_;
                break;
            }

            if (nd1 == null) {
                break;
            }
            nd = nd1;
        }

        // Reaching the end of w1 on a node with a mapping means w1 equals a stored prefix.
        // Otherwise w1 comes back unchanged.
        if (i != w1.length() || nd.to_ == null) {
            return w1;
        } else {
            return nd.to_;
        }
    }

    /**
     * Overrides toString method of the Object class.
     *
     * @return string representation of the object
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<WordMapFilter elemN=\"");
        sb.append(map_.size());
        sb.append("\">\n<StaticWordMap>\n");
        sb.append(map_.toString());
        sb.append("\n</StaticWordMap>\n");
        sb.append("<PrefixTree>\n");
        prefixTreeToString(sb, prefixTree_, "");
        sb.append("</PrefixTree>\n");
        sb.append("</WordMapFilter>");
        return sb.toString();
    }

    /**
     * This class is a child of the Descriptor class. It provides a capability to load WordMapFilter objects
     * from config files.
     */
    public static class Descriptor extends com.jalmevan.xcalibur.xml.Descriptor {

        /**
         * Constructor receiving some parameters that are stored in fields of the superclass.
         *
         * @param name       name of the WordMapFilter object
         * @param attributes WordMapFilter attributes
         * @param node       node
         * @param document   document
         */
        public Descriptor(String name, Attributes attributes, com.jalmevan.xcalibur.xml.Node node, Document document) {
            super(name, attributes, node, document);
        }

        /**
         * Returns the WordMapFilter class object.
         *
         * @return WordMapFilter class object
         */
        @Override
        public final Class getType() {
            return WordMapFilter.class;
        }

        /**
         * Creates the WordMapFilter object in which the content of the file is stored.
         *
         * @param flag if true, the created object is set on this descriptor
         * @return WordMapFilter object
         * @throws java.io.IOException if any
         */
        @Override
        public Object buildObject(boolean flag) throws IOException {
            String strg1 = getAttribute("name", false);
            WordMapFilter wordMapFilter = new WordMapFilter(strg1);
            String strg = getAttribute("wordMapFile", false);
            // Without wordMapFile the filter is empty, and map returns every word unchanged.
            if (strg != null) {
                Reader txtReader = new TextReader(strg);
                try {
                    wordMapFilter.loadMap(txtReader);
                } finally {
                    txtReader.close();
                }
            }
            if (flag) {
                setObject(wordMapFilter);
            }
            return wordMapFilter;
        }
    }

    /**
     * Non-static inner class, so each Arc keeps a reference to its WordMapFilter.
     */
    class Arc {

        public char ch_;
        public Node node_;

        public Arc(char c, Node nd) {
            this.ch_ = c;
            this.node_ = nd;

        }
    }

    /**
     * to_ is the replacement for words reaching this node, or null if none. Arcs are searched
     * linearly in insertion order.
     */
    class Node {

        public String to_;
        public LinkedList<Arc> arcs_ = new LinkedList<Arc>();

        public Node() {
        }
    }

}
