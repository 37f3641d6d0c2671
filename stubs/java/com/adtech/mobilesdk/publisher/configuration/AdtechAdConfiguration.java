// Stand-in for the ADTECH Mobile SDK's AdtechAdConfiguration: keeps what an ad request is made of.
package com.adtech.mobilesdk.publisher.configuration;

import java.util.ArrayList;
import java.util.List;

public class AdtechAdConfiguration {
    private String alias;
    private String domain;
    private int networkId;
    private int subnetworkId;
    private final List<String[]> keyValueParameters = new ArrayList<String[]>();

    /** The application name identifies the app to the ad server; the stand-in sends nothing by it. */
    public AdtechAdConfiguration(String applicationName) {
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public int getSubnetworkId() {
        return subnetworkId;
    }

    public void setSubnetworkId(int subnetworkId) {
        this.subnetworkId = subnetworkId;
    }

    /** A key may be added several times; every pair is sent. */
    public void addKeyValueParameter(String key, String value) {
        keyValueParameters.add(new String[] {key, value});
    }

    public void clearKeyValueParameters() {
        keyValueParameters.clear();
    }

    public List<String[]> getKeyValueParameters() {
        return keyValueParameters;
    }
}
