package com.android.component.mvp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.android.component.mvp.fragment.container.ComponentContainer;

/**
 * Contract between a component and its ComponentContainer. The container attaches itself, and the
 * component drives its own show and hide.
 */
public interface Component {

    /**
     * 设置容器
     * @param container
     *      组件容器
     */
    void attachContainer(@NonNull ComponentContainer container);

    /**
     * 获取容器
     * @return
     *      组件容器
     */
    ComponentContainer getContainer();

    /**
     * 获取 Component 关联Fragment
     * @return
     *      返回 Fragment
     */
    @NonNull
    MTComponent getContent();

    /**
     * 容器初始化完毕回调
     */
    void onContainerInflated();
    
    /**
     * 显示 Component 自身，需要子类自己管理。
     */
    void showSelf();

    /**
     * 显示 Component
     * @param args
     *      参数
     */
    void showSelf(Bundle args);

    /**
     * 隐藏 Component 自身，需要子类自己管理。
     */
    void hideSelf();
}
