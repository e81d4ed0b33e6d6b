/*
 * Presents an editable, user-ordered view over a dictionary that is only ever appended to. Adding,
 * inserting and editing an entry each append a new dictionary entry. Each edit or delete also
 * records the superseded dictionary index in a deleted set. RangeMap keeps a chain of contiguous
 * runs that translates each visible position to a dictionary index, and every public accessor goes
 * through that translation. write compacts the visible entries into a fresh dictionary in user
 * order, saves it, and resets the view so that user and dictionary indices coincide again.
 */
package com.jalmevan.xcalibur.gui;

import com.jalmevan.xcalibur.base.Log;
import com.jalmevan.xcalibur.inducer.Dict;
import com.jalmevan.xcalibur.inducer.DictBase;
import com.jalmevan.xcalibur.inducer.DictExt;
import com.jalmevan.xcalibur.inducer.DictIterator;
import com.jalmevan.xcalibur.word.Vocab;
import com.jalmevan.xcalibur.word.VocabBase;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class UserDict {
    private Vocab vocab_;
    /**
     * May be null, in which case the entry has no language-info columns: the column count reads as
     * zero and the other column accessors throw IndexOutOfBoundsException.
     */
    private LangInfo info_;
    private Dict dict_;

    // Dict indices that are no longer visible to the user
    private Set deleted_;
    // Maps user indices onto dict indices
    private RangeMap rangeMap_;

    public UserDict(Vocab vocab, LangInfo info, Dict dict) {
	init(vocab, info, dict);
    }

    /**
     * Validates a prospective entry and returns the pronunciation converted by the dictionary's
     * instance map. Any exception from that conversion is rethrown as IllegalArgumentException, so
     * callers see a single failure type for bad input.
     */
    private int[] checkArgs(String word, Object[] infoValues, String pron) {
	if (word.trim().length() == 0) {
	    throw new IllegalArgumentException("Empty word");
	}

	if (info_ != null) {
	    if (infoValues == null) {
		throw new IllegalArgumentException("infoValues=null");
	    }

	    // Exactly one value per language-info column is required, and each value is checked
	    // against its own column.
	    if (infoValues.length != info_.getLangInfoColumnCount()) {
		throw new IllegalArgumentException
			("infoValues.length=" + infoValues.length);
	    }

	    for (int i = 0; i < infoValues.length; i++) {
		info_.validateLangInfo(infoValues[i], i);
	    }
	}

	try {
	    return dict_.getInstMap().getIndices(pron);
	} catch (Exception ex) {
	    throw new IllegalArgumentException("Bad pronunciation: " + pron);
	}
    }

    private void init(Vocab vocab, LangInfo info, Dict dict) {
	vocab_ = vocab;
	info_ = info;
	dict_ = dict;
	deleted_ = new HashSet();
	// At the start there are no deletions, so a single run maps user index i to dictionary index i
	// for the whole dictionary.
	rangeMap_ = new RangeMap(0, dict_.getSize());
    }

    private static final class VariantIndex {
	int index = 1;
    }

    /**
     * One node in a doubly linked chain of runs. A node maps user offsets 0 to length_-1 onto
     * dictStart_ onward, and offsets past its length are passed to next_ after subtracting
     * length_. Each method recurses along the chain this way, and each returns or takes indices
     * relative to the node it is called on.
     */
    private static final class RangeMap {
	/* package */ RangeMap(int dictStart, int length) {
	    dictStart_ = dictStart;
	    length_ = length;
	}

	/* package */ int addIndex(int dictIndex) {
	    // Only the tail can take a new index, so the tail's answer is offset by this node's length
	    // to give a position relative to the caller.
	    if (next_ != null) {
		return length_ + next_.addIndex(dictIndex);
	    }

	    // A contiguous index extends the tail run: tail (10,5) given 15 returns 5 and becomes
	    // (10,6). A non-contiguous index such as 30 starts a new run (30,1) at offset length_.
	    if (dictIndex == dictStart_ + length_) {
		return length_++;
	    } else {
		next_ = new RangeMap(dictIndex, 1);
		next_.prev_ = this;
		return length_;
	    }
	}

	/* package */ int deleteIndex(int userIndex) {
	    // Removing the first element shrinks the run from the front: (10,5) becomes (11,4) and
	    // returns 10.
	    if (userIndex == 0) {
		if (--length_ == 0) {
		    if (prev_ != null) {
			prev_.next_ = next_;
		    }
		}

		return dictStart_++;
	    }

	    // A middle removal splits the run around the removed index. Removing position 2 from
	    // (10,5) leaves (10,2) then (13,2) and returns 12. Removing the last position creates no
	    // empty tail run.
	    if (userIndex < length_) {
		int dictIndex = dictStart_ + userIndex;
		int splitLen = length_ - userIndex - 1;
		length_ = userIndex;

		if (splitLen != 0) {
		    RangeMap nxt = new RangeMap(dictIndex + 1, splitLen);
		    nxt.prev_ = this;
		    nxt.next_ = next_;
		    if (next_ != null) {
			next_.prev_ = nxt;
		    }
		    next_ = nxt;
		}

		return dictIndex;
	    }

	    if (next_ == null) {
		// Shouldn't happen, but just in case...
		throw new IndexOutOfBoundsException
			("Unexpected exception, must be a bug");
	    }

	    return next_.deleteIndex(userIndex - length_);
	}

	/* package */ void insertIndex(int userIndex, int dictIndex) {
	    // Puts the new index in front of the existing element at this position. Inserting 20 at
	    // position 2 of (10,5) gives (10,2), (20,1), (12,3). splitLen counts the displaced element
	    // as well, so nothing is dropped.
	    if (userIndex < length_) {
		int oldIndex = dictStart_ + userIndex;
		if (oldIndex == dictIndex) {
		    // Already mapped at this position; nothing to do.
		    return;
		}

		int splitLen = length_ - userIndex;
		RangeMap lastRange;

		// At position 0 this node itself becomes the one-element run holding the new index, and
		// the old run moves after it.
		if (userIndex == 0) {
		    dictStart_ = dictIndex;
		    length_ = 1;
		    lastRange = this;
		} else {
		    length_ = userIndex;
		    lastRange = new RangeMap(dictIndex, 1);
		    lastRange.prev_ = this;
		    lastRange.next_ = next_;
		    if (next_ != null) {
			next_.prev_ = lastRange;
		    }
		    next_ = lastRange;
		}

		RangeMap nextRange =
			new RangeMap(oldIndex, splitLen);
		nextRange.prev_ = lastRange;
		nextRange.next_ = lastRange.next_;
		if (lastRange.next_ != null) {
		    lastRange.next_.prev_ = nextRange;
		}
		lastRange.next_ = nextRange;
	    } else if (next_ != null) {
		next_.insertIndex(userIndex - length_, dictIndex);
	    } else {
		// Shouldn't happen, but just in case...
		throw new IndexOutOfBoundsException
			("Unexpected exception, must be a bug");
	    }
	}

	/* package */ int mapIndex(int userIndex) {
	    if (userIndex < length_) {
		return dictStart_ + userIndex;
	    } else if (next_ != null) {
		return next_.mapIndex(userIndex - length_);
	    } else {
		// Shouldn't happen, but just in case...
		throw new IndexOutOfBoundsException
			("Unexpected exception, must be a bug");
	    }
	}

	/* package */ int replaceIndex(int userIndex, int dictIndex) {
	    // Same split as insertIndex, except the element at this position is dropped rather than
	    // shifted. Replacing position 2 of (10,5) with 20 gives (10,2), (20,1), (13,2) and returns
	    // 12, the superseded index.
	    if (userIndex < length_) {
		int dictIndex1 = dictStart_ + userIndex;
		if (dictIndex1 == dictIndex) {
		    // Identical values, this is a no-op; ignore it.
		    return dictIndex1;
		}

		int splitLen = length_ - userIndex - 1;
		RangeMap lastRange;

		if (userIndex == 0) {
		    dictStart_ = dictIndex;
		    length_ = 1;
		    lastRange = this;
		} else {
		    length_ = userIndex;
		    lastRange = new RangeMap(dictIndex, 1);
		    lastRange.prev_ = this;
		    lastRange.next_ = next_;
		    if (next_ != null) {
			next_.prev_ = lastRange;
		    }
		    next_ = lastRange;
		}

		if (splitLen != 0) {
		    RangeMap nextRange = new RangeMap(dictIndex1 + 1, splitLen);
		    nextRange.prev_ = lastRange;
		    nextRange.next_ = lastRange.next_;
		    if (lastRange.next_ != null) {
			lastRange.next_.prev_ = nextRange;
		    }
		    lastRange.next_ = nextRange;
		}

		return dictIndex1;
	    } else if (next_ != null) {
		return next_.replaceIndex(userIndex - length_, dictIndex);
	    } else {
		// Shouldn't happen, but just in case...
		throw new IndexOutOfBoundsException
			("Unexpected exception, must be a bug");
	    }
	}

	int length_;
	int dictStart_;
	private RangeMap next_;
	private RangeMap prev_;
    }

    public synchronized int add(String word, Object[] infoValues, String pron) {
	int[] array = checkArgs(word, infoValues, pron);

	vocab_.put(word);
	// New entries get cost 0 and always go to the end of the dictionary, so addIndex can usually
	// extend the tail run.
	int index = dict_.append(word, array, 0.0F);

	if (info_ != null) {
	    info_.addLangInfo(index, infoValues);
	}

	int userIndex = rangeMap_.addIndex(index);
	return userIndex;
    }

    public synchronized void delete(int userIndex) {
	int dictIndex = rangeMap_.deleteIndex(userIndex);
	// The dictionary entry is kept. Recording it here is what lowers getDictSize by one.
	deleted_.add(new Integer(dictIndex));
    }

    public synchronized int getDictSize() {
	// Visible size equals appended entries minus superseded or deleted ones. This relies on each
	// deleted index being recorded once.
	return dict_.getSize() - deleted_.size();
    }

    private int mapIndex(int userIndex) {
	// The bounds check uses the visible size, so the chain's own overflow exceptions are reached
	// only if the chain and the deleted set disagree.
	if (userIndex < 0 || userIndex >= getDictSize()) {
	    throw new IndexOutOfBoundsException("userIndex=" + userIndex);
	}

	return rangeMap_.mapIndex(userIndex);
    }

    private void replaceIndex(int userIndex, int dictIndex) {
	int removedIndex = rangeMap_.replaceIndex(userIndex, dictIndex);
	deleted_.add(new Integer(removedIndex));
    }

    public synchronized Object getLangInfoAt(int userIndex, int col) {
	if (info_ == null) {
	    throw new IndexOutOfBoundsException("col=" + col);
	}

	return info_.getLangInfoAt(mapIndex(userIndex), col);
    }

    public synchronized Class getLangInfoColumnClass(int col) {
	if (info_ == null) {
	    throw new IndexOutOfBoundsException("col=" + col);
	}

	return info_.getLangInfoColumnClass(col);
    }

    public synchronized int getLangInfoColumnCount() {
	return info_ != null ? info_.getLangInfoColumnCount() : 0;
    }

    public synchronized String getLangInfoColumnName(int col) {
	if (info_ == null) {
	    throw new IndexOutOfBoundsException("col=" + col);
	}

	return info_.getLangInfoColumnName(col);
    }

    public synchronized Comparator getLangInfoComparator(int col, Locale loc) {
	if (info_ == null) {
	    throw new IndexOutOfBoundsException("col=" + col);
	}

	return info_.getLangInfoComparator(col, loc);
    }

    public synchronized String getPron(int userIndex) {
	return dict_.getAt(mapIndex(userIndex)).getPron();
    }

    public synchronized String getWord(int userIndex) {
	return dict_.getWord(mapIndex(userIndex));
    }

    public synchronized void insert(String word, Object[] infoValues,
	    String pron, int userIndex) {
	int dictIndex;
	int[] array = checkArgs(word, infoValues, pron);

	vocab_.put(word);
	dictIndex = dict_.append(word, array, 0.0F);
	if (info_ != null) {
	    info_.addLangInfo(dictIndex, infoValues);
	}

	// The append above has already raised the visible size by one, so a userIndex equal to the new
	// last position means appending at the end rather than inserting before an existing element.
	if (userIndex == getDictSize() - 1) {
	    rangeMap_.addIndex(dictIndex);
	} else {
	    rangeMap_.insertIndex(userIndex, dictIndex);
	}
    }

    public synchronized void setLangInfoAt(Object value, int userIndex, int col){
	if (info_ == null) {
	    throw new IndexOutOfBoundsException("col=" + col);
	}

	info_.setLangInfoAt(value, mapIndex(userIndex), col);
    }

    /**
     * The entry is never modified in place. The word and cost are copied into a new entry with the
     * new pronunciation, the language-info values are copied across, and the new index takes the
     * old one's position.
     */
    public synchronized void setPron(String pron, int userIndex) {
	int[] array;
	try {
	    array = dict_.getInstMap().getIndices(pron);
	} catch (Exception ex) {
	    throw new IllegalArgumentException("Bad pronunciation: " + pron);
	}

	int dictIndex = mapIndex(userIndex);
	DictIterator it = dict_.getAt(dictIndex);
	String word = it.getWord();

	int newDictIndex = dict_.append(word, array, it.getCost());
	if (info_ != null) {
	    int col = info_.getLangInfoColumnCount();
	    Object[] infoValues = new Object[col];
	    for (int i = 0; i < col; i++) {
		infoValues[i] = info_.getLangInfoAt(dictIndex, i);
	    }

	    info_.addLangInfo(newDictIndex, infoValues);
	}

	replaceIndex(userIndex, newDictIndex);
    }

    public synchronized void setWord(String word, int userIndex) {
	if (word.trim().length() == 0) {
	    throw new IllegalArgumentException("Empty word");
	}

	int dictIndex = mapIndex(userIndex);
	// put yields the word's vocabulary index. Matching indices mean the same word, so no new entry
	// is made.
	int vocabIndex = vocab_.put(word);
	if (dict_.getVocabIndex(dictIndex) == vocabIndex) {
	    // The new word is identical to the old word, nothing to change.
	    return;
	}

	DictIterator it = dict_.getAt(dictIndex);
	// The new entry keeps the old pronunciation array and cost, so only the word changes.
	int newDictIndex = dict_.append(word, it.getArray(), it.getCost());
	if (info_ != null) {
	    int col = info_.getLangInfoColumnCount();
	    Object[] infoValues = new Object[col];
	    for (int i = 0; i < col; i++) {
		infoValues[i] = info_.getLangInfoAt(dictIndex, i);
	    }

	    info_.addLangInfo(newDictIndex, infoValues);
	}

	replaceIndex(userIndex, newDictIndex);
    }

    /**
     * Runs the same checks as add and insert and changes nothing.
     */
    public void validate(String word, Object[] infoValues, String pron) {
	checkArgs(word, infoValues, pron);
    }

    public synchronized void write(String dictFile) {
	// Strips a trailing ".gz", then ".xc", then one of ".isi" or ".ext", so "words.isi.xc.gz" and
	// "words" both become the base name "words".
	if (dictFile.endsWith(".gz")) {
	    dictFile = dictFile.substring(0, dictFile.length() - 3);
	}

	if (dictFile.endsWith(".xc")) {
	    dictFile = dictFile.substring(0, dictFile.length() - 3);
	}

	if (dictFile.endsWith(".isi")) {
	    dictFile = dictFile.substring(0, dictFile.length() - 4);
	} else if (dictFile.endsWith(".ext")) {
	    dictFile = dictFile.substring(0, dictFile.length() - 4);
	}

	Dict newDict = new DictBase(
		new VocabBase(true), dict_.getInstMap());
	DictExt newInfo = new DictExt(newDict);

	// Entries are copied in user order, so the new dictionary's index i equals user index i.
	// Entries whose iterator is null are logged and left out.
	for (int i = 0; i < getDictSize(); i++) {
	    int dictIndex = mapIndex(i);

	    int vocabIndex = dict_.getVocabIndex(dictIndex);
	    String word = vocab_.getWord(vocabIndex);

	    DictIterator it = dict_.getAt(dictIndex);
	    if (!it.isNull()) {
		int newDictIndex = newDict.append(word, it.getArray(),
			it.getCost());
		if (info_ != null) {
		    info_.copyInfo(dictIndex, newDictIndex, newInfo);
		}
	    } else {
		Log.getInfo().writeln(
			"\nNull iterator userIndex=" + i + " dictIndex=" + dictIndex);
	    }
	}

	newInfo.saveObject(dictFile + ".ext.xc");
	newDict.saveObject(dictFile + ".isi.xc");
	if (info_ != null) {
	    info_.setDictExt(newInfo);
	}
	// Switches to the freshly written dictionary, which clears the deleted set and resets the
	// range chain to a single run. Indices obtained before the call refer to the old numbering.
	init(newDict.getVocab(), info_, newDict);
    }
}
