/*
 * Describes an image by dcsID and file name, with its width and height.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

public final class FsImageEntity extends Entity {
  
  public String dcsID;
  public String fileName;
  public double width;
  public double height;
}
