package com.jalmevan.xcalibur.modeler;

import com.jalmevan.xcalibur.base.Hdf5Adapter;
import com.jalmevan.xcalibur.base.ObjectInputStream;
import com.jalmevan.xcalibur.base.ObjectOutputStream;
import com.jalmevan.xcalibur.itf.RefObject;

/**
 * IMFForHadoop. Part of the IvecModelerFeature functionality for use in
 * Hadoop map and reduce tasks.
 */
public class IMFForHadoop extends RefObject {

    /**
     * Protected, so outside subclasses and this package, instances come from construct, which
     * wraps an existing native handle.
     */
    protected IMFForHadoop(long hobj) {
        super(hobj);
    }

    /**
     * Creates the object for the given modeler feature.
     *
     * @param ivecModelerFeature modeler feature
     * @param callbackName callback name
     * @return created object
     */
    public static native IMFForHadoop construct(IvecModelerFeature ivecModelerFeature, String callbackName);

    /**
     * Writes the collected accumulators to the given HDF5 adapter.
     *
     * @param opstream output adapter
     */
    public native void writeAccums(Hdf5Adapter opstream);

    /**
     * Writes debug information.
     *
     * @param fileName output file name
     */
    public native void writeDebug(String fileName);

    /**
     * Serialize accumulators collected by IMFForHadoop
     *
     * @param stream output stream
     */
    public native void serializeForMap(ObjectOutputStream stream);

    /**
     * Deserializes accumulators from the given stream.
     *
     * @param stream input stream
     */
    public native void deserializeForReduce(ObjectInputStream stream);

    /**
     * Processes the collected accumulators.
     */
    public native void processAccumulators();

    public native void resetAccu();

    /**
     * A native finalize may run when the garbage collector reclaims the object, and its timing is
     * not guaranteed.
     */
    @Override
    public native void finalize();
}
