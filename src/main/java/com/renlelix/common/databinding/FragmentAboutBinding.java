/*
 * Holds final references to the views of fragment_about that carry ids, plus the three colour
 * values the layout binds. It also offers the inflate and bind entry points for that layout. Views
 * arrive once through the protected constructor and cannot be swapped later. Each colour has a
 * getter here that returns the stored int, while its setter is abstract and left to a subclass.
 * The inflate overloads without a component fetch DataBindingUtil.getDefaultComponent() and end in
 * ViewDataBinding.inflateInternal, and bind casts the binding the library builds over an existing
 * tree.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.fragment_about: eleven views and the three main colour variables, whose
 * setters FragmentAboutBindingImpl implements.
 */
public abstract class FragmentAboutBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView deviceTokenTv;
    @NonNull
    public final android.widget.ImageView imgLogo;
    @NonNull
    public final android.view.View line;
    @NonNull
    public final android.widget.TextView tvAppVersion;
    @NonNull
    public final android.widget.TextView tvCopyRight;
    @NonNull
    public final android.widget.TextView tvPrivacy;
    @NonNull
    public final android.widget.TextView tvRadio;
    @NonNull
    public final android.widget.TextView tvSubTitle;
    @NonNull
    public final android.widget.TextView tvTerms;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.widget.TextView tvVersion;
    /**
     * Colour ints stay 0 until a setter runs.
     */
    @Bindable
    protected int mMainAccentColor;
    /**
     * Read through getMainTextColor and written through the abstract setMainTextColor.
     */
    @Bindable
    protected int mMainTextColor;
    /**
     * Read through getMainBackgroundColor and written through the abstract setMainBackgroundColor.
     */
    @Bindable
    protected int mMainBackgroundColor;

    /**
     * The subclass passes the views from its bindings array in exactly this parameter order.
     */
    protected FragmentAboutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView deviceTokenTv
        , android.widget.ImageView imgLogo
        , android.view.View line
        , android.widget.TextView tvAppVersion
        , android.widget.TextView tvCopyRight
        , android.widget.TextView tvPrivacy
        , android.widget.TextView tvRadio
        , android.widget.TextView tvSubTitle
        , android.widget.TextView tvTerms
        , android.widget.TextView tvTitle
        , android.widget.TextView tvVersion
    ) {
        // The base class is set up with _localFieldCount first; only then are the view fields
        // filled in.
        super(_bindingComponent, _root, _localFieldCount);
        this.deviceTokenTv = deviceTokenTv;
        this.imgLogo = imgLogo;
        this.line = line;
        this.tvAppVersion = tvAppVersion;
        this.tvCopyRight = tvCopyRight;
        this.tvPrivacy = tvPrivacy;
        this.tvRadio = tvRadio;
        this.tvSubTitle = tvSubTitle;
        this.tvTerms = tvTerms;
        this.tvTitle = tvTitle;
        this.tvVersion = tvVersion;
    }
    /**
     * Each getter returns the protected field as stored, with no conversion, so the value set
     * through the matching setter comes back unchanged.
     */
    public abstract void setMainAccentColor(int MainAccentColor);
    public int getMainAccentColor() {
        return mMainAccentColor;
    }
    public abstract void setMainTextColor(int MainTextColor);
    public int getMainTextColor() {
        return mMainTextColor;
    }
    public abstract void setMainBackgroundColor(int MainBackgroundColor);
    public int getMainBackgroundColor() {
        return mMainBackgroundColor;
    }
    /**
     * Fetches the default component and delegates, so the caller's root and attachToRoot reach
     * inflateInternal untouched.
     */
    @NonNull
    public static FragmentAboutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAboutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because fragment_about maps to this binding class.
        return (FragmentAboutBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_about, root, attachToRoot, component);
    }
    /**
     * Goes through the two-argument overload, which inflates with a null parent and attachToRoot
     * false.
     */
    @NonNull
    public static FragmentAboutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAboutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // The null parent means layout params on the layout's root element are ignored until the
        // view is added somewhere.
        return (FragmentAboutBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_about, null, false, component);
    }
    public static FragmentAboutBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated fragment_about layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Builds the binding over an existing tree; the cast needs the binding made for
     * fragment_about's layout id to be of this type.
     */
    @Deprecated
    public static FragmentAboutBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (FragmentAboutBinding)bind(component, view, R.layout.fragment_about);
    }
}
