// Stand-in for Play asset delivery's AssetPackManager (com.google.android.play:asset-delivery, not served). The Play
// Store is played by a folder that the system property "siddur.packs" names, holding <pack>/assets/...; fetch copies a
// pack into the app's files (files/assetpacks/<pack>/assets), one file per main-looper message, reporting DOWNLOADING
// with the bytes copied so far and then COMPLETED (FAILED when the store lacks the pack) to the registered listeners.
// As on mobile data, a pack of 150 MiB or more first reports WAITING_FOR_WIFI and is copied only when fetched again
// after the confirmation dialog.
package com.google.android.play.core.assetpacks;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AssetPackManager {
    /** The Play library's AssetPackErrorCode values that the stand-in reports. */
    private static final int NO_ERROR = 0;
    private static final int PACK_UNAVAILABLE = -2;
    private static final int INTERNAL_ERROR = -100;
    /** Play's size from which a download on mobile data waits for the user's confirmation. */
    private static final long WIFI_REQUIRED_BYTES = 150L * 1024 * 1024;

    final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
    private final List<String> waitingForWifi = new ArrayList<>();
    private final List<String> confirmed = new ArrayList<>();

    AssetPackManager(Context context) {
        this.context = context;
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    public Task<AssetPackStates> getPackStates(List<String> packNames) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String name : packNames) {
            File device = devicePack(name);
            File store = storePack(name);
            AssetPackState state;
            if (device.isDirectory()) {
                long size = size(files(device));
                state = new AssetPackState(name, AssetPackStatus.COMPLETED, NO_ERROR, size, size, 100);
            } else if (store.isDirectory()) {
                state = new AssetPackState(name, AssetPackStatus.NOT_INSTALLED, NO_ERROR, 0, size(files(store)), 0);
            } else {
                state = new AssetPackState(name, AssetPackStatus.FAILED, PACK_UNAVAILABLE, 0, 0, 0);
            }
            states.put(name, state);
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    public Task<AssetPackStates> fetch(List<String> packNames) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String name : packNames) {
            File store = storePack(name);
            if (!store.isDirectory()) {
                AssetPackState failed = new AssetPackState(name, AssetPackStatus.FAILED, PACK_UNAVAILABLE, 0, 0, 0);
                states.put(name, failed);
                mainHandler.post(() -> notifyListeners(failed));
                continue;
            }
            List<File> files = files(store);
            long total = size(files);
            if (total >= WIFI_REQUIRED_BYTES && !confirmed.contains(name)) {
                AssetPackState waiting = new AssetPackState(name, AssetPackStatus.WAITING_FOR_WIFI, NO_ERROR, 0, total, 0);
                waitingForWifi.add(name);
                states.put(name, waiting);
                mainHandler.post(() -> notifyListeners(waiting));
                continue;
            }
            states.put(name, new AssetPackState(name, AssetPackStatus.DOWNLOADING, NO_ERROR, 0, total, 0));
            File staging = new File(devicePack(name).getPath() + ".part");
            deleteTree(staging);
            mainHandler.post(() -> copyStep(name, store, staging, files, 0, 0, total));
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    /** Copies files[index], reports the bytes so far and posts the next file; after the last, installs the pack. */
    private void copyStep(String name, File store, File staging, List<File> files, int index, long done, long total) {
        if (index == files.size()) {
            if (!staging.renameTo(devicePack(name))) {
                notifyListeners(new AssetPackState(name, AssetPackStatus.FAILED, INTERNAL_ERROR, done, total, 0));
                return;
            }
            notifyListeners(new AssetPackState(name, AssetPackStatus.COMPLETED, NO_ERROR, total, total, 100));
            return;
        }
        File file = files.get(index);
        Path target = staging.toPath().resolve(store.toPath().relativize(file.toPath()));
        try {
            Files.createDirectories(target.getParent());
            Files.copy(file.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            notifyListeners(new AssetPackState(name, AssetPackStatus.FAILED, INTERNAL_ERROR, done, total, 0));
            return;
        }
        long bytes = done + file.length();
        notifyListeners(new AssetPackState(name, AssetPackStatus.DOWNLOADING, NO_ERROR, bytes, total, 0));
        mainHandler.post(() -> copyStep(name, store, staging, files, index + 1, bytes, total));
    }

    /** Null until the pack is on the device. */
    public AssetPackLocation getPackLocation(String packName) {
        File assets = new File(devicePack(packName), "assets");
        return assets.isDirectory() ? new AssetPackLocation(assets.getPath()) : null;
    }

    public Task<Void> removePack(String packName) {
        deleteTree(devicePack(packName));
        return Tasks.forResult(null);
    }

    /**
     * Opens the stand-in's confirmation screen through the caller's launcher, as the Play library opens the Play
     * Store's, when a pack waits for wifi (else false); that screen answers as a user who accepts (RESULT_OK).
     */
    public boolean showConfirmationDialog(ActivityResultLauncher<IntentSenderRequest> activityResultLauncher) {
        if (waitingForWifi.isEmpty()) {
            return false;
        }
        confirmed.addAll(waitingForWifi);
        waitingForWifi.clear();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, AssetPackConfirmationActivity.class), PendingIntent.FLAG_IMMUTABLE);
        activityResultLauncher.launch(new IntentSenderRequest.Builder(pendingIntent.getIntentSender()).build());
        return true;
    }

    private void notifyListeners(AssetPackState state) {
        for (AssetPackStateUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onStateUpdate(state);
        }
    }

    private File devicePack(String name) {
        return new File(new File(context.getFilesDir(), "assetpacks"), name);
    }

    /** The pack's folder in the store; the store is empty when "siddur.packs" is not set. */
    private static File storePack(String name) {
        String store = System.getProperty("siddur.packs");
        return store == null ? new File("") : new File(store, name);
    }

    private static List<File> files(File dir) {
        try (Stream<Path> paths = Files.walk(dir.toPath())) {
            return paths.filter(Files::isRegularFile).sorted().map(Path::toFile).collect(Collectors.toList());
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    private static long size(List<File> files) {
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        return size;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
