/*
 * Holds three int variables for the music screen and applies two of them to its views. The
 * constructor maps 24 views into an indexed array, passes them to the parent in its parameter
 * order and calls invalidateAll. The background and text setters store the value, set a dirty bit
 * under the lock, notify listeners and request a rebind. executeBindings then takes and clears the
 * mask and reapplies only the values whose bit, or the full-invalidate bit, is set: the text value
 * to seven TextViews and as background tint of imgLike and imgDisLike, the background value to
 * mainMusicView.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlelix.common.BR;
import com.renlelix.common.R;

public class FragmentMusicBindingImpl extends FragmentMusicBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 11);
        sViewsWithIds.put(R.id.progressBar, 12);
        sViewsWithIds.put(R.id.mainMusicViewHeader, 13);
        sViewsWithIds.put(R.id.featureInfoView, 14);
        sViewsWithIds.put(R.id.imgSong, 15);
        sViewsWithIds.put(R.id.btStart, 16);
        sViewsWithIds.put(R.id.loutNowPlaying, 17);
        sViewsWithIds.put(R.id.imgPodcast, 18);
        sViewsWithIds.put(R.id.loutTimeStamp, 19);
        sViewsWithIds.put(R.id.listRecent, 20);
        sViewsWithIds.put(R.id.stationInfoView, 21);
        sViewsWithIds.put(R.id.tvMusicTitle, 22);
        sViewsWithIds.put(R.id.tvStationNameTitle, 23);
    }
    /**
     * Bits: 0x2 background value, 0x4 text value, 0x8 full invalidate. Starting with all bits set
     * keeps a rebind pending from construction.
     */
    private long mDirtyFlags = -1L;

    public FragmentMusicBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentMusicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's field order: slot 0, the layout root, arrives as
        // swipeRefreshLayout, and slot 1 as mainMusicView, the view whose background is bound.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[16]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.ScrollView) bindings[11]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            );
        // These eleven views are exactly slots 0 to 10, the ones not listed in sViewsWithIds;
        // their tags are cleared once the mapping is done.
        this.imgDisLike.setTag(null);
        this.imgLike.setTag(null);
        this.mainMusicView.setTag(null);
        this.musicUnavailableText.setTag(null);
        this.statusProgram.setTag(null);
        this.swipeRefreshLayout.setTag(null);
        this.tvArtistTitle.setTag(null);
        this.tvLikesCount.setTag(null);
        this.tvSongTitle.setTag(null);
        this.tvTitle1.setTag(null);
        this.tvTitle2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Unboxes into the int setters, so a null value throws NullPointerException; ids other than
     * the three return false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.mainAccentColor == variableId) {
            setMainAccentColor((Integer) variable);
        }
        else if (BR.mainBackgroundColor == variableId) {
            setMainBackgroundColor((Integer) variable);
        }
        else if (BR.mainTextColor == variableId) {
            setMainTextColor((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value only: no dirty bit, notification or rebind, and executeBindings does not
     * read it.
     */
    @Override
    public void setMainAccentColor(int MainAccentColor) {
        this.mMainAccentColor = MainAccentColor;
    }
    @Override
    public void setMainBackgroundColor(int MainBackgroundColor) {
        this.mMainBackgroundColor = MainBackgroundColor;
        synchronized(this) {
            // OR-ing keeps bits from earlier calls, so several changes made before the next pass
            // are applied together.
            mDirtyFlags |= 0x2L;
        }
        // Notifies property-change listeners registered on this binding, by BR id, before the
        // rebind is requested.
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
        // The mask is copied and cleared in one locked step, so a setter running during this pass
        // sets bits for the next pass instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int mainBackgroundColor = mMainBackgroundColor;
        int mainTextColor = mMainTextColor;
        // 0xc covers the text bit (0x4) and full invalidate (0x8). After only setMainTextColor the
        // mask is 0x4: 0x4 & 0xc is nonzero so the text colors run, while 0x4 & 0xa is zero so the
        // background is skipped.
        if ((dirtyFlags & 0xcL) != 0) {
            // setBackgroundTintList exists only from API 21, so older devices get the text colors
            // but no tint on imgLike and imgDisLike.
            if(getBuildSdkInt() >= 21) {
                this.imgDisLike.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(mainTextColor));
                this.imgLike.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(mainTextColor));
            }
            this.musicUnavailableText.setTextColor(mainTextColor);
            this.statusProgram.setTextColor(mainTextColor);
            this.tvArtistTitle.setTextColor(mainTextColor);
            this.tvLikesCount.setTextColor(mainTextColor);
            this.tvSongTitle.setTextColor(mainTextColor);
            this.tvTitle1.setTextColor(mainTextColor);
            this.tvTitle2.setTextColor(mainTextColor);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // 0xa covers the background bit (0x2) and full invalidate; the int becomes a drawable
            // set as mainMusicView's background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mainMusicView, androidx.databinding.adapters.Converters.convertColorToDrawable(mainBackgroundColor));
        }
    }
}
