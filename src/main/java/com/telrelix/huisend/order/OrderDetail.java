/*
 * Holds one order's full detail as Gson parses it: the customer's and merchant's contacts and
 * coordinates, the order number, money and times, its goods and its track. Every scalar is a
 * String, so the caller parses coordinates, fees and counts before doing arithmetic on them. A key
 * absent from the JSON leaves its field null, and that includes the two lists. The nested
 * TrackBean and GoodsBean types are filled from the arrays under orderTrack and goods.
 */
package com.telrelix.huisend.order;

import java.util.List;

/**
 * Gson model of one order's detail: parties, coordinates, goods, fees, status and track.
 */
public class OrderDetail {
    private String mobile;
    private String merchant_tel;
    /**
     * Coordinates arrive as text, so both the user and merchant pairs are parsed, for example with
     * Double.parseDouble, before any arithmetic.
     */
    private String userLat;
    private String userLon;
    private String merchantLat;
    private String merchantLon;
    private List<TrackBean> orderTrack;
    private String contact;
    private String address;
    private String merchant_name;
    private String merchant_address;
    private String order_number;
    private String pay_time;
    private String total_oney;
    private String note;
    private List<GoodsBean> goods;
    private String dis_fee;
    private String actual_dis_fee;
    private String status;
    private String refund;
    private String refundReason;
    private String shopJiedanTime;
    private String autoReceiveOrderTime;

    public String getMobile() {
        return mobile;
    }

    public String getMerchant_tel() {
        return merchant_tel;
    }

    public String getUserLat() {
        return userLat;
    }

    public String getUserLon() {
        return userLon;
    }

    public String getMerchantLat() {
        return merchantLat;
    }

    public String getMerchantLon() {
        return merchantLon;
    }

    public List<TrackBean> getOrderTrack() {
        return orderTrack;
    }

    public String getContact() {
        return contact;
    }

    public String getAddress() {
        return address;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public String getMerchant_address() {
        return merchant_address;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getTotal_oney() {
        return total_oney;
    }

    public String getNote() {
        return note;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public String getDis_fee() {
        return dis_fee;
    }

    public String getActual_dis_fee() {
        return actual_dis_fee;
    }

    public String getStatus() {
        return status;
    }

    public String getRefund() {
        return refund;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public String getShopJiedanTime() {
        return shopJiedanTime;
    }

    public String getAutoReceiveOrderTime() {
        return autoReceiveOrderTime;
    }

    /**
     * One entry of the order's track.
     */
    public static class TrackBean {
        private String note;
        private String addtime;

        public String getNote() {
            return note;
        }

        public String getAddtime() {
            return addtime;
        }
    }

    /**
     * One product of the order.
     */
    public static class GoodsBean {
        /**
         * number and tag_price stay strings, so a line total needs both parsed: "2" and "3.50"
         * give 7.00.
         */
        private String img;
        private String title;
        private String tagname;
        private String tag_price;
        private String number;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getTagname() {
            return tagname;
        }

        public String getTag_price() {
            return tag_price;
        }

        public String getNumber() {
            return number;
        }
    }
}
