/*
 * Gives callers the fragment_episodes layout's RecyclerView as listEpisodes, plus inflate and bind
 * entry points that build or wrap that layout. Overloads without a component argument add
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated ones, which cast the result
 * of ViewDataBinding.inflateInternal or of the inherited bind. A subclass passes the mapped list
 * into the protected constructor, the only place the field is set.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.fragment_episodes: the episodes list. No variables.
 */
public abstract class FragmentEpisodesBinding extends ViewDataBinding {
    /**
     * Final and set once; both FragmentEpisodesBindingImpl and FragmentEpisodesBindingLandImpl
     * pass it in, so callers can use it whichever variant was built.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView listEpisodes;

    /**
     * The subclass supplies listEpisodes from its mapped views and 0 as the local field count.
     */
    protected FragmentEpisodesBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView listEpisodes
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listEpisodes = listEpisodes;
    }
    @NonNull
    public static FragmentEpisodesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // attachToRoot follows LayoutInflater: true adds the layout under root, false uses root
        // only for layout params.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentEpisodesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because fragment_episodes maps to this binding class.
        return (FragmentEpisodesBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_episodes, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentEpisodesBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Same as passing no parent and attachToRoot false.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentEpisodesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Detached result: no parent and no attach.
        return (FragmentEpisodesBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_episodes, null, false, component);
    }
    public static FragmentEpisodesBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated fragment_episodes layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentEpisodesBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The fragment_episodes id picks the binding for view; the cast relies on it.
        return (FragmentEpisodesBinding)bind(component, view, R.layout.fragment_episodes);
    }
}
