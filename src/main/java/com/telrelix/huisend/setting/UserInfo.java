/*
 * Holds the rider's profile as Gson parses it: photo, names, the province, city and region names,
 * and two fee totals, one for settled and one for unsettled accounts. All are Strings, so the
 * totals are shown as sent or parsed by the caller, and a key missing from the JSON makes its
 * getter return null.
 */
package com.telrelix.huisend.setting;

/**
 * Gson model of the rider's profile and fee totals, as the server sends them.
 */
public class UserInfo {
    private String photo;
    private String fullname;
    private String province_cn;
    private String city_cn;
    private String region_cn;
    private String username;
    private String no_settle_accounts_total_price;
    private String settle_accounts_total_price;

    public String getPhoto() {
        return photo;
    }

    public String getFullname() {
        return fullname;
    }

    public String getProvince_cn() {
        return province_cn;
    }

    public String getCity_cn() {
        return city_cn;
    }

    public String getRegion_cn() {
        return region_cn;
    }

    public String getUsername() {
        return username;
    }

    public String getNo_settle_accounts_total_price() {
        return no_settle_accounts_total_price;
    }

    public String getSettle_accounts_total_price() {
        return settle_accounts_total_price;
    }
}
