/*
 * Gives typed access to the activity_tabbar_bottom_custom layout. The constructor receives every
 * view and both nested bindings already resolved, and keeps them in final fields. Six colour ints
 * are exposed as bindable properties, but only their getters are implemented here; the concrete
 * subclass implements the setters and decides which of them trigger a rebind. The static inflate
 * and bind overloads are the entry points, each passing this layout's resource id to the data
 * binding runtime, and the overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.renlelix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.renlelix.common.R;

public abstract class ActivityTabbarBottomCustomBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final View borderLine;

  @NonNull
  public final LinearLayout bottomNavigation;

  @NonNull
  public final ConstraintLayout drawerLayout;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final ImageView imgGoBack;

  @NonNull
  public final ImageView imgMoreOptions;

  /**
   * This is a nested binding for an included layout, not a plain view, so its own views and
   * variables are reached through this object.
   */
  @NonNull
  public final TabbarContainerBinding include;

  @NonNull
  public final MediaPlayerBinding mediaPlayer;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final View view;

  /**
   * The subclass setters write this field, and the getter below reads it directly, so it returns
   * the last stored value even before a pending rebind has applied it.
   */
  @Bindable
  protected int mAppbarBackgroundColor;

  @Bindable
  protected int mAppbarBackgroundBorderColor;

  @Bindable
  protected int mPlayerBackgroundBorderColor;

  @Bindable
  protected int mMenuBarBackgroundColor;

  @Bindable
  protected int mBackButtonBackgroundColor;

  @Bindable
  protected int mMenuSettingsBorderColor;

  /**
   * _localFieldCount is the number of observable slots the base class tracks for change
   * notifications; the implementation in this package passes 2, one per nested binding.
   */
  protected ActivityTabbarBottomCustomBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbarLayout, View borderLine,
      LinearLayout bottomNavigation, ConstraintLayout drawerLayout, ImageView imageLogo,
      ImageView imgGoBack, ImageView imgMoreOptions, TabbarContainerBinding include,
      MediaPlayerBinding mediaPlayer, Toolbar toolBar, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbarLayout = appbarLayout;
    this.borderLine = borderLine;
    this.bottomNavigation = bottomNavigation;
    this.drawerLayout = drawerLayout;
    this.imageLogo = imageLogo;
    this.imgGoBack = imgGoBack;
    this.imgMoreOptions = imgMoreOptions;
    this.include = include;
    this.mediaPlayer = mediaPlayer;
    this.toolBar = toolBar;
    this.view = view;
  }

  public abstract void setAppbarBackgroundColor(int appbarBackgroundColor);

  public int getAppbarBackgroundColor() {
    return mAppbarBackgroundColor;
  }

  public abstract void setAppbarBackgroundBorderColor(int appbarBackgroundBorderColor);

  public int getAppbarBackgroundBorderColor() {
    return mAppbarBackgroundBorderColor;
  }

  public abstract void setPlayerBackgroundBorderColor(int playerBackgroundBorderColor);

  public int getPlayerBackgroundBorderColor() {
    return mPlayerBackgroundBorderColor;
  }

  public abstract void setMenuBarBackgroundColor(int menuBarBackgroundColor);

  public int getMenuBarBackgroundColor() {
    return mMenuBarBackgroundColor;
  }

  public abstract void setBackButtonBackgroundColor(int backButtonBackgroundColor);

  public int getBackButtonBackgroundColor() {
    return mBackButtonBackgroundColor;
  }

  public abstract void setMenuSettingsBorderColor(int menuSettingsBorderColor);

  public int getMenuSettingsBorderColor() {
    return mMenuSettingsBorderColor;
  }

  @NonNull
  public static ActivityTabbarBottomCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component, so both paths end in the
    // same inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTabbarBottomCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot keep the meaning they have in LayoutInflater.inflate; the runtime
    // returns the binding it creates for this layout id.
    return ViewDataBinding.<ActivityTabbarBottomCustomBinding>inflateInternal(inflater, R.layout.activity_tabbar_bottom_custom, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTabbarBottomCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTabbarBottomCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, a null root and false are passed, so the returned root view is not attached
    // to anything.
    return ViewDataBinding.<ActivityTabbarBottomCustomBinding>inflateInternal(inflater, R.layout.activity_tabbar_bottom_custom, null, false, component);
  }

  public static ActivityTabbarBottomCustomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTabbarBottomCustomBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that is already inflated, using the layout id; the cast relies on the runtime
    // creating this layout's binding type for that id.
    return (ActivityTabbarBottomCustomBinding)bind(component, view, R.layout.activity_tabbar_bottom_custom);
  }
}
