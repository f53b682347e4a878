/*
 * Gives typed access to the fragment_signup layout: a FrameLayout container, a button, two
 * EditTexts and a TextView, each a public final field set once in the constructor. No bindable
 * variables exist, so the binding only hands out views. The static inflate and bind overloads use
 * DataBindingUtil's default component when none is given and cast ViewDataBinding's result for
 * R.layout.fragment_signup to this type.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.fragment_signup: email and password fields, the birth-year step's
 * container, the sign-up button and the answer. No variables.
 */
public abstract class FragmentSignupBinding extends ViewDataBinding {
    /**
     * Non-null and final: each view comes from the subclass's mapped bindings array and stays the
     * same for the binding's life.
     */
    @NonNull
    public final android.widget.FrameLayout birthYearContainer;
    @NonNull
    public final android.widget.Button btSignUp;
    @NonNull
    public final android.widget.EditText etEmail;
    @NonNull
    public final android.widget.EditText etPassword;
    @NonNull
    public final android.widget.TextView tvMessage;

    /**
     * The subclass passes the views from its bindings array in exactly this parameter order.
     */
    protected FragmentSignupBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout birthYearContainer
        , android.widget.Button btSignUp
        , android.widget.EditText etEmail
        , android.widget.EditText etPassword
        , android.widget.TextView tvMessage
    ) {
        // The local field count is 0 from the subclass, as nothing observable is tracked.
        super(_bindingComponent, _root, _localFieldCount);
        this.birthYearContainer = birthYearContainer;
        this.btSignUp = btSignUp;
        this.etEmail = etEmail;
        this.etPassword = etPassword;
        this.tvMessage = tvMessage;
    }
    @NonNull
    public static FragmentSignupBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Fills in the default component so the common call needs no component argument.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSignupBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because fragment_signup maps to this binding class.
        return (FragmentSignupBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_signup, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentSignupBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSignupBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // No parent and attachToRoot false: the caller must add the returned root to a container.
        return (FragmentSignupBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_signup, null, false, component);
    }
    public static FragmentSignupBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated fragment_signup layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentSignupBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The layout id tells ViewDataBinding which binding to produce for this view; the cast
        // narrows it to this type.
        return (FragmentSignupBinding)bind(component, view, R.layout.fragment_signup);
    }
}
