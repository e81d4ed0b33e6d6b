/*
 * Hands out an int hash for each string that differs from every hash handed out before, caching it
 * per string until clear.
 */
package com.brivitra.haiku.android.util;

import java.util.HashMap;
import java.util.Set;

public class UniqueHashes {
    private final HashMap<String, Integer> hashes = new HashMap<>();

    int computeHash(String s) {
        return s.hashCode();
    }

    public int getUniqueHash(String s) {
        if (s == null) {
            throw new IllegalArgumentException("Key cannot be null");
        }

        Integer hash = hashes.get(s);
        if (hash != null) {
            return hash;
        }
        String tempString = s;
        // At least one space is always appended: the first try hashes s plus one space, and each
        // collision adds another space.
        do {
            tempString += " ";
            hash = computeHash(tempString);
        } while (hashes.containsValue(hash));
        hashes.put(s, hash);
        return hash;
    }

    public Set<String> getKeys() {
        return hashes.keySet();
    }

    public void clear() {
        hashes.clear();
    }
}
