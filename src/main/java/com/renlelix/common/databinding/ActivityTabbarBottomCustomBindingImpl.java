/*
 * Keeps the three colour properties that views use in sync with those views, and drives the two
 * nested bindings along with its own. Each setter that affects a view sets a bit in mDirtyFlags
 * and requests a rebind. executeBindings later takes and clears the bits under the lock,
 * re-applies only the backgrounds whose mask matches, and then always runs both nested bindings.
 * invalidateAll, hasPendingBindings and setLifecycleOwner also reach the nested bindings, so the
 * three act as one unit.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.renlelix.common.BR;

public class ActivityTabbarBottomCustomBindingImpl extends ActivityTabbarBottomCustomBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The eleven slots match the count passed to mapBindings; setIncludes(0, ...) places the
        // two included layouts inside the view at slot 0 and stores their bindings at slots 4 and
        // 5.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"tabbar_container", "media_player"},
            new int[] {4, 5},
            new int[] {com.renlelix.common.R.layout.tabbar_container,
                com.renlelix.common.R.layout.media_player});
        // Views found by id get the fixed slots 6 to 10, while slots 0 to 3 are located through
        // their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.renlelix.common.R.id.toolBar, 6);
        sViewsWithIds.put(com.renlelix.common.R.id.imgGoBack, 7);
        sViewsWithIds.put(com.renlelix.common.R.id.imageLogo, 8);
        sViewsWithIds.put(com.renlelix.common.R.id.imgMoreOptions, 9);
        sViewsWithIds.put(com.renlelix.common.R.id.bottom_navigation, 10);
    }

    public ActivityTabbarBottomCustomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityTabbarBottomCustomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 2: slot 0 is include and slot 1 is mediaPlayer, matching the
        // cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (com.renlelix.common.databinding.TabbarContainerBinding) bindings[4]
            , (com.renlelix.common.databinding.MediaPlayerBinding) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[6]
            , (android.view.View) bindings[2]
            );
        // Clears the tags that located slots 0 to 3, so those views carry no binding markers once
        // mapping is done.
        this.appbarLayout.setTag(null);
        this.borderLine.setTag(null);
        this.drawerLayout.setTag(null);
        setContainedBinding(this.include);
        setContainedBinding(this.mediaPlayer);
        this.view.setTag(null);
        // Stores this binding on the root view so that later bind calls on the same root can find
        // it.
        setRootTag(root);
        // Replaces the all-ones initial flags with the full-refresh bit 0x100, so the first
        // executeBindings applies every background.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The bit 0x100 appears in every mask in executeBindings, so all three backgrounds
                // are reapplied on the next pass.
                mDirtyFlags = 0x100L;
        }
        include.invalidateAll();
        mediaPlayer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if this binding's own flags are set or if either nested binding has
        // pending bindings.
        if (include.hasPendingBindings()) {
            return true;
        }
        if (mediaPlayer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each branch unboxes the Object into an int, so a matched id with a null value throws a
        // NullPointerException and a non-Integer value throws a ClassCastException; unknown ids
        // return false and change nothing.
        if (BR.playerBackgroundBorderColor == variableId) {
            setPlayerBackgroundBorderColor((int) variable);
        }
        else if (BR.menuSettingsBorderColor == variableId) {
            setMenuSettingsBorderColor((int) variable);
        }
        else if (BR.backButtonBackgroundColor == variableId) {
            setBackButtonBackgroundColor((int) variable);
        }
        else if (BR.appbarBackgroundBorderColor == variableId) {
            setAppbarBackgroundBorderColor((int) variable);
        }
        else if (BR.menuBarBackgroundColor == variableId) {
            setMenuBarBackgroundColor((int) variable);
        }
        else if (BR.appbarBackgroundColor == variableId) {
            setAppbarBackgroundColor((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the value: executeBindings never reads this field, so no dirty bit is set and no
     * rebind is requested. The back-button and menu-bar setters below do the same.
     */
    @Override
    public void setPlayerBackgroundBorderColor(int PlayerBackgroundBorderColor) {
        this.mPlayerBackgroundBorderColor = PlayerBackgroundBorderColor;
    }
    @Override
    public void setMenuSettingsBorderColor(int MenuSettingsBorderColor) {
        this.mMenuSettingsBorderColor = MenuSettingsBorderColor;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.menuSettingsBorderColor);
        super.requestRebind();
    }
    @Override
    public void setBackButtonBackgroundColor(int BackButtonBackgroundColor) {
        this.mBackButtonBackgroundColor = BackButtonBackgroundColor;
    }
    @Override
    public void setAppbarBackgroundBorderColor(int AppbarBackgroundBorderColor) {
        this.mAppbarBackgroundBorderColor = AppbarBackgroundBorderColor;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.appbarBackgroundBorderColor);
        super.requestRebind();
    }
    @Override
    public void setMenuBarBackgroundColor(int MenuBarBackgroundColor) {
        this.mMenuBarBackgroundColor = MenuBarBackgroundColor;
    }
    @Override
    public void setAppbarBackgroundColor(int AppbarBackgroundColor) {
        this.mAppbarBackgroundColor = AppbarBackgroundColor;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.appbarBackgroundColor);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passed to both nested bindings so that they observe with the same lifecycle owner as
        // this one.
        super.setLifecycleOwner(lifecycleOwner);
        include.setLifecycleOwner(lifecycleOwner);
        mediaPlayer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId picks the nested binding that changed; any other id is ignored and reported
        // as no change.
        switch (localFieldId) {
            case 0 :
                return onChangeInclude((com.renlelix.common.databinding.TabbarContainerBinding) object, fieldId);
            case 1 :
                return onChangeMediaPlayer((com.renlelix.common.databinding.MediaPlayerBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInclude(com.renlelix.common.databinding.TabbarContainerBinding Include, int fieldId) {
        // Only a whole-binding change counts. Bit 0x1 (0x2 for mediaPlayer) is in no mask in
        // executeBindings, but because it is set, hasPendingBindings reports true until the next
        // pass.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMediaPlayer(com.renlelix.common.databinding.MediaPlayerBinding MediaPlayer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the same lock the setters use means a setter that
        // runs during this pass leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int menuSettingsBorderColor = mMenuSettingsBorderColor;
        int appbarBackgroundBorderColor = mAppbarBackgroundBorderColor;
        int appbarBackgroundColor = mAppbarBackgroundColor;
        // Each mask pairs one property bit with 0x100; for example, after invalidateAll the flags
        // are 0x100 and all three tests pass.
        if ((dirtyFlags & 0x180L) != 0) {
            ViewBindingAdapter.setBackground(this.appbarLayout, Converters.convertColorToDrawable(appbarBackgroundColor));
        }
        if ((dirtyFlags & 0x108L) != 0) {
            ViewBindingAdapter.setBackground(this.borderLine, Converters.convertColorToDrawable(menuSettingsBorderColor));
        }
        if ((dirtyFlags & 0x120L) != 0) {
            ViewBindingAdapter.setBackground(this.view, Converters.convertColorToDrawable(appbarBackgroundBorderColor));
        }
        // Both nested bindings run on every pass, whatever the flags are.
        executeBindingsOn(include);
        executeBindingsOn(mediaPlayer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
