/*
 * Mutable holder for three strings, a pay info payload, a payment number and a state, each with a
 * plain getter and setter and no checks.
 */
package com.elrolor.ysdhlibrary.webapp;

public class PayInfoResponse {

    String payInfo;
    String paymentNo;
    String state;

    public String getPayInfo() {
        return payInfo;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public String getState() {
        return state;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public void setState(String state) {
        this.state = state;
    }

}
