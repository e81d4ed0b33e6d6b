/*
 * Error codes shared by the load and save photo responses, each tied to a fixed integer that
 * getValue reports; None (0) means no error.
 */
package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.util.ValueHolder;

public enum ProfilePhotoErrorCode implements ValueHolder<Integer>
{
    None(0),
    UploadSizeTooLarge(1),
    InvalidFileType(2),
    BlobServerError(3),
    InvalidFileName(4);

    ProfilePhotoErrorCode(int v)
    {
        _value = v;
    }

    final int _value;

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
