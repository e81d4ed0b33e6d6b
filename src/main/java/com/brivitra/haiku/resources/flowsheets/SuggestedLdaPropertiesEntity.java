/*
 * Carries suggested LDA property values, a separate list of conflicted suggestions, and whether a
 * mapping conflict occurred along with its message.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;
import com.brivitra.switchboard.resources.annotation.RefreshAfter;

import java.util.ArrayList;
import java.util.List;

@PurgeAfter(value = -1)
@RefreshAfter(value = -1)
public final class SuggestedLdaPropertiesEntity extends Entity {

  // Property Fields
  public List<SuggestedLdaPropertyEntity> suggestions;
  public List<SuggestedLdaPropertyEntity> conflictedSuggestions;
  public boolean hasMappingConflict;
  public String mappingConflictErrorMessage;

  /**
   * Both lists start empty rather than null, so callers can add to them or iterate them without a
   * null check.
   */
  public SuggestedLdaPropertiesEntity() {
    this.suggestions = new ArrayList<>();
    this.conflictedSuggestions = new ArrayList<>();
  }

}
