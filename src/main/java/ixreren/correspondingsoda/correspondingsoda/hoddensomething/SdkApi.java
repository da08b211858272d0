/*
 * Declares the SDK operations a game integration provides: init and login, logout and account
 * switching, reporting a JSON data string, user center and contact actions, and setting products
 * and extra JSON configuration.
 */
package ixreren.correspondingsoda.correspondingsoda.hoddensomething;

import org.json.JSONObject;

/**
 * SDK接口
 */
public interface SdkApi {

    /**
     * SDK初始化和登录
     */
    public void initAndLogin();

    /**
     * 登录
     */
    public void login();

    /**
     * 注销用户
     */
    public void logout();

    /**
     * 切换用户
     */
    public void switchAccount();

    /**
     * 上报数据给SDK
     */
    public void report2Sdk(String jsonDataStr);

    public void giveLike(String lang);

    /**
     * SDK用户中心
     */
    public void userCenter();

    public void contact();

     public void pei(String json);

    /**
     * 设置充值产品
     */
    public void setProductIdSetting(String productIdSetting, JSONObject extraJson);

    public void setExtra(JSONObject extra);
}
