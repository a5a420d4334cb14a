/*
 * Loads page images for the current flavor from a Play asset pack. getImageBitmap builds a path
 * from the pack's location on disk plus "raw<nusach ordinal>/<page>.jpg", and uses
 * getAbsoluteAssetPath and concat to join the parts. When the pack location is missing, it reports
 * to Crashlytics and returns the error_page drawable as a bitmap. A reflection helper reads int
 * resource ids by field name.
 */
package com.lordedex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lordedex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class ResourcesUtils {

    public static int getIdentifierByReflection(String name, Class<?> clazz) {
        // Reads a public static int field by name. It returns -1 when the field is missing, not
        // public, or not an int.
        int resId = -1;
        try {
            Field field = clazz.getField(name);
            resId = field.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    @Nullable
    public static Bitmap getImageBitmap(Context context, String pageNumber) {
        // check in asset pack
        AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(context.getApplicationContext());
        String packName = FlavorUtils.INSTANCE.getPack(context);
        // A flavor without a pack name returns null at once, with no Crashlytics report.
        if(TextUtils.isEmpty(packName)) {
            return null;
        }

        // For example, nusach ordinal 1 and page "12" give the relative path "raw1/12.jpg" inside
        // the pack's assets folder.
        String assetPath = getAbsoluteAssetPath(
                assetPackManager,
                packName,
                "raw" + FlavorUtils.INSTANCE.getNusach(context).ordinal() + "/" + pageNumber + ".jpg");
        // A null path means the pack has no location on disk. The pack location and page are
        // logged and recorded as a non-fatal error, and the error page is returned so callers
        // still get a bitmap.
        if (assetPath == null) {
            FirebaseCrashlytics.getInstance().log("getImageBitmap: " + assetPackManager.getPackLocation(packName) + ", " + pageNumber);
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Caught an exception in " + FlavorUtils.INSTANCE.getNusach(context) + " getImageBitmap"));
            return drawableToBitmap(context, R.drawable.error_page);
        } else {
            // A missing file raises FileNotFoundException, an IOException, so the method returns
            // null. A file that cannot be decoded makes decodeStream return null without throwing.
            try (FileInputStream inputStream = new FileInputStream(assetPath)) {
                return BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                Log.e("ResourcesUtils", "failed to load " + pageNumber, e);
                return null;
            }
        }
    }

    @Nullable
    public static String getAbsoluteAssetPath(AssetPackManager assetPackManager,
                                              @NonNull String packName,
                                              @NonNull String assetPath) {
        AssetPackLocation assetPackPath = assetPackManager.getPackLocation(packName);
        // getPackLocation gives null while the pack is not available on the device; the caller
        // handles this by showing the error page.
        if (assetPackPath == null) {
            return null;
        }
        return concat(assetPackPath.assetsPath(), assetPath);
    }

    @NonNull
    public static String concat(String base, String relative) {
        if (base == null || relative == null) {
            throw new IllegalArgumentException("Both paths must be non-null");
        }
        // Joins with exactly one separator: ("/a", "b") and ("/a/", "b") both give "/a/b". An
        // empty relative part returns base unchanged.
        return relative.isEmpty() ? base : base.endsWith(File.separator)
                ? base + relative : base + File.separator + relative;
    }

    public static Bitmap drawableToBitmap(Context context, @DrawableRes int drawableId) {
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), drawableId, null);
        // A BitmapDrawable hands back its own bitmap instead of a copy. Other drawables are drawn
        // onto a new ARGB_8888 bitmap at their intrinsic size.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
