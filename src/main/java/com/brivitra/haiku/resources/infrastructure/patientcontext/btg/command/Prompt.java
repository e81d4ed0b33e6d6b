/*
 * Serialized prompt that buildPrompt turns into a PromptEntity, copying Type unchanged and turning
 * the button titles into actions.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.Core.Prompt")
@Exposed(1)
final class Prompt {

    public String Title;
    public String Message;
    public String AcceptButtonTitle;
    public String CancelButtonTitle;
    public String[] OtherButtonTitles;
    public int Type;


    public Prompt() {
    }
}
