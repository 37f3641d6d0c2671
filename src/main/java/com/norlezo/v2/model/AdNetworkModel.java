package com.norlezo.v2.model;

import java.util.HashMap;

/**
 * One ad network of the ad strategy: its id, its code name (e.g. "DFPMobile", "Verve") and the
 * network's settings by key (e.g. "AndroidUnitID").
 */
public class AdNetworkModel {
    private String id;
    private String codeName;
    private HashMap<String, String> keys = new HashMap<String, String>();

    public AdNetworkModel(String id, String codeName) {
        this.id = id;
        this.codeName = codeName;
    }

    public String getId() {
        return id;
    }

    public String getCodeName() {
        return codeName;
    }

    public HashMap<String, String> getKeys() {
        return keys;
    }
}
