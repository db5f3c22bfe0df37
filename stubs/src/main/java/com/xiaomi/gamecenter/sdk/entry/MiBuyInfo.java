/*
 * Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk.entry): one purchase request
 * built by XiaomiBridge.pay (game order id, store product code, quantity) and handed to
 * MiCommplatform.miUniPay.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    private String cpOrderId;
    private String productCode;
    private int count;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
