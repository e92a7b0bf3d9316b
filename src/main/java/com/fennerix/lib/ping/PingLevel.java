package com.fennerix.lib.ping;

/**
 * @ClassName PingLevel
 * @Description enum of the all ping type
 */
public enum PingLevel {
    /**
     * The type string opens every ping line built in AppPings.
     */
    APP("APP"),
    VIDEO("VIDEO"),
    TIMER("TIMER"),
    SCREENVIEW("SCREENVIEW");
    private String type;

    PingLevel(String s) {
        this.type = s;
    }

    public String getType() {
        return this.type;
    }
}
