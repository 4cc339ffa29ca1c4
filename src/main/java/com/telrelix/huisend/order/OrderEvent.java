/*
 * Marker event that oprate posts on the default EventBus after a successful order operation.
 */
package com.telrelix.huisend.order;

public class OrderEvent {

    String action;
}
