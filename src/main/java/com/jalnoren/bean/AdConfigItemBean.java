package com.jalnoren.bean;

/**
 * One ad of the ad config, filled from its JSON by Gson.
 */
public class AdConfigItemBean {

    /**
     * Gson sets fields by name, and a field missing from the JSON stays null.
     */
    private String adFormat;
    private String adAppId;
    private String adUnitId;

    public String getAdFormat() {
        return adFormat;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
