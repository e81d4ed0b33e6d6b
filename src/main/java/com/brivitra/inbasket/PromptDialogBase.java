package com.brivitra.inbasket;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (dimen) of the message views' text sizes and the compose buttons' offsets.
 */
public final class PromptDialogBase
{
    public static final int subjectTextSize = R.dimen.subject_text_size;
    public static final int subject_text_size = R.dimen.subject_text_size;
    public static final int subtitleTextSize = R.dimen.subtitle_text_size;
    public static final int staffOffset = R.dimen.compose_staff_offset;
    public static final int patientOffset = R.dimen.compose_patient_offset;
}
