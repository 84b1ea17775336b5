package com.evvinia.unifypay.sdk.net.model;

import java.io.Serializable;

/**
 * The server's reply to order creation; trxStatus "0000" comes with the payInfo the client app opens.
 */
public class OrderResult implements Serializable {
    private String orderId;
    private String trxStatus;
    private String payInfo;
    private String errMsg;

    public String getOrderId() {
        return orderId;
    }

    public String getTrxStatus() {
        return trxStatus;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
