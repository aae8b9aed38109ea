/*
 * Holds the order and role data that MainActivity receives as JSON strings and maps onto this
 * class with fastjson. The fastjson parse fills the fields through the setters, and the payment
 * and role code reads them back through the getters. Most getters return the stored value
 * unchanged. getGoodName, getPrice and getProductId instead derive a value when they are called,
 * and toString prints the raw fields rather than these derived values.
 */
package com.Velrovan.koudai.and.cn;

public class Info {

    private String orderId;
    private String goodId;
    private String goodName;
    private String serverId;
    private String serverName;
    private String userId;
    private String roleId;
    private String roleLv;
    private String roleName;
    private String gameVer;
    /**
     * Stored as received, scaled by 100; getPrice undoes the scaling, toString does not.
     */
    private double price;
    private String extraData;
    private String vipLv;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLv(String roleLv) {
        this.roleLv = roleLv;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setGameVer(String gameVer) {
        this.gameVer = gameVer;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setVipLv(String vipLv) {
        this.vipLv = vipLv;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getVipLv() {
        return vipLv;
    }

    /**
     * The product id is not stored; it is recomputed on every call by passing goodId through
     * SDKConfig.goodIDToProductID.
     */
    public String getProductId() {
        return SDKConfig.goodIDToProductID(goodId);
    }

    public String getGoodId() {
        return goodId;
    }

    /**
     * Removes every occurrence of the two literal markers "[ffea35]" and "[-]", so "[ffea35]Gem
     * Pack[-]" becomes "Gem Pack". goodName must be set before this is called, because replace is
     * invoked on it directly.
     */
    public String getGoodName(){
        return goodName.replace("[ffea35]","").replace("[-]","");
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLv() {
        return roleLv;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getGameVer() {
        return gameVer;
    }

    /**
     * Divides the stored value by 100, so a stored 499 is returned as 4.99. The division is done
     * in double, so fractional results are kept.
     */
    public double getPrice() {
        return price / 100;
    }

    public String getExtraData() {
        return extraData;
    }

    @Override
    public String toString() {
        // Prints price as stored, so 499 appears here as 499 while getPrice returns 4.99, and
        // goodName appears here with its markers still in place.
        return "Info{" +
                "orderId='" + orderId + '\'' +
                ", goodId='" + goodId + '\'' +
                ", goodName='" + goodName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", userId='" + userId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleLv='" + roleLv + '\'' +
                ", roleName='" + roleName + '\'' +
                ", gameVer='" + gameVer + '\'' +
                ", price=" + price +
                ", extraData='" + extraData + '\'' +
                ", vipLv='" + vipLv + '\'' +
                '}';
    }
}
