/*
 * Result data for active LDAs: the avatar type, the view mode and the list of LDA identifiers.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.List;

public final class ActiveLdasEntity extends Entity {
    public AvatarType avatarType;
    public AvatarViewMode viewMode;
    public List<LdaIdentifierEntity> ldas;
}
