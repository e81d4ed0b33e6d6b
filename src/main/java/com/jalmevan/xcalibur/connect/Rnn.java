package com.jalmevan.xcalibur.connect;

import com.jalmevan.xcalibur.xml.Attributes;
import com.jalmevan.xcalibur.xml.Document;
import com.jalmevan.xcalibur.xml.Node;

/**
 * Dnn subtype backed by its own native object from Rnn_(), with RnnLayer adding, numpy-format
 * save/load and toString as native calls. Its Descriptor extends the XML base class directly
 * rather than Dnn.Descriptor, so XML builds use loadNumpyRnn.
 */
public class Rnn extends Dnn {

    public Rnn() {
        super(Rnn_());
    }

    protected Rnn(long p) {
        super(p);
    }

    private native static long Rnn_();

    public static class Descriptor extends com.jalmevan.xcalibur.xml.Descriptor {

        private static final long serialVersionUID = 1L;

        public Descriptor(String localName, Attributes attributes, Node parent, Document doc) {
            super(localName, attributes, parent, doc);
        }

        @Override
        public Class<?> getType() {
            return Rnn.class;
        }

        public Object buildObject(boolean attached) throws Throwable {
            String baseName = getAttribute("numpyBaseName", true);
            Rnn rnn = Rnn.loadNumpyRnn(this.href2fileName(baseName));
            if (attached) {
                this.setObject(rnn);
            }
            this.buildNodes(rnn, attached);
            return rnn;
        }
    }

    /**
     * This overloads Dnn.addLayer(DnnLayer) rather than overriding it, so both remain callable on
     * an Rnn.
     */
    public native void addLayer(RnnLayer layer);

    public native void saveNumpyRnn(String baseName);

    public static native Rnn loadNumpyRnn(String baseName);

    @Override
    public native String toString();
}
