/*
 * Stand-in for the country-location library's result: a continent and a country, with their
 * English and Chinese names, and the province where known.
 */
package com.renvozo.countrylocation;

public class LocationBean {

    private Integer continent_id;
    private String continent_en;
    private String continent_zh;
    private String country_code;
    private String country_en;
    private String country_zh;
    private String province;

    public LocationBean(Integer continentId, String continentEn, String continentZh, String countryCode,
                        String countryEn, String countryZh, String province) {
        this.continent_id = continentId;
        this.continent_en = continentEn;
        this.continent_zh = continentZh;
        this.country_code = countryCode;
        this.country_en = countryEn;
        this.country_zh = countryZh;
        this.province = province;
    }

    public String getCountry_code() {
        return country_code;
    }
}
