/*
 * Wraps a Gaussian pool that lives in native code. It is built either from a serialized stream or
 * from a GaussAccuPoolDiag with the counts quantN and ivecDimN. Each constructor hands the long
 * handle returned by a static native factory to the superclass; unlike those in GaussPoolCompDiag,
 * these factories are public. loadObject reads a pool from a file, and the nested Descriptor does
 * the same using the file named by its node's href attribute.
 */
package com.jalmevan.xcalibur.modeler;

import com.jalmevan.xcalibur.base.FileInputStream;
import com.jalmevan.xcalibur.base.Log;
import com.jalmevan.xcalibur.base.ObjectInputStream;
import com.jalmevan.xcalibur.base.VectorFloat;
import com.jalmevan.xcalibur.xml.Attributes;
import com.jalmevan.xcalibur.xml.Document;
import com.jalmevan.xcalibur.xml.Node;

import java.util.Objects;

public class GaussPoolQuantDiag extends GaussPool {
    protected GaussPoolQuantDiag(long hobj) {
        super(hobj);
    }

    public GaussPoolQuantDiag(ObjectInputStream stream) {
        super(GaussPoolQuantDiag_(stream));
    }

    public GaussPoolQuantDiag(GaussAccuPoolDiag pool, int quantN, int ivecDimN) {
        super(GaussPoolQuantDiag_(pool, quantN, ivecDimN));
    }

    public static native long GaussPoolQuantDiag_(ObjectInputStream stream);

    public static native long GaussPoolQuantDiag_(GaussAccuPoolDiag pool, int quantN, int ivecDimN);

    @Override
    public native GaussAccuPool createAccus();

    @Override
    public native int getCapacity();

    @Override
    public native int getDimN();

    @Override
    public native VectorFloat getIvar(int idx);

    @Override
    public native float getIvarScalar(int idx, int dimIdx);

    @Override
    public native VectorFloat getMean(int idx);

    @Override
    public native float getMeanScalar(int idx, int dimIdx);

    @Override
    public native float getNorm(int idx);

    @Override
    public native int getSize();

    @Override
    public native void setIvar(int idx, VectorFloat ivar);

    @Override
    public native void setMean(int idx, VectorFloat mean);

    @Override
    public native void setNorm(int idx, float norm);

    @Override
    public native String toString();

    @Override
    public native String toString(int elemN);

    /**
     * Returning from inside try still runs finally, so the stream is closed whether construction
     * succeeds or throws.
     */
    public static GaussPool loadObject(String fileName) {
        ObjectInputStream stream = new ObjectInputStream(new FileInputStream(fileName));
        try {
            return new GaussPoolQuantDiag(stream);
        } finally {
            stream.close();
        }
    }

    public static class Descriptor extends GaussPool.Descriptor {
        public Descriptor(String name, Attributes attributes, Node node, Document document) {
            super(name, attributes, node, document);
        }

        @Override
        public Class getType() {
            return GaussPoolQuantDiag.class;
        }

        @Override
        public Object buildObject(boolean flag) throws Throwable {
            String hrefS = getAttribute("href");

            Objects.requireNonNull(hrefS, "No href given.");

            Log.getInfo().writeln("<GaussPoolQuantDiag href=\"" + hrefS + "\"/>");
            GaussPoolQuantDiag obj
                    = (GaussPoolQuantDiag) GaussPoolQuantDiag.loadObject(href2fileName(hrefS));
            if (flag) {
                setObject(obj);
            }

            buildNodes(obj, flag);

            return obj;
        }
    }
}
