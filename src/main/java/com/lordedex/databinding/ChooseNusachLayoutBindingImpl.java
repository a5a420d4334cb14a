/*
 * Supplies the concrete binding for choose_nusach_layout. A static map from view ids to array
 * slots lets mapBindings gather the root and twelve id'd views into a thirteen-slot array in one
 * pass, and the private constructor passes those slots to the abstract parent's fields. No
 * variables or observable fields exist, so the dirty flag is the only state: invalidateAll sets
 * it, hasPendingBindings reads it, and executeBindings clears it, each under the instance lock.
 */
package com.lordedex.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lordedex.R;

public class ChooseNusachLayoutBindingImpl extends ChooseNusachLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to the array index its view will take; slot 0 is left for the root, so the
        // indexes run from 1 to 12.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back, 1);
        sViewsWithIds.put(R.id.nusachTitle, 2);
        sViewsWithIds.put(R.id.brandRadioGroup, 3);
        sViewsWithIds.put(R.id.kavanathalev, 4);
        sViewsWithIds.put(R.id.sfard, 5);
        sViewsWithIds.put(R.id.ashkenaz, 6);
        sViewsWithIds.put(R.id.progressBar, 7);
        sViewsWithIds.put(R.id.selecteNusachImage, 8);
        sViewsWithIds.put(R.id.downloadingTextView, 9);
        sViewsWithIds.put(R.id.loadingTextView, 10);
        sViewsWithIds.put(R.id.loadingErrorTextView, 11);
        sViewsWithIds.put(R.id.confirmButton, 12);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ChooseNusachLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 13 covers the root at slot 0 plus the twelve mapped ids; no layouts are
        // included, so sIncludes stays null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ChooseNusachLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means the base class observes nothing. The argument order
        // follows the parent constructor, not the slot order: ashkenaz comes first and is slot 6
        // because R.id.ashkenaz maps to 6 above.
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RadioGroup) bindings[3]
            , (android.widget.Button) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.progressindicator.CircularProgressIndicator) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RadioButton) bindings[5]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the layout tag from the root so a later lookup is not confused by the inflated
        // layout's marker.
        this.mboundView0.setTag(null);
        // Records this binding on the root view so the library can return this same instance for
        // that view later.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single dirty bit this class uses, so any nonzero value means a rebind
                // is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that invalidateAll and executeBindings use, so a value
            // written by another thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variableId without storing anything, since the class declares no
        // variable fields.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No bound expressions exist, so executing bindings only resets the flag and leaves
            // the views untouched.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
