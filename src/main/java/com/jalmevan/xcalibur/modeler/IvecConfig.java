/*
 * Wraps a natively held i-vector configuration. It is obtained by reading a stream or file, or by
 * calling constructEmpty or constructFromStats, and it is saved through object streams or an
 * Hdf5Adapter. The configuration hands out IvecAccu, IvecCtx and IvecConfigAccu objects. Those
 * same objects are passed back into its update methods, such as projectDelta, updateConfigAccu,
 * adaptFactorLoading and fillInIvector. The nested Descriptor builds a configuration from
 * configuration attributes and can register it by name with an IvecModelerFeature.
 */
package com.jalmevan.xcalibur.modeler;

import com.jalmevan.xcalibur.base.FileInputStream;
import com.jalmevan.xcalibur.base.FileOutputStream;
import com.jalmevan.xcalibur.base.Hdf5Adapter;
import com.jalmevan.xcalibur.base.MatrixFloat;
import com.jalmevan.xcalibur.base.ObjectInputStream;
import com.jalmevan.xcalibur.base.ObjectOutputStream;
import com.jalmevan.xcalibur.base.VectorDouble;
import com.jalmevan.xcalibur.base.VectorFloat;
import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.xml.Attributes;
import com.jalmevan.xcalibur.xml.Document;
import com.jalmevan.xcalibur.xml.Node;

public class IvecConfig extends RefObject {

    protected IvecConfig(long hobj) {
        super(hobj);
    }

    public IvecConfig(ObjectInputStream stream) {
        super(IvecConfig_(stream));
    }

    private static native long IvecConfig_(ObjectInputStream stream);

    /**
     * Loads IvecConfig object from a specified file.
     *
     * @param fileName Input file name.
     * @return Loaded object.
     */
    public static IvecConfig loadObject(String fileName) {
        // The stream is closed in finally even if the native constructor throws; obj is returned
        // only after a successful construction.
        ObjectInputStream stream = new ObjectInputStream(
                new FileInputStream(fileName));
        IvecConfig obj;
        try {
            obj = new IvecConfig(stream);
        } finally {
            stream.close();
        }

        return obj;
    }

    public native void read(Hdf5Adapter stream);

    public native void write(Hdf5Adapter stream);

    public native void write(ObjectOutputStream stream);

    public native void saveObject(ObjectOutputStream stream);

    /**
     * Saves IvecConfig object into a specified file.
     *
     * @param fileName Output file name.
     */
    public void saveObject(String fileName) {
        ObjectOutputStream stream = new ObjectOutputStream(
                new FileOutputStream(fileName));
        saveObject(stream);
        stream.close();
    }

    /**
     * Returns empty i-vector configuration object.
     *
     * @param gaussPoolSize Number of Gaussians.
     * @param featDimN      Dimension of features
     * @param ivecDimN      Dimension of i-vector
     * @return Configuration object.
     */
    public static native IvecConfig constructEmpty(int gaussPoolSize,
                                                   int featDimN, int ivecDimN);

    public native void initKmeans2(MatrixFloat means, int batchN);

    public native void initKmeans(MatrixFloat means);

    /**
     * A static alternative to constructEmpty that builds the configuration from matrices of means
     * and ivars.
     */
    public static native IvecConfig constructFromStats(MatrixFloat means,
                                                       MatrixFloat ivars);

    public native int getUbmId();

    public native int getFlmId();

    public native int getNormId();

    public native int getDim();

    public native int getIvectorSize();

    public native void setIvectorSize(int size);

    public native MatrixFloat getMean();

    public native MatrixFloat getIvar();

    public native MatrixFloat getFlm(int gaussIdx);

    public native VectorFloat getNorm();

    public native VectorFloat getIvector(IvecCtx ivecCtx);

    /**
     * IvecCtx and IvecConfigAccu have only protected handle constructors, so these factory methods
     * are how callers obtain them.
     */
    public native IvecAccu createAccumulator(boolean useGlobMean);

    public native IvecCtx createIvecCtx();

    public native IvecConfigAccu createConfigAccumulator();

    public native float getWeightedVar(IvecAccu accu);

    public native void setHackingParameters(float a, float b);

    public native void projectDelta(IvecAccu accu, IvecCtx ivecCtx);

    public native void adaptUbm(IvecAccu accu);

    public native void updateIvectorNorm(VectorDouble lagrangeMultipliers, VectorDouble ivector);

    public native void adaptFactorLoading(IvecConfigAccu configAccu);

    public native void updateConfigAccu(IvecConfigAccu configAccu, IvecCtx ivecCtx, IvecAccu accu);

    public native void fillInIvector(IvecAccu accu, IvecCtx ivecCtx);

    public static class Descriptor extends com.jalmevan.xcalibur.xml.Descriptor {
        public Descriptor(String name, Attributes attributes, Node node, Document document) {
            super(name, attributes, node, document);
        }

        @Override
        public final Class getType() {
            return IvecConfig.class;
        }

        @Override
        public Object buildObject(boolean flag) throws Throwable {

            // Sources are tried in a fixed priority: href, then frommodeler, then an empty config
            // built from three size attributes. For example, if both href="a" and frommodeler="b"
            // are set, only the file for "a" is loaded and frommodeler is ignored.
            String initializerObjName = getAttribute("name");
            String hrefS = getAttribute("href");
            String mdlerFeatHrefS = getAttribute("frommodeler");

            IvecConfig obj = null;
            if (hrefS != null) {
                obj = IvecConfig.loadObject(href2fileName(hrefS));
            } else if (mdlerFeatHrefS != null) {
                // name is the key passed to getConfig, so it is mandatory here. If no
                // configuration is found under that name, an InstantiationException is thrown as
                // well.
                if (initializerObjName == null)
                    throw new InstantiationException("frommodeler specified with no name");

                IvecModelerFeature imf = (IvecModelerFeature) IvecModelerFeature.loadObject(href2fileName(mdlerFeatHrefS));
                obj = imf.getConfig(initializerObjName);
                if (obj == null)
                    throw new InstantiationException("frommodeler specified with invalid name");
            } else {
                // neither "href" nor "frommodeler" is given, so an
                // "empty" config is created. The three sizes are parsed only here, since only
                // constructEmpty uses them. A non-numeric value makes parseInt throw
                // NumberFormatException.
                int gaussPoolSize = Integer.parseInt(getAttribute("numGaussians"));
                int featDimN = Integer.parseInt(getAttribute("numFeatures"));
                int ivecDimN = Integer.parseInt(getAttribute("ivectorSize"));
                obj = IvecConfig.constructEmpty(gaussPoolSize, featDimN, ivecDimN);
            }
            if (flag) {
                setObject(obj);
            }
            // Whenever name is given, whichever branch built the config, it is added under that
            // name to the IvecModelerFeature that the descriptor for that class supplies. That
            // object is fetched with the same flag, after setObject and before buildNodes.
            if (initializerObjName != null) {
                IvecModelerFeature imf = (IvecModelerFeature) getDescriptor(
                        IvecModelerFeature.class).getObject(flag);
                imf.add(initializerObjName, obj);
            }

            buildNodes(obj, flag);

            return obj;
        }
    }
}
