/*
 * Process-wide singleton that turns registry entries into objects. It caches one activity
 * container per activity class and one provider per component type, each created by reflection on
 * first request. Component instances come from the cached provider on every getComponent call. The
 * remaining getters pass straight through to the registry.
 */
package com.android.component.mvp.fragment.config;

import android.app.Activity;

import com.android.component.mvp.fragment.Component;
import com.android.component.mvp.fragment.ComponentProvider;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.android.component.mvp.fragment.container.ActivityContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ComponentFactory {

    /**
     * Once set, later getInstance calls ignore their argument and return this instance.
     */
    private  static  ComponentFactory instance;

    private ComponentRegistry registry;
    /**
     * Caches filled on first lookup; nothing here clears them.
     */
    private Map<Class<? extends Activity>, ActivityContainer> containers = new HashMap<>();
    private Map<Class<? extends Component>, ComponentProvider> behaviors = new HashMap<>();
    
    /**
     * Example: getInstance(a) followed by getInstance(b) returns the factory built around a both
     * times. A null argument throws IllegalArgumentException only on the first call.
     */
    public static ComponentFactory getInstance(ComponentRegistry factory) {
        if(instance == null){
            synchronized (ComponentFactory.class){
                if(instance == null){
                    instance = new ComponentFactory(factory);
                }
            }
        }
        return instance;
    }
    
    private ComponentFactory(ComponentRegistry factory){
        if(factory == null){
            throw new IllegalArgumentException("factory is null >> ?.");
        }
        registry = factory;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends ActivityContainer> findActivityContainerClass(final Class<? extends Activity> activity) {
        return  registry.getActivityContainer(activity);
    }

    @SuppressWarnings("unchecked")
    public <T extends ActivityContainer> T getActivityContainer(final Class<? extends Activity> activity) {
        if(activity == null){
            return null;
        }
        
        ActivityContainer controller = containers.get(activity);

        // On a cache miss a registered class is instantiated and cached. An unregistered activity
        // gives null. A failed instantiation prints the stack trace, returns null and caches
        // nothing, so the next call retries.
        if (controller == null) {
            Class<? extends ActivityContainer> clazz = findActivityContainerClass(activity);
            if (clazz != null) {
                try {
                    controller = clazz.newInstance();
                    containers.put(activity, controller);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // Unchecked cast: a wrong T throws ClassCastException at the caller's assignment.
        return (T) controller;
    }
    
    public <T extends Component> T getComponent(final Class<T> componentType) {
        // Throws instead of returning null when the type has no provider; whether the component is
        // new each time depends on that provider's getPresenter.
        return getBehavior(componentType).getPresenter();
    }

    @SuppressWarnings("unchecked")
    public Class<? extends ComponentProvider> getBehaviorClass(final Class<? extends Component> componentType) {
        return registry.getBehaviorFactory(componentType);
    }

    public List<Class<? extends Component>> getComponents(Class<? extends Feature> behavior) {
        return registry.getComponents(behavior);
    }
    
    @SuppressWarnings("unchecked")
    public Class<? extends ActivityBehavior> getContainerAdapter(Class<? extends AbstractComponentContainer> componentContainer) {
        return registry.getContainerAdapter(componentContainer);
    }

    @SuppressWarnings("unchecked")
    public <T extends Component> ComponentProvider<T> getBehavior(Class<T> componentType) {
        ComponentProvider behavior = behaviors.get(componentType);

        // An unregistered type and a provider that fails to instantiate both reach the
        // RuntimeException, since createBehavior returns null in either case.
        if (behavior == null) {
            behavior = registry.createBehavior(componentType);
            if (behavior != null) {
                behaviors.put(componentType, behavior);
            } else {
                throw new RuntimeException("Component: " + componentType.getSimpleName() + " Wrapper is null?");
            }
        }
        return behavior;
    }
}
