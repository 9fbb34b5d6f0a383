package com.ralbetec.jalnoren.bbnetwork;

import java.util.Map;

/**
 * Lets the caller put its own values into the common header map before a request goes out.
 */
public interface InitCommonHeaderCallback {

    /**
     * The map is a Map of String to Object (common header data) or of String to String
     * (ClientHeaderInfo), so it is taken raw.
     */
    @SuppressWarnings("rawtypes")
    void setCommonHeaderInfo(Map map);
}
