/*
 * Describes one message returned by a save, with its severity, type, text and header, plus lists
 * of custom-formula and data-integrity details.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.List;

public final class SaveDataMessageEntity extends Entity
{
   public MessageSeverity severity;
   public MessageType type;
   public String messageText;
   public String messageHeader;
   public List<SaveDataCustomFormulaMessageEntity> customFormulaMessage;
   public List<SaveDataDataIntegrityMessageEntity> dataIntegrityMessage;
}
