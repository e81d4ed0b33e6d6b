// Stand-in for the speech-anywhere SDK's kinds of speech forms (SDK code that can't be had).
package com.ixnotec.speechanywhere;

public enum ContentType {
    Default, EndUserHelp, AddWord, AutoTexts, VoiceCommands
}
