package com.alratec.module.framework.config;

import android.Manifest;

/**
 * The runtime permissions the app asks for before a job that needs them.
 */
public class PermissionConstants {
    /** reading and writing the shared storage (saving posters, downloads, attachments) */
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** taking and choosing pictures */
    public static final String[] PICTURE_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
