/*
 * Callback for the start of a challenge and for its answer, which is passed already encrypted.
 */
package com.brivitra.haiku.android.authentication.multifactor;

public interface ChallengeListener
{
    void onChallengeStarted();
    void onChallengeAnswered(String encryptedAnswer);
}
