/*
 * Holds one order row as Gson fills it from the server's JSON. Every field is a String, including
 * ids, phone numbers, Unix-second times and the fee, so a caller parses a value before using it as
 * a number; for example, DateUtils.stampToDate turns a time into text. Fields have getters only,
 * so a row is read but not changed after parsing, and a key missing from the JSON leaves its
 * getter returning null.
 */
package com.telrelix.huisend.order;

/**
 * Gson model of one order row; ids, times (Unix seconds) and amounts arrive as strings.
 */
public class Order {
    private String oid;
    private String p_m_id;
    private String mobile;
    private String p_m_tel;
    private String riderJiedanTime;
    private String riderSongdaTime;
    private String autoReceiveOrderTime;
    private String addtime;
    private String contact;
    private String address;
    private String p_m_name;
    private String p_m_address;
    private String rider_name;
    private String dis_fee;
    private String status;
    private String refund;

    public String getOid() {
        return oid;
    }

    public String getP_m_id() {
        return p_m_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getP_m_tel() {
        return p_m_tel;
    }

    public String getRiderJiedanTime() {
        return riderJiedanTime;
    }

    public String getRiderSongdaTime() {
        return riderSongdaTime;
    }

    public String getAutoReceiveOrderTime() {
        return autoReceiveOrderTime;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getContact() {
        return contact;
    }

    public String getAddress() {
        return address;
    }

    public String getP_m_name() {
        return p_m_name;
    }

    public String getP_m_address() {
        return p_m_address;
    }

    public String getRider_name() {
        return rider_name;
    }

    public String getDis_fee() {
        return dis_fee;
    }

    public String getStatus() {
        return status;
    }

    public String getRefund() {
        return refund;
    }
}
