/*
 * Gives typed access to the fragment_signup_confirmation layout through a button and a TextView,
 * both public final fields set once in the constructor, with no bindable variables. The static
 * inflate overloads create the layout and the bind overloads attach to an inflated root. Those
 * without a component argument pass DataBindingUtil's default one on to the overloads that take
 * it.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.fragment_signup_confirmation: the message and the resend button. No variables.
 */
public abstract class FragmentSignupConfirmationBinding extends ViewDataBinding {
    /**
     * Non-null and final: taken once from the subclass's bindings array and never replaced.
     */
    @NonNull
    public final android.widget.Button btResend;
    @NonNull
    public final android.widget.TextView tvMessage;

    /**
     * The subclass passes the views from its bindings array in exactly this parameter order.
     */
    protected FragmentSignupConfirmationBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btResend
        , android.widget.TextView tvMessage
    ) {
        // The subclass passes 0 local fields, as nothing observable is tracked.
        super(_bindingComponent, _root, _localFieldCount);
        this.btResend = btResend;
        this.tvMessage = tvMessage;
    }
    @NonNull
    public static FragmentSignupConfirmationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; the four-argument form does the inflation.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSignupConfirmationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because fragment_signup_confirmation maps to this binding class.
        return (FragmentSignupConfirmationBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_signup_confirmation, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentSignupConfirmationBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSignupConfirmationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // The root comes back detached; with no parent its XML layout params are not applied until
        // it is added to a container.
        return (FragmentSignupConfirmationBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_signup_confirmation, null, false, component);
    }
    public static FragmentSignupConfirmationBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated fragment_signup_confirmation layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentSignupConfirmationBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The layout id selects which binding ViewDataBinding produces for this view before the
        // cast.
        return (FragmentSignupConfirmationBinding)bind(component, view, R.layout.fragment_signup_confirmation);
    }
}
