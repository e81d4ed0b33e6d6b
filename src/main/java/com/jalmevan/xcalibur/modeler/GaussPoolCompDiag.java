/*
 * Wraps a Gaussian pool that lives in native code. Each public constructor passes its arguments to
 * a private static native factory and hands the returned long handle to the superclass
 * constructor, and nearly every accessor is a native method. A pool comes from a serialized
 * stream, from a GaussPoolDiag (with a boolean or with two float arrays), or from a file through
 * loadObject. The nested Descriptor loads a pool from the file named by a node's href, logs it,
 * and then builds its child nodes.
 */
package com.jalmevan.xcalibur.modeler;

import com.jalmevan.xcalibur.base.FileInputStream;
import com.jalmevan.xcalibur.base.Log;
import com.jalmevan.xcalibur.base.MatrixFloat;
import com.jalmevan.xcalibur.base.ObjectInputStream;
import com.jalmevan.xcalibur.base.ObjectOutputStream;
import com.jalmevan.xcalibur.base.VectorFloat;
import com.jalmevan.xcalibur.xml.Attributes;
import com.jalmevan.xcalibur.xml.Document;
import com.jalmevan.xcalibur.xml.Node;

import java.util.Objects;

public class GaussPoolCompDiag extends GaussPool {
    protected GaussPoolCompDiag(long hobj) {
        super(hobj);
    }

    public GaussPoolCompDiag(ObjectInputStream stream) {
        super(GaussPoolCompDiag_(stream));
    }

    
    /**
     * Equivalent to the two-argument constructor with base set to true.
     */
    public GaussPoolCompDiag(GaussPoolDiag pool) {
        super(GaussPoolCompDiag_(pool, true));
    }

    
    public GaussPoolCompDiag(GaussPoolDiag pool, boolean base) {
        super(GaussPoolCompDiag_(pool, base));
    }


    
    public GaussPoolCompDiag(GaussPoolDiag pool, float[] lower, float[] base) {
        super(GaussPoolCompDiag_(pool, lower, base));
    }

    
    private static native long GaussPoolCompDiag_(GaussPoolDiag pool, boolean _base);

    
    private static native long GaussPoolCompDiag_(GaussPoolDiag pool, float[] lower, float[] base);

    private static native long GaussPoolCompDiag_(ObjectInputStream stream);

    
    /**
     * getIterN and setIterN are static, so the value belongs to the class rather than to any one
     * pool.
     */
    public static native int getIterN();

    
    public static native void setIterN(int iterN);    
    
    @Override
    public native GaussAccuPool createAccus();

    
    @Override
    public native int getCapacity();

    @Override
    public native int getDimN();

    @Override
    public native VectorFloat getIvar(int idx);

    
    public native MatrixFloat getIvarCB();

    @Override
    public native float getIvarScalar(int idx, int dimIdx);

    @Override
    public native VectorFloat getMean(int idx);

    
    public native MatrixFloat getMeanCB();

    @Override
    public native float getMeanScalar(int idx, int dimIdx);

    @Override
    public native float getNorm(int idx);

    @Override
    public native int getSize();

    @Override
    public native void saveObject(ObjectOutputStream stream);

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
     * The stream is closed in the finally block, so it is released even when the native
     * constructor throws. The result is declared as GaussPool, so callers that need a
     * GaussPoolCompDiag must cast it, as buildObject does.
     */
    public static GaussPool loadObject(String fileName) {
        ObjectInputStream stream = new ObjectInputStream(new FileInputStream(fileName));
        GaussPoolCompDiag pool;
        try {
            pool = new GaussPoolCompDiag(stream);
        } finally {
            stream.close();
        }

        return pool;
    }

    
    public static class Descriptor extends GaussPool.Descriptor {
        public Descriptor(String name, Attributes attributes, Node node, Document document) {
            super(name, attributes, node, document);
        }

        @Override
        public Class getType() {
            return GaussPoolCompDiag.class;
        }

        @Override
        public Object buildObject(boolean flag) throws Throwable {
            String hrefS = getAttribute("href");

            Objects.requireNonNull(hrefS, "No href given.");

            Log.getInfo().writeln("<GaussPoolCompDiag href=\"" + hrefS + "\"/>");
            GaussPoolCompDiag obj = (GaussPoolCompDiag) GaussPoolCompDiag.loadObject(href2fileName(hrefS));
            // The pool is set on this descriptor only when flag is true; buildNodes then receives
            // the same pool and the same flag.
            if (flag) {
                setObject(obj);
            }

            buildNodes(obj, flag);

            return obj;
        }
    }
}
