/*
 * Maps an ad id to its download id by delegating to FileUtils.generateId.
 */
package com.bravonor.adsdk.Utils;

public class DownloadPaths {
    public static int getSavePath(String id) {
        return FileUtils.generateId(id);
    }
}
