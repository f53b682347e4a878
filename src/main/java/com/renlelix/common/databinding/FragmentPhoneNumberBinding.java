/*
 * Returns a binding for the fragment_phone_number layout, either by inflating the layout or by
 * binding a view that was already inflated from it. The four inflate overloads meet in
 * ViewDataBinding.inflateInternal and the two bind overloads in ViewDataBinding.bind, each with
 * this layout's id, so the data binding mapper supplies the concrete subclass. Overloads without a
 * component use DataBindingUtil.getDefaultComponent(), which stays null until one is set.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.fragment_phone_number: no code looks into this layout, so it has no views with ids and
 * no variables.
 */
public abstract class FragmentPhoneNumberBinding extends ViewDataBinding {

    /**
     * Passes the observed field count to ViewDataBinding unchanged. The subclass uses 0, since
     * nothing in this layout is observed.
     */
    protected FragmentPhoneNumberBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    @NonNull
    public static FragmentPhoneNumberBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * component has to be a DataBindingComponent or null, because inflateInternal casts it.
     */
    @NonNull
    @Deprecated
    public static FragmentPhoneNumberBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because fragment_phone_number maps to this binding class.
        return (FragmentPhoneNumberBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_phone_number, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentPhoneNumberBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Uses no parent and attachToRoot false, so the inflated root is not attached and its layout_
     * attributes go unresolved.
     */
    @NonNull
    @Deprecated
    public static FragmentPhoneNumberBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (FragmentPhoneNumberBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_phone_number, null, false, component);
    }
    public static FragmentPhoneNumberBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated fragment_phone_number layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * A non-null component must be a DataBindingComponent, as with inflate.
     */
    @Deprecated
    public static FragmentPhoneNumberBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (FragmentPhoneNumberBinding)bind(component, view, R.layout.fragment_phone_number);
    }
}
