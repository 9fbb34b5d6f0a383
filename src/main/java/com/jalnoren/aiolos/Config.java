package com.jalnoren.aiolos;

/**
 * Switches of the device kit that the app sets.
 */
public class Config {

    /**
     * One shared instance, so a switch set anywhere is seen by every reader.
     */
    private static final Config INSTANCE = new Config();

    /**
     * False until the app calls setDisableAntiDebug.
     */
    private boolean disableAntiDebug;

    public static Config getConfig() {
        return INSTANCE;
    }

    public boolean isDisableAntiDebug() {
        return disableAntiDebug;
    }

    public void setDisableAntiDebug(boolean disableAntiDebug) {
        this.disableAntiDebug = disableAntiDebug;
    }
}
