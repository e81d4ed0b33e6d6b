package com.brivitra.haiku.android.mediacapture.model;

import java.util.Set;

/**
 * Document Types are used to classify media items.
 *
 */
public interface DocumentType {

   /**
    * @return The title of the document type, for displaying in the UI as part of a selection process.
    */
   public String getTitle();

   /**
    * @return The Identifier of the document type.
    */
   public String getID();

   /**
    * @return The set of level limitations this Document Type supports.
    */
   public Set<LevelLimit> getLevelLimitationsSet();
   
   /**
    * @param limit The limit of interest to this method's caller.
    * @return {@code true} if this document type supports the given level limit.
    */
   public boolean supportsLevelLimit(LevelLimit limit);
   
}
