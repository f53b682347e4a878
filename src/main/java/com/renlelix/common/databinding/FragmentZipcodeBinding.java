/*
 * Gives callers a typed handle on fragment_zipcode and its four views: the label, the input, the
 * error icon and the error text. The views arrive through the constructor from the subclass's
 * bindings array and stay fixed in public final fields. The short inflate and bind overloads add
 * DataBindingUtil's default component and defer to deprecated overloads. Those overloads pass
 * R.layout.fragment_zipcode to the library and cast the binding it returns.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.fragment_zipcode: a labelled text field with its error icon and text.
 * No variables.
 */
public abstract class FragmentZipcodeBinding extends ViewDataBinding {
    /**
     * Set once in the constructor; callers read and edit the entered text through this field.
     */
    @NonNull
    public final android.widget.EditText etZipCode;
    /**
     * The error icon; this class sets it but never changes its visibility.
     */
    @NonNull
    public final android.widget.ImageView imgZipCodeError;
    @NonNull
    public final android.widget.TextView tvZipCode;
    @NonNull
    public final android.widget.TextView tvZipCodeError;

    /**
     * The subclass passes the views from its bindings array in exactly this parameter order.
     */
    protected FragmentZipcodeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.EditText etZipCode
        , android.widget.ImageView imgZipCodeError
        , android.widget.TextView tvZipCode
        , android.widget.TextView tvZipCodeError
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etZipCode = etZipCode;
        this.imgZipCodeError = imgZipCodeError;
        this.tvZipCode = tvZipCode;
        this.tvZipCodeError = tvZipCodeError;
    }
    /**
     * attachToRoot true adds the layout to root; false with a non-null root only borrows root's
     * layout params.
     */
    @NonNull
    public static FragmentZipcodeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentZipcodeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because fragment_zipcode maps to this binding class.
        return (FragmentZipcodeBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_zipcode, root, attachToRoot, component);
    }
    /**
     * Inflates without a parent, so the root's layout attributes wait until the caller adds the
     * view somewhere.
     */
    @NonNull
    public static FragmentZipcodeBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentZipcodeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (FragmentZipcodeBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_zipcode, null, false, component);
    }
    public static FragmentZipcodeBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated fragment_zipcode layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Builds the binding from an already inflated tree, filling the four fields from the views
     * found there.
     */
    @Deprecated
    public static FragmentZipcodeBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (FragmentZipcodeBinding)bind(component, view, R.layout.fragment_zipcode);
    }
}
