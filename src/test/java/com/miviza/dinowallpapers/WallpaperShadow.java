package com.miviza.dinowallpapers;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's WallpaperManager shadow, which breaks on SDK 35, so the real class runs. */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
}
