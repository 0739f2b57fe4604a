/*
 * Maps stored integer codes to sort placement policies. Codes outside 0 to 4 fall back to
 * following the sequence.
 */
package com.elrovio.puzzle.patchedworld.codingUtil;

public enum SequenceSortPolicy {
    FOLLOW_SEQUENCE(0),
    AFTER(1),
    BEFORE(2),
    LAST(3),
    FIRST(4);

    int policyInt;

    SequenceSortPolicy(int policyInt) {
        this.policyInt = policyInt;
    }

    /**
     * Scans values() linearly for a matching code; for example, enumOf(7) matches nothing and
     * returns FOLLOW_SEQUENCE.
     */
    public static SequenceSortPolicy enumOf(int type) {
        for (SequenceSortPolicy policy : SequenceSortPolicy.values()) {
            if (policy.getPolicyInt() == type) {
                return policy;
            }
        }
        return FOLLOW_SEQUENCE;
    }

    public int getPolicyInt() {
        return policyInt;
    }
}
