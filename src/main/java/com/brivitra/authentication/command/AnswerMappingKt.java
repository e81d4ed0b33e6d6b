/*
 * Converts a map from questions to answer text into a list of AuthenticationAnswer values, each
 * keyed by its question's line and number. Also offers a helper that encrypts text to a hex string
 * with a shared AES cipher.
 */
package com.brivitra.authentication.command;

import com.brivitra.authentication.model.AuthenticationQuestion;
import com.brivitra.util.AesCipher;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AnswerMappingKt {
    public static final String scramble(String text) {
        return AesCipher.EMPTY_ZERO_IV.encryptToHex(text);
    }

    public static final AnswerChallengeQuestions.AuthenticationAnswer toAnswer(Map.Entry<? extends AuthenticationQuestion, String> entry) {
        AuthenticationQuestion key = entry.getKey();
        String value = entry.getValue();
        // The answer text is passed through unchanged; this mapping does not call scramble.
        return new AnswerChallengeQuestions.AuthenticationAnswer(key.getLine(), key.getNumber(), value);
    }

    public static final List<AnswerChallengeQuestions.AuthenticationAnswer> toAnswersList(Map<AuthenticationQuestion, String> answersByQuestion) {
        Iterable<Map.Entry<AuthenticationQuestion, String>> entries = answersByQuestion.entrySet();
        // Capacity is sized from the entry set. The list follows the map's iteration order, and an
        // empty map gives an empty list.
        ArrayList<AnswerChallengeQuestions.AuthenticationAnswer> answers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));

        for (Map.Entry<AuthenticationQuestion, String> entry : entries) {
            answers.add(toAnswer(entry));
        }

        return answers;
    }
}
