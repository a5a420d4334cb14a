package com.lordedex.askrav.firestore.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Kept across activity recreation: whether the sign-in screen is already open.
 */
public class MainActivityViewModel extends ViewModel {

    private boolean mIsSigningIn;

    public boolean getIsSigningIn() {
        return mIsSigningIn;
    }

    public void setIsSigningIn(boolean mIsSigningIn) {
        this.mIsSigningIn = mIsSigningIn;
    }
}
