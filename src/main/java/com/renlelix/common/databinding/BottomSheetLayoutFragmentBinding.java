/*
 * Exposes inflation and binding of bottom_sheet_layout_fragment as this type, with no view fields
 * or variables beyond what ViewDataBinding holds. Inflation goes through
 * ViewDataBinding.inflateInternal, and binding an existing tree goes through the static
 * ViewDataBinding bind with this layout's id. Callers that give no component get
 * DataBindingUtil.getDefaultComponent() supplied, so the deprecated component-taking overloads are
 * the only ones that reach the library.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binding for R.layout.bottom_sheet_layout_fragment: no code looks into this layout, so it has no views with ids and
 * no variables.
 */
public abstract class BottomSheetLayoutFragmentBinding extends ViewDataBinding {

    /**
     * _localFieldCount goes straight to ViewDataBinding; the Impl subclass passes 0, which matches
     * its onFieldChange always returning false.
     */
    protected BottomSheetLayoutFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    /**
     * Fetches the default component and calls the four-argument overload, passing root and
     * attachToRoot through unchanged.
     */
    @NonNull
    public static BottomSheetLayoutFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BottomSheetLayoutFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because bottom_sheet_layout_fragment maps to this binding class.
        return (BottomSheetLayoutFragmentBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.bottom_sheet_layout_fragment, root, attachToRoot, component);
    }
    @NonNull
    public static BottomSheetLayoutFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * root is null and attachToRoot is false here, so the returned root view has no parent.
     */
    @NonNull
    @Deprecated
    public static BottomSheetLayoutFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (BottomSheetLayoutFragmentBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.bottom_sheet_layout_fragment, null, false, component);
    }
    public static BottomSheetLayoutFragmentBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated bottom_sheet_layout_fragment layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Wraps an existing tree instead of inflating one; the static bind matches view against the
     * bottom_sheet_layout_fragment layout id.
     */
    @Deprecated
    public static BottomSheetLayoutFragmentBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (BottomSheetLayoutFragmentBinding)bind(component, view, R.layout.bottom_sheet_layout_fragment);
    }
}
