/*
 * Gson parses each JSON string given to SdkHeishi.report2Sdk into this model, which names a game
 * step and carries that step's player data. The numeric step key alone decides which analytics
 * event is logged. Only step 2 reads anything from the nested parameters, and then only the role
 * id.
 */
package com.qualevel.game.sdk.heishi;

public class ReportBean {


    /**
     * Picks the analytics event in report2Sdk: 2 is role creation, 10 is the first-purchase gift
     * and 11 is tutorial completion. Any other value logs nothing.
     */
    private int stepKey;
    /**
     * Parsed but not consulted when choosing an event, so renaming a step has no effect on
     * reporting.
     */
    private String stepName;
    /**
     * Step 2 reports must include this object, because report2Sdk reads its roleId without a null
     * check.
     */
    private StepParamBean stepParam;

    public int getStepKey() {
        return stepKey;
    }

    public String getStepName() {
        return stepName;
    }

    public StepParamBean getStepParam() {
        return stepParam;
    }

    public void setStepKey(int stepKey) {
        this.stepKey = stepKey;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public void setStepParam(StepParamBean stepParam) {
        this.stepParam = stepParam;
    }

    /**
     * Player snapshot attached to a step. Gson leaves numeric fields that are absent from the JSON
     * at 0 and string fields at null.
     */
    public static class StepParamBean {
        /**
         * 游戏内玩家角色ID
         */
        private String roleId;

        /**
         * 时间戳
         */
        private long timeStamp;
        /**
         * 用户等级
         */
        private int userLevel;
        /**
         * 用户昵称
         */
        private String userName;
        /**
         * 用户VIP等级
         */
        private int vipLevel;
        /**
         * 用户创建时间戳
         */
        private long createUserTime;
        /**
         * 钻石数量
         */
        private int diamondNum;
        /**
         * Parsed with the rest of the snapshot. No event reads it.
         */
        private int lessonId;

        /**
         * 玩家角色任务id
         */
        private int mainTaskId;

        /**
         * sdk用户ID
         */
        private String sdkUserId;

        /**
         * Parsed only. Reporting does not use the server fields.
         */
        private String serverId;

        private String serverName;


        public long getCreateUserTime() {
            return createUserTime;
        }

        public int getDiamondNum() {
            return diamondNum;
        }

        public int getLessonId() {
            return lessonId;
        }

        public int getMainTaskId() {
            return mainTaskId;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getSdkUserId() {
            return sdkUserId;
        }

        public String getServerId() {
            return serverId;
        }

        public String getServerName() {
            return serverName;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public String getUserName() {
            return userName;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public void setCreateUserTime(long createUserTime) {
            this.createUserTime = createUserTime;
        }

        public void setDiamondNum(int diamondNum) {
            this.diamondNum = diamondNum;
        }

        public void setLessonId(int lessonId) {
            this.lessonId = lessonId;
        }

        public void setMainTaskId(int mainTaskId) {
            this.mainTaskId = mainTaskId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public void setSdkUserId(String sdkUserId) {
            this.sdkUserId = sdkUserId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }

    }
}
