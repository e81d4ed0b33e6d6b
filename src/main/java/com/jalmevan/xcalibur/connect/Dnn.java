/*
 * Java handle to a native object whose every operation is native: creating it, adding DnnLayer
 * objects, computing outputs for a matrix or a vector, saving or loading numpy-format files, and
 * toString. The nested Descriptor lets an XML document build an instance by loading the numpy
 * files named in its numpyBaseName attribute.
 */
package com.jalmevan.xcalibur.connect;

import com.jalmevan.xcalibur.base.MatrixFloat;
import com.jalmevan.xcalibur.base.VectorFloat;
import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.xml.Attributes;
import com.jalmevan.xcalibur.xml.Document;
import com.jalmevan.xcalibur.xml.Node;

public class Dnn extends RefObject {

    public Dnn() {
        // Dnn_() creates the native object, and its long result goes to RefObject. The protected
        // long constructor lets subclasses such as Rnn pass their own native handle instead.
        super(Dnn_());
    }

    protected Dnn(long p) {
        super(p);
    }

    private static native long Dnn_();

    public static class Descriptor extends com.jalmevan.xcalibur.xml.Descriptor {

        private static final long serialVersionUID = 1L;

        public Descriptor(String localName, Attributes attributes, Node parent, Document doc) {
            super(localName, attributes, parent, doc);
        }

        @Override
        public Class<?> getType() {
            return Dnn.class;
        }

        /**
         * Loads the object from the file name that href2fileName derives from numpyBaseName. It
         * registers the object with setObject only when attached is true, and then always passes
         * it to buildNodes with the same flag.
         */
        public Object buildObject(boolean attached) throws Throwable {
            String baseName = getAttribute("numpyBaseName", true);
            Dnn dnn = Dnn.loadNumpyDnn(this.href2fileName(baseName));
            if (attached) {
                this.setObject(dnn);
            }
            this.buildNodes(dnn, attached);
            return dnn;
        }
    }

    public native MatrixFloat computeOutput(MatrixFloat input);

    public native VectorFloat computeOutput(VectorFloat input);

    public native void addLayer(DnnLayer layer);

    public native void saveNumpyDnn(String baseName);

    public static native Dnn loadNumpyDnn(String baseName);

    @Override
    public native String toString();
}
