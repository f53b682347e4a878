/*
 * Paints the root RelativeLayout of activity_splash with the splashBackgroundColor variable. A
 * static id map gives slots 1 to 3 to the image, the divider and the progress bar, and the
 * constructor hands those slots to the base class in its parameter order. setSplashBackgroundColor
 * stores the colour, sets bit 0x1, notifies listeners and asks for a rebind. invalidateAll sets
 * 0x2. executeBindings takes and clears the bits under the lock and repaints the root when either
 * bit is set.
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
 * Dirty bits are 0x1 splashBackgroundColor and 0x2 full rebind. The colour fills the root.
 */
public class ActivitySplashBindingImpl extends ActivitySplashBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Example: the view with id splashImage lands in bindings[1], so the constructor passes
        // bindings[2], [3] and [1] to match the divider, progressBar and splashImage parameters.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.splashImage, 1);
        sViewsWithIds.put(R.id.divider, 2);
        sViewsWithIds.put(R.id.progressBar, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * -1 has every bit set, so the 0x3 test would pass on any run before the constructor's
     * invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivitySplashBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is root slot 0 plus the slots 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivitySplashBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone passes the 0x3 test, so a full rebind repaints with whatever colour is
                // stored.
                mDirtyFlags = 0x2L;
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
        if (BR.splashBackgroundColor == variableId) {
            // The variable must be an Integer, because the cast unboxes it; a null value throws
            // NullPointerException.
            setSplashBackgroundColor((int) variable);
        }
        else {
            // Unknown ids return false, so the caller learns the variable was not taken.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSplashBackgroundColor(int SplashBackgroundColor) {
        this.mSplashBackgroundColor = SplashBackgroundColor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.splashBackgroundColor);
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
            dirtyFlags = mDirtyFlags;
            // Reading and clearing in one locked block means a bit set just afterwards survives
            // for the next pass instead of being wiped.
            mDirtyFlags = 0;
        }
        int splashBackgroundColor = mSplashBackgroundColor;
        // Example: after only setSplashBackgroundColor, dirtyFlags is 0x1 and 0x1 & 0x3 is
        // nonzero, so the root gets a drawable of that colour. With dirtyFlags 0 the background is
        // left as it is.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(splashBackgroundColor));
        }
    }
}
