/*
 * Wraps a list of LDA definitions, so a new instance holds an empty, non-null list.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.annotations.Immutable;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;
import com.brivitra.switchboard.resources.annotation.RefreshAfter;

import java.util.ArrayList;
import java.util.List;

@Immutable
@PurgeAfter(-1)
@RefreshAfter(-1)
public final class LdaDefinitionListEntity extends Entity {

  /**
   * One shared instance created when the class loads, holding an empty list.
   */
  public static LdaDefinitionListEntity PLACEHOLDER = new LdaDefinitionListEntity();

  /** Initializers **/

  public LdaDefinitionListEntity () {
    ldaDefinitions = new ArrayList<LdaDefinitionEntity>();
  }

  public List<LdaDefinitionEntity> ldaDefinitions;

}
