/*
 * Gives typed access to the fragment_expanded_media layout. The constructor receives every view
 * already resolved and stores each one in a final field, and four colour ints sit beside them as
 * bindable properties. Only the colour getters are implemented here; the setters are left to the
 * concrete subclass, which decides how a change reaches the views. The static inflate overloads
 * create the layout from R.layout.fragment_expanded_media, the bind overloads wrap an existing
 * view, and the versions without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.renlelix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * View holder for fragment_expanded_media. Its 27 views are fixed at construction, and the four
 * colour ints change only through the abstract setters.
 */
public abstract class FragmentExpandedMediaBinding extends ViewDataBinding {
  @NonNull
  public final ImageView blurryImage;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imageSong;

  @NonNull
  public final ImageButton imgBack10;

  @NonNull
  public final ImageButton imgDisLike;

  @NonNull
  public final ImageView imgDown;

  @NonNull
  public final ImageButton imgForward10;

  @NonNull
  public final ImageButton imgLike;

  @NonNull
  public final ImageView imgMenu;

  @NonNull
  public final ImageButton imgNext;

  @NonNull
  public final ImageView imgPlay;

  @NonNull
  public final ImageView imgPodcast;

  @NonNull
  public final ImageButton imgPrevious;

  @NonNull
  public final ConstraintLayout loutHeader;

  @NonNull
  public final LinearLayout loutNowPlaying;

  @NonNull
  public final TableRow menuAdUrl;

  @NonNull
  public final TableRow menuArtist;

  @NonNull
  public final TableRow menuEpisodeInfo;

  @NonNull
  public final TableLayout menuOptions;

  @NonNull
  public final TableRow menuPlayerSwitch;

  @NonNull
  public final TableRow menuProgramInfo;

  @NonNull
  public final TableRow menuSong;

  @NonNull
  public final TextView tvArtist;

  @NonNull
  public final TextView tvLikesCount;

  @NonNull
  public final TextView tvNowPlaying;

  @NonNull
  public final TextView tvPlayerTitle;

  @NonNull
  public final TextView tvSong;

  /**
   * The field is protected so the subclass setters can write it; the getter below reads it
   * directly and returns the last stored value even before a pending rebind applies it.
   */
  @Bindable
  protected int mPlayerBarBackgroundColor;

  @Bindable
  protected int mProgressBarColor;

  @Bindable
  protected int mPlayerBarTextColor;

  @Bindable
  protected int mPlayerBarBorderColor;

  /**
   * _localFieldCount goes straight to the base class for its change-tracking slots. The view
   * arguments must arrive in the same order as the fields they fill, because several share a type
   * and a swap would still compile.
   */
  protected FragmentExpandedMediaBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView blurryImage, ConstraintLayout constraintLayout,
      ImageView imageSong, ImageButton imgBack10, ImageButton imgDisLike, ImageView imgDown,
      ImageButton imgForward10, ImageButton imgLike, ImageView imgMenu, ImageButton imgNext,
      ImageView imgPlay, ImageView imgPodcast, ImageButton imgPrevious,
      ConstraintLayout loutHeader, LinearLayout loutNowPlaying, TableRow menuAdUrl,
      TableRow menuArtist, TableRow menuEpisodeInfo, TableLayout menuOptions,
      TableRow menuPlayerSwitch,
      TableRow menuProgramInfo, TableRow menuSong, TextView tvArtist, TextView tvLikesCount,
      TextView tvNowPlaying, TextView tvPlayerTitle, TextView tvSong) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blurryImage = blurryImage;
    this.constraintLayout = constraintLayout;
    this.imageSong = imageSong;
    this.imgBack10 = imgBack10;
    this.imgDisLike = imgDisLike;
    this.imgDown = imgDown;
    this.imgForward10 = imgForward10;
    this.imgLike = imgLike;
    this.imgMenu = imgMenu;
    this.imgNext = imgNext;
    this.imgPlay = imgPlay;
    this.imgPodcast = imgPodcast;
    this.imgPrevious = imgPrevious;
    this.loutHeader = loutHeader;
    this.loutNowPlaying = loutNowPlaying;
    this.menuAdUrl = menuAdUrl;
    this.menuArtist = menuArtist;
    this.menuEpisodeInfo = menuEpisodeInfo;
    this.menuOptions = menuOptions;
    this.menuPlayerSwitch = menuPlayerSwitch;
    this.menuProgramInfo = menuProgramInfo;
    this.menuSong = menuSong;
    this.tvArtist = tvArtist;
    this.tvLikesCount = tvLikesCount;
    this.tvNowPlaying = tvNowPlaying;
    this.tvPlayerTitle = tvPlayerTitle;
    this.tvSong = tvSong;
  }

  public abstract void setPlayerBarBackgroundColor(int playerBarBackgroundColor);

  /**
   * Reading the value triggers no rebind or notification, so the value returned may not be on
   * screen yet.
   */
  public int getPlayerBarBackgroundColor() {
    return mPlayerBarBackgroundColor;
  }

  public abstract void setProgressBarColor(int progressBarColor);

  public int getProgressBarColor() {
    return mProgressBarColor;
  }

  public abstract void setPlayerBarTextColor(int playerBarTextColor);

  public int getPlayerBarTextColor() {
    return mPlayerBarTextColor;
  }

  public abstract void setPlayerBarBorderColor(int playerBarBorderColor);

  public int getPlayerBarBorderColor() {
    return mPlayerBarBorderColor;
  }

  @NonNull
  public static FragmentExpandedMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Follows the same inflate path as the four-argument overload, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentExpandedMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed through to the runtime's inflate, and the result is this
    // layout's binding type.
    return ViewDataBinding.<FragmentExpandedMediaBinding>inflateInternal(inflater, R.layout.fragment_expanded_media, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentExpandedMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // Used when there is no parent; it resolves to the overload below, which passes a null root
    // and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentExpandedMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because root is null, the returned root view is not attached to any parent.
    return ViewDataBinding.<FragmentExpandedMediaBinding>inflateInternal(inflater, R.layout.fragment_expanded_media, null, false, component);
  }

  public static FragmentExpandedMediaBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExpandedMediaBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the runtime which binding to build for the view; the cast assumes that
    // binding is this type.
    return (FragmentExpandedMediaBinding)bind(component, view, R.layout.fragment_expanded_media);
  }
}
