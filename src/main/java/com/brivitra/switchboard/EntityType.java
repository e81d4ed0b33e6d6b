package com.brivitra.switchboard;

/**
 * Enum describing how fetched data from mapped entities is framed. 
 */
public enum EntityType {
  /**
   * If stored in an Identifier, renaming a constant changes that identifier's hash.
   */
  Resource, List
}
