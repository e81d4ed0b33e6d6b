package com.brivitra.haiku.android.providerphotos;

import com.brivitra.util.ValueHolder;

/**
 * getValue exposes the number. The loader service loads only DirectAddress and Blob.
 */
public enum ImageLocation implements ValueHolder<Integer> {
    /**
     * You can get the Image from direct address
     */
    DirectAddress(0),
    Local(1),
    /**
     * Get the image as blob from server
     */
    Blob(2),
    ImageLibrary(3);
    private  int _value;
    private ImageLocation(int value){
        this._value=value;
    }
    @Override
    public  Integer getValue(){
        return this._value;
    }
}
