package com.android.component.mvp.fragment.config;

/**
 * 自定义的 Behavior 都需要实现这个接口。
 */
public interface Feature {
}
