package com.alratec.module.framework.bean;

/**
 * Product line types as the server codes them (lineType).
 */
public enum DestinationType {
    ALL(0),
    SHORT_LINE(1),
    LONG_LINE(2),
    ABROAD(3),
    STEAMER(4),
    VISA(5),
    DEST(6);

    private final int value;

    DestinationType(int value) {
        this.value = value;
    }

    /**
     * The code as text, e.g. VISA gives "5".
     */
    public String value() {
        return String.valueOf(value);
    }

    public int intValue() {
        return value;
    }
}
