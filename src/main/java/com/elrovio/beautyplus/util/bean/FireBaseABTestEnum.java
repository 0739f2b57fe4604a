/*
 * Maps A/B test variants: each constant carries a name label, an integer code, a group index
 * within that code, a remote key and a flow letter. Several constants share one code and remote
 * key and differ only by group index, and the name label is not unique either ("A1", "B" and "C"
 * repeat). getFlowKey finds a variant's flow letter from its code alone. Every field has a setter,
 * and because enum constants are process-wide singletons, any change is seen by every caller.
 */
package com.elrovio.beautyplus.util.bean;

public enum FireBaseABTestEnum {
    TEST_A_130("1",13,0,"abcode_A_13","A"),
    TEST_A_131("2",13,1,"abcode_A_13","A"),
    TEST_A_140("3",14,0,"abcode_A_14","A"),
    TEST_A_141("4",14,1,"abcode_A_14","A"),
    TEST_A_150("5",15,0,"abcode_A_15","A"),
    TEST_A_151("6",15,1,"abcode_A_15","A"),
    TEST_A_152("7",15,2,"abcode_A_15","A"),
    TEST_A_160("8",16,0,"abcode_A_16","A"),
    TEST_A_161("9",16,1,"abcode_A_16","A"),
    TEST_A_162("10",16,2,"abcode_A_16","A"),
    /**
     * The flow letter is taken from the last constructor argument, not from the constant name, so
     * this TEST_A_ constant reports flow "B".
     */
    TEST_A_170("11",17,0,"abcode_B_17","B"),
    TEST_A_171("12",17,1,"abcode_B_17","B"),
    TEST_A_180("13",18,0,"abcode_C_18","C"),
    TEST_A_181("14",18,1,"abcode_C_18","C"),
    TEST_A_1("A1",1,0,"abcode_A_1","A"),
    TEST_A_1_1("A1",1,1,"abcode_A_1","A"),
    TEST_A_2("A2",2,0,"abcode_A_2","A"),
    TEST_A_2_1("A2",2,1,"abcode_A_2","A"),
    TEST_B("B", 3, 0,"abcode_B_3","B"),
    TEST_B_1("B", 3, 1,"abcode_B_3","B"),
    TEST_C("C", 4, 0,"abcode_C_4","C"),
    TEST_C_1("C", 4, 1, "abcode_C_4","C"),
    TEST_C_2("C", 4, 2, "abcode_C_4","C");

    private String name;
    private String remoteKey;
    private int code;
    private int groupCode;
    private String flowKey;
    FireBaseABTestEnum(String name, int code, int groupCode, String remoteKey, String flowKey){
        this.name = name;
        this.code = code;
        this.groupCode = groupCode;
        this.remoteKey = remoteKey;
        this.flowKey = flowKey;
    }

    /**
     *
     * @param code key对应的值 Int
     * @return A B C
     */
    public static String getFlowKey(int code){
        // Scans in declaration order and returns the first match; constants with the same code are
        // declared with the same flow letter, e.g. getFlowKey(15) gives "A" and getFlowKey(17)
        // gives "B".
        for (FireBaseABTestEnum fireBaseABTestEnum : values()) {
            if(fireBaseABTestEnum.getCode() == code){
                return fireBaseABTestEnum.getFlowKey();
            }
        }
        // An unmatched code such as 99 yields an empty string, never null.
        return "";
    }

    public int getCode() {
        return code;
    }

    public int getGroupCode() {
        return groupCode;
    }

    public String getName() {
        return name;
    }

    public String getRemoteKey() {
        return remoteKey;
    }

    /**
     * Changing the code of a constant also changes which code getFlowKey matches for it, for the
     * rest of the process.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setFlowKey(String flowKey) {
        this.flowKey = flowKey;
    }

    public void setGroupCode(int groupCode) {
        this.groupCode = groupCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemoteKey(String remoteKey) {
        this.remoteKey = remoteKey;
    }

    public String getFlowKey() {
        return flowKey;
    }
}
