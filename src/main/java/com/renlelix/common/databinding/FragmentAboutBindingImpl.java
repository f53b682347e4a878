/*
 * Maps three colour properties onto one background and the text colours of eight labels on the
 * about screen. Each setter stores its value, sets one bit in mDirtyFlags and requests a rebind.
 * executeBindings takes and clears the bits under the lock and applies only the groups whose mask
 * matches. There are no included layouts and no observed fields, so onFieldChange always returns
 * false.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.renlelix.common.BR;

public class FragmentAboutBindingImpl extends FragmentAboutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts; thirteen slots are mapped, 0 to 9 through binding tags
        // and 10 to 12 by view id.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.renlelix.common.R.id.line, 10);
        sViewsWithIds.put(com.renlelix.common.R.id.imgLogo, 11);
        sViewsWithIds.put(com.renlelix.common.R.id.deviceTokenTv, 12);
    }
    /**
     * The base class has no field for these two tagged views, so they are kept here; mboundView1
     * receives the background colour.
     */
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public FragmentAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing here is observed, which is why onFieldChange
        // never reports a change.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            );
        // Tags are cleared on the views in slots 0 to 9 after mapping; the views found by id keep
        // theirs.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.tvAppVersion.setTag(null);
        this.tvCopyRight.setTag(null);
        this.tvPrivacy.setTag(null);
        this.tvRadio.setTag(null);
        this.tvSubTitle.setTag(null);
        this.tvTerms.setTag(null);
        this.tvTitle.setTag(null);
        this.tvVersion.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is the full-refresh bit and is part of every mask in executeBindings.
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
            setMainAccentColor((int) variable);
        }
        else if (BR.mainTextColor == variableId) {
            setMainTextColor((int) variable);
        }
        else if (BR.mainBackgroundColor == variableId) {
            setMainBackgroundColor((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The bits are 0x1 for accent, 0x2 for text and 0x4 for background; each setter sets its bit,
     * notifies observers and schedules a rebind.
     */
    @Override
    public void setMainAccentColor(int MainAccentColor) {
        this.mMainAccentColor = MainAccentColor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mainAccentColor);
        super.requestRebind();
    }
    @Override
    public void setMainTextColor(int MainTextColor) {
        this.mMainTextColor = MainTextColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.mainTextColor);
        super.requestRebind();
    }
    @Override
    public void setMainBackgroundColor(int MainBackgroundColor) {
        this.mMainBackgroundColor = MainBackgroundColor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.mainBackgroundColor);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int mainAccentColor = mMainAccentColor;
        int mainTextColor = mMainTextColor;
        int mainBackgroundColor = mMainBackgroundColor;
        // Each mask combines one property bit with 0x8: 0xc for background, 0xa for text and 0x9
        // for accent. For example, after setMainTextColor alone the flags are 0x2, so 0x2 & 0xc
        // and 0x2 & 0x9 are zero and only the six text colours are set.
        if ((dirtyFlags & 0xcL) != 0) {
            ViewBindingAdapter.setBackground(this.mboundView1, Converters.convertColorToDrawable(mainBackgroundColor));
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.tvAppVersion.setTextColor(mainTextColor);
            this.tvCopyRight.setTextColor(mainTextColor);
            this.tvRadio.setTextColor(mainTextColor);
            this.tvSubTitle.setTextColor(mainTextColor);
            this.tvTitle.setTextColor(mainTextColor);
            this.tvVersion.setTextColor(mainTextColor);
        }
        // Only the privacy and terms labels take the accent colour; the six labels above take
        // mainTextColor.
        if ((dirtyFlags & 0x9L) != 0) {
            this.tvPrivacy.setTextColor(mainAccentColor);
            this.tvTerms.setTextColor(mainAccentColor);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so there is never a change to report.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
