/*
 * Declares typed references to eight views of the tabbar_container layout, among them a WebView,
 * plus static factories that inflate that layout or bind a view already inflated from it through
 * the data binding library. No bindable variables are declared, so the binding only gives code
 * direct access to the views.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

public abstract class TabbarContainerBinding extends ViewDataBinding {
    /**
     * Final fields, each set once by the constructor from the views the subclass maps.
     */
    @NonNull
    public final android.widget.ImageView imgWifi;
    @NonNull
    public final android.widget.LinearLayout linearView;
    @NonNull
    public final android.widget.RelativeLayout loutOffline;
    @NonNull
    public final android.widget.FrameLayout rootLayout;
    @NonNull
    public final android.widget.LinearLayout tabbarContainer;
    @NonNull
    public final android.widget.TextView tvOffline;
    @NonNull
    public final android.widget.TextView tvReloadApp;
    @NonNull
    public final android.webkit.WebView webView;

    /**
     * The eight view arguments arrive in field order and are stored unchanged; _localFieldCount
     * goes to ViewDataBinding as the number of observable fields to track.
     */
    protected TabbarContainerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imgWifi
        , android.widget.LinearLayout linearView
        , android.widget.RelativeLayout loutOffline
        , android.widget.FrameLayout rootLayout
        , android.widget.LinearLayout tabbarContainer
        , android.widget.TextView tvOffline
        , android.widget.TextView tvReloadApp
        , android.webkit.WebView webView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgWifi = imgWifi;
        this.linearView = linearView;
        this.loutOffline = loutOffline;
        this.rootLayout = rootLayout;
        this.tabbarContainer = tabbarContainer;
        this.tvOffline = tvOffline;
        this.tvReloadApp = tvReloadApp;
        this.webView = webView;
    }
    @NonNull
    public static TabbarContainerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the library's default component; the four-argument overload does the inflating.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TabbarContainerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates tabbar_container by resource id and builds its binding, which
        // is cast to this type.
        return (TabbarContainerBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.tabbar_container, root, attachToRoot, component);
    }
    @NonNull
    public static TabbarContainerBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TabbarContainerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, leaving the caller to add the returned
        // root view.
        return (TabbarContainerBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.tabbar_container, null, false, component);
    }
    /**
     * Wraps a view already inflated from tabbar_container instead of inflating a new one.
     */
    public static TabbarContainerBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static TabbarContainerBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (TabbarContainerBinding)bind(component, view, R.layout.tabbar_container);
    }
}
