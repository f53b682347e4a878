/*
 * Binds the expanded media player layout: it maps 28 inflated views into an indexed bindings
 * array, hands 27 of them to the parent binding's constructor and keeps the root RelativeLayout
 * itself. Four int variables can be set by id through setVariable or through their typed setters,
 * which only store the values. A bit mask guarded by this object's lock records pending work:
 * invalidateAll sets a bit and requests a rebind, hasPendingBindings reports any set bit, and
 * executeBindings clears the mask without touching a view.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlelix.common.BR;
import com.renlelix.common.R;

public class FragmentExpandedMediaBindingImpl extends FragmentExpandedMediaBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is the root and slots 1 to
        // 27 are the views with ids, so the array needs 28 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.blurryImage, 1);
        sViewsWithIds.put(R.id.loutHeader, 2);
        sViewsWithIds.put(R.id.imgDown, 3);
        sViewsWithIds.put(R.id.imgMenu, 4);
        sViewsWithIds.put(R.id.tvPlayerTitle, 5);
        sViewsWithIds.put(R.id.imgLike, 6);
        sViewsWithIds.put(R.id.imgPrevious, 7);
        sViewsWithIds.put(R.id.imgBack10, 8);
        sViewsWithIds.put(R.id.imgPlay, 9);
        sViewsWithIds.put(R.id.imgForward10, 10);
        sViewsWithIds.put(R.id.imgNext, 11);
        sViewsWithIds.put(R.id.imgDisLike, 12);
        sViewsWithIds.put(R.id.constraintLayout, 13);
        sViewsWithIds.put(R.id.imageSong, 14);
        sViewsWithIds.put(R.id.loutNowPlaying, 15);
        sViewsWithIds.put(R.id.imgPodcast, 16);
        sViewsWithIds.put(R.id.tvNowPlaying, 17);
        sViewsWithIds.put(R.id.tvSong, 18);
        sViewsWithIds.put(R.id.tvArtist, 19);
        sViewsWithIds.put(R.id.tvLikesCount, 20);
        sViewsWithIds.put(R.id.menuOptions, 21);
        sViewsWithIds.put(R.id.menuAdUrl, 22);
        sViewsWithIds.put(R.id.menuArtist, 23);
        sViewsWithIds.put(R.id.menuSong, 24);
        sViewsWithIds.put(R.id.menuProgramInfo, 25);
        sViewsWithIds.put(R.id.menuEpisodeInfo, 26);
        sViewsWithIds.put(R.id.menuPlayerSwitch, 27);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Starts with every bit set, so a rebind is pending from construction; the constructor's
     * invalidateAll then narrows it to 0x10 until executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public FragmentExpandedMediaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the root slot plus the 27 id slots. Adding a slot above without raising this count
        // would index past the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    /**
     * The arguments follow the parent constructor's parameter order, not slot order: the second is
     * bindings[13], the view sViewsWithIds maps from constraintLayout. The leading 0 means no
     * observable fields are tracked, matching onFieldChange always returning false.
     */
    private FragmentExpandedMediaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageButton) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TableRow) bindings[22]
            , (android.widget.TableRow) bindings[23]
            , (android.widget.TableRow) bindings[26]
            , (android.widget.TableLayout) bindings[21]
            , (android.widget.TableRow) bindings[27]
            , (android.widget.TableRow) bindings[25]
            , (android.widget.TableRow) bindings[24]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[18]
            );
        // Slot 0 holds the layout root; sViewsWithIds has no entry for it, and it is kept in this
        // class rather than passed to the parent.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view so it can be found from the view later;
        // invalidateAll comes last so the rebind it requests sees every view field already set.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The same lock is taken by hasPendingBindings and executeBindings, so they never see a
        // half-done update of the mask; requestRebind runs after the lock is released.
        synchronized(this) {
                mDirtyFlags = 0x10L;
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

    /**
     * Each branch casts to Integer and unboxes into the int setter, so a null value throws
     * NullPointerException and another type throws ClassCastException. An id not among the four
     * leaves variableSet false, telling the caller the variable is not part of this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.progressBarColor == variableId) {
            setProgressBarColor((Integer) variable);
        }
        else if (BR.playerBarTextColor == variableId) {
            setPlayerBarTextColor((Integer) variable);
        }
        else if (BR.playerBarBorderColor == variableId) {
            setPlayerBarBorderColor((Integer) variable);
        }
        else if (BR.playerBarBackgroundColor == variableId) {
            setPlayerBarBackgroundColor((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The value is only stored in the inherited field: no dirty bit, no listener notification and
     * no rebind request, and executeBindings reads none of the four values. The three setters
     * below behave the same way.
     */
    @Override
    public void setProgressBarColor(int ProgressBarColor) {
        this.mProgressBarColor = ProgressBarColor;
    }
    @Override
    public void setPlayerBarTextColor(int PlayerBarTextColor) {
        this.mPlayerBarTextColor = PlayerBarTextColor;
    }
    @Override
    public void setPlayerBarBorderColor(int PlayerBarBorderColor) {
        this.mPlayerBarBorderColor = PlayerBarBorderColor;
    }
    @Override
    public void setPlayerBarBackgroundColor(int PlayerBarBackgroundColor) {
        this.mPlayerBarBackgroundColor = PlayerBarBackgroundColor;
    }

    /**
     * No observable fields are registered, so no field change ever leads to a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears every pending bit under the lock, making hasPendingBindings false until invalidateAll
     * runs again.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
