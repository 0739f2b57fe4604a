/*
 * Classifies a user's subscription status, where each constant also holds mutable state: a
 * discount deadline, which every constant starts at -1, and the type the user had before
 * subscribing. Since constants are singletons, a value set through a setter is shared by every
 * caller in the process.
 */
package com.elrovio.billing;

/**
 * 用户类型
 */

public enum SubUserType {
    USER_TYPE_NORMAL(-1),//普通用户
    USER_TYPE_DISCOUNT(-1),//老用户
    USER_TYPE_NEW_DISCOUNT(-1),//新用户
    //两种折扣用户身份比较临时，订阅后不再是两种用户身份，直接归入订阅者
    USER_TYPE_FEAST_DISCOUNT(-1),//盛宴
    USER_TYPE_ONLINE_DISCOUNT(-1),//线上推广
    USER_TYPE_SUBSCRIBER(-1),//订阅者
    ;

    /**
     * Set through setDiscountDeadLine; until then it holds the -1 passed by each constant.
     */
    private long mDiscountDeadLine;//打折截止时间
    //因为折扣用户在订阅后都是属于订阅者了，需要表明订阅后身份的变更，记录订阅状态更新前的身份
    private SubUserType mUserTypeBeforeSubscribed;

    public long getDiscountDeadLine() {
        return mDiscountDeadLine;
    }

    public SubUserType getUserTypeBeforeSubscribed() {
        return mUserTypeBeforeSubscribed;
    }

    public boolean isFeastUser() {
        //两种情况都是，1.直接被认定为feast用户，2.初始化被认定为订阅类型，发现原来的用户类型是feast用户
        return this == USER_TYPE_FEAST_DISCOUNT
            || (this == USER_TYPE_SUBSCRIBER && getUserTypeBeforeSubscribed() == USER_TYPE_FEAST_DISCOUNT);
    }

    SubUserType(long deadline) {
        mDiscountDeadLine = deadline;
    }

    /**
     * Mutates the shared constant, so the new deadline applies everywhere that constant is used.
     */
    public void setDiscountDeadLine(long discountDeadLine) {
        this.mDiscountDeadLine = discountDeadLine;
    }

    public void setUserTypeBeforeSubscribed(SubUserType userTypeBeforeSubscribed) {
        mUserTypeBeforeSubscribed = userTypeBeforeSubscribed;
    }

}
