/*
 * Exposes the thirty views of fragment_player that carry ids as public final fields, so callers
 * use them directly. The protected constructor receives each view already cast and assigns it
 * once, and nothing reassigns the fields later. The static inflate and bind overloads pass the
 * fragment_player layout id to ViewDataBinding, and the data binding mapper picks the concrete
 * subclass. Overloads without a component substitute DataBindingUtil.getDefaultComponent().
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.fragment_player: the mini player bar (mediaPlayer) and the expanded
 * player under it (expander), with its menu. No variables.
 */
public abstract class FragmentPlayerBinding extends ViewDataBinding {
    /**
     * The field set and types fix what the subclass must cast each slot to. Renaming or retyping a
     * field means changing both the parameter list and the subclass's super call.
     */
    @NonNull
    public final android.widget.ImageView blurryImage;
    @NonNull
    public final android.widget.RelativeLayout expander;
    @NonNull
    public final android.widget.ImageView imageSong;
    @NonNull
    public final android.widget.ImageButton imgBack10;
    @NonNull
    public final android.widget.ImageButton imgDisLike;
    @NonNull
    public final android.widget.ImageView imgDown;
    @NonNull
    public final android.widget.ImageButton imgForward10;
    @NonNull
    public final android.widget.ImageButton imgLike;
    /**
     * Declared as ImageView, not ImageButton like imgNext or imgLike, so the view with this id in
     * the layout must be an ImageView or a subclass of it.
     */
    @NonNull
    public final android.widget.ImageView imgMenu;
    @NonNull
    public final android.widget.ImageButton imgNext;
    /**
     * Also an ImageView while the neighbouring transport buttons are ImageButtons. Changing the
     * layout's view type here needs a matching change in this field and in the subclass cast.
     */
    @NonNull
    public final android.widget.ImageView imgPlay;
    @NonNull
    public final android.widget.ImageView imgPlayer;
    @NonNull
    public final android.widget.ImageButton imgPrevious;
    @NonNull
    public final android.widget.ImageView ivBottomPlay;
    @NonNull
    public final android.widget.RelativeLayout mediaPlayer;
    @NonNull
    public final android.widget.TableRow menuAdUrl;
    @NonNull
    public final android.widget.TableRow menuArtist;
    @NonNull
    public final android.widget.TableRow menuEpisodeInfo;
    /**
     * A TableLayout, unlike the menu fields around it, which are TableRows. Each field's type must
     * match its view in the layout.
     */
    @NonNull
    public final android.widget.TableLayout menuOptions;
    @NonNull
    public final android.widget.TableRow menuProgramInfo;
    @NonNull
    public final android.widget.TableRow menuSong;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    /**
     * progressBar and seekBar are separate fields with distinct ids, fed from different slots by
     * the subclass.
     */
    @NonNull
    public final android.widget.SeekBar seekBar;
    @NonNull
    public final android.widget.TextView tvArtist;
    @NonNull
    public final android.widget.TextView tvArtistTitle;
    @NonNull
    public final android.widget.TextView tvLikesCount;
    @NonNull
    public final android.widget.TextView tvNowPlaying;
    @NonNull
    public final android.widget.TextView tvPlayerTitle;
    @NonNull
    public final android.widget.TextView tvSong;
    @NonNull
    public final android.widget.TextView tvSongTitle;

    /**
     * The subclass passes the views from its bindings array in exactly this parameter order.
     */
    protected FragmentPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView blurryImage
        , android.widget.RelativeLayout expander
        , android.widget.ImageView imageSong
        , android.widget.ImageButton imgBack10
        , android.widget.ImageButton imgDisLike
        , android.widget.ImageView imgDown
        , android.widget.ImageButton imgForward10
        , android.widget.ImageButton imgLike
        , android.widget.ImageView imgMenu
        , android.widget.ImageButton imgNext
        , android.widget.ImageView imgPlay
        , android.widget.ImageView imgPlayer
        , android.widget.ImageButton imgPrevious
        , android.widget.ImageView ivBottomPlay
        , android.widget.RelativeLayout mediaPlayer
        , android.widget.TableRow menuAdUrl
        , android.widget.TableRow menuArtist
        , android.widget.TableRow menuEpisodeInfo
        , android.widget.TableLayout menuOptions
        , android.widget.TableRow menuProgramInfo
        , android.widget.TableRow menuSong
        , android.widget.ProgressBar progressBar
        , android.widget.SeekBar seekBar
        , android.widget.TextView tvArtist
        , android.widget.TextView tvArtistTitle
        , android.widget.TextView tvLikesCount
        , android.widget.TextView tvNowPlaying
        , android.widget.TextView tvPlayerTitle
        , android.widget.TextView tvSong
        , android.widget.TextView tvSongTitle
    ) {
        // ViewDataBinding receives the root and the field count before any view field is set.
        super(_bindingComponent, _root, _localFieldCount);
        // Arguments are stored without any null check, so the @NonNull on each field holds only if
        // the layout contains every id the subclass maps.
        this.blurryImage = blurryImage;
        this.expander = expander;
        this.imageSong = imageSong;
        this.imgBack10 = imgBack10;
        this.imgDisLike = imgDisLike;
        this.imgDown = imgDown;
        this.imgForward10 = imgForward10;
        this.imgLike = imgLike;
        this.imgMenu = imgMenu;
        this.imgNext = imgNext;
        this.imgPlay = imgPlay;
        this.imgPlayer = imgPlayer;
        this.imgPrevious = imgPrevious;
        this.ivBottomPlay = ivBottomPlay;
        this.mediaPlayer = mediaPlayer;
        this.menuAdUrl = menuAdUrl;
        this.menuArtist = menuArtist;
        this.menuEpisodeInfo = menuEpisodeInfo;
        this.menuOptions = menuOptions;
        this.menuProgramInfo = menuProgramInfo;
        this.menuSong = menuSong;
        this.progressBar = progressBar;
        this.seekBar = seekBar;
        this.tvArtist = tvArtist;
        this.tvArtistTitle = tvArtistTitle;
        this.tvLikesCount = tvLikesCount;
        this.tvNowPlaying = tvNowPlaying;
        this.tvPlayerTitle = tvPlayerTitle;
        this.tvSong = tvSong;
        this.tvSongTitle = tvSongTitle;
    }
    @NonNull
    public static FragmentPlayerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, which may be null.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPlayerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because fragment_player maps to this binding class.
        return (FragmentPlayerBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_player, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentPlayerBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPlayerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the root is returned detached and its layout_
        // attributes are not applied against a parent.
        return (FragmentPlayerBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_player, null, false, component);
    }
    public static FragmentPlayerBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated fragment_player layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentPlayerBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Same rule for component as the inflate overloads: null or a DataBindingComponent.
        return (FragmentPlayerBinding)bind(component, view, R.layout.fragment_player);
    }
}
