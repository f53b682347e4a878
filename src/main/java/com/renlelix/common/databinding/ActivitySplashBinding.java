package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.activity_splash: the promo image, the progress bar under it with its
 * divider line, and the background colour variable.
 */
public abstract class ActivitySplashBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.ImageView splashImage;
    /**
     * Colour ints stay 0 until a setter runs.
     */
    @Bindable
    protected int mSplashBackgroundColor;

    /**
     * The subclass passes the views from its bindings array in exactly this parameter order.
     */
    protected ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View divider
        , android.widget.ProgressBar progressBar
        , android.widget.ImageView splashImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.progressBar = progressBar;
        this.splashImage = splashImage;
    }
    public abstract void setSplashBackgroundColor(int SplashBackgroundColor);
    public int getSplashBackgroundColor() {
        return mSplashBackgroundColor;
    }
    @NonNull
    public static ActivitySplashBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySplashBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because activity_splash maps to this binding class.
        return (ActivitySplashBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_splash, root, attachToRoot, component);
    }
    @NonNull
    public static ActivitySplashBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivitySplashBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (ActivitySplashBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_splash, null, false, component);
    }
    public static ActivitySplashBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated activity_splash layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivitySplashBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (ActivitySplashBinding)bind(component, view, R.layout.activity_splash);
    }
}
