package com.alratec.module.framework.util;

/**
 * The city the app is working in; UserSession folds its id into the guids it encodes. None is
 * chosen in this app, so it is the city with id 0.
 */
public class CityHolder {
    public static final CityHolder INSTANCE = new CityHolder();

    /**
     * This city is final and never changes, so getCity never returns null and its id is always
     * "0".
     */
    private final City city = new City("0");

    public City getCity() {
        return city;
    }

    public static class City {
        private final String cityId;

        City(String cityId) {
            this.cityId = cityId;
        }

        public String getCityId() {
            return cityId;
        }
    }
}
