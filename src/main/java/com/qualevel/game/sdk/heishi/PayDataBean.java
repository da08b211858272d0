/*
 * Gson fills this model from the JSON string passed to SdkHeishi.pei, nesting an order part, a
 * role part and an SDK user part in three static beans. pei reads the order part to pick the goods
 * id and USD amount, and the role part to fill the SDK's role info. The getters return whatever
 * was parsed: a missing object stays null, and a missing primitive field stays 0.
 */
package com.qualevel.game.sdk.heishi;

/**
 * heishi充值信息的接收解析模型
 */
public class PayDataBean {

    /**
     * 平台订单信息
     */
    private OrderInfoBean orderInfo;
    /**
     * 角色信息
     */
    private RoleInfoBean roleInfo;
    /**
     * 用户数据
     */
    private SdkUserBean sdkUser;

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public RoleInfoBean getRoleInfo() {
        return roleInfo;
    }

    public SdkUserBean getSdkUser() {
        return sdkUser;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setRoleInfo(RoleInfoBean roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void setSdkUser(SdkUserBean sdkUser) {
        this.sdkUser = sdkUser;
    }

    /**
     * Order details. moneyString, not price or totalMoney, is what pei uses for both the goods id
     * and the charged amount.
     */
    public static class OrderInfoBean {
        /**
         * 扩平台订单信息
         */
        private String extraParams;
        /**
         * 价格字符串
         */
        private String moneyString;
        /**
         * 平台订单ID
         */
        private String orderId;
        /**
         * 商品价格
         */
        private double price;
        /**
         * 商品名称
         */
        private String productName;
        /**
         * 商品数量
         */
        private int count;
        /**
         * 所有商品总价格
         */
        private int totalMoney;

        public int getCount() {
            return count;
        }

        public String getExtraParams() {
            return extraParams;
        }

        public String getMoneyString() {
            return moneyString;
        }

        public String getOrderId() {
            return orderId;
        }

        public double getPrice() {
            return price;
        }

        public String getProductName() {
            return productName;
        }

        public int getTotalMoney() {
            return totalMoney;
        }


        public void setCount(int count) {
            this.count = count;
        }

        public void setExtraParams(String extraParams) {
            this.extraParams = extraParams;
        }

        public void setMoneyString(String moneyString) {
            this.moneyString = moneyString;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setTotalMoney(int totalMoney) {
            this.totalMoney = totalMoney;
        }
    }

    /**
     * Role details that pei copies into the SDK's role info. serverId is parsed here but only
     * serverName is copied across.
     */
    public static class RoleInfoBean {
        /**
         * 角色ID
         */
        private String roleId;
        /**
         * Kept as an int here but handed to the SDK as text, so 15 becomes "15".
         */
        private int roleLevel;


        private String roleName;
        private String serverId;
        private String serverName;

        public String getRoleId() {
            return roleId;
        }

        public int getRoleLevel() {
            return roleLevel;
        }


        public String getRoleName() {
            return roleName;
        }

        public String getServerId() {
            return serverId;
        }

        public String getServerName() {
            return serverName;
        }


        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public void setRoleLevel(int roleLevel) {
            this.roleLevel = roleLevel;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }
    }

    /**
     * SDK account data carried in the payment JSON. pei does not copy it into the order.
     */
    public static class SdkUserBean {
        /**
         * sdk用户账户ID
         */
        private String account;
        /**
         *附加信息
         */
        private Object passthrough;


        public String getAccount() {
            return account;
        }


        public Object getPassthrough() {
            return passthrough;
        }

        public void setAccount(String account) {
            this.account = account;
        }


        public void setPassthrough(Object passthrough) {
            this.passthrough = passthrough;
        }
    }
}
