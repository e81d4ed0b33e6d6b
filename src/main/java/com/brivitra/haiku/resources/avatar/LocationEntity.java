/*
 * Stores an avatar's placement as type, orientation and x/y ratios, with static checks on whether
 * an entity is usable.
 */
package com.brivitra.haiku.resources.avatar;

import com.brivitra.haiku.resources.flowsheets.AvatarOrientation;
import com.brivitra.haiku.resources.flowsheets.AvatarType;
import com.brivitra.switchboard.Entity;

public final class LocationEntity extends Entity {

	public AvatarOrientation avatarOrientation;
	public AvatarType avatarType;
	public float xRatio;
	public float yRatio;

	public static boolean isValid(LocationEntity locationEntity) {
		return locationEntity != null && locationEntity.avatarType != null && locationEntity.avatarOrientation != null;
	}

	public static boolean isValidForAvatar(LocationEntity locationEntity, AvatarType avatarType) {
		// Types match when their getValue results are equal; isValid runs first, so a null entity
		// or null field yields false rather than an exception.
		return isValid(locationEntity) && avatarType.getValue() == locationEntity.avatarType.getValue();
	}

}
