/*
 * Provides string helpers: null-tolerant equality and emptiness checks built on TextUtils, HTML
 * entity unescaping, joining, fixed-width truncation with padding, and in-place StringBuilder
 * replacement. Every join helper ends in joinTokens, which skips null pieces and, when asked,
 * empty ones, so a skipped piece never leaves a stray delimiter. The JvmName keeps the Java class
 * name StringUtilsKt for Java callers.
 */
@file:JvmName("StringUtilsKt")

package com.brivitra.haiku.android.util

import android.text.TextUtils

/**
 * A single character, so appending it adds exactly one to a string's length.
 */
const val ELLIPSIS = '\u2026'

/**
 * Two nulls are equal, and null never equals non-null text.
 */
fun String?.equalsText(other: String?): Boolean {
    return TextUtils.equals(this, other)
}

fun String?.unescapeHtml(): String? {
    // Null and "" are returned as they are.
    if (this == null || this.length < 1)
        return this

    var text = this
    // The "(?i)" patterns match any letter case, while numeric entities must match exactly;
    // "a<BR>b&LT;" becomes "a\nb<".
    text = text.replace("(?i)<BR>".toRegex(), "\n")
    text = text.replace("&#37;".toRegex(), "%")
    text = text.replace("&#037;".toRegex(), "%")
    text = text.replace("(?i)&quot;".toRegex(), "\"")
    text = text.replace("&#34;".toRegex(), "\"")
    text = text.replace("&#034;".toRegex(), "\"")
    text = text.replace("(?i)&lt;".toRegex(), "<")
    text = text.replace("(?i)&gt;".toRegex(), ">")
    text = text.replace("(?i)&nbsp;".toRegex(), " ")
    text = text.replace("&#39;".toRegex(), "'")
    text = text.replace("&#039;".toRegex(), "'")
    // &amp; is decoded last so entities are decoded only once. "&amp;lt;" becomes "&lt;", not "<".
    text = text.replace("(?i)&amp;".toRegex(), "&")

    return text
}

fun CharSequence?.equalsSequences(other: CharSequence?): Boolean {
    return TextUtils.equals(this, other)
}
fun CharSequence?.isEmptySequence(): Boolean {
    return TextUtils.isEmpty(this)
}
fun String?.isEmptyString(): Boolean {
    return TextUtils.isEmpty(this)
}

/**
 * With trimFirst, null or text made only of characters at or below ' ' is blank, so " \t " is
 * blank and " a " is not. Without it, only null or "" is blank.
 */
fun String?.isBlankText(trimFirst: Boolean): Boolean {
    return if (trimFirst) {
        this?.let {
            // skip control and whitespace characters at both ends
            var start = 0
            var end = it.length - 1
            var startFound = false
            // First moves start past leading characters at or below ' ', then moves end back past
            // trailing ones. For "  ", start reaches 2 past end 1, so subSequence(2, 2) is empty.
            while (start <= end) {
                val index = if (startFound) end else start
                val match = it[index] <= ' '
                if (!startFound) {
                    if (!match)
                        startFound = true
                    else
                        start++
                } else {
                    if (match)
                        end--
                    else
                        break
                }
            }
            it.subSequence(start, end + 1).toString().isEmpty()
        } ?: true
    } else {
        this.isEmptyString()
    }
}

fun joinWithDelimiter(delimiter: Char, ignoreEmptyText: Boolean, vararg pieces: CharSequence?): String {
    return joinTokens(delimiter.toString(), ignoreEmptyText, pieces.asList())
}

fun joinIterable(delimiter: CharSequence, array: Iterable<Any?>): String {
    return joinTokens(delimiter, ignoreEmptyText = false, tokens = array)
}

/**
 * The first kept element is written alone and each later one is preceded by the delimiter. For
 * ["a", null, "", "b"] and ",", ignoreEmptyText true gives "a,b" and false gives "a,,b".
 */
fun joinTokens(delimiter: CharSequence, ignoreEmptyText: Boolean, tokens: Iterable<Any?>): String {
    val sb = StringBuilder()
    var appended = false

    for (element in tokens) {
        if (element == null)
            continue

        // Emptiness is judged on toString, so any object whose text is empty is skipped.
        if (ignoreEmptyText && element.toString().isEmpty())
            continue

        if (!appended) {
            appended = true
            sb.append(element)
        } else {
            sb.append(delimiter)
            sb.append(element)
        }
    }

    return sb.toString()
}

/**
 * For example, "x" and "y" give "x^y".
 */
fun joinWithCaret(vararg pieces: CharSequence): String {
    return joinPieces("^", *pieces)
}

fun joinPieces(delimiter: CharSequence, vararg pieces: CharSequence): String {
    return joinIterable(delimiter, pieces.asList())
}

fun joinArray(delimiter: CharSequence, array: Array<out Any?>): String {
    return joinTokens(delimiter, ignoreEmptyText = false, tokens = array.asList())
}

fun formatPair(part1: String?, part2: String?): String {
    // If either part is null or empty, the space join drops it: ("Smith", null) gives "Smith",
    // while ("Smith", "John") gives "Smith, John".
    if (part1.isEmptyString() || part2.isEmptyString())
        return joinWithSpace(part1, part2)

    return String.format("%s, %s", part1, part2)
}

fun joinWithSpace(part1: String?, part2: String?): String {
    return joinWithDelimiter(' ', true, part1, part2)
}

/**
 * Trims the text, shortens it with an ellipsis if it is longer than [maxLength]
 * and pads it with spaces up to [maxLength].
 */
fun truncateAndPad(string: String, maxLength: Int): String {
    var result = string.trim()
    if (result.length > maxLength) {
        // Keeps maxLength - 2 characters, trims them and adds the ellipsis, then the loop below
        // pads. For "abcdefgh" with 5, this gives "abc…" and then one space.
        result = result.substring(0, maxLength - 2).trim() + ELLIPSIS
    }
    while (result.length < maxLength) {
        result += " "
    }
    return result
}

/**
 * Replaces every occurrence of [find] in [sb]; a [startIndex] of -1 searches from the first occurrence.
 */
fun replaceAll(sb: StringBuilder, find: String?, replace: String?, startIndex: Int) {
    if (find == null) {
        return
    }
    // Replacing text with itself would change nothing.
    if (find == replace) {
        return
    }
    val value = replace ?: ""

    val findLength = find.length
    val replaceLength = value.length
    var index = startIndex
    // Any other startIndex is taken as the position of a known occurrence and replaced without
    // checking.
    if (index == -1) {
        index = sb.indexOf(find)
    }

    while (index != -1) {
        sb.replace(index, index + findLength, value)
        // The search resumes after the inserted text, so a replacement that contains find is not
        // scanned again: "a" with "aa" turns "a" into "aa" and stops.
        index = sb.indexOf(find, index + replaceLength)
    }
}

fun convertBrToNewline(text: String): String {
    // Matches only lower-case "<br>", unlike unescapeHtml, which ignores case.
    return text.replace("<br>", "\n")
}

fun startsWithIgnoreCase(string: String, prefix: CharSequence): Boolean {
    return string.startsWith(prefix, ignoreCase = true)
}

fun String?.emptyIfBlank(): String {
    // Text that is not blank is returned untrimmed, so " a " stays " a ".
    return if (this.isBlankText(true)) "" else this as String
}

/** Null becomes "", other text is trimmed. */
fun sanitize(text: String?): String {
    return text?.trim() ?: ""
}

/** Joins the non-empty pieces with ", ". */
fun join(vararg pieces: String?): String {
    // join("a", null, "", "b") gives "a, b".
    return joinTokens(", ", true, pieces.asList())
}

/** Adds [addition] after [text], separated by ", " when both have text. */
fun append(text: String?, addition: String?): String {
    // append(null, "x") gives "x".
    return join(text, addition)
}

/** Trimmed and lower-cased, for comparing codes such as units; null becomes "". */
fun normalize(text: String?): String {
    // Locale.ROOT keeps the lowercasing the same whatever the device locale is.
    return text?.trim()?.lowercase(java.util.Locale.ROOT) ?: ""
}
