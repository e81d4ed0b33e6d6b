/*
 * Maps blob categories to fixed integer codes exposed through ValueHolder; the codes are not
 * contiguous, so ordinal() cannot stand in for getValue().
 */
package com.brivitra.haiku.android.mediaviewer.command;

import com.brivitra.util.ValueHolder;

public enum BlobCategory implements ValueHolder<Integer> {

	MVBlobCategoryScan(3),
	MVBlobCategoryVoice(4),
	MVBlobCategoryAnnotation(5),
	MVBlobCategoryVideo(6),
	MVBlobCategoryECG(10),
	MVBlobCategoryESignature(20),
	MVBlobCategoryLink(80),
	MVBlobCategoryDocument(185);

	private final int _value;

	BlobCategory(int value) {
		_value = value;
	}

	@Override
	public Integer getValue() {
		return _value;
	}
}
