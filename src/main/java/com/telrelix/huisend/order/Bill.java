package com.telrelix.huisend.order;

/**
 * Gson model of one fee entry of the bill page; refund "2" is income.
 */
public class Bill {
    private String order_number;
    private String refund;
    private String price;
    private String addtime;

    public String getOrder_number() {
        return order_number;
    }

    public String getRefund() {
        return refund;
    }

    public String getPrice() {
        return price;
    }

    public String getAddtime() {
        return addtime;
    }
}
