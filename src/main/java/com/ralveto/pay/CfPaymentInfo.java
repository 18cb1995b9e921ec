package com.ralveto.pay;

/**
 * A payment that the game asks for; the amount is in yuan.
 */
public class CfPaymentInfo {
    private String appId;
    private String billNo;
    private String amount;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
