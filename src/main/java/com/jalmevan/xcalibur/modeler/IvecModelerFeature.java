/*
 * Wraps a natively implemented modeler feature behind a Java object whose state lives on the
 * native side, reached through the handle passed to the ModelerFeature base. Constructors get that
 * handle from static native factories, either empty or read from an object stream. Saving picks
 * HDF5 or object-stream output by file suffix. The nested Descriptor builds an instance from an
 * XML element, optionally copying every indexed entry from a file named by its href attribute.
 */
package com.jalmevan.xcalibur.modeler;

import com.jalmevan.xcalibur.base.FileInputStream;
import com.jalmevan.xcalibur.base.FileOutputStream;
import com.jalmevan.xcalibur.base.Hdf5Adapter;
import com.jalmevan.xcalibur.base.ObjectInputStream;
import com.jalmevan.xcalibur.base.ObjectOutputStream;
import com.jalmevan.xcalibur.xml.Attributes;
import com.jalmevan.xcalibur.xml.Document;
import com.jalmevan.xcalibur.xml.Node;

public class IvecModelerFeature extends ModelerFeature {

    public IvecModelerFeature() {
        super(IvecModelerFeature_());
    }

    protected IvecModelerFeature(long nativeHandle) {
        super(nativeHandle);
    }

    public IvecModelerFeature(ObjectInputStream stream) {
        super(IvecModelerFeature_(stream));
    }

    private static native long IvecModelerFeature_();
    private static native long IvecModelerFeature_(ObjectInputStream stream);

    /**
     * Reads an instance through the native stream constructor; the object stream is closed in the
     * finally block even when construction throws, and that exception still reaches the caller.
     */
    static public IvecModelerFeature loadObject( String fileName )
    {
        FileInputStream in = new FileInputStream(fileName);

        ObjectInputStream objIn = new ObjectInputStream(in);

        IvecModelerFeature ivectorFeat;
        try {
            ivectorFeat = new IvecModelerFeature(objIn);
        } finally {
            objIn.close();
        }

        return ivectorFeat;
    }

    public native void add(String docId, IvecConfig config);
    public native void fixFlm();
    public native IvecConfig getConfig(int idx);
    public native IvecConfig getConfig(String modelName);
    public native boolean isCompatible(Modeler other);
    public native boolean isIgnored(int idx);
    public native void read(Hdf5Adapter hdf5in);
    @Override
    public native void saveObject(ObjectOutputStream out);
    /**
     * The format follows the suffix: "model.hdf5" goes through write(Hdf5Adapter), while
     * "model.bin" goes through the native saveObject(ObjectOutputStream); endsWith is
     * case-sensitive, so "model.HDF5" takes the object-stream path.
     */
    public void saveObject(String fileName)
    {
        if (fileName.endsWith(".hdf5"))
        {
            Hdf5Adapter hdf5 = Hdf5Adapter.open( fileName, "w" );
            // When the HDF5 file cannot be opened, a message is printed and the method returns
            // normally without writing anything or throwing.
            if (hdf5 == null)
                System.out.println("unable to open " + fileName + " for output\n");
            else
            {
                try {
                    write(hdf5);
                } finally {
                    hdf5.close();
                }
            }
        } else
        {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName));
            try {
                saveObject(out);
            } finally {
                out.close();
            }
        }
    }
    public native void setUnsupervised(String baselineModelName);
    public native void write(Hdf5Adapter hdf5out);
    public native void write(ObjectOutputStream out);

    public static class Descriptor extends com.jalmevan.xcalibur.xml.Descriptor {

        public Descriptor( String tag, Attributes attrs, Node node, Document doc ) {
            super(tag, attrs, node, doc);
        }

        @Override
        public final Class getType() {
            return IvecModelerFeature.class;
        }

        /**
         * Starts from an empty native instance; with an href, the referenced file is loaded and
         * each of its entries, from index 0 to getModelN() - 1, is copied in by name and config
         * through add, then the object is published if asked and its child nodes are built.
         */
        public Object buildObject( boolean publish ) throws Throwable
        {
            String fileName = getAttribute("href");
            IvecModelerFeature ivf = new IvecModelerFeature();
            if (fileName != null) {
                fileName = href2fileName(fileName);
                IvecModelerFeature ivecFile = IvecModelerFeature.loadObject( fileName );
                for (int idx = 0; idx < ivecFile.getModelN(); idx++) {
                    ivf.add(ivecFile.nameOf( idx ), ivecFile.getConfig( idx ));
                }
            }
            if (publish) setObject(ivf);
            buildNodes(ivf, publish);
            return ivf;
        }
    }
}
