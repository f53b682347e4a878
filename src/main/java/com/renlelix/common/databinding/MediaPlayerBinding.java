/*
 * Gives callers a typed handle on the media_player layout, which exposes only its root view. The
 * short inflate and bind overloads add DataBindingUtil's default component and call deprecated
 * overloads. Those overloads pass R.layout.media_player to the library and cast the returned
 * binding. MediaPlayerBindingImpl in this package extends this class.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.media_player: no code looks into this layout, so it has no views with ids and
 * no variables.
 */
public abstract class MediaPlayerBinding extends ViewDataBinding {

    /**
     * _localFieldCount is the observable field count; the subclass gives 0.
     */
    protected MediaPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    /**
     * attachToRoot true puts the new view into root; false with a non-null root only takes layout
     * params from it.
     */
    @NonNull
    public static MediaPlayerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MediaPlayerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because media_player maps to this binding class.
        return (MediaPlayerBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.media_player, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the root's layout attributes apply only after the caller adds
     * the view.
     */
    @NonNull
    public static MediaPlayerBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MediaPlayerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (MediaPlayerBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.media_player, null, false, component);
    }
    public static MediaPlayerBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated media_player layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Wraps an already inflated view tree; nothing is inflated.
     */
    @Deprecated
    public static MediaPlayerBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (MediaPlayerBinding)bind(component, view, R.layout.media_player);
    }
}
