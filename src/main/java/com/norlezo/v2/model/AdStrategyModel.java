/*
 * Holds an ordered list of ad network models and a test string; setNetworks stores the given list
 * itself, so later addNetwork calls also change the caller's list.
 */
package com.norlezo.v2.model;

import java.util.ArrayList;

public class AdStrategyModel {
    private ArrayList<AdNetworkModel> networks = new ArrayList<AdNetworkModel>();
    private String test = "hello strategy";

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public ArrayList<AdNetworkModel> getNetworks() {
        return networks;
    }

    public void setNetworks(ArrayList<AdNetworkModel> networks) {
        this.networks = networks;
    }

    public void addNetwork(AdNetworkModel adNetwork) {
        this.networks.add(adNetwork);
    }
}
