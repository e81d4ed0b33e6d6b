/*
 * Keeps the current choice as a map from modifier type to modifier. Every change replaces that map
 * wholesale and pushes the old one onto a history list, so undo just pops the last map back. A
 * selection's lookup key, built by keyOf, is matched against resolvedTerms to find the diagnosis
 * ID. isModifierChecked tests partial combinations against the same keys, split back into ID sets.
 */
package com.brivitra.clinical.orders.dxassoc;

import android.text.TextUtils;

import com.brivitra.model.clinical.diagnosis.Modifier;
import com.brivitra.model.clinical.diagnosis.ModifierType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Dx calculator's modifier choices: at most one modifier of each type. The resolved terms map a
 * modifier combination, its modifier IDs sorted and joined with commas, to the diagnosis it
 * resolves to. Every change can be undone.
 */
public final class ModifierSelection implements ModifierManager, Serializable {

    private final HashMap<String, String> resolvedTerms;
    private HashMap<String, Modifier> selection = new HashMap<>();
    private final ArrayList<HashMap<String, Modifier>> history = new ArrayList<>();

    public ModifierSelection(List<ModifierType> modifierTypes, Map<String, String> resolvedTerms) {
        // The terms map is copied, so later changes to the caller's map do not reach this
        // selection; null gives an empty map, in which no selection resolves and no modifier is
        // checkable.
        this.resolvedTerms = resolvedTerms == null ? new HashMap<String, String>() : new HashMap<>(resolvedTerms);
        if (modifierTypes != null) {
            for (ModifierType type : modifierTypes) {
                if (type.getModifiers() == null) continue;
                for (Modifier modifier : type.getModifiers()) {
                    // Defaults seed the starting selection without a history entry, so canUndo is
                    // false right after construction; two defaults of one type leave the later
                    // one.
                    if (modifier.getSelectedByDefault()) {
                        selection.put(modifier.getModifierType(), modifier);
                    }
                }
            }
        }
    }

    private static String keyOf(Map<String, Modifier> modifiers) {
        List<String> ids = new ArrayList<>();
        for (Modifier modifier : modifiers.values()) {
            ids.add(modifier.getID());
        }
        // Sorting makes the key independent of HashMap order. The sort is by string, so modifiers
        // with IDs 7 and 12 give "12,7" whichever order they were put in.
        Collections.sort(ids);
        return TextUtils.join(",", ids);
    }

    /**
     * The old map is never changed after this, because every change builds a new map, so each
     * history entry keeps its contents.
     */
    private void change(HashMap<String, Modifier> next) {
        history.add(selection);
        selection = next;
    }

    @Override
    public String getSelectedDiagnosisId() {
        // An empty selection resolves to null, and so does a combination with no entry in
        // resolvedTerms.
        return selection.isEmpty() ? null : resolvedTerms.get(keyOf(selection));
    }

    @Override
    public void deselectModifier(Modifier modifier) {
        // Deselecting a modifier that is not the chosen one of its type is a no-op and adds no
        // undo step.
        if (!isModifierSelected(modifier)) return;
        HashMap<String, Modifier> next = new HashMap<>(selection);
        next.remove(modifier.getModifierType());
        change(next);
    }

    @Override
    public void selectModifier(Modifier modifier) {
        // Selecting replaces any other modifier of the same type and adds an undo step even when
        // the modifier was already chosen.
        HashMap<String, Modifier> next = new HashMap<>(selection);
        next.put(modifier.getModifierType(), modifier);
        change(next);
    }

    /**
     * A modifier can be checked when some resolved term holds it together with the other types'
     * current choices.
     */
    @Override
    public boolean isModifierChecked(Modifier modifier) {
        // For example, with modifier 1 chosen for one type, checking modifier 2 of another type
        // builds {1,2}. A term "1,2,5" contains both and gives true, while terms "1,3" and "2" do
        // not. A candidate of the same type as a chosen modifier replaces it rather than adding to
        // it.
        HashMap<String, Modifier> candidate = new HashMap<>(selection);
        candidate.put(modifier.getModifierType(), modifier);
        Set<String> wanted = new HashSet<>();
        for (Modifier chosen : candidate.values()) {
            wanted.add(chosen.getID());
        }
        for (String term : resolvedTerms.keySet()) {
            if (new HashSet<>(Arrays.asList(term.split(","))).containsAll(wanted)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isModifierSelected(Modifier modifier) {
        // Compares by equals against the chosen modifier of its type; a modifier whose type has no
        // choice is never selected.
        return modifier.equals(selection.get(modifier.getModifierType()));
    }

    public boolean hasSelections() {
        return !selection.isEmpty();
    }

    /**
     * Clears every choice; the cleared choices stay in the undo history.
     */
    public void commitAndReset() {
        change(new HashMap<String, Modifier>());
    }

    public boolean canUndo() {
        return !history.isEmpty();
    }

    public void undo() {
        // An empty history makes this throw IndexOutOfBoundsException, so canUndo must be true
        // first.
        selection = history.remove(history.size() - 1);
    }
}
