// Stand-in for Play asset delivery's AssetPackLocation (not served): where a pack on the device keeps its assets.
package com.google.android.play.core.assetpacks;

public final class AssetPackLocation {
    private final String assetsPath;

    AssetPackLocation(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public String assetsPath() {
        return assetsPath;
    }

    @Override
    public String toString() {
        return "AssetPackLocation{assetsPath=" + assetsPath + "}";
    }
}
