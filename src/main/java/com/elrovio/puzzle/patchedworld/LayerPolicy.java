/*
 * Layer-ordering choices, each paired one to one with a SequenceSortPolicy and carrying that
 * policy's integer. A stored integer can be turned back into a LayerPolicy, and a LayerPolicy into
 * its SequenceSortPolicy.
 */
package com.elrovio.puzzle.patchedworld;

import com.elrovio.puzzle.patchedworld.codingUtil.SequenceSortPolicy;

public enum LayerPolicy {
    FOLLOW_SEQUENCE(SequenceSortPolicy.FOLLOW_SEQUENCE.getPolicyInt()),
    ON_TOP_OF(SequenceSortPolicy.AFTER.getPolicyInt()),
    BELOW(SequenceSortPolicy.BEFORE.getPolicyInt()),
    TOP(SequenceSortPolicy.LAST.getPolicyInt()),
    BOTTOM(SequenceSortPolicy.FIRST.getPolicyInt());

    int policyInt;

    LayerPolicy(int policyInt) {
        this.policyInt = policyInt;
    }

    public int getPolicyInt() {
        return policyInt;
    }

    /**
     * Linear search over values(). An unmatched integer falls back to FOLLOW_SEQUENCE, and if two
     * constants shared an integer, the earlier one would win.
     */
    public static LayerPolicy enumOf(int target) {
        for (LayerPolicy policy :
                values()) {
            if (policy.getPolicyInt() == target) {
                return policy;
            }
        }

        return FOLLOW_SEQUENCE;
    }

    public static SequenceSortPolicy mapToSequenceSortPolicy(LayerPolicy policy) {
        switch (policy) {
            case FOLLOW_SEQUENCE:
                return SequenceSortPolicy.FOLLOW_SEQUENCE;
            case ON_TOP_OF:
                return SequenceSortPolicy.AFTER;
            case BELOW:
                return SequenceSortPolicy.BEFORE;
            case TOP:
                return SequenceSortPolicy.LAST;
            case BOTTOM:
                return SequenceSortPolicy.FIRST;
        }

        // The switch covers every constant, but Java still requires a return after an enum switch
        // statement.
        return SequenceSortPolicy.FOLLOW_SEQUENCE;
    }
}
