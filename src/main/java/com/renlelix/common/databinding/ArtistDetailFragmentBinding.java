/*
 * Provides the inflate and bind entry points for artist_detail_fragment, each returning its result
 * cast to this type. Every overload without a component argument fetches
 * DataBindingUtil.getDefaultComponent() and delegates. The deprecated overloads therefore do the
 * actual work: inflateInternal for a new tree, or the static ViewDataBinding bind for an existing
 * one.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.artist_detail_fragment: no code looks into this layout, so it has no views with ids and
 * no variables.
 */
public abstract class ArtistDetailFragmentBinding extends ViewDataBinding {

    /**
     * Protected. ArtistDetailFragmentBindingImpl calls it with 0 local fields.
     */
    protected ArtistDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    /**
     * root supplies layout params for the new tree, and attachToRoot decides whether the tree is
     * also added to root.
     */
    @NonNull
    public static ArtistDetailFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ArtistDetailFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because artist_detail_fragment maps to this binding class.
        return (ArtistDetailFragmentBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.artist_detail_fragment, root, attachToRoot, component);
    }
    @NonNull
    public static ArtistDetailFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so layout params declared on the layout's root element are not
     * applied until the view is added to a parent.
     */
    @NonNull
    @Deprecated
    public static ArtistDetailFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (ArtistDetailFragmentBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.artist_detail_fragment, null, false, component);
    }
    public static ArtistDetailFragmentBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated artist_detail_fragment layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Unlike the inflate overloads, this one creates no views; it builds the binding over the tree
     * already under view.
     */
    @Deprecated
    public static ArtistDetailFragmentBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (ArtistDetailFragmentBinding)bind(component, view, R.layout.artist_detail_fragment);
    }
}
