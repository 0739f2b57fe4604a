/*
 * Stand-in for the country-location library's Localizer: the ways a location can be found.
 */
package com.renvozo.countrylocation;

public class Localizer {

    public enum Type {
        SIM, GPS, IP, TIMEZONE
    }
}
