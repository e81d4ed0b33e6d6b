/*
 * A flowsheet note: its HTML text, an additional note, images to include and to link, an LDA ID, a
 * column time and a sign flag.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.Date;

public final class FsNoteEntity extends Entity {
  public String noteHTML;
  public String additionalNote;
  public FsImageEntity [] images;
  public FsImageEntity [] imagesToLink;
  public String ldaID;
  public Date columnInstant;
  public boolean isSign;
}
