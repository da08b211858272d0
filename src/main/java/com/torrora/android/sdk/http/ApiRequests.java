/*
 * Maps each server operation to a fixed endpoint path and hands the caller's string map to the
 * shared ApiClient instance, returning its JSONObject unchanged. The paths are grouped under
 * /v1/auth, /v1/user and /v1/system, plus /auth/jsonWebToken. No method here adds, checks or
 * copies fields, so the map must already be in its final form. The Map<String, String> that
 * RequestParamBuilder returns, with keys sv, data and sign, has exactly the type these methods
 * accept. The singleton is looked up on every call, and this class holds no state of its own.
 */
package com.torrora.android.sdk.http;

import java.util.Map;

import org.json.JSONObject;

/**
 * 封装所有的API接口
 */
public class ApiRequests {

    /**
     * 上报 Facebook Like 事件
     * */
    public static JSONObject postFbLikeEvent(Map<String, String> map) {
        // The map goes through as is, null included, and whatever request returns, null or not,
        // reaches the caller unchanged.
        return ApiClient.getInstance().request("/v1/auth/fbLikeEvent", map);
    }
    /**
     * 上报 Facebook 邀请事件
     * */
    public static JSONObject postFbInviteEvent(Map<String, String> map) {
        // The four Facebook event calls share the /v1/auth prefix, and only the last path segment
        // tells them apart.
        return ApiClient.getInstance().request("/v1/auth/fbInviteEvent", map);
    }
    /**
     * 记录 一个 Facebook 的分享事件
     * */
    public static JSONObject postFbShareEvent(Map<String, String> map) {

        // A /v1/auth path. If the caller builds the map with buildAuthenticatedParams, the stored
        // authToken travels inside data.
        return ApiClient.getInstance().request("/v1/auth/fbShareEvent", map);
    }
    /**
     * 记录 一个 Facebook 的用户领取事件
     * */
    public static JSONObject postFbUserClaimEvent(Map<String, String> map) {
        // The claim event uses the same prefix and call shape as the like, invite and share events
        // above.
        return ApiClient.getInstance().request("/v1/auth/fbUserClaimEvent", map);

    }
    /**
     * 请求 dmsg 接口
     *
     * */
    public static JSONObject fetchDmsg(Map<String, String> map) {
        // One of the /v1/system paths, along with init, onNewToken, getNotice and getAgreement.
        return ApiClient.getInstance().request("/v1/system/dmsg", map);
    }
    /**
     * Requests a JSON Web Token from the server.
     */
    public static JSONObject requestJsonWebToken(Map<String, String> params) {
        return ApiClient.getInstance().request("/auth/jsonWebToken",params);
    }

    /**
     * 系统初始化
     *
     */
    public static JSONObject initSystem(Map<String, String> params) {
        // A /v1/system path, so it is reached through the same singleton as every other call here;
        // nothing in this class requires it to run first.
        return ApiClient.getInstance().request("/v1/system/init",params);
    }

    /**
     * 将新的推送Token发送给后台
     *
     */
    public static JSONObject notifyNewToken(Map<String, String> params) {
        // The new push token must already be inside the map the caller passes, because nothing is
        // added here.
        return ApiClient.getInstance().request("/v1/system/onNewToken",params);
    }

    /**
     * 查看迁移码
     *
     */
    public static JSONObject viewMigrationCode(Map<String, String> params) {
        return ApiClient.getInstance().request("/v1/auth/viewMigCode",params);
    }

    /**
     * 检查游客是否已注册
     *
     */
    public static JSONObject checkRegisteredVisitor(Map<String, String> params) {
        // A /v1/user path, like the login and registration calls below, and unlike the /v1/auth
        // calls such as getUserInfo.
        return ApiClient.getInstance().request("/v1/user/ckRegVistor",params);
    }

    /**
     * 使用cdkey激活
     *
     */
    public static JSONObject activateCdKey(Map<String, String> params) {
        return ApiClient.getInstance().request("/v1/user/actCdKey",params);
    }

    /**
     * 用户自动登录
     *
     */
    public static JSONObject autoLogin(Map<String, String> params) {
        // Auto login and name login differ only in path; the credentials must be placed in the map
        // beforehand.
        return ApiClient.getInstance().request("/v1/user/autoLogin",params);
    }

    /**
     * 用户登录
     *
     */
    public static JSONObject loginByName(Map<String, String> params) {
        return ApiClient.getInstance().request("/v1/user/loginByName",params);
    }

    /**
     * 用户通过其它sdk来登录
     *
     */
    public static JSONObject loginByOtherSdk(Map<String, String> params) {
        // Logging in through another SDK uses /v1/user. Binding another SDK later uses
        // /v1/auth/userBindOtherSdk.
        return ApiClient.getInstance().request("/v1/user/userLoginByOtherSdk",params);
    }

    /**
     * 第三方登录信息验证
     *
     */
    public static JSONObject checkSnsLogin(Map<String, String> params) {
        return ApiClient.getInstance().request("/v1/auth/cksnslogin",params);
    }
    /**
     * 注册用户账号
     *
     */
    public static JSONObject registerUser(Map<String, String> params) {
        // Registration goes under /v1/user, while binding a mail to an existing account goes under
        // /v1/auth.
        return ApiClient.getInstance().request("/v1/user/registerUser",params);
    }
    /**
     * 获取用户信息
     *
     */
    public static JSONObject getUserInfo(Map<String, String> params) {
        return ApiClient.getInstance().request("/v1/auth/getUserInfo",params);
    }
    /**
     * 绑定邮箱
     *
     */
    public static JSONObject bindMail(Map<String, String> params) {
        return ApiClient.getInstance().request("/v1/auth/bindMail",params);
    }
    /**
     * 游客注册
     *
     */
    public static JSONObject registerVisitor(Map<String, String> params) {
        return ApiClient.getInstance().request("/v1/user/registerVisitor",params);
    }
    /**
     * 通过邮箱发送验证码
     *
     */
    public static JSONObject sendCodeByEmail(Map<String, String> params) {
        // The mail code request and the password recovery below both use /v1/user. Changing the
        // password uses /v1/auth.
        return ApiClient.getInstance().request("/v1/user/sendCodeByEmail",params);
    }
    /**
     * 修改登入密码
     *
     */
    public static JSONObject changePassword(Map<String, String> params) {
        return ApiClient.getInstance().request("/v1/auth/changePassword",params);
    }
    /**
     * 通过邮箱找回密码
     *
     */
    public static JSONObject findPasswordByEmail(Map<String, String> params) {
        return ApiClient.getInstance().request("/v1/user/findPassByEmail",params);
    }
    /**
     * 用户其它sdk绑定
     *
     */
    public static JSONObject bindOtherSdk(Map<String, String> params) {
        return ApiClient.getInstance().request("/v1/auth/userBindOtherSdk",params);
    }
    /**
     * 取消绑定的sns账号
     *
     */
    public static JSONObject unbindOtherInfo(Map<String, String> params) {
        // Unbinding pairs with bindOtherSdk; both sit under /v1/auth.
        return ApiClient.getInstance().request("/v1/auth/unBindOtherInfo",params);
    }
    /**
     * 接收传入的角色信息
     *
     */
    public static JSONObject setGameRoleInfo(Map<String, String> params) {
        return ApiClient.getInstance().request("/v1/auth/setGameRoleInfo",params);
    }
    /**
     * 获取公告信息
     *
     */
    public static JSONObject getNotice(Map<String, String> params) {
        // Notice and agreement come from /v1/system, but the server agreement comes from /v1/user.
        return ApiClient.getInstance().request("/v1/system/getNotice",params);
    }
    /**
     * 获取协议
     *
     */
    public static JSONObject getAgreement(Map<String, String> params) {
        return ApiClient.getInstance().request("/v1/system/getAgreement",params);
    }
    /**
     * 获取服务协议
     *
     */
    public static JSONObject getServerAgreement(Map<String, String> params) {
        return ApiClient.getInstance().request("/v1/user/getServerAgreement",params);
    }
    /**
     * 请求 cUserTrash 接口
     *
     */
    public static JSONObject clearUserTrash(Map<String, String> params) {
        return ApiClient.getInstance().request("/v1/auth/cUserTrash",params);
    }
    /**
     * 充值请求统一下单
     *
     */
    public static JSONObject createOrder(Map<String, String> params) {
        // Order creation and Google Play verification are separate calls to different path groups,
        // /v1/auth and /v1/user, and nothing here links the two.
        return ApiClient.getInstance().request("/v1/auth/createOrder",params);
    }

    /**
     * Google Play 支付校验
     *
     */
    public static JSONObject verifyGooglePlayPurchase(Map<String, String> params) {
        return ApiClient.getInstance().request("/v1/user/postGooglePlayVerify",params);
    }


    /**
     * 初始化Facebook活动
     *
     */
    public static JSONObject initFbActivity(Map<String, String> params) {
        // Like the other wrappers, this returns the ApiClient result without reading it.
        return ApiClient.getInstance().request("/v1/auth/fbActInit",params);
    }
}
