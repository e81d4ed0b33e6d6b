/*
 * Maps the level a media file belongs to onto an integer code from 0 to 3, exposed through
 * ValueHolder.
 */
package com.brivitra.haiku.android.mediaviewer.command;

import com.brivitra.util.ValueHolder;

public enum MediaFileLevel implements ValueHolder<Integer> {
	MVMediaFileLevelPatient(0),
	MVMediaFileLevelEncounter(1),
	MVMediaFileLevelHospitalAccount(2),
	MVMediaFileLevelOrder(3);

	private final int _value;

	MediaFileLevel(int value) {
		_value = value;
	}

	/**
	 * Linear scan over values(): fromValue(2) gives MVMediaFileLevelHospitalAccount, while an
	 * unmatched code such as 7 gives null.
	 */
	public static MediaFileLevel fromValue(int value) {
		for (MediaFileLevel level : MediaFileLevel.values()) {
			if (level.getValue() == value) {
				return level;
			}
		}
		return null;
	}
	
	@Override
	public Integer getValue() {
		return _value;
	}
}
