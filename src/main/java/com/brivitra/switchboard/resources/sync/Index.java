/*
 * Keeps a set of typed links, each tying an identifier to an index identifier under an IndexType,
 * and answers lookups over them. Each link also records the class of both identifiers, taken from
 * a LocalIdentifier's type field when there is one, so queries can filter by class. addEntry and
 * removeEntry maintain the set; query returns matching identifiers, and select and selectAll group
 * identifiers by index identifier. Every lookup scans all entries.
 */
package com.brivitra.switchboard.resources.sync;

import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.resources.server.internal.LocalIdentifier;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
public final class Index implements Serializable {

    private final HashSet<Entry> entries;

    public Index() {
        this.entries = new HashSet<>();
    }

    public boolean addEntry(final IndexType type, final Identifier identifier, final Identifier indexIdentifier) {
        // For a LocalIdentifier the recorded class is its type field rather than its runtime
        // class; any other identifier records getClass().
        final LocalIdentifier id = identifier instanceof LocalIdentifier ? (LocalIdentifier) identifier : null;
        final Class<? extends Identifier> identifierClazz = id != null ? id.type : identifier.getClass();

        final LocalIdentifier indexId = indexIdentifier instanceof LocalIdentifier ? (LocalIdentifier) indexIdentifier : null;
        final Class<? extends Identifier> indexIdentifierClazz = indexId != null ? indexId.type : indexIdentifier.getClass();

        final Entry entry = new Entry(type, identifierClazz, identifier, indexIdentifierClazz, indexIdentifier);
        // Returns false when an entry equal in all five fields already exists, since Entry
        // equality covers type, both identifiers and both classes.
        return this.entries.add(entry);
    }

    public void clear() {
        this.entries.clear();
    }

    /**
     * Matches on the identifier side only, ignoring type and index identifier.
     */
    public boolean contains(final Identifier id) {
        for (final Entry entry: this.entries) {
            if (entry.identifier.equals(id)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    public Set<Identifier> query() {
        return query(null, null, null, null);
    }

    /**
     * Does nothing and returns false unless all three arguments are non-null; the class fields are
     * not compared, so every entry matching the three values is removed whatever classes it
     * recorded.
     */
    public boolean removeEntry(final IndexType type, final Identifier identifier, final Identifier indexIdentifier) {
        if (type != null && identifier != null && indexIdentifier != null) {
            final Set<Entry> tmp = new HashSet<>();
            for (final Entry entry: this.entries) {
                if (type.equals(entry.type) && identifier.equals(entry.identifier)
                        && indexIdentifier.equals(entry.indexIdentifier)) {
                    tmp.add(entry);
                }
            }
            return this.entries.removeAll(tmp);
        }
        return false;
    }

    /**
     * Groups by index identifier: e.g. entries (T, a, x) and (T, b, x) give {x: {a, b}}. Type is
     * compared by reference, which is exact for enum constants.
     */
    public Map<Identifier, Set<Identifier>> select(final IndexType type) {
        final Map<Identifier, Set<Identifier>> result = new HashMap<>();

        for (final Entry entry: this.entries) {
            if (entry.type == type) {
                if (!result.containsKey(entry.indexIdentifier)) {
                    result.put(entry.indexIdentifier, new HashSet<Identifier>());
                }
                result.get(entry.indexIdentifier).add(entry.identifier);
            }
        }

        return result;
    }

    public Map<Identifier, Set<Identifier>> selectAll() {
        final Map<Identifier, Set<Identifier>> result = new HashMap<>();

        // putAll replaces keys already present, so an index identifier used under two types ends
        // up with only the set from the type iterated later.
        for (final IndexType type: IndexType.values()) {
            result.putAll(select(type));
        }

        return result;
    }

    public Set<Identifier> query(final IndexType type) {
        return query(type, null, null, null);
    }

    public Set<Identifier> query(final IndexType type, final Identifier indexIdentifier) {
        return query(type, indexIdentifier, null, null);
    }

    public Set<Identifier> query(final IndexType type
                               , final Identifier indexIdentifier
                               , final Class<? extends Identifier> matchingClass) {
        return query(type, indexIdentifier, matchingClass, null);
    }

    public Set<Identifier> query(final IndexType type
                               , final Identifier indexIdentifier
                               , final Class<? extends Identifier> matchingClass
                               , final Class<? extends Identifier> indexIdentifierClass) {
        final Set<Identifier> result = new HashSet<>();

        for (final Entry entry: this.entries) {
            // All filters apply only when type is non-null; with a null type every entry passes
            // and the other arguments are ignored, which is how query() lists every identifier.
            final boolean filterOut = (type != null &&
                    (
                            (entry.type != type) ||
                                    (matchingClass != null && !matchingClass.equals(entry.identifierType)) ||
                                    (indexIdentifier != null && !indexIdentifier.equals(entry.indexIdentifier)) ||
                                    (indexIdentifierClass != null && !indexIdentifierClass.equals(entry.indexIdentifierType))
                    )
            );

            if (!filterOut) {
                // The result is a set, so an identifier linked several times appears once.
                result.add(entry.identifier);
            }
        }

        return result;
    }

    /**
     * One link; immutable, with equals and hashCode over all five fields so the HashSet drops
     * exact duplicates.
     */
    private static final class Entry implements Serializable {
        private final IndexType type;
        private final Class<? extends Identifier> identifierType;
        private final Identifier identifier;
        private final Identifier indexIdentifier;
        private final Class<? extends Identifier> indexIdentifierType;

        private Entry(final IndexType type
                , final Class<? extends Identifier> tClazz
                , final Identifier identifier
                , final Class<? extends Identifier> iClazz
                , final Identifier indexIdentifier) {

            this.type = type;

            this.identifierType = tClazz;
            this.identifier = identifier;

            this.indexIdentifier = indexIdentifier;
            this.indexIdentifierType = iClazz;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }

            if (o != null && Entry.class == o.getClass()) {
                final Entry entry = (Entry) o;
                if (this.type != entry.type) {
                    return false;
                }

                if (!this.identifierType.equals(entry.identifierType)) {
                    return false;
                }

                if (!this.indexIdentifierType.equals(entry.indexIdentifierType)) {
                    return false;
                }

                if (!this.indexIdentifier.equals(entry.indexIdentifier)) {
                    return false;
                }

                //noinspection RedundantIfStatement
                if (!this.identifier.equals(entry.identifier)) {
                    return false;
                }

                return true;
            }

            return false;
        }

        @Override
        public int hashCode() {
            // Mixes the same five fields that equals compares, in a 31-multiplier chain, so equal
            // entries always hash alike.
            int result = this.type.hashCode();
            result = 31 * result + this.identifierType.hashCode();
            result = 31 * result + this.indexIdentifierType.hashCode();
            result = 31 * result + this.indexIdentifier.hashCode();
            result = 31 * result + this.identifier.hashCode();
            return result;
        }
    }
}
