package com.brivitra.haiku.android.mediacapture.model;

/**
 * Builder that creates a ClinicalMediaItemProfile from a set of primitive data fields.
 *
 */
public interface ClinicalMediaItemProfileBuilder {

   /**
    * @return A ClinicalMediaItemProfile built from this profile builder.
    */
   public ClinicalMediaItemProfile asClinicalMediaItemProfile();

}
