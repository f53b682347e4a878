/*
 * Exposes the three id-bearing views of the forgot-password layout as final fields, and offers
 * static factories that either inflate that layout or attach to a view already inflated from it.
 * Every factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_forgot_password. The library then builds the concrete subclass, which fills
 * the fields through the protected constructor. The overloads without a component argument forward
 * to their deprecated twins with DataBindingUtil.getDefaultComponent(), so a default component set
 * once applies to every call.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.fragment_forgot_password: an email field, the send button and the answer.
 * No variables.
 */
public abstract class FragmentForgotPasswordBinding extends ViewDataBinding {
    /**
     * Filled from slot 2 of the subclass's mapped views array.
     */
    @NonNull
    public final android.widget.Button btSend;
    /**
     * Filled from slot 1 of the mapped views array.
     */
    @NonNull
    public final android.widget.EditText etEmail;
    /**
     * Filled from slot 3 of the mapped views array.
     */
    @NonNull
    public final android.widget.TextView tvMessage;

    /**
     * The subclass passes the views from its bindings array in exactly this parameter order.
     */
    protected FragmentForgotPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btSend
        , android.widget.EditText etEmail
        , android.widget.TextView tvMessage
    ) {
        // The base class is set up before the fields are assigned; the subclass passes 0 as
        // _localFieldCount because no observables are tracked.
        super(_bindingComponent, _root, _localFieldCount);
        this.btSend = btSend;
        this.etEmail = etEmail;
        this.tvMessage = tvMessage;
    }
    @NonNull
    public static FragmentForgotPasswordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true the inflated tree is added to root, and a non-null root also
        // supplies the layout params.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentForgotPasswordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because fragment_forgot_password maps to this binding class.
        return (FragmentForgotPasswordBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_forgot_password, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentForgotPasswordBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no container layout params and is not
        // attached; the caller adds getRoot() to a container itself.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentForgotPasswordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Parent null and attachToRoot false are fixed here, matching the one-argument overload.
        return (FragmentForgotPasswordBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_forgot_password, null, false, component);
    }
    public static FragmentForgotPasswordBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated fragment_forgot_password layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentForgotPasswordBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The library resolves the binding class from this layout id, which yields the subclass
        // whose constructor maps this layout's views.
        return (FragmentForgotPasswordBinding)bind(component, view, R.layout.fragment_forgot_password);
    }
}
