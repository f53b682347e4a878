/*
 * Declares typed access to the fragment_music layout: 24 view references that a concrete subclass
 * supplies from the inflated layout, three bindable int values, and static factories. The inflate
 * overloads inflate R.layout.fragment_music through the data binding library and cast the
 * resulting binding to this type, while bind attaches to a view that is already inflated.
 * Overloads without a component argument pass the library's default component. The abstract
 * setters leave to the subclass whether a new value only gets stored or also reaches the views.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

public abstract class FragmentMusicBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton btStart;
    @NonNull
    public final android.widget.LinearLayout featureInfoView;
    @NonNull
    public final android.widget.ImageView imgDisLike;
    @NonNull
    public final android.widget.ImageView imgLike;
    @NonNull
    public final android.widget.ImageView imgPodcast;
    @NonNull
    public final android.widget.ImageView imgSong;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView listRecent;
    @NonNull
    public final android.widget.LinearLayout loutNowPlaying;
    @NonNull
    public final android.widget.LinearLayout loutTimeStamp;
    @NonNull
    public final android.widget.RelativeLayout mainMusicView;
    @NonNull
    public final android.widget.LinearLayout mainMusicViewHeader;
    @NonNull
    public final android.widget.TextView musicUnavailableText;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.ScrollView scrollView;
    @NonNull
    public final android.widget.LinearLayout stationInfoView;
    @NonNull
    public final android.widget.TextView statusProgram;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final android.widget.TextView tvArtistTitle;
    @NonNull
    public final android.widget.TextView tvLikesCount;
    @NonNull
    public final android.widget.TextView tvMusicTitle;
    @NonNull
    public final android.widget.TextView tvSongTitle;
    @NonNull
    public final android.widget.TextView tvStationNameTitle;
    @NonNull
    public final android.widget.TextView tvTitle1;
    @NonNull
    public final android.widget.TextView tvTitle2;
    @Bindable
    protected int mMainAccentColor;
    @Bindable
    protected int mMainBackgroundColor;
    @Bindable
    protected int mMainTextColor;

    /**
     * _localFieldCount goes to ViewDataBinding as the number of observable fields the binding
     * tracks. The view arguments come in the same order as the fields and are stored as given,
     * with no null checks.
     */
    protected FragmentMusicBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton btStart
        , android.widget.LinearLayout featureInfoView
        , android.widget.ImageView imgDisLike
        , android.widget.ImageView imgLike
        , android.widget.ImageView imgPodcast
        , android.widget.ImageView imgSong
        , androidx.recyclerview.widget.RecyclerView listRecent
        , android.widget.LinearLayout loutNowPlaying
        , android.widget.LinearLayout loutTimeStamp
        , android.widget.RelativeLayout mainMusicView
        , android.widget.LinearLayout mainMusicViewHeader
        , android.widget.TextView musicUnavailableText
        , android.widget.ProgressBar progressBar
        , android.widget.ScrollView scrollView
        , android.widget.LinearLayout stationInfoView
        , android.widget.TextView statusProgram
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout
        , android.widget.TextView tvArtistTitle
        , android.widget.TextView tvLikesCount
        , android.widget.TextView tvMusicTitle
        , android.widget.TextView tvSongTitle
        , android.widget.TextView tvStationNameTitle
        , android.widget.TextView tvTitle1
        , android.widget.TextView tvTitle2
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btStart = btStart;
        this.featureInfoView = featureInfoView;
        this.imgDisLike = imgDisLike;
        this.imgLike = imgLike;
        this.imgPodcast = imgPodcast;
        this.imgSong = imgSong;
        this.listRecent = listRecent;
        this.loutNowPlaying = loutNowPlaying;
        this.loutTimeStamp = loutTimeStamp;
        this.mainMusicView = mainMusicView;
        this.mainMusicViewHeader = mainMusicViewHeader;
        this.musicUnavailableText = musicUnavailableText;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.stationInfoView = stationInfoView;
        this.statusProgram = statusProgram;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.tvArtistTitle = tvArtistTitle;
        this.tvLikesCount = tvLikesCount;
        this.tvMusicTitle = tvMusicTitle;
        this.tvSongTitle = tvSongTitle;
        this.tvStationNameTitle = tvStationNameTitle;
        this.tvTitle1 = tvTitle1;
        this.tvTitle2 = tvTitle2;
    }
    /**
     * Abstract, so the subclass decides whether a new value is only stored or also marks the
     * binding for a rebind. The getter returns the last stored value, which is 0 until a setter
     * runs, since an int field starts at 0.
     */
    public abstract void setMainAccentColor(int MainAccentColor);
    public int getMainAccentColor() {
        return mMainAccentColor;
    }
    public abstract void setMainBackgroundColor(int MainBackgroundColor);
    public int getMainBackgroundColor() {
        return mMainBackgroundColor;
    }
    public abstract void setMainTextColor(int MainTextColor);
    public int getMainTextColor() {
        return mMainTextColor;
    }
    /**
     * Uses the default component; with attachToRoot false the parent only supplies layout
     * parameters and the caller adds the returned root view itself.
     */
    @NonNull
    public static FragmentMusicBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentMusicBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout by its resource id and builds the binding for it,
        // which this overload then casts to FragmentMusicBinding.
        return (FragmentMusicBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_music, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent and without attaching, so the root's layout parameters are not
     * applied until the view is added somewhere.
     */
    @NonNull
    public static FragmentMusicBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentMusicBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (FragmentMusicBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_music, null, false, component);
    }
    /**
     * Binds a view already inflated from fragment_music instead of inflating a new one, using the
     * default component.
     */
    public static FragmentMusicBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentMusicBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Passes the fragment_music id to ViewDataBinding's static bind and casts the result; the
        // component is handed through untyped.
        return (FragmentMusicBinding)bind(component, view, R.layout.fragment_music);
    }
}
