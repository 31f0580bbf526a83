package com.alratec.module.framework.bean;

/**
 * Product types as the server codes them (productType): 1 classic line, 2 destination route.
 */
public enum ProductType {
    /**
     * The codes are strings, e.g. DESTINATION.value() is "2".
     */
    ORIGIN("1"),
    DESTINATION("2");

    private final String value;

    ProductType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
