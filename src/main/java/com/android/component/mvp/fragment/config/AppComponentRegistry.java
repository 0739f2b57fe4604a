/*
 * Concrete registry, filled once from the ComponentRegistry constructor. It maps one activity to
 * its container class and that container class to an ActivityBehavior class. It maps each of eight
 * component classes to the provider class that builds it, and maps the ContainerCallback feature
 * to the list of all eight. ComponentFactory later reads these tables to create containers and
 * providers by reflection.
 */
package com.android.component.mvp.fragment.config;

import com.android.component.mvp.fragment.Component;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivity;
import com.renvozo.beautyplusme.camera.container.FilterContainerFactory;
import com.renvozo.beautyplusme.camera.container.FilterCameraContainer;
import com.renvozo.beautyplusme.camera.container.behavior.ContainerCallback;
import com.renvozo.beautyplusme.camera.container.fragment.BottomCameraComponent;
import com.renvozo.beautyplusme.camera.container.fragment.BottomCameraComponentProvider;
import com.renvozo.beautyplusme.camera.container.fragment.CameraComponent;
import com.renvozo.beautyplusme.camera.container.fragment.CameraComponentProvider;
import com.renvozo.beautyplusme.camera.container.fragment.CameraFilterComponent;
import com.renvozo.beautyplusme.camera.container.fragment.CameraFilterComponentProvider;
import com.renvozo.beautyplusme.camera.container.fragment.CameraFilterLevelComponent;
import com.renvozo.beautyplusme.camera.container.fragment.CameraFilterLevelComponentProvider;
import com.renvozo.beautyplusme.camera.container.fragment.CameraGuideComponent;
import com.renvozo.beautyplusme.camera.container.fragment.CameraGuideComponentProvider;
import com.renvozo.beautyplusme.camera.container.fragment.CameraSettingComponent;
import com.renvozo.beautyplusme.camera.container.fragment.CameraSettingComponentProvider;
import com.renvozo.beautyplusme.camera.container.fragment.CameraTimingComponent;
import com.renvozo.beautyplusme.camera.container.fragment.CameraTimingComponentFactory;
import com.renvozo.beautyplusme.camera.container.fragment.CameraTitleComponent;
import com.renvozo.beautyplusme.camera.container.fragment.CameraTitleComponentFactory;

import java.util.ArrayList;
import java.util.List;

public final class AppComponentRegistry extends ComponentRegistry {

    @Override
    public final void register() {
        // ComponentFactory creates the value with newInstance, so it needs an accessible
        // no-argument constructor.
        activityContainers.put(FilterCameraActivity.class, FilterContainerFactory.class);
        containerAdapters.put(FilterCameraContainer.class, ContainerCallback.class);
        // Every component needs an entry here; without one, ComponentFactory.getBehavior throws a
        // RuntimeException naming the component. Provider classes are also created with
        // newInstance.
        behaviorFactories.put(CameraGuideComponent.class, CameraGuideComponentProvider.class);
        behaviorFactories.put(CameraFilterComponent.class, CameraFilterComponentProvider.class);
        behaviorFactories.put(CameraTitleComponent.class, CameraTitleComponentFactory.class);
        behaviorFactories.put(BottomCameraComponent.class, BottomCameraComponentProvider.class);
        behaviorFactories.put(CameraTimingComponent.class, CameraTimingComponentFactory.class);
        behaviorFactories.put(CameraFilterLevelComponent.class, CameraFilterLevelComponentProvider.class);
        behaviorFactories.put(CameraComponent.class, CameraComponentProvider.class);
        behaviorFactories.put(CameraSettingComponent.class, CameraSettingComponentProvider.class);
        
        // getComponents returns this list for ContainerCallback in the order added here, so a new
        // component class must be appended here as well as to behaviorFactories.
        List<Class<? extends Component>> list = new ArrayList<>();
        list.add(CameraComponent.class);
        list.add(BottomCameraComponent.class);
        list.add(CameraSettingComponent.class);
        list.add(CameraTitleComponent.class);
        list.add(CameraTimingComponent.class);
        list.add(CameraFilterComponent.class);
        list.add(CameraGuideComponent.class);
        list.add(CameraFilterLevelComponent.class);
        componentsByBehavior.put(ContainerCallback.class, list);
    }
}
