/*
 * Entry points that yield a FragmentDownloadsBinding for R.layout.fragment_downloads. The two
 * inflate overloads and bind without a component fill in DataBindingUtil.getDefaultComponent() and
 * forward to the deprecated forms, which call ViewDataBinding.inflateInternal or the inherited
 * bind with the layout id and cast the result. The class is abstract and declares no view fields,
 * so the cast yields a concrete subclass with nothing extra to reach.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.fragment_downloads: no code looks into this layout, so it has no views with ids and
 * no variables.
 */
public abstract class FragmentDownloadsBinding extends ViewDataBinding {

    /**
     * Passes _localFieldCount to ViewDataBinding unchanged; FragmentDownloadsBindingImpl supplies
     * 0.
     */
    protected FragmentDownloadsBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    @NonNull
    public static FragmentDownloadsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, root becomes the parent; with false, root only provides layout
        // params and the view stays detached.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentDownloadsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because fragment_downloads maps to this binding class.
        return (FragmentDownloadsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_downloads, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentDownloadsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Same as the three-argument form with no parent and attachToRoot false.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentDownloadsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Null parent, false attach: the layout's root comes back unattached.
        return (FragmentDownloadsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_downloads, null, false, component);
    }
    public static FragmentDownloadsBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated fragment_downloads layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentDownloadsBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The layout id tells the inherited bind which binding to build for view; the cast depends
        // on that id.
        return (FragmentDownloadsBinding)bind(component, view, R.layout.fragment_downloads);
    }
}
