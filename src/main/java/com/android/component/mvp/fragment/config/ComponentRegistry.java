/*
 * Holds four lookup tables that a subclass fills in register: activity to container class,
 * container to adapter behavior class, feature to component classes, and component to provider
 * class. The constructor calls register, so the tables are ready once construction ends. The
 * getters return null for unknown keys, and createBehavior instantiates a component's provider by
 * reflection.
 */
package com.android.component.mvp.fragment.config;

import android.app.Activity;

import com.android.component.mvp.fragment.Component;
import com.android.component.mvp.fragment.ComponentProvider;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.android.component.mvp.fragment.container.ActivityContainer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ComponentRegistry {
    
    /**
     * ConcurrentHashMap rejects nulls: a null put in register, or any getter called with a null
     * type, throws NullPointerException.
     */
    protected  Map<Class<? extends Activity>, Class<? extends ActivityContainer>> activityContainers = new ConcurrentHashMap<>(); 
    protected  Map<Class<? extends AbstractComponentContainer>, Class<? extends ActivityBehavior>> containerAdapters = new ConcurrentHashMap<>();
    protected  Map<Class<? extends Feature>, List<Class<? extends Component>>> componentsByBehavior = new ConcurrentHashMap<>(); // 每个behavior所对应的所有可能的 Component
    protected  Map<Class<? extends Component>, Class<? extends ComponentProvider>> behaviorFactories = new ConcurrentHashMap<>(); // 各个属性行为控制器

    /**
     * register runs before any subclass field initializers or constructor body, so an
     * implementation must not rely on subclass fields.
     */
    public ComponentRegistry(){
        register();
    }

    public List<Class<? extends Component>> getComponents(Class<? extends Feature> type) {
        return componentsByBehavior.get(type);
    }

    public abstract void register();
    
    public Class<? extends ComponentProvider> getBehaviorFactory(Class<? extends Component> type) {
        return behaviorFactories.get(type);
    }

    public Class<? extends ActivityContainer> getActivityContainer(Class<? extends Activity> type) {
        return activityContainers.get(type);
    }

    public Class<? extends ActivityBehavior> getContainerAdapter(Class<? extends AbstractComponentContainer> type) {
        return containerAdapters.get(type);
    }
    
    public final <T extends Component> ComponentProvider<T> createBehavior(Class<? extends Component> type){
        // Returns null for an unregistered type or a provider that cannot be instantiated; the
        // exception is only printed.
        Class<? extends ComponentProvider> clazz = behaviorFactories.get(type); 
        if(clazz != null){
            try {
                return clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
