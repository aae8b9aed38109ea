/* Stand-in for the QuickGame SDK's order, which is not served by any registry (see QuickGameManager). */
package com.quickgame.android.sdk.bean;

public class QGOrderInfo {
    private String orderSubject;
    private String productOrderId;
    private String goodsId;
    private double amount;
    private String extrasParams;

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getProductOrderId() {
        return productOrderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    @Override
    public String toString() {
        return "QGOrderInfo{orderSubject=" + orderSubject + ", productOrderId=" + productOrderId
                + ", goodsId=" + goodsId + ", amount=" + amount + ", extrasParams=" + extrasParams + "}";
    }
}
