// Stand-in for Play asset delivery's AssetPackStateUpdateListener (not served): receives a pack's state changes.
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
