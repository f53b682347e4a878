/*
 * Gives callers a typed handle on the google_ima_ads layout, which exposes only its root. The two-
 * and three-argument inflate and the one-argument bind supply DataBindingUtil's default component
 * and forward to deprecated overloads. Those overloads give R.layout.google_ima_ads to the data
 * binding library and cast its result. GoogleImaAdsBindingImpl in this package extends this class.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.google_ima_ads: no code looks into this layout, so it has no views with ids and
 * no variables.
 */
public abstract class GoogleImaAdsBinding extends ViewDataBinding {

    /**
     * _localFieldCount is the number of observable fields; 0 comes from the subclass.
     */
    protected GoogleImaAdsBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    /**
     * attachToRoot true adds the inflated view to root; false with root set only uses root for
     * layout params.
     */
    @NonNull
    public static GoogleImaAdsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static GoogleImaAdsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because google_ima_ads maps to this binding class.
        return (GoogleImaAdsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.google_ima_ads, root, attachToRoot, component);
    }
    /**
     * Inflates without a parent, so the root's layout attributes take effect only once the caller
     * adds the view.
     */
    @NonNull
    public static GoogleImaAdsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static GoogleImaAdsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (GoogleImaAdsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.google_ima_ads, null, false, component);
    }
    public static GoogleImaAdsBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated google_ima_ads layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds to a view tree that already exists instead of inflating.
     */
    @Deprecated
    public static GoogleImaAdsBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (GoogleImaAdsBinding)bind(component, view, R.layout.google_ima_ads);
    }
}
