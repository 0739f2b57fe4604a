package com.android.component.mvp.fragment;

/**
 * What a component offers to its siblings: a component implements Behavior interfaces, and
 * findBehavior looks a sibling up by one of them.
 */
public interface Behavior {
}
