package com.android.component.mvp.fragment;

import com.android.component.mvp.fragment.config.Feature;

/**
 * Supplies a component, plus per-feature stickiness and target container id.
 */
public interface ComponentProvider<T extends Component> {

    /**
     * 返回 行为 关联的 Component
     * @return 关联的 Component 实例
     */
    T getPresenter();

    /**
     * 当前 Component 是否查找粘性行为
     * @param behavior
     *      前行为
     * @return
     *      是否粘性处理
     */
    boolean isBehaviorSticky(Class<? extends Feature> behavior);

    /**
     * 返回需要添加 Component 的 Container id
     * @param behavior
     *      行为
     * @return
     *      行为绑定容器id
     */
    int getBehaviorId(Class<? extends Feature> behavior);
}
