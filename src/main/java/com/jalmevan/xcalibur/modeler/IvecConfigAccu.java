/*
 * Wraps a native accumulator. Its only constructor is a protected handle constructor, so callers
 * get instances from IvecConfig.createConfigAccumulator; instances are merged with add and stored
 * through an Hdf5Adapter.
 */
package com.jalmevan.xcalibur.modeler;

import com.jalmevan.xcalibur.base.Hdf5Adapter;
import com.jalmevan.xcalibur.base.MatrixDouble;
import com.jalmevan.xcalibur.itf.RefObject;

public class IvecConfigAccu extends RefObject {

    protected IvecConfigAccu(long hobj) {
        super(hobj);
    }

    public native void read(Hdf5Adapter stream);

    public native void write(Hdf5Adapter stream);

    public native void add(IvecConfigAccu other);

    public native MatrixDouble getCMatrix(int gaussIdx);

    public native MatrixDouble getAMatrix(int gaussIdx);
}
