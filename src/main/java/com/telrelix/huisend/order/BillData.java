/*
 * Holds a bill listing result: the list of Bill rows plus the page, a rule text, and order totals
 * and counts. Every value, including amounts and counts, is kept as a String exactly as set. Each
 * accessor reads or writes its field with no conversion, check or default, so an unset field stays
 * null and callers must parse numbers themselves.
 */
package com.telrelix.huisend.order;

import java.util.List;

public class BillData {
    /**
     * Bill rows for this result; the field is null until set, so callers should check it before
     * iterating.
     */
    private List<Bill> distributionPrice;
    private String page;
    private String rule;
    /**
     * Totals for all orders and for refunded orders are separate strings, and nothing here
     * combines them or checks them against each other.
     */
    private String order_total_price;
    private String refund_order_total_price;
    private String order_complete_total_num;
    private String receive_order_total_num;
    private String refund_order_total_num;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public List<Bill> getDistributionPrice() {
        return distributionPrice;
    }

    public void setDistributionPrice(List<Bill> distributionPrice) {
        this.distributionPrice = distributionPrice;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getOrder_total_price() {
        return order_total_price;
    }

    public void setOrder_total_price(String order_total_price) {
        this.order_total_price = order_total_price;
    }

    public String getRefund_order_total_price() {
        return refund_order_total_price;
    }

    public void setRefund_order_total_price(String refund_order_total_price) {
        this.refund_order_total_price = refund_order_total_price;
    }

    public String getOrder_complete_total_num() {
        return order_complete_total_num;
    }

    public void setOrder_complete_total_num(String order_complete_total_num) {
        this.order_complete_total_num = order_complete_total_num;
    }

    public String getReceive_order_total_num() {
        return receive_order_total_num;
    }

    public void setReceive_order_total_num(String receive_order_total_num) {
        this.receive_order_total_num = receive_order_total_num;
    }

    public String getRefund_order_total_num() {
        return refund_order_total_num;
    }

    public void setRefund_order_total_num(String refund_order_total_num) {
        this.refund_order_total_num = refund_order_total_num;
    }
}
