package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

/**
 * Static helpers that add fields to an existing recognizer. The private constructor only wraps
 * native handles, so nothing is created from Java.
 */
public final class AsyncRecognizerTools extends RefObject {
  private AsyncRecognizerTools(long nativeHandle) {
    super(nativeHandle);
  }

  /** convenience method for adding a text-selection field */
	public native static void
	addTextSelectionField(IAsyncRecognizer recognizer,
												String fieldId,
												boolean required,
												String group,
												String prompt,
												float weight);

  /** convenience method for adding a form-filling field */
	public native static void
	addFormFillingField(IAsyncRecognizer recognizer,
											String fieldId,
											FormFieldDef definition,
											boolean required,
											float weight);

  /** convenience method for adding dictation that can include interpreted fields */
	public native static void
	addInterpretedDictationField(IAsyncRecognizer recognizer,
															 String fieldId,
															 boolean required,
															 String vaultPath, 
															 String channel,
															 String language);
}
