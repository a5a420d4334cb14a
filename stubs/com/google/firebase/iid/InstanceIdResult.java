// Stand-in for Firebase Instance ID's com.google.firebase.iid.InstanceIdResult: the install's id and token.
package com.google.firebase.iid;

import androidx.annotation.NonNull;

public interface InstanceIdResult {
    @NonNull
    String getId();

    @NonNull
    String getToken();
}
