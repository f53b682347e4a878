/*
 * Returns a binding for the fragment_podcast_details layout that exposes four views with ids as
 * public final fields: the download icon and text, the author and the episode title. The protected
 * constructor stores the views its subclass has already cast. The inflate overloads go through
 * ViewDataBinding.inflateInternal and the bind overloads through ViewDataBinding.bind with this
 * layout's id, so the data binding mapper chooses the concrete subclass. Overloads without a
 * component use DataBindingUtil.getDefaultComponent().
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.fragment_podcast_details: the episode's title and author and the download
 * control (icon and text).
 * No variables.
 */
public abstract class FragmentPodcastDetailsBinding extends ViewDataBinding {
    /**
     * imgDownload must be an ImageView in the layout, and the other three must be TextViews; the
     * subclass casts to exactly these types.
     */
    @NonNull
    public final android.widget.ImageView imgDownload;
    @NonNull
    public final android.widget.TextView podcastAuthor;
    @NonNull
    public final android.widget.TextView tvDownload;
    @NonNull
    public final android.widget.TextView tvEpisodeTitle;

    /**
     * The subclass passes the views from its bindings array in exactly this parameter order.
     */
    protected FragmentPodcastDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imgDownload
        , android.widget.TextView podcastAuthor
        , android.widget.TextView tvDownload
        , android.widget.TextView tvEpisodeTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Stored with no null check, so each field is non-null only if the layout contains its id.
        this.imgDownload = imgDownload;
        this.podcastAuthor = podcastAuthor;
        this.tvDownload = tvDownload;
        this.tvEpisodeTitle = tvEpisodeTitle;
    }
    @NonNull
    public static FragmentPodcastDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component, which may be null.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPodcastDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because fragment_podcast_details maps to this binding class.
        return (FragmentPodcastDetailsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_podcast_details, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentPodcastDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPodcastDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Null parent and attachToRoot false: the root is returned detached, without layout_
        // attributes resolved against a parent.
        return (FragmentPodcastDetailsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_podcast_details, null, false, component);
    }
    public static FragmentPodcastDetailsBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated fragment_podcast_details layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * A non-null component must be a DataBindingComponent, as for inflate.
     */
    @Deprecated
    public static FragmentPodcastDetailsBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (FragmentPodcastDetailsBinding)bind(component, view, R.layout.fragment_podcast_details);
    }
}
