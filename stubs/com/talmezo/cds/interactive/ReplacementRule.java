// Stand-in for the speech SDK's replacement rule (native SDK code that can't be had): spoken text and
// the text that replaces it.
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class ReplacementRule extends RefObject {
    private final String sourceText;
    private final String targetText;

    public ReplacementRule(String sourceText, String targetText) {
        super(0);
        this.sourceText = sourceText;
        this.targetText = targetText;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getTargetText() {
        return targetText;
    }
}
