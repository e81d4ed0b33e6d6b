/*
 * Wraps a native context with only a protected handle constructor. Callers get it from
 * IvecConfig.createIvecCtx and pass it to methods such as getIvector.
 */
package com.jalmevan.xcalibur.modeler;

import com.jalmevan.xcalibur.base.Hdf5Adapter;
import com.jalmevan.xcalibur.itf.RefObject;

public class IvecCtx extends RefObject {

    protected IvecCtx(long hobj) {
        super(hobj);
    }

    public native void read(Hdf5Adapter stream);

    public native void write(Hdf5Adapter stream);

    /**
     * Resets the context.
     */
    public native void reset();

    public native void setPrior(IvecCtx ivecCtx, float ivecRegu);
}
