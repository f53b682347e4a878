/*
 * Wraps R.layout.fragment_notifications in a binding type with no view fields or variables, so
 * only getRoot() reaches its views. The inflate overloads funnel into
 * ViewDataBinding.inflateInternal and the bind overloads into ViewDataBinding.bind, each with this
 * layout id. The library then builds the subclass that maps the root. The overloads without a
 * component supply DataBindingUtil.getDefaultComponent() and delegate to the deprecated forms that
 * take one.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.fragment_notifications: no code looks into this layout, so it has no views with ids and
 * no variables.
 */
public abstract class FragmentNotificationsBinding extends ViewDataBinding {

    /**
     * Only the base class needs the arguments; the subclass passes 0 observable fields.
     */
    protected FragmentNotificationsBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    @NonNull
    public static FragmentNotificationsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // root, when non-null, supplies the layout params; when attachToRoot is true the tree is
        // also added to it.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentNotificationsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because fragment_notifications maps to this binding class.
        return (FragmentNotificationsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_notifications, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentNotificationsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Delegates with the default component; the root comes back without a parent.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentNotificationsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Parent null and attachToRoot false make this the detached case.
        return (FragmentNotificationsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_notifications, null, false, component);
    }
    public static FragmentNotificationsBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated fragment_notifications layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentNotificationsBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The binding class is chosen by this layout id, and the result is cast to this type.
        return (FragmentNotificationsBinding)bind(component, view, R.layout.fragment_notifications);
    }
}
