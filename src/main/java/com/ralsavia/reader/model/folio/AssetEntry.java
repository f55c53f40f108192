/*
 * Pairs a ContainerState with a boolean flag; both are fixed at construction and read back through
 * getters.
 */
package com.ralsavia.reader.model.folio;

public class AssetEntry {

    private final ContainerState asset;
    private final boolean flag;

    public AssetEntry(ContainerState asset, boolean flag) {
        this.asset = asset;
        this.flag = flag;
    }

    public ContainerState getAsset() {
        return asset;
    }

    public boolean isFlag() {
        return flag;
    }
}
