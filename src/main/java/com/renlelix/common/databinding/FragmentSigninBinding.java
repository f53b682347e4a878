/*
 * Gives typed access to the fragment_signin layout: fifteen views, all public final fields set
 * once in the constructor, and three bindable colour ints for accent, background and text. Each
 * colour is set through an abstract setter, so the subclass can store the value, flag it dirty and
 * schedule a rebind; the getters here only read the stored field back. The static inflate and bind
 * overloads fill in DataBindingUtil's default component when none is given. They cast
 * ViewDataBinding's result for R.layout.fragment_signin to this type.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.fragment_signin: the e-mail and password fields with their labels and
 * errors, the sign-in and sign-up buttons, and the three main colour variables.
 */
public abstract class FragmentSigninBinding extends ViewDataBinding {
    /**
     * Each view field is non-null and final: the subclass picks it out of its mapped bindings
     * array once, and it stays the same view for the binding's life.
     */
    @NonNull
    public final com.google.android.material.button.MaterialButton btSignIn;
    @NonNull
    public final com.google.android.material.button.MaterialButton btSignUp;
    @NonNull
    public final android.widget.EditText etEmail;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etPassword;
    @NonNull
    public final android.widget.ImageView imgEmailError;
    @NonNull
    public final android.widget.ImageView imgPwdError;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout layoutTextInput;
    @NonNull
    public final android.widget.TextView tvEmail;
    @NonNull
    public final android.widget.TextView tvEmailError;
    @NonNull
    public final android.widget.TextView tvForgotPwd;
    @NonNull
    public final android.widget.TextView tvMessage;
    @NonNull
    public final android.widget.TextView tvNoteAMember;
    @NonNull
    public final android.widget.TextView tvPassword;
    @NonNull
    public final android.widget.TextView tvPwdError;
    @NonNull
    public final android.widget.TextView tvTitle1;
    /**
     * Colour ints stay 0 until a setter runs.
     */
    @Bindable
    protected int mMainAccentColor;
    @Bindable
    protected int mMainBackgroundColor;
    @Bindable
    protected int mMainTextColor;

    /**
     * The subclass passes the views from its bindings array in exactly this parameter order.
     */
    protected FragmentSigninBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton btSignIn
        , com.google.android.material.button.MaterialButton btSignUp
        , android.widget.EditText etEmail
        , com.google.android.material.textfield.TextInputEditText etPassword
        , android.widget.ImageView imgEmailError
        , android.widget.ImageView imgPwdError
        , com.google.android.material.textfield.TextInputLayout layoutTextInput
        , android.widget.TextView tvEmail
        , android.widget.TextView tvEmailError
        , android.widget.TextView tvForgotPwd
        , android.widget.TextView tvMessage
        , android.widget.TextView tvNoteAMember
        , android.widget.TextView tvPassword
        , android.widget.TextView tvPwdError
        , android.widget.TextView tvTitle1
    ) {
        // The local field count goes to ViewDataBinding; the subclass passes 0, as no observable
        // fields are tracked.
        super(_bindingComponent, _root, _localFieldCount);
        this.btSignIn = btSignIn;
        this.btSignUp = btSignUp;
        this.etEmail = etEmail;
        this.etPassword = etPassword;
        this.imgEmailError = imgEmailError;
        this.imgPwdError = imgPwdError;
        this.layoutTextInput = layoutTextInput;
        this.tvEmail = tvEmail;
        this.tvEmailError = tvEmailError;
        this.tvForgotPwd = tvForgotPwd;
        this.tvMessage = tvMessage;
        this.tvNoteAMember = tvNoteAMember;
        this.tvPassword = tvPassword;
        this.tvPwdError = tvPwdError;
        this.tvTitle1 = tvTitle1;
    }
    /**
     * Abstract so the subclass can mark the accent bit dirty and request a rebind along with
     * storing the value; the getter below reads the same field.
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
    @NonNull
    public static FragmentSigninBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Fills in the default component so callers without a custom one get the same inflation
        // path.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSigninBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because fragment_signin maps to this binding class.
        return (FragmentSigninBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_signin, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentSigninBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Same as the three-argument form but with no parent, so the root is not attached
        // anywhere.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSigninBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // The root comes back detached, and with no parent its XML layout params are not applied
        // until it is added to a container.
        return (FragmentSigninBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_signin, null, false, component);
    }
    public static FragmentSigninBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated fragment_signin layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentSigninBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Passing the layout id makes ViewDataBinding produce the fragment_signin binding for this
        // view, which the cast narrows to this type.
        return (FragmentSigninBinding)bind(component, view, R.layout.fragment_signin);
    }
}
