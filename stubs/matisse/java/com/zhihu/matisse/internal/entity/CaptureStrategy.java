/*
 * Stand-in for Matisse 0.5.x com.zhihu.matisse.internal.entity.CaptureStrategy (the image picker,
 * not served by any registry): where a photo taken from the picker is stored and which
 * FileProvider authority shares it with the camera app.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    /** true: the public Pictures folder; false: the app's own external Pictures folder. */
    public final boolean isPublic;
    public final String authority;
    /** Sub-folder of the Pictures folder, or null. */
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
