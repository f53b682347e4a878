/*
 * Wraps R.layout.fragment_offline_mode in a binding type with no view fields or variables; callers
 * use getRoot() to reach the layout. Each inflate overload reaches ViewDataBinding.inflateInternal
 * with this layout id, and each bind overload reaches ViewDataBinding.bind. The library returns
 * the subclass that maps the root. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent(), so they behave like the deprecated forms given that
 * component.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.fragment_offline_mode: no code looks into this layout, so it has no views with ids and
 * no variables.
 */
public abstract class FragmentOfflineModeBinding extends ViewDataBinding {

    /**
     * Passes the arguments straight to ViewDataBinding; there is no view field to set.
     */
    protected FragmentOfflineModeBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    @NonNull
    public static FragmentOfflineModeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated tree is added to root; a non-null root also provides
        // the layout params.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentOfflineModeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because fragment_offline_mode maps to this binding class.
        return (FragmentOfflineModeBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_offline_mode, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentOfflineModeBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // The root comes back detached, so the caller adds it to a container.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentOfflineModeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (FragmentOfflineModeBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_offline_mode, null, false, component);
    }
    public static FragmentOfflineModeBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated fragment_offline_mode layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentOfflineModeBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The binding class is looked up by this layout id, and the result is cast to this type.
        return (FragmentOfflineModeBinding)bind(component, view, R.layout.fragment_offline_mode);
    }
}
