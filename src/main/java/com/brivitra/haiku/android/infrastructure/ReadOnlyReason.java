/*
 * Lists the reasons an encounter can be read-only. Each constant tests one condition on the
 * Encounter and holds the string resource for its message. As a ReadOnlyReasonSource, a constant
 * reports itself as the only reason to check, and returns itself when the encounter exists and its
 * test passes. getMessageForReasons turns a set of reasons into display text: one reason gives its
 * plain message, and several give an optional first line followed by bulleted lines.
 */
package com.brivitra.haiku.android.infrastructure;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;

import com.brivitra.haiku.android.StringIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum ReadOnlyReason implements ReadOnlyReasonSource {
	ClosedEncounter(StringIds.CLOSED_ENCOUNTER_MESSAGE) {
        @Override
		public boolean isEncounterReadOnly(Encounter enc) {
			return enc.getClosed();
		}
	},
	ReviewOnly(StringIds.REVIEW_ONLY_MESSAGE) {
        @Override
        public boolean isEncounterReadOnly(Encounter encounter) {
            return Encounter.EncounterMode.isReadOnlyMode(encounter.getMode());
        }
	},
    DifferentTimeZone(StringIds.DIFFERENT_TIME_ZONE_MESSAGE) {
        @Override
        public boolean isEncounterReadOnly(Encounter enc) { return enc.isDifferentTimeZone(); }
    },
    ServerSpecifiedReadOnly(StringIds.SERVER_SPECIFIED_READ_ONLY_MESSAGE) {
        @Override
        public boolean isEncounterReadOnly(Encounter enc) { return !TextUtils.isEmpty(enc.getReadOnlyReason()); }
    };

    private final int _encounterReadOnlyString;

    ReadOnlyReason(int readonlyStringId) {
        _encounterReadOnlyString = readonlyStringId;
    }

	public abstract boolean isEncounterReadOnly(Encounter enc);

    public static CharSequence getMessageForReasons(Context c, Encounter enc, Set<ReadOnlyReason> reasons, String firstLine) {
        if (reasons == null || reasons.isEmpty())
            return null;

        if (reasons.size() == 1) {
            // Only one reason, return it immediately.
            return reasons.iterator().next().buildDisplayMessage(c, enc); // Don't bother with concatenation
        }

        // We have several reasons. Create a spannable message.
        ArrayList<CharSequence> textComponents = new ArrayList<>();
        if (!TextUtils.isEmpty(firstLine)) {
            // Add an initialization message.
            textComponents.add(new SpannableString(firstLine + "\n"));
        }

        // Add the reasons
        for (ReadOnlyReason reason : reasons) {
            String displayMessage = reason.buildDisplayMessage(c, enc);
            // With a first line and three reasons, the component counts seen are 1, 2 and 3, so
            // the last bullet gets no trailing newline. Without a first line they are 0, 1 and 2,
            // so every bullet gets one.
            String bulletedMessage = displayMessage + (textComponents.size() < reasons.size() ? "\n" : "");
            SpannableString component = new SpannableString(bulletedMessage);
            // The span covers the whole component and leaves a 15-pixel gap between bullet and
            // text.
            component.setSpan(new BulletSpan(15), 0, bulletedMessage.length(), 0);
            textComponents.add(component);
        }
        return TextUtils.concat(textComponents.toArray(new CharSequence[textComponents.size()]));
    }

    public String buildDisplayMessage(Context context, Encounter encounter) {
        // This reason has no template; its text is the encounter's own read-only reason.
        if (this == ServerSpecifiedReadOnly)
            return encounter.getReadOnlyReason();

        // The encounter description is the single format argument for the resource template.
        return context.getString(_encounterReadOnlyString, encounter.getDescription());
	}

    @Override
    public Set<ReadOnlyReason> getEncounterReadOnlyReasons(Encounter encounter) {
        // Encounter.exists is checked first, so a missing encounter gives an empty set. Both
        // results are unmodifiable.
        return Encounter.exists(encounter) && isEncounterReadOnly(encounter) ?
                    Collections.unmodifiableSet(EnumSet.of(this)) :
                    Collections.unmodifiableSet(Collections.<ReadOnlyReason>emptySet());
    }

    @Override
    public Set<ReadOnlyReason> getReasonsToCheck() {
        return Collections.unmodifiableSet(EnumSet.of(this));
    }
}
