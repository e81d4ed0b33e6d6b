/*
 * Names the workflow a barcode scan comes from, each with an integer code; the codes run 0 to 6,
 * then Brain takes 13.
 */
package com.brivitra.clinical.model.barcoding;

import com.brivitra.util.ValueHolder;

public enum BarcodeScanContext implements ValueHolder<Integer> {
    MAR (0),
    Flowsheet (1),
    MDV (2),
    UserWorkList (3),
    PatientWorkList (4),
    PatientLists (5),
    MultiStepCollection (6),
    Brain (13);

    private final int _value;

    BarcodeScanContext(int value){
        _value = value;
    }

    @Override
    public Integer getValue(){
        return _value;
    }
}
