package com.telrelix.huisend.net;

import java.util.List;

/**
 * Gson model of one page of an order list.
 */
public class OrderListData<T> {
    private List<T> orderList;

    public List<T> getOrderList() {
        return orderList;
    }
}
