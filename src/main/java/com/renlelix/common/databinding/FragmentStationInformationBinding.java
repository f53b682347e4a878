/*
 * Gives typed access to the fragment_station_information layout, which exposes no views or
 * variables, so the binding's use is its root view. Each inflate and bind overload without a
 * component argument supplies DataBindingUtil's default component and delegates to the overload
 * taking one. That overload asks ViewDataBinding for the R.layout.fragment_station_information
 * binding and casts it to this type.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.fragment_station_information: no code looks into this layout, so it has no views with ids and
 * no variables.
 */
public abstract class FragmentStationInformationBinding extends ViewDataBinding {

    /**
     * The local field count is 0 from the subclass: nothing observable is tracked.
     */
    protected FragmentStationInformationBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    @NonNull
    public static FragmentStationInformationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentStationInformationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because fragment_station_information maps to this binding class.
        return (FragmentStationInformationBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_station_information, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentStationInformationBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Same as the three-argument form with no parent, so the result is not attached.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentStationInformationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With a null parent the root's XML layout params stay unapplied until the caller adds it
        // to a container.
        return (FragmentStationInformationBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_station_information, null, false, component);
    }
    public static FragmentStationInformationBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated fragment_station_information layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentStationInformationBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The layout id picks the binding ViewDataBinding produces for this view; the cast narrows
        // it.
        return (FragmentStationInformationBinding)bind(component, view, R.layout.fragment_station_information);
    }
}
