/*
 * Holds one payment's order, product, price, server, role and notify address, all fixed at
 * construction and read through getters.
 */
package prj.chameleon.entity;

/**
 * One payment as the game asks for it. realPayMoney is in cents.
 */
public class PayParam {
    private final String orderId;
    private final String productName;
    /**
     * 600 means 6 whole units; the adapter test expects it to reach the SDK as amount=6.
     */
    private final int realPayMoney;
    private final String serverId;
    private final String roleId;
    private final String roleName;
    private final String notifyUrl;

    /**
     * No value is checked, so nulls pass through unchanged.
     */
    public PayParam(String orderId, String productName, int realPayMoney, String serverId, String roleId, String roleName, String notifyUrl) {
        this.orderId = orderId;
        this.productName = productName;
        this.realPayMoney = realPayMoney;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.notifyUrl = notifyUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    public int getRealPayMoney() {
        return realPayMoney;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
