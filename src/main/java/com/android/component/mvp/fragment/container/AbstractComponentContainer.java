/*
 * Hosts a set of child component fragments inside one container fragment and tracks when their
 * views are ready. setup must run before the fragment attaches: it picks the behavior class for
 * this container type from the factory and creates an instance of it. onAttach passes the activity
 * to that behavior and then asks the factory for each child. onViewCreated attaches each child to
 * its view id and shows or hides it, queuing the shown ones. Once every queued child reports its
 * view, all children get onContainerInflated.
 */
package com.android.component.mvp.fragment.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.android.component.mvp.fragment.MTComponent;
import com.android.component.mvp.fragment.config.ActivityBehavior;
import com.android.component.mvp.fragment.config.ComponentFactory;
import com.android.component.mvp.fragment.Component;
import com.android.component.mvp.fragment.Behavior;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public abstract class AbstractComponentContainer<T extends ActivityBehavior> extends MTComponent implements ComponentContainer {

    private static final String TAG = "ComponentContainer";

    /**
     * Supplies child classes, instances and per-class behaviors; assigned only in setup.
     */
    private ComponentFactory mConfigMaker;

    /**
     * Keyed by the requested component class, so adding the same class again replaces the earlier
     * entry.
     */
    protected Map<Class<? extends Component>, Component> mChilds = new HashMap<>();

    /**
     * Behavior class the factory maps to this container's runtime class; it is passed to each
     * child behavior to look up that child's view id and sticky flag.
     */
    private Class<? extends ActivityBehavior> mConfigClazz;

    // children whose views have not been created yet
    private Queue<Component> mViewUnInitedChilds = new LinkedList<>();

    /**
     * Remains null if creating the instance in setup throws, and onContainerInitSuccess then does
     * nothing.
     */
    private T mConfig;

    private void initComponentConfig() {
        // If setup was never called, no children are registered and the later commit loop is
        // empty.
        if (mConfigClazz == null) {
            return;
        }
        for (Class<? extends Component> cls : mConfigMaker.getComponents(mConfigClazz)) {
            Component component = mConfigMaker.getComponent(cls);
            component.attachContainer(this);
            mChilds.put(cls, component);
        }
    }

    /**
     * 容器初始化成功,共享配置
     *
     * @param activity 当前活动
     */
    private void onContainerInitSuccess(FragmentActivity activity, Bundle bundle) {
        if (mConfig != null) {
            mConfig.onCreateActivity(activity, bundle);
        }
    }

    private void prepareCommitComponents() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Set<Map.Entry<Class<? extends Component>, Component>> entrySet = mChilds.entrySet();
        for (Map.Entry<Class<? extends Component>, Component> entry : entrySet) {
            Class<? extends Component> key = entry.getKey();
            Component component = entry.getValue();
            // res is the container view id for this child, and the sticky flag marks children that
            // start hidden.
            int res = mConfigMaker.getBehavior(key).getBehaviorId(mConfigClazz);
            boolean initHidden = mConfigMaker.getBehavior(key).isBehaviorSticky(mConfigClazz);

            MTComponent mtFragment = component.getContent();
            mtFragment.attachFragmentId(res, getChildFragmentManager());
            // Each child receives its own shallow copy of the activity extras as arguments, so
            // children do not share one Bundle.
            Intent intent = mActivity.getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    mtFragment.setArguments((Bundle) bundle.clone());
                }
            }
            Log.i(TAG, "commits content: " + mtFragment + ", resId: " + res + ", initHidden: " + initHidden);

            // Hidden children are not queued, so they never delay onContainerViewInitSuccess;
            // onComponentViewCreated ignores the same sticky children.
            if (initHidden) {
                mtFragment.hideSelf();
                continue;
            }
            mtFragment.showSelf();
            mViewUnInitedChilds.add(component);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public <C extends Component> C addComponent(Class<C> componentClass) {
        return addComponent(componentClass, null);
    }

    @Override
    public <T extends Component> T addComponent(Class<T> componentClass, Bundle bundle) {
        // Returns null when the factory gives no instance for the class, and nothing is
        // registered.
        Component component = mConfigMaker.getComponent(componentClass);
        if (component == null) {
            return null;
        } else {
            component.attachContainer(this);
            mChilds.put(componentClass, component);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            int res = mConfigMaker.getBehavior(componentClass).getBehaviorId(mConfigClazz);
            boolean initHidden = mConfigMaker.getBehavior(componentClass).isBehaviorSticky(mConfigClazz);

            MTComponent mtFragment = component.getContent();
            mtFragment.attachFragmentId(res, getChildFragmentManager());
            // Unlike the initial commit, this path uses only the given bundle, not the activity
            // extras.
            if (bundle != null) {
                mtFragment.setArguments(bundle);
            }
            Log.i(TAG, "addComponent content: " + mtFragment + ", resId: " + res + ", initHidden: " + initHidden);
            // Any fragment already at res is swapped out; the tag is the component's simple class
            // name.
            transaction.replace(res, mtFragment, component.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
            // Returns the content fragment from getContent, cast to the requested type.
            return (T) mtFragment;
        }
    }

    @Override
    public <B extends Behavior> B findBehavior(Class<B> componentClass) {
        for (Component component : mChilds.values()) {
            // getInterfaces lists only interfaces declared directly by the runtime class, not
            // inherited ones.
            Class[] interfaces = component.getClass().getInterfaces();
            for (Class clazz : interfaces) {
                if (clazz == componentClass) {
                    return (B) mChilds.get(component.getClass());
                }
            }
        }
        return null;
    }

    @Override
    public <C extends Component> C getComponent(Class<C> componentClass) {
        // Direct children are checked first, then each child container is searched recursively;
        // the first non-null hit wins, in HashMap iteration order.
        Component component = mChilds.get(componentClass);
        if (component == null) {
            for (Component componentNode : mChilds.values()) {
                if (componentNode instanceof ComponentContainer) {
                    Component childComponent = ((ComponentContainer) componentNode).getComponent(componentClass);
                    if (childComponent != null) {
                        return (C) childComponent;
                    }
                }
            }
        }
        return (C) component;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The behavior sees the activity and arguments before any child is created.
        onContainerInitSuccess(getActivity(), getArguments());
        initComponentConfig();
    }

    @Override
    public void onComponentViewCreated(Class<? extends Component> componentClass) {
        // Sticky children were never queued, so their reports are ignored.
        if (mConfigMaker.getBehavior(componentClass).isBehaviorSticky(mConfigClazz)) {
            return;
        }
        Component component = mChilds.get(componentClass);
        if (component != null && mViewUnInitedChilds.contains(component)) {
            Log.i(TAG, "onComponentViewCreated: " + componentClass.getSimpleName());
            mViewUnInitedChilds.remove(component);
        }
        // Runs on every report from a non-sticky child while the queue is empty, repeat reports
        // included.
        if (mViewUnInitedChilds.isEmpty()) {
            onContainerViewInitSuccess();
        }
    }

    protected void onContainerViewInitSuccess() {
        for (Map.Entry<Class<? extends Component>, Component> entry : mChilds.entrySet()) {
            Component component = entry.getValue();
            component.onContainerInflated();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Children are committed only here, once this container's view exists to hold their view
        // ids.
        prepareCommitComponents();
    }

    @Override
    public <C extends Component> C removeComponent(Class<C> componentClass) {
        // Returns null when no child of that class is registered; otherwise it schedules removal
        // of the child's content fragment and returns the component.
        Component fragment = mChilds.get(componentClass);
        if (fragment != null) {
            Log.i(TAG, "removeComponent content: " + fragment.getContent());
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment.getContent()).commitAllowingStateLoss();
        }
        return (C) fragment;
    }

    /**
     * Must be called before onAttach; mConfigClazz.newInstance needs an accessible no-argument
     * constructor.
     */
    public void setup(ComponentFactory maker) {
        mConfigMaker = maker;
        mConfigClazz = mConfigMaker.getContainerAdapter(this.getClass());
        try {
            //noinspection unchecked
            mConfig = (T) mConfigClazz.newInstance();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
    }
}
