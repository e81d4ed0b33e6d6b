package com.brivitra.switchboard;

/**
 * Enum describing how fetched data from an entity index query is framed. 
 */
public enum IndexType {
  /**
   * If stored in an Identifier, renaming a constant changes that identifier's hash.
   */
  Encounter, Audit, All, NonPatientAdmin
}
