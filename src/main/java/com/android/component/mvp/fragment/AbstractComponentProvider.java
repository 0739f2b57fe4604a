/*
 * Base provider that builds the presenter component through createPresenter on each getPresenter
 * call, with no caching. Stickiness and container-id queries are answered from a per-feature
 * config map that subclasses fill in.
 */
package com.android.component.mvp.fragment;

import com.android.component.mvp.fragment.config.BehaviorConfig;
import com.android.component.mvp.fragment.config.Feature;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractComponentProvider<T extends Component> implements ComponentProvider<T> {

    /**
     * A feature type with no entry here counts as not sticky and gets container id -1.
     */
    protected Map<Class<? extends Feature>, BehaviorConfig> behaviorConfigs = new HashMap<>();
    
    @Override
    public T getPresenter() {
        return createPresenter();
    }

    /**
     * @return Factory关联的Component实例
     */
    protected abstract T createPresenter();

    @Override
    public boolean isBehaviorSticky(Class<? extends Feature> type) {
        BehaviorConfig config = behaviorConfigs.get(type);
        return config != null ? config.isSticky() : false;
    }

    @Override
    public int getBehaviorId(Class<? extends Feature> type) {
        BehaviorConfig config = behaviorConfigs.get(type);
        return config != null ? config.getContainerId() : -1;
    }
}
