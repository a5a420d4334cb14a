/*
 * Concrete binding for the item row. It tracks which variables changed in a bit mask and writes
 * only the views affected when the rebind runs. setItem and setTopIcon store the value, set their
 * bit under the object's lock and request a rebind; invalidateAll sets the 0x4 bit.
 * executeBindings reads and clears the mask in one locked step. It then writes the item's title,
 * content and image url to the views if 0x1 or 0x4 is set, and the icon's visibility and image if
 * 0x2 or 0x4 is set.
 */
package com.lordedex.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lordedex.BR;
import com.lordedex.lib.ImageTitleContent;

public class ImageTitleContentItemBindingImpl extends ImageTitleContentItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view with an id is also bound, so all are found by their binding_N tags.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ImageTitleContentItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and collects the five tagged views into an array indexed by
        // binding number; the private constructor unpacks that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ImageTitleContentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 4 is content, 3 is image, 2 is leftTopIcon and 1 is title, in the superclass
        // constructor's order; index 0 is the root LinearLayout, kept in mboundView0. The 0 before
        // them is the number of observable fields watched.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The binding tags served only to find the views and are cleared once each view is held in
        // a field.
        this.content.setTag(null);
        this.image.setTag(null);
        this.leftTopIcon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        // setRootTag stores this binding on the root view, where DataBindingUtil.getBinding can
        // find it later.
        setRootTag(root);
        // Marks everything dirty, so the first rebind fills all views even if no setter is ever
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both masks, 0x5 and 0x6, so it refreshes both groups of views;
                // assigning it replaces any pending bits, which it already covers.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed; the initial all-ones value counts too.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((ImageTitleContent) variable);
        }
        else if (BR.topIcon == variableId) {
            setTopIcon((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable ImageTitleContent Item) {
        this.mItem = Item;
        synchronized(this) {
            // The bit is set under the same lock that executeBindings uses to read and clear the
            // mask, so a change cannot slip in between the read and the clear.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setTopIcon(@Nullable Integer TopIcon) {
        this.mTopIcon = TopIcon;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.topIcon);
        // requestRebind schedules executeBindings for a later frame rather than running it now, so
        // several setter calls in a row lead to a single pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the mask together means a setter that runs during the rest of this
        // method sets a fresh bit and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ImageTitleContent item = mItem;
        Integer topIcon = mTopIcon;
        java.lang.String itemTitle = null;
        java.lang.CharSequence itemContent = null;
        java.lang.String itemImageUrl = null;
        int topIconViewVisibility = 0;

        // 0x5 covers a changed item or invalidate-all; with a null item, all three values are
        // passed on as null.
        if ((dirtyFlags & 0x5L) != 0) {
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.content
                    itemContent = item.getContent();
                    // read item.imageUrl
                    itemImageUrl = item.getImageUrl();
                }
        }
        // Example: setting topIcon to a drawable id sets 0x2, and 0x2 & 0x6 is nonzero, so the
        // icon becomes VISIBLE and gets that image. Setting it to null makes the icon GONE.
        if ((dirtyFlags & 0x6L) != 0) {
                // read topIcon == null ? View.GONE : View.VISIBLE
                topIconViewVisibility = topIcon == null ? View.GONE : View.VISIBLE;
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.content, itemContent);
            com.lordedex.lib.ImageTitleContentKt.loadImage(this.image, itemImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemTitle);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // api target 1

            this.leftTopIcon.setVisibility(topIconViewVisibility);
            // A null topIcon would throw when unboxed, so a hidden icon keeps whatever image it
            // had.
            if (topIcon != null) {
                this.leftTopIcon.setImageResource(topIcon);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): topIcon
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
