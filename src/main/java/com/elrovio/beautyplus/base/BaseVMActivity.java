package com.elrovio.beautyplus.base;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.beautyplus.BaseActivity;

import java.lang.reflect.ParameterizedType;

/**
 * A screen with a view model: onCreate sets up the views (initView), gets the view model named by
 * the type argument (which also follows the screen's lifecycle) into vm, then initData.
 */
public abstract class BaseVMActivity<VM extends BaseVm> extends BaseActivity {

    protected VM vm;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        Class<VM> type = (Class<VM>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        vm = ViewModelProviders.of(this).get(type);
        getLifecycle().addObserver(vm);
        initData();
    }
}
