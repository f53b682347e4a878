/*
 * Applies the three colour variables to the fragment_signin views and hands every view to the
 * parent class. The constructor maps sixteen slots and passes fifteen of them to the parent in its
 * parameter order. It then clears the tags on the root and six text views and sets the full-rebind
 * flag. Each colour setter stores its value, ORs in its bit, notifies observers and asks for a
 * rebind; executeBindings later snapshots and clears the flags under the lock and writes only to
 * the views whose bits are set.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.renlelix.common.BR;
import com.renlelix.common.R;

/**
 * Dirty bits are 0x1 mainAccentColor, 0x2 mainBackgroundColor, 0x4 mainTextColor and 0x8 full
 * rebind. The accent colours the forgot-password link; the text colour the title, the
 * call-to-action and the field labels.
 */
public class FragmentSigninBindingImpl extends FragmentSigninBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids take slots 7 to 15, after the six text views in slots 1 to 6; for example
        // btSignIn sits in slot 14, which the constructor casts to MaterialButton.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.etEmail, 7);
        sViewsWithIds.put(R.id.imgEmailError, 8);
        sViewsWithIds.put(R.id.tvEmailError, 9);
        sViewsWithIds.put(R.id.layoutTextInput, 10);
        sViewsWithIds.put(R.id.etPassword, 11);
        sViewsWithIds.put(R.id.imgPwdError, 12);
        sViewsWithIds.put(R.id.tvPwdError, 13);
        sViewsWithIds.put(R.id.btSignIn, 14);
        sViewsWithIds.put(R.id.btSignUp, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public FragmentSigninBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is root slot 0 plus the slots 1 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentSigninBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable objects are watched, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[14]
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (android.widget.EditText) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (com.google.android.material.textfield.TextInputLayout) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags are cleared only on the root and on the six views that executeBindings writes to;
        // the id-only views keep theirs.
        this.tvEmail.setTag(null);
        this.tvForgotPwd.setTag(null);
        this.tvMessage.setTag(null);
        this.tvNoteAMember.setTag(null);
        this.tvPassword.setTag(null);
        this.tvTitle1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone is enough for a full pass, because every mask in executeBindings
                // includes 0x8.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.mainAccentColor == variableId) {
            // The cast unboxes an Integer, so a null value throws NullPointerException and any
            // other type throws ClassCastException.
            setMainAccentColor((int) variable);
        }
        else if (BR.mainBackgroundColor == variableId) {
            setMainBackgroundColor((int) variable);
        }
        else if (BR.mainTextColor == variableId) {
            setMainTextColor((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMainAccentColor(int MainAccentColor) {
        this.mMainAccentColor = MainAccentColor;
        synchronized(this) {
            // The bit is set under the same lock executeBindings uses to read and clear the flags,
            // so a change made mid-pass is kept for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mainAccentColor);
        super.requestRebind();
    }
    @Override
    public void setMainBackgroundColor(int MainBackgroundColor) {
        this.mMainBackgroundColor = MainBackgroundColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.mainBackgroundColor);
        super.requestRebind();
    }
    @Override
    public void setMainTextColor(int MainTextColor) {
        this.mMainTextColor = MainTextColor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.mainTextColor);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshotting and zeroing under one lock means a setter that runs while the views are
            // being written sets its bit again and is picked up by the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int mainAccentColor = mMainAccentColor;
        int mainBackgroundColor = mMainBackgroundColor;
        int mainTextColor = mMainTextColor;
        // 0x9 is the accent bit 0x1 plus the full-rebind bit 0x8; after only setMainTextColor the
        // flags are 0x4, which misses 0x9 and 0xa and matches only 0xc, so just the five text
        // views change.
        if ((dirtyFlags & 0x9L) != 0) {
            this.tvForgotPwd.setTextColor(mainAccentColor);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // If no background colour was set before the first pass, the value is 0, which as a
            // colour int is fully transparent.
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(mainBackgroundColor));
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.tvEmail.setTextColor(mainTextColor);
            this.tvMessage.setTextColor(mainTextColor);
            this.tvNoteAMember.setTextColor(mainTextColor);
            this.tvPassword.setTextColor(mainTextColor);
            this.tvTitle1.setTextColor(mainTextColor);
        }
    }
}
