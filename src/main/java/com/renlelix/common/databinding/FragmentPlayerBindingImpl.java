/*
 * Builds the fragment_player binding. mapBindings walks the inflated tree into a 31-slot array,
 * and the cast views are then passed up to FragmentPlayerBinding in that class's parameter order.
 * sViewsWithIds ties each R.id to a slot, and the root LinearLayout takes slot 0 through its tag.
 * Dirty state is one bit in mDirtyFlags: invalidateAll sets it and requests a rebind,
 * hasPendingBindings reads it, and executeBindings clears it, all under the instance lock.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlelix.common.R;

/**
 * Maps views only. No variables or expressions are bound, so executeBindings applies nothing.
 */
public class FragmentPlayerBindingImpl extends FragmentPlayerBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so only the tagged root and the ids below are collected.
        sIncludes = null;
        // Each slot from 1 to 30 is used once and stays below the count of 31 given to
        // mapBindings. A new id needs the next slot, a larger count and a matching argument in the
        // super call.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mediaPlayer, 1);
        sViewsWithIds.put(R.id.imgPlayer, 2);
        sViewsWithIds.put(R.id.tvSongTitle, 3);
        sViewsWithIds.put(R.id.tvArtistTitle, 4);
        sViewsWithIds.put(R.id.ivBottomPlay, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
        sViewsWithIds.put(R.id.seekBar, 7);
        sViewsWithIds.put(R.id.expander, 8);
        sViewsWithIds.put(R.id.blurryImage, 9);
        sViewsWithIds.put(R.id.imgDown, 10);
        sViewsWithIds.put(R.id.tvPlayerTitle, 11);
        sViewsWithIds.put(R.id.imgMenu, 12);
        sViewsWithIds.put(R.id.imageSong, 13);
        sViewsWithIds.put(R.id.tvNowPlaying, 14);
        sViewsWithIds.put(R.id.tvSong, 15);
        sViewsWithIds.put(R.id.tvArtist, 16);
        sViewsWithIds.put(R.id.tvLikesCount, 17);
        sViewsWithIds.put(R.id.imgLike, 18);
        sViewsWithIds.put(R.id.imgPrevious, 19);
        sViewsWithIds.put(R.id.imgBack10, 20);
        sViewsWithIds.put(R.id.imgPlay, 21);
        sViewsWithIds.put(R.id.imgForward10, 22);
        sViewsWithIds.put(R.id.imgNext, 23);
        sViewsWithIds.put(R.id.imgDisLike, 24);
        sViewsWithIds.put(R.id.menuOptions, 25);
        sViewsWithIds.put(R.id.menuArtist, 26);
        sViewsWithIds.put(R.id.menuSong, 27);
        sViewsWithIds.put(R.id.menuProgramInfo, 28);
        sViewsWithIds.put(R.id.menuEpisodeInfo, 29);
        sViewsWithIds.put(R.id.menuAdUrl, 30);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    /**
     * sViewsWithIds must be filled before this runs, which the static block guarantees at class
     * load.
     */
    public FragmentPlayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 is root slot 0 plus the slots 1 to 30.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private FragmentPlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order. For example, the first
        // parameter, blurryImage, reads bindings[9] because R.id.blurryImage was put at 9, and
        // expander then reads bindings[8]. Each cast must match the view type at that id, or
        // construction fails with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageButton) bindings[20]
            , (android.widget.ImageButton) bindings[24]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.ImageButton) bindings[18]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageButton) bindings[23]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TableRow) bindings[30]
            , (android.widget.TableRow) bindings[26]
            , (android.widget.TableRow) bindings[29]
            , (android.widget.TableLayout) bindings[25]
            , (android.widget.TableRow) bindings[28]
            , (android.widget.TableRow) bindings[27]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.SeekBar) bindings[7]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            );
        // The layout's root must be a LinearLayout for this cast.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's mapping tag now that it is held in mboundView0. setRootTag then stores
        // this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the dirty bit and requests the first rebind; executeBindings will only clear it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used, because the layout has no variables or observed fields.
                mDirtyFlags = 0x1L;
        }
        // Requested after leaving the lock, so the lock is not held during scheduling.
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
            // Returns true for any variableId while storing nothing, since this class has no
            // variable fields.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, nothing is observed, so no field change ever asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 is the whole pass; afterwards hasPendingBindings returns false until
            // the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
