/*
 * Exposes the SDK service's account operations through a Binder: token auto-login, name/password
 * and third-party login, registration, guest and cd-key login, email codes, password reset, guest
 * email binding and user-agreement retrieval. Every operation except getSdkInfo wraps its work in
 * a Runnable handed to sdkService.runTask, so results come back as an EventContext ResultEvent or
 * through sdkService.sendCallback/sendError, never as a return value. Request flows share one
 * shape: a parameter map goes through RequestParamBuilder.buildParams, an ApiRequests call returns
 * JSON whose boolean "result" picks the branch, and a successful "data" payload is parsed with
 * UserAccount.fromJson. A parsed account is stored in the SessionHolder singleton, then
 * sdkService.setLoginState is called with a flow-specific code; this is the state all login paths
 * share. The private showError helper turns a server error object, or its absence, into a message
 * for sendError.
 */
package com.torrora.android.sdk.service.account;

import android.os.Binder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SdkCore;
import com.torrora.android.sdk.analytics.Analytics;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.event.ResultEvent;
import com.torrora.android.sdk.http.ApiRequests;
import com.torrora.android.sdk.http.RequestParamBuilder;
import com.torrora.android.sdk.model.ServiceInfo;
import com.torrora.android.sdk.model.UserAccount;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SessionHolder;
import com.torrora.android.sdk.utils.CommonUtils;
import com.torrora.android.sdk.utils.log.QGLog;
import com.torrora.eventbus.EventContext;

import shared.account.user.data.UserDataProvider;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the service reference, so every call reads and writes login state only
 * through SessionHolder and sdkService.
 */
public class AccountBinder extends Binder {
    /**
     * The single collaborator for task scheduling, request parameters, callbacks, error reporting,
     * string resources and login state; every method dereferences it, so it must be non-null.
     */
    private QuickGameSdkService sdkService;

    public AccountBinder(QuickGameSdkService sdkService) {
        this.sdkService = sdkService;
    }

    /**
     * Verifies a saved token and reports through an AUTO_LOGIN_WITHOUT_VIEW event; unlike
     * autoLogin it records no analytics.
     */
    public void autoLoginWithoutView(final String token) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A null token makes the task do nothing, so no event of any kind is posted for
                // it.
                if (token != null) {
                    // An empty Message is passed in so verifyToken has somewhere to put details
                    // when it returns no account; only its obj field is read afterwards.
                    Message message = new Message();
                    UserAccount account = sdkService.verifyToken(token, message);
                    if (account == null) {
                        ResultEvent event = new ResultEvent("com.torrora.android.sdk.AUTO_LOGIN_WITHOUT_VIEW");
                        try {
                            // obj is cast to JSONObject; any other type throws ClassCastException,
                            // which is logged, and the event is still posted with no data.
                            if (message.obj != null) {
                                event.data = ((JSONObject)message.obj).toString();
                            }
                        } catch (Exception e) {
                            QGLog.LogException(e);
                        }
                        EventContext.getInstance().post(event);
                    } else {
                        // The account is stored in the session before the login state changes and
                        // before the event goes out, so listeners reacting to the event already
                        // see the new account.
                        SessionHolder.getInstance().setUserAccount(account);
                        // Code 11 is set by both token flows; the other flows use 12, 13 or 14.
                        sdkService.setLoginState(11);

                        ResultEvent event = new ResultEvent("com.torrora.android.sdk.AUTO_LOGIN_WITHOUT_VIEW", true);
                        EventContext.getInstance().post(event);
                    }
                }
            }
        };
        sdkService.runTask(runnable);
    }

    /**
     * Sends an email verification code and returns the server's raw "data" or "error" object to
     * the caller through the EMAIL_VERIFY callback, together with the success flag.
     */
    public void requestEmailCode(final String email,final String sendType) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("email", email);
                    params.put("sendType", sendType);
                    JSONObject j = ApiRequests.sendCodeByEmail(RequestParamBuilder.buildParams(sdkService, params));
                    // getBoolean throws if "result" is missing or not a boolean, and the same goes
                    // for the getJSONObject calls below; all of these fall through to the catch.
                    boolean isSuccess=j.getBoolean("result");
                    if(isSuccess){
                        sdkService.sendCallback("com.torrora.android.sdk.EMAIL_VERIFY",isSuccess,j.getJSONObject("data").toString());
                    }else{
                        sdkService.sendCallback("com.torrora.android.sdk.EMAIL_VERIFY",isSuccess,j.getJSONObject("error").toString());
                    }
                } catch (Exception e) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // On any failure, including a network exception or a malformed response,
                        // the caller gets a fixed placeholder error shaped like a server error
                        // object, with id 0 and an empty message.
                        jsonObject.put("id", 0);
                        jsonObject.put("message", "");
                        sdkService.sendCallback("com.torrora.android.sdk.EMAIL_VERIFY",false,jsonObject.toString());
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            }
        };
        sdkService.runTask(runnable);
    }

    /**
     * Activates a cd-key and, on success, logs in with the account the server returns, reporting
     * on the same LOGIN_RAND action that visitor login uses.
     */
    public void loginByCdKey(final String cdKey) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("cdkey", cdKey);

                    JSONObject j = ApiRequests.activateCdKey(RequestParamBuilder.buildParams(sdkService, params));
                    // optString returns an empty string when there is no "error" key, so this line
                    // cannot throw before the result is checked.
                    Log.d("QGAccountBinder","loginBykey error="+j.optString("error"));
                    boolean isSuccess = j.getBoolean("result");
                    ResultEvent event = new ResultEvent("com.torrora.android.sdk.LOGIN_RAND");
                    if (isSuccess) {
                        UserAccount newAccount = UserAccount.fromJson(j.getString("data"));
                        if (newAccount != null) {
                            SessionHolder.getInstance().setUserAccount(newAccount);
                            // Code 14 is shared with loginByRandom.
                            sdkService.setLoginState(14);

                            event.success = true;
                        } else {
                            // When the data does not parse to an account, the caller receives both
                            // a sendError on LOGIN_RAND and the LOGIN_RAND event posted below, and
                            // the event's success flag is never set to true here.
                            showError("com.torrora.android.sdk.LOGIN_RAND", null);
                        }
                    } else {
                        // On server failure the whole response is attached, so listeners can read
                        // its "error" object themselves.
                        event.data = j.toString();
                    }
                    EventContext.getInstance().post(event);
                } catch (Exception e) {
                    ResultEvent event = new ResultEvent("com.torrora.android.sdk.LOGIN_RAND");
                    // On an exception only the exception message becomes the event data, and it
                    // may be null.
                    event.data = e.getMessage();
                    EventContext.getInstance().post(event);
                }
            }
        };
        sdkService.runTask(runnable);
    }

    /**
     * Reports a failure for the given action with the server's error.message when one is present,
     * or with the generic connect-service string otherwise. For example,
     * {"result":false,"error":{"message":"code expired"}} sends "code expired", while a null j, a
     * missing "error" or an empty message sends qg_err_connect_service.
     */
    private void showError(String action, JSONObject j) {
        String message = null;
        if (j != null && j.has("error")) {
            try {
                message = j.getJSONObject("error").getString("message");
            } catch (JSONException e) {
                // A non-object "error" or a missing "message" is treated as no message, so the
                // fallback string is used instead of letting the exception escape.
                message = null;
            }
        }
        if (TextUtils.isEmpty(message)) {
            message = sdkService.getString(R.string.qg_err_connect_service);
        }
        sdkService.sendError(action, message);
    }

    /**
     * Same token verification as autoLoginWithoutView, but it posts on AUTO_LOGIN, passes an
     * explicit false for the failure event and records start, success and failure in Analytics.
     */
    public void autoLogin(final String token) {
        // The start event is recorded on the calling thread before scheduling, even when the token
        // is null and the task later does nothing.
        Analytics.trackAutoLoginStart();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    Message message = new Message();
                    UserAccount account = sdkService.verifyToken(token, message);
                    if (account == null) {
                        ResultEvent event = new ResultEvent("com.torrora.android.sdk.AUTO_LOGIN", false);
                        try {
                            if (message.obj != null) {
                                JSONObject jObj = (JSONObject)message.obj;
                                // Every failure branch records trackAutoLoginFailed exactly once
                                // before the event is posted, whether or not message.obj holds
                                // details.
                                Analytics.trackAutoLoginFailed();
                                event.data = jObj.toString();
                            } else {
                                Analytics.trackAutoLoginFailed();
                            }
                        } catch (Exception e) {
                            Analytics.trackAutoLoginFailed();
                            // When the cast fails, the exception message replaces the server
                            // details as the event data.
                            event.data = e.getMessage();
                            QGLog.LogException(e);
                        }
                        EventContext.getInstance().post(event);
                    } else {
                        Analytics.trackAutoLoginSuccess();
                        SessionHolder.getInstance().setUserAccount(account);
                        sdkService.setLoginState(11);

                        ResultEvent event = new ResultEvent("com.torrora.android.sdk.AUTO_LOGIN", true);
                        EventContext.getInstance().post(event);
                    }
                }
            }
        };
        sdkService.runTask(runnable);
    }

    //请求邮箱验证码
    public void requestEmailCodeWithType(final String email,final String sendType) {
        // Builds its own callback payload rather than forwarding the server object: result,
        // sms_type (sendType parsed as an int), email, and on success valid_time taken from
        // data.expires_in.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("email", email);
                    params.put("sendType", sendType);
                    JSONObject j = ApiRequests.sendCodeByEmail(RequestParamBuilder.buildParams(sdkService, params));
                    // Every branch below ends with exactly one EMAIL_VERIFY callback; this
                    // overload of sendCallback is given only the payload string, and the success
                    // flag lives inside the payload as "result".
                    boolean isSuccess=j.getBoolean("result");
                    JSONObject jsonObject=new JSONObject();
                    if(isSuccess){
                        // getString throws when "data" is absent, which goes to the catch; only a
                        // present but empty value takes the else branch below.
                        if (!TextUtils.isEmpty(j.getString("data"))) {
                            String validTime = j.getJSONObject("data").getString("expires_in");
                            if (!TextUtils.isEmpty(validTime)) {
                                jsonObject.put("result", true);
                                // Integer.valueOf throws NumberFormatException for a non-numeric
                                // sendType such as "reg", so sendType must be a decimal integer
                                // string like "1" for any branch to succeed.
                                jsonObject.put("sms_type", Integer.valueOf(sendType).intValue());
                                jsonObject.put("valid_time", validTime);
                                jsonObject.put("email", email);
                                sdkService.sendCallback("com.torrora.android.sdk.EMAIL_VERIFY", jsonObject.toString());
                            } else {
                                jsonObject.put("result", false);
                                // A success response with data but an empty expires_in is still
                                // reported as a failure, because the caller needs a validity time.
                                jsonObject.put("error", "server error, no return a valid time");
                                jsonObject.put("sms_type", Integer.valueOf(sendType).intValue());
                                jsonObject.put("email",email);
                                sdkService.sendCallback("com.torrora.android.sdk.EMAIL_VERIFY", jsonObject.toString());
                            }
                        } else {
                            jsonObject.put("result", false);
                            jsonObject.put("error", sdkService.getString(R.string.qg_err_connect_service));
                            jsonObject.put("sms_type", Integer.valueOf(sendType).intValue());
                            jsonObject.put("email",email);
                            sdkService.sendCallback("com.torrora.android.sdk.EMAIL_VERIFY", jsonObject.toString());
                        }
                    }else{
                        jsonObject.put("result", false);
                        try{
                            // A readable server message is placed under "message", while the
                            // fallback connect-service string goes under "error", so callers must
                            // check both keys.
                            String errorMsg = j.getJSONObject("error").getString("message");
                            jsonObject.put("message", errorMsg);
                        } catch (Exception e) {
                            jsonObject.put("error", sdkService.getString(R.string.qg_err_connect_service));
                        }
                        jsonObject.put("sms_type", Integer.valueOf(sendType).intValue());
                        jsonObject.put("email",email);
                        sdkService.sendCallback("com.torrora.android.sdk.EMAIL_VERIFY", jsonObject.toString());
                    }
                } catch (Exception e) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("result", false);
                        jsonObject.put("error", sdkService.getString(R.string.qg_err_connect_service));
                        // This catch calls Integer.valueOf(sendType) again; if that is what
                        // failed, it throws a second time, the inner catch prints the stack trace,
                        // and no callback is sent.
                        jsonObject.put("sms_type", Integer.valueOf(sendType).intValue());
                        jsonObject.put("email",email);
                        sdkService.sendCallback("com.torrora.android.sdk.EMAIL_VERIFY", jsonObject.toString());
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            }
        };
        sdkService.runTask(runnable);
    }

    //检测游客是否为注册游客
    public void checkRegVisitor(final String cdKey) {
        // Asks the server about the current visitor; the cdKey argument is not sent in the request
        // and is only added to the returned data as "cdkey" before the CHECK_REG_VISITOR callback.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A null parameter map means only the common parameters that buildParams adds
                    // are sent.
                    JSONObject j = ApiRequests.checkRegisteredVisitor(RequestParamBuilder.buildParams(sdkService, null));
                    Log.d("QGAccountBinder","checkVistor==="+j.toString());
                    boolean isSuccess = j.getBoolean("result");
                    if (isSuccess) {
                        JSONObject jo=j.getJSONObject("data");
                        // put overwrites any "cdkey" the server may already have returned in data.
                        jo.put("cdkey",cdKey);
                        Log.d("QGAccountBinder","final data==="+jo.toString());
                        sdkService.sendCallback("com.torrora.android.sdk.CHECK_REG_VISITOR",true,jo.toString());
                    } else {
                        showError("com.torrora.android.sdk.CHECK_REG_VISITOR", j);
                    }
                } catch (Exception e) {
                    showError("com.torrora.android.sdk.CHECK_REG_VISITOR", null);
                }
            }
        };
        sdkService.runTask(runnable);
    }

    /**
     * Resets the password with an emailed code; on success the server returns an account, which
     * becomes the current session with login state 12.
     */
    public void resetPassword(final String email, final String code, final String newPassword) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("email", email);
                    params.put("code", code);
                    // The new password is passed through CommonUtils.encryptPassword before
                    // sending, as in every flow here that sends a password.
                    params.put("newPassword", CommonUtils.encryptPassword(newPassword));

                    JSONObject j = ApiRequests.findPasswordByEmail(RequestParamBuilder.buildParams(sdkService, params));
                    boolean isSuccess = j.getBoolean("result");
                    if (isSuccess) {
                        UserAccount newAccount = UserAccount.fromJson(j.getString("data"));
                        if (newAccount != null) {
                            SessionHolder.getInstance().setUserAccount(newAccount);
                            sdkService.setLoginState(12);

                            // Only the success flag is reported on this overload; the new account
                            // is read back from SessionHolder.
                            sdkService.sendCallback("com.torrora.android.sdk.RESET_PASSWORD", true);
                        } else {
                            showError("com.torrora.android.sdk.RESET_PASSWORD", null);
                        }
                    } else {
                        // Passing j lets showError forward the server's own error message; the
                        // null cases below always get the generic message.
                        showError("com.torrora.android.sdk.RESET_PASSWORD", j);
                    }
                } catch (Exception e) {
                    showError("com.torrora.android.sdk.RESET_PASSWORD", null);
                }
            }
        };
        sdkService.runTask(runnable);
    }

    /**
     * Binds an email and password to the current guest account, then replaces the session with the
     * account the server returns, setting login state 12.
     */
    public void guestRegisterEmail(final String email, final String code, final String password) {
        final UserAccount account = SessionHolder.getInstance().getUserAccount();
        // Precondition checked on the calling thread: a session account with a non-empty auth
        // token and a non-empty uid must exist, otherwise GUEST_REGIST_EMAIL fails at once and
        // nothing is scheduled.
        if (account == null || TextUtils.isEmpty(account.getAuthToken()) || account.getUserData() == null || TextUtils.isEmpty(account.getUserData().getUid())) {
            showError("com.torrora.android.sdk.GUEST_REGIST_EMAIL", null);
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The uid sent comes from UserDataProvider, not from the account checked above; a
                // null result here throws inside the try at getUid and is reported through
                // showError.
                QGUserData oldUserData = UserDataProvider.getCurrentUserData();

                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", oldUserData.getUid());
                    params.put("email", email);
                    params.put("code", code);
                    params.put("password", CommonUtils.encryptPassword(password));

                    JSONObject j = ApiRequests.bindMail(RequestParamBuilder.buildParams(sdkService, params));
                    boolean isSuccess = j.getBoolean("result");
                    if (isSuccess) {
                        UserAccount newAccount = UserAccount.fromJson(j.getString("data"));
                        if (newAccount != null) {
                            SessionHolder.getInstance().setUserAccount(newAccount);
                            sdkService.setLoginState(12);

                            // Errors go out through sendError via showError, while success goes
                            // through sendCallback on the same action.
                            sdkService.sendCallback("com.torrora.android.sdk.GUEST_REGIST_EMAIL", true);
                        } else {
                            showError("com.torrora.android.sdk.GUEST_REGIST_EMAIL", null);
                        }
                    } else {
                        showError("com.torrora.android.sdk.GUEST_REGIST_EMAIL", j);
                    }
                } catch (Exception e) {
                    showError("com.torrora.android.sdk.GUEST_REGIST_EMAIL", null);
                }
            }
        };
        sdkService.runTask(runnable);
    }

    /**
     * Does the same bind request as guestRegisterEmail, but forwards the server's raw "data" or
     * "error" object with the success flag, and leaves the session and login state untouched.
     */
    public void guestRegisterEmailResult(final String email, final String code, final String password) {
        final UserAccount account = SessionHolder.getInstance().getUserAccount();
        // A failed precondition is reported as a false callback carrying the id 0, empty-message
        // placeholder, not through sendError.
        if (account == null || TextUtils.isEmpty(account.getAuthToken()) || account.getUserData() == null || TextUtils.isEmpty(account.getUserData().getUid())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", 0);
                jsonObject.put("message", "");
                sdkService.sendCallback("com.torrora.android.sdk.GUEST_REGIST_EMAIL", false, jsonObject.toString());
            } catch (Exception error) {
                error.printStackTrace();
            }
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                QGUserData oldUserData = UserDataProvider.getCurrentUserData();
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", oldUserData.getUid());
                    params.put("email", email);
                    params.put("code", code);
                    params.put("password", CommonUtils.encryptPassword(password));

                    JSONObject j = ApiRequests.bindMail(RequestParamBuilder.buildParams(sdkService, params));
                    boolean isSuccess = j.getBoolean("result");
                    if (isSuccess) {
                        sdkService.sendCallback("com.torrora.android.sdk.GUEST_REGIST_EMAIL", isSuccess,j.getJSONObject("data").toString());
                    } else {
                        // A failure response without an "error" object throws here and is reported
                        // with the placeholder from the catch below.
                        sdkService.sendCallback("com.torrora.android.sdk.GUEST_REGIST_EMAIL", isSuccess,j.getJSONObject("error").toString());
                    }
                } catch (Exception e) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", 0);
                        jsonObject.put("message", "");
                        sdkService.sendCallback("com.torrora.android.sdk.GUEST_REGIST_EMAIL", false, jsonObject.toString());
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
        };
        sdkService.runTask(runnable);
    }

    /**
     * Logs in with a username and password and reports on the LOGIN action; analytics records
     * exactly one success or failure on every path.
     */
    public void loginWithAccount(final String username, final String password) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // clear current cached user account first.
                SessionHolder.getInstance().setUserAccount(null);

                try {
                    HashMap<String, Object> params =  new HashMap<String, Object>();
                    params.put("username", username);
                    // encryptPassword is applied to the raw password before sending.
                    params.put("password", CommonUtils.encryptPassword(password));

                    JSONObject j = ApiRequests.loginByName(RequestParamBuilder.buildParams(sdkService, params));
                    boolean isSuccess = j.getBoolean("result");

                    ResultEvent event = new ResultEvent("com.torrora.android.sdk.LOGIN");
                    if (isSuccess) {
                        UserAccount newAccount = UserAccount.fromJson(j.getString("data"));
                        // A success response whose data does not parse leaves the session cleared
                        // and posts the event with no data and the success flag not set to true.
                        if (newAccount == null) {
                            Analytics.trackLoginFailed();
                        } else {
                            Analytics.trackLoginSuccess();
                            SessionHolder.getInstance().setUserAccount(newAccount);
                            // Code 13 is shared with third-party login and registration.
                            sdkService.setLoginState(13);

                            event.success = true;
                        }
                    } else {
                        Analytics.trackLoginFailed();
                        event.data = j.toString();
                    }
                    EventContext.getInstance().post(event);
                } catch (Exception e) {
                    Analytics.trackLoginFailed();
                    ResultEvent event = new ResultEvent("com.torrora.android.sdk.LOGIN");
                    event.data = e.getMessage();
                    EventContext.getInstance().post(event);
                }
            }
        };
        sdkService.runTask(runnable);
    }

    /**
     * Logs in with a third-party identity, or with bind true attaches that identity to the current
     * account; both variants post on the LOGIN action and set login state 13 on success.
     */
    public void thirdPartyLogin(final String openType, final String userOpenId, final String accessToken, final String appToken, final boolean bind) {
        // The start event is tagged with openType, as are the success and failure events, so
        // per-provider counts stay paired.
        Analytics.trackThirdPartyLoginStart(openType);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("openType", openType);
                    params.put("userOpenId", userOpenId);
                    params.put("access_token",accessToken);
                    params.put("appToken",appToken);
                    // Binding needs the current session account; if there is none, or it has no
                    // user data, the chained calls throw a NullPointerException that the outer
                    // catch reports as a failed login.
                    if (bind) {
                        Log.d("logindebug","uid:"+SessionHolder.getInstance().getUserAccount().getUserData().getUid());
                        // uid and authToken identify the existing account the third-party identity
                        // is bound to; plain login sends neither.
                        params.put("uid",SessionHolder.getInstance().getUserAccount().getUserData().getUid());
                        params.put("authToken",SessionHolder.getInstance().getUserAccount().getAuthToken());
                    } else {
                        // clear current cached user account first.
                        SessionHolder.getInstance().setUserAccount(null);
                    }

                    Log.d("logindebug","openType:"+openType);
                    Log.d("logindebug","userOpenId:"+userOpenId);

                    JSONObject newAuthTokenJson;
                    // The same parameter map is sent to bindOtherSdk or loginByOtherSdk depending
                    // on bind; only the endpoint differs.
                    if (bind) {
                        // 第三方绑定
                        newAuthTokenJson = ApiRequests.bindOtherSdk(RequestParamBuilder.buildParams(sdkService, params));
                    } else {
                        // 第三方登录
                        newAuthTokenJson = ApiRequests.loginByOtherSdk(RequestParamBuilder.buildParams(sdkService, params));
                    }

                    boolean isSuccess = newAuthTokenJson.getBoolean("result");
                    Log.d("onThirdLoginSuccess","isSuccess:"+isSuccess);
                    Log.d("onThirdLoginSuccess","error:"+newAuthTokenJson.optString("error"));
                    ResultEvent event = new ResultEvent("com.torrora.android.sdk.LOGIN");
                    if (isSuccess) {
                        // In bind mode a parsed account also replaces the session, so the account
                        // the server returns after binding becomes current.
                        UserAccount newAccount = UserAccount.fromJson(newAuthTokenJson.getString("data"));
                        if (newAccount == null) {
                            Log.d("onThirdLoginSuccess","newAuthToken == null");
                            Analytics.trackThirdPartyLoginFailed(openType);
                        } else {
                            SessionHolder.getInstance().setUserAccount(newAccount);
                            Log.d("onThirdLoginSuccess","ThirdLogin success....");
                            Analytics.trackThirdPartyLoginSuccess(openType);

                            sdkService.setLoginState(13);

                            event.success = true;
                        }
                    } else {
                        Analytics.trackThirdPartyLoginFailed(openType);
                        // The full server response is attached so listeners can read the
                        // provider-specific error.
                        event.data = newAuthTokenJson.toString();
                    }

                    EventContext.getInstance().post(event);
                } catch (Exception e) {
                    Log.d("test",e.toString());
                    Analytics.trackThirdPartyLoginFailed(openType);
                    ResultEvent event = new ResultEvent("com.torrora.android.sdk.LOGIN");
                    event.data = e.getMessage();
                    EventContext.getInstance().post(event);
                }
            }
        };
        sdkService.runTask(runnable);
    }

    /**
     * Registers a username account and logs it in on success, reporting on ACCOUNT_REGIST with
     * start, success and failure in Analytics.
     */
    public void registerAccount(final String username, final String passwordMD5,final String vcode) {
        Analytics.trackRegisterStart();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params =  new HashMap<String, Object>();
                    // The verification code is optional: a null vcode leaves the key out of the
                    // request entirely instead of sending a null value.
                    if (vcode != null) {
                        params.put("vcode", vcode);
                    }
                    params.put("username", username);
                    // Despite the parameter name, the value still goes through encryptPassword
                    // like the plain passwords in the other flows.
                    params.put("password", CommonUtils.encryptPassword(passwordMD5));
                    JSONObject j = ApiRequests.registerUser(RequestParamBuilder.buildParams(sdkService, params));
                    boolean isSuccess = j.getBoolean("result");

                    ResultEvent event = new ResultEvent("com.torrora.android.sdk.ACCOUNT_REGIST");
                    if (isSuccess) {
                        UserAccount newAccount = UserAccount.fromJson(j.getString("data"));
                        if (newAccount != null) {
                            Analytics.trackRegisterSuccess();
                            SessionHolder.getInstance().setUserAccount(newAccount);
                            sdkService.setLoginState(13);

                            event.success = true;
                        } else {
                            Analytics.trackRegisterFailed();
                        }
                    } else {
                        Analytics.trackRegisterFailed();
                        event.data = j.toString();
                    }

                    EventContext.getInstance().post(event);
                } catch (Exception e) {
                    Analytics.trackRegisterFailed();
                    ResultEvent event = new ResultEvent("com.torrora.android.sdk.ACCOUNT_REGIST");
                    event.data = e.getMessage();
                    EventContext.getInstance().post(event);
                }
            }
        };
        sdkService.runTask(runnable);
    }

    /**
     * The only synchronous member: it returns the service's info directly on the calling thread
     * without scheduling a task.
     */
    public ServiceInfo getSdkInfo() {
        return sdkService.getServiceInfo();
    }

    /**
     * Creates a new visitor account on the server and logs in as it, posting the LOGIN_RAND event
     * that loginByCdKey also uses.
     */
    public void loginByRandom() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // No flow-specific parameters are added; buildParams supplies all request
                    // fields.
                    JSONObject j = ApiRequests.registerVisitor(RequestParamBuilder.buildParams(sdkService, null));
                    boolean isSuccess = j.getBoolean("result");

                    ResultEvent event = new ResultEvent("com.torrora.android.sdk.LOGIN_RAND");
                    if (isSuccess) {
                        UserAccount newAccount = UserAccount.fromJson(j.getString("data"));
                        if (newAccount != null) {
                            Analytics.trackLoginRandomSuccess();
                            SessionHolder.getInstance().setUserAccount(newAccount);
                            // Unlike loginByCdKey, an unparsable account here only records a
                            // failure in analytics and posts the event, without also sending an
                            // error.
                            sdkService.setLoginState(14);

                            event.success = true;
                        } else {
                            Analytics.trackLoginRandomFailed();
                        }
                    } else {
                        Analytics.trackLoginRandomFailed();
                        event.data = j.toString();
                    }
                    EventContext.getInstance().post(event);
                } catch (Exception e) {
                    Analytics.trackLoginRandomFailed();
                    ResultEvent event = new ResultEvent("com.torrora.android.sdk.LOGIN_RAND");
                    event.data = e.getMessage();
                    EventContext.getInstance().post(event);
                }
            }
        };
        sdkService.runTask(runnable);
    }

    /**
     * Sends the agreement text already held in the static SdkCore.userAgreement without a network
     * call; when it is null, the caller gets the generic error on USER_AGREEMENT.
     */
    public void sendCachedUserAgreement() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The field is read inside the scheduled task, so the value sent is whatever
                    // it holds when the task runs, not when this method is called.
                    if (SdkCore.userAgreement != null) {
                        sdkService.sendCallback("com.torrora.android.sdk.USER_AGREEMENT",SdkCore.userAgreement);
                    } else {
                        showError("com.torrora.android.sdk.USER_AGREEMENT",null);
                    }
                } catch (Exception e) {
                    showError("com.torrora.android.sdk.USER_AGREEMENT",null);
                }
            }
        };
        sdkService.runTask(runnable);
    }

    /**
     * Fetches the agreement from the server and returns data.agreement through the same
     * USER_AGREEMENT callback as the cached path; this method does not write
     * SdkCore.userAgreement.
     */
    public void fetchUserAgreement() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject j = ApiRequests.getServerAgreement(RequestParamBuilder.buildParams(sdkService, null));
                    boolean isSuccess = j.getBoolean("result");
                    if (isSuccess) {
                        // A missing "data" or "agreement" throws and is reported with the generic
                        // message by the catch below.
                        String agreement = j.getJSONObject("data").getString("agreement");

                        sdkService.sendCallback("com.torrora.android.sdk.USER_AGREEMENT",agreement);
                    } else {
                        // On server failure j is passed so showError can forward the server's
                        // message, falling back to the connect-service string.
                        showError("com.torrora.android.sdk.USER_AGREEMENT",j);
                    }
                } catch (Exception e) {
                    showError("com.torrora.android.sdk.USER_AGREEMENT",null);
                }
            }
        };
        sdkService.runTask(runnable);
    }
}
