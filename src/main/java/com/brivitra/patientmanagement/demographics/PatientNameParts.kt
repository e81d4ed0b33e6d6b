package com.brivitra.patientmanagement.demographics

import android.os.Bundle
import java.io.Serializable
import java.util.regex.Pattern

/**
 * A simple class that has the first and last names and the ability
 * to parse a patient string that has the names in it
 *
 * @property FirstName
 * the first name of the patient. in the case of a parse result, any text
 * that was written following a comma, or else preceding the last token,
 * will be considered the first name
 *
 * @property LastName
 * the last name of the patient. in the case of a parse result, if the
 * comma was found, then this is the text preceding the comma.  if no comma
 * was found, then this is the last token of the name that consists of all
 * non-whitespace characters
 */
data class PatientNameParts(
        val FirstName: String,
        val LastName: String
) : Serializable {

    /**
     * Save the name information to the bundle
     *
     * @param bundle
     * the bundle to put the name parts into
     */
    fun saveToBundle(bundle: Bundle) {
        // These keys must match the ones read in fromBundle.
        bundle.putString("PatientNameParts.FirstName", FirstName)
        bundle.putString("PatientNameParts.LastName", LastName)
    }

    /**
     * A part counts as present only when it is non-empty. For example, ("", "Smith") passes with
     * requireFirstName false and requireLastName true.
     */
    fun hasRequiredParts(
            requireFirstName: Boolean,
            requireLastName: Boolean
    ) = (!requireFirstName || FirstName.isNotEmpty()) && (!requireLastName || LastName.isNotEmpty())

    companion object {

        /**
         * The pattern used to find the name seprator to split the name string
         */
        private val COMPILED_PATTERN = Pattern.compile("(\\s|,)+")

        /**
         * A singeton instance to represent an empty parsing result
         */
        val empty = PatientNameParts("", "")

        /**
         * Normalize the name part if requested
         *
         * @param s
         * the string to normalize
         * @param normalizeParts
         * true to normalize the string, false to leave it unchanged
         *
         * @return
         * the normalized string, or the string unchanged
         */
        private fun normalize(s: String, normalizeParts: Boolean) = if (normalizeParts) s.replaceFirstChar { it.titlecase() } else s

        /**
         * Find the last match of a pattern in a string, optionally filtering the results
         * with a method that validates the matched substring
         *
         * @param input
         * the string to search
         * @param pattern
         * the compiled pattern to search the string with
         * @param filter
         * an optional function that determines whether to select a match
         *
         * @return
         *  null if no match was found by the pattern, that passed the filter
         *  if it was provided,
         *  or a range whose first value is the starting position of the match
         *  and whose last value is the position just past its end.
         */
        private fun findMatch(
                input: String,
                pattern: Pattern,
                filter: ((String) -> Boolean)? = null
        ): IntRange? {
            val nameMatch = pattern.matcher(input)
            var finalMatch: IntRange? = null
            // Every later match that passes the filter overwrites the earlier one, so the last
            // such match wins.
            while (nameMatch.find()) {
                val start = nameMatch.start()
                val end = nameMatch.end()

                if (filter == null || filter.invoke(input.substring(start, end))) {
                    // last is the exclusive end, so callers use it with substring and must not
                    // iterate the range.
                    finalMatch = IntRange(start, end)
                }
            }
            return finalMatch
        }

        /**
         * Trim the string at both ends and return the trimmed value or null
         * if the trimmed string is empty.
         *
         * @param s
         * the string to trim and return
         *
         * @return
         * null if the string is null or contains only white space, otherwise
         * the trimmed string
         */
        private fun trimToNull(s: String?): String? {
            val trimmed = s?.trim()

            // Blank input gives null; a null input stays null.
            return if (trimmed?.isEmpty() == true) null else trimmed
        }

        /**
         * Parse the string to a PatientNameParts instance and to set the field values
         *
         * @param value
         * The string to parse
         * @param normalizeParts
         * true to normalize the parsed name parts, false to leave them as found.
         * True is default
         *
         * @return
         * an instance of this class containing the parsed first and last names
         * found or empty if nothing was parsed
         */
        fun parse(value: String?, normalizeParts: Boolean =  true): PatientNameParts {
            // Null or blank input returns the shared empty instance.
            val trimmed = trimToNull(value) ?: return empty
            // prefer the last separator that contains a comma
            val nameMatch = findMatch(trimmed, COMPILED_PATTERN) { regexSubString: String -> regexSubString.contains(",") }
                    ?: findMatch(trimmed, COMPILED_PATTERN)

            nameMatch?.run {
                // Without a comma, "John Q Smith" splits at the last space, giving first "John Q"
                // and last "Smith".
                val separator = trimmed.substring(first, last)
                val startPart = trimmed.substring(0, first)
                val startPartNormalized = normalize(startPart.trim(), normalizeParts)
                val endPart = trimmed.substring(last)
                val endPartNormalized = normalize(endPart.trim(), normalizeParts)

                // A comma means the text before it is the last name.
                return if (separator.contains(",")) PatientNameParts(endPartNormalized, startPartNormalized)
                else PatientNameParts(startPartNormalized, endPartNormalized)
            }

            // No separator means there is a single token, which becomes the last name.
            return PatientNameParts("", normalize(trimmed, normalizeParts))
        }

        fun fromBundle(bundle: Bundle?): PatientNameParts {
            // A missing bundle or missing key gives an empty string.
            val firstName = bundle?.getString("PatientNameParts.FirstName") ?: ""
            val lastName = bundle?.getString("PatientNameParts.LastName") ?: ""

            return PatientNameParts(firstName, lastName)
        }
    }
}
