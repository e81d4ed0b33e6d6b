/*
 * Wraps a native accumulator handle. Instances come from IvecConfig.createAccumulator or are read
 * from a serialized stream together with an IvecConfig. Data is fed in through accu and combined
 * through add, copy and subtractDelta. An accumulator is stored through an Hdf5Adapter or an
 * object stream.
 */
package com.jalmevan.xcalibur.modeler;

import com.jalmevan.xcalibur.base.FileInputStream;
import com.jalmevan.xcalibur.base.FileOutputStream;
import com.jalmevan.xcalibur.base.Hdf5Adapter;
import com.jalmevan.xcalibur.base.ObjectInputStream;
import com.jalmevan.xcalibur.base.ObjectOutputStream;
import com.jalmevan.xcalibur.base.VectorFloat;
import com.jalmevan.xcalibur.itf.RefObject;

public class IvecAccu extends RefObject {

    protected IvecAccu(long hobj) {
        super(hobj);
    }

    public IvecAccu(ObjectInputStream stream, IvecConfig cfgObj) {
        super(IvecAccu_(stream, cfgObj));
    }

    private static native long IvecAccu_(ObjectInputStream stream,
                                         IvecConfig cfgObj);

    /**
     * Loads IvecAccu object from a specified file.
     *
     * @param fileName Input file name.
     * @return Loaded object.
     */
    public static IvecAccu loadObject(String fileName, IvecConfig cfgObj) {
        // cfgObj goes to the native factory together with the stream. The stream is closed in
        // finally, so it is released even if construction throws.
        ObjectInputStream stream = new ObjectInputStream(
                new FileInputStream(fileName));
        try {
            return new IvecAccu(stream, cfgObj);
        } finally {
            stream.close();
        }
    }

    public native void read(Hdf5Adapter stream);

    public native void write(Hdf5Adapter stream);

    public native void write(ObjectOutputStream stream);

    public native void saveObject(ObjectOutputStream stream);

    /**
     * Saves IvecAccu object into a specified file.
     *
     * @param fileName Output file name.
     */
    public void saveObject(String fileName) {
        ObjectOutputStream stream = new ObjectOutputStream(
                new FileOutputStream(fileName));
        saveObject(stream);
        stream.close();
    }

    public native void accu(VectorFloat ivector);

    public native void add(IvecAccu other);

    public native void copy(IvecAccu other);

    public native void subtractDelta(IvecAccu ivecAccu);

    public native float getNegLogLikelihood();

    public native float getCount();
}
