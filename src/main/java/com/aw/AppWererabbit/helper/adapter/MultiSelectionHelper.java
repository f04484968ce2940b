package com.aw.AppWererabbit.helper.adapter;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Builds the selection maps (position → checked) that list adapters take in setSelection.
 */
public class MultiSelectionHelper<E> {

    public MultiSelectionHelper() {
    }

    /** Every position of the list checked. */
    public HashMap<Integer, Boolean> selectAll(List<E> list) {
        HashMap<Integer, Boolean> selection = new HashMap<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                selection.put(i, true);
            }
        }
        return selection;
    }

    /** The positions of the list that are not in checked. */
    public HashMap<Integer, Boolean> inverseSelect(List<E> list, Set<Integer> checked) {
        HashMap<Integer, Boolean> selection = new HashMap<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (checked == null || !checked.contains(i)) {
                    selection.put(i, true);
                }
            }
        }
        return selection;
    }

    /** No position checked. */
    public HashMap<Integer, Boolean> unSelectAll() {
        return new HashMap<>();
    }
}
