/*
 * Describes a storage volume by id, display name, type and root path; it is Serializable so that
 * it can be put into a Bundle or an Intent extra.
 */
package com.dallavan.filemanagerv2.models;

import java.io.Serializable;

/**
 * One storage volume of the device: the internal storage (storageType 0) or a removable volume
 * such as an SD card (storageType 1).
 */
public class StorageModel implements Serializable {
    public String id;
    public String name;
    public int storageType;
    /**
     * Root folder of the volume.
     */
    public String path;

    public StorageModel(String id, String name, int storageType, String path) {
        this.id = id;
        this.name = name;
        this.storageType = storageType;
        this.path = path;
    }
}
