/*
 * Maps a FrameLayout root and the view with id listEpisodes into a two-slot array, hands the list
 * up as FragmentEpisodesBinding.listEpisodes and keeps the root itself. No variables or observed
 * fields exist. Dirty tracking is a single bit set by invalidateAll, cleared by executeBindings
 * and read by hasPendingBindings, all under the instance lock.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlelix.common.R;

/**
 * Maps the root and the list. No variables or expressions are bound, so executeBindings applies nothing.
 */
public class FragmentEpisodesBindingImpl extends FragmentEpisodesBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without an id entry here are not mapped into a slot.
        sViewsWithIds = new android.util.SparseIntArray();
        // mapBindings puts the view with this id in slot 1; the root takes slot 0.
        sViewsWithIds.put(R.id.listEpisodes, 1);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * -1 until construction ends; invalidateAll sets 0x1.
     */
    private long mDirtyFlags = -1L;

    public FragmentEpisodesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is root slot 0 plus the list's slot 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentEpisodesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With bindings = [root FrameLayout, list], slot 1 is cast to RecyclerView and becomes
        // listEpisodes.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's plain tag after mapping; setRootTag then records this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Requested last, after both views are stored.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field count is 0, so no observable change can arrive here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to apply; clearing the bit makes hasPendingBindings false.
            mDirtyFlags = 0;
        }
    }
}
