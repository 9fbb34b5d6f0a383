package com.jalnoren.aiolos.security;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Storage volumes of the device and their root folders.
 */
public class StorageHelper {

    /**
     * Root folder of one storage volume.
     */
    public static class StorageRoot {
        /**
         * The path as the platform reports it.
         */
        public String path;

        public StorageRoot(String path) {
            this.path = path;
        }
    }

    public static List<StorageVolume> getVolumes(Context context) {
        // StorageManager.getStorageVolumes exists from Android 7, so older releases get no
        // volumes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Collections.emptyList();
        }
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        return storageManager.getStorageVolumes();
    }

    /**
     * Roots of the mounted volumes; a volume whose root can't be had is left out.
     */
    public static List<StorageRoot> getRoots(List<StorageVolume> volumes) {
        List<StorageRoot> roots = new ArrayList<>();
        for (StorageVolume volume : volumes) {
            String path = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                File dir = volume.getDirectory();
                // getDirectory is null for a volume that is not mounted, and that volume is left
                // out.
                path = dir == null ? null : dir.getPath();
            } else {
                try {
                    // StorageVolume.getPath() is hidden before Android 11.
                    path = (String) StorageVolume.class.getMethod("getPath").invoke(volume);
                } catch (Exception e) {
                    // A failed reflective call leaves the path null, so only this volume is
                    // skipped, not the list.
                    e.printStackTrace();
                }
            }
            if (path != null) {
                roots.add(new StorageRoot(path));
            }
        }
        return roots;
    }
}
