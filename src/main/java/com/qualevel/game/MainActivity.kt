/*
 * Hosts the game either in an Egret native runtime or in a WebView, chosen in onCreate from
 * HostInfo, and routes every script call from either host into handleEvent. onCreate builds the
 * SdkSession, stores the HostInfo singleton in sdkParams and loads local version configs from
 * assets. It then registers the Egret external interfaces or the WebView JsBridge, and either
 * shows a login layout or calls openGame. handleEvent turns each WebBridgeAction into an SDK call,
 * a preference write, a log POST, a relaunch through LaunchActivity, or a startGame payload sent
 * back to the host. sdkParams, preloadPath and mGameUrl are lateinit and set in onCreate, so
 * handleEvent, setupLayout and openGame must not run before it.
 */
package com.qualevel.game

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.fear.stru.R

import com.lzy.okgo.OkGo
import ixreren.correspondingsoda.correspondingsoda.LogCallback
import ixreren.correspondingsoda.correspondingsoda.PeiWebViewClient
import ixreren.correspondingsoda.correspondingsoda.RemoveViewsRunnable
import ixreren.correspondingsoda.correspondingsoda.StartGameRunnable
import ixreren.correspondingsoda.correspondingsoda.cockcrown.ObbDoneChecker
import ixreren.correspondingsoda.correspondingsoda.cockcrown.ReadUtil
import ixreren.correspondingsoda.correspondingsoda.cockcrown.UpdateStep
import ixreren.correspondingsoda.correspondingsoda.cockcrown.WebBridgeAction
import ixreren.correspondingsoda.correspondingsoda.hoddensomething.HostInfo
import ixreren.correspondingsoda.correspondingsoda.hoddensomething.SdkSession

import java.nio.charset.StandardCharsets
import java.util.Timer
import java.util.TimerTask

import org.egret.egretnativeandroid.EgretNativeAndroid
import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    /**
     * Set to this at the start of onCreate and used wherever a Context or the activity itself is
     * needed, including inside callbacks that run later.
     */
    lateinit var mActivity: MainActivity

    /**
     * Resolved from sdkParams.resolveHost() in onCreate; ReadUtil receives it together with
     * preloadPath when the version and resource payloads are built.
     */
    lateinit var mGameUrl: String
    private lateinit var baseLayout: FrameLayout
    /**
     * The views below are created by setupLayout. egret is set only when useEgret is true and
     * webView only otherwise, so at most one of the two hosts is non-null.
     */
    var backgroundView: ImageView? = null
    private var loginButton: Button? = null
    var maskView: ImageView? = null
    var loadingBar: ProgressBar? = null
    var egret: EgretNativeAndroid? = null
    var webView: WebView? = null
    var tag = "MainActivity"


    /**
     * Endpoint for SEND_LOG kept in Base64 form; handleEvent decodes it with Base64.DEFAULT into a
     * UTF-8 string on every log call.
     */
    private val logUrl = "aHR0cDovL2RyYWdvbi5zam1vYmlsZWdhbWUuY29tOjgwODgvdmlzaXQ="
    var gameIndexUrl = "aHR0cDovL3Rvb2wuZWdyZXQtbGFicy5vcmcvV2VpZHVhbi9nYW1lL2luZGV4Lmh0bWw="

    private var sdkSession: SdkSession? = null

    /**
     * True when HostInfo reports the SDK as unsupported; it selects Egret over WebView in onCreate
     * and the Egret payload branch of START_GAME.
     */
    private var useEgret = false
    /**
     * Loaded from vvcc_tc.bin only when game/infoinfo.bin contains a '|'. Otherwise it stays null,
     * and JSONObject.put with a null value leaves the key out of the START_TS_GAME payload.
     */
    private var tsVersionConfig: JSONObject? = null //ts配置
    private var versionConfig: JSONObject? = null
    /**
     * Copied from the launching intent's preloadPath extra. If the extra is absent, toString() on
     * the null value stores the text "null".
     */
    private lateinit var preloadPath: String

    /**
     * Called from Egret external interfaces and from JsBridge, which can run off the main thread,
     * so view changes and relaunches are posted with runOnUiThread. message is used only for
     * logging; jsonStr carries the action's argument and is empty for JsBridge methods that take
     * none.
     */
    fun handleEvent(type: WebBridgeAction, message: String, jsonStr: String) {
        Log.v(tag, "游戏客户端事件： $message -> $jsonStr")
        when (type) {
            WebBridgeAction.CHANGE_VIEW -> {
                runOnUiThread(RemoveViewsRunnable(this))
            }
            WebBridgeAction.CHANGE_LANGUAGE -> {
                // Stores jsonStr under the language preference's own name via apply(), then
                // relaunches through restartGame so the whole start flow runs again.
                val languagePreference = sdkSession!!.languagePreference
                val key = languagePreference.name
                val editor = languagePreference.prefs.value.edit()
                (if ((jsonStr as Any) is Long) editor.putLong(key, (jsonStr as Any as Number).toLong())
                else editor.putString(key, jsonStr)).apply()
                restartGame()
            }

            WebBridgeAction.REFRESH -> {
                // Logs the user out of the SDK, which is skipped when sdk is null, before
                // relaunching.
                this.sdkSession!!.sdk?.logout()
                restartGame()
            }
            WebBridgeAction.START_TS_GAME -> {
                val json = JSONObject()
                json.put("versionConfig", tsVersionConfig)
                egret!!.callExternalInterface("startTsGame", json.toString())
            }

            WebBridgeAction.SEND_LOG->{
                // Expects jsonStr shaped like {"page":…,"event":…}. getString throws JSONException
                // when either key is absent.
                val json = JSONObject(jsonStr)
                val page = json.getString("page")
                val event = json.getString("event")

                // The endpoint is decoded here on each call and never cached.
                val url = String(Base64.decode(logUrl.toByteArray(), Base64.DEFAULT), StandardCharsets.UTF_8)
                val params = JSONObject()
                params.put("packageId",mActivity.application.packageName);
                params.put("page",page)
                params.put("event",event)
                // The params go out as a JSON request body tagged with the activity, and
                // LogCallback receives the response.
                val callback = LogCallback(this)
                OkGo.post<String>(url).tag(mActivity).upJson(params.toString()).execute(callback)
            }

            WebBridgeAction.START_GAME -> {
                // The Egret payload is built first and sent through
                // callExternalInterface("startGame") once building ends.
                if (useEgret) {
                    val json = JSONObject()
                    try {
                        // The version string is derived from preloadPath and mGameUrl, both fixed
                        // in onCreate.
                        json.put("version", ReadUtil.buildVersion(mActivity, preloadPath, mGameUrl))
                        if (versionConfig != null) {
                            json.put("versionConfig", versionConfig)
                        }

                        // Every key of the obb config is copied into versionConfig as a string.
                        // Because json already holds that same versionConfig object, the merged
                        // keys show up when json is serialized below.
                        if (versionConfigObb != null){
                            versionConfigObb!!.keys().forEach {
                                versionConfig!!.put(it, versionConfigObb!!.optString(it))
                            }
                        }

                        // jsonB64Map is added only when the session reports that step keys are in
                        // use. The same check chooses the key name in reportStep.
                        if (sdkSession!!.usesStepKey(mActivity)){
                            json.put("jsonB64Map", ReadUtil.loadResourceJson(preloadPath, mGameUrl))
                        }

                        // screenSize reads the Egret root layout, so this field exists only on the
                        // Egret path.
                        json.put("screenSize", screenSize())
                        json.put("thirdParams", sdkSession!!.thirdParams!!)
                        json.put("packageName",mActivity.application.packageName)
                        if(thirdChannel() != null) {
                            json.put("thirdChannel", thirdChannel())
                        }

                        val language = sdkSession!!.language()
                        json.put("language", language)
                        Log.v(tag, "当前设置的语言版本(native)：$language")

                        // Login server, key and client params are each added only when non-null,
                        // so the game receives them as optional fields.
                        val loginServer = sdkParams.hostPort
                        if (loginServer != null) {
                            json.put("loginServer", loginServer)
                        }
                        if (sdkParams.token != null) {
                            json.put("loginKey", sdkParams.token)
                        }
                        if (sdkParams.configJson != null) {
                            json.put("clientParams", sdkParams.configJson.toString())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    egret!!.callExternalInterface("startGame", json.toString())
                } else {
                    val json = JSONObject()
                    try {
                        json.put("version", ReadUtil.buildVersion(mActivity, preloadPath, mGameUrl))
                        if (versionConfig != null) {
                            json.put("versionConfig", versionConfig)
                        }

                        json.put("thirdParams", sdkSession!!.thirdParams!!)
                        if(thirdChannel() != null) {
                            json.put("thirdChannel", thirdChannel())
                        }

                        val language = sdkSession!!.language()
                        json.put("language", language)
                        Log.v(tag, "当前设置的语言版本(web)：$language")

                        val loginServer = sdkParams.hostPort
                        if (loginServer != null) {
                            json.put("loginServer", loginServer)
                        }
                        if (sdkParams.configJson != null) {
                            json.put("clientParams", sdkParams.configJson.toString())
                        }

                        runOnUiThread(StartGameRunnable(this, json))

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Each SDK action below is skipped without notice when the session's sdk is null.
            WebBridgeAction.SWITCH_ACCOUNT -> sdkSession!!.sdk?.switchAccount()
            WebBridgeAction.USER_CENTER -> sdkSession!!.sdk?.userCenter()
            WebBridgeAction.PEI -> sdkSession!!.sdk?.pei(jsonStr)
            WebBridgeAction.GIVE_LIKE -> sdkSession!!.sdk?.giveLike(jsonStr)
            WebBridgeAction.CONTACT -> sdkSession!!.sdk?.contact()
            // jsonStr is parsed as a URI and handed to ACTION_VIEW, so the system chooses the app
            // that opens it.
            WebBridgeAction.OPEN_URL -> mActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(jsonStr)))
            WebBridgeAction.REPORT_TO_THIRD -> {
                sdkSession!!.sdk?.report2Sdk(jsonStr)
            }
        }
    }

    /**
     * Double-checked lazy creation of the HostInfo singleton. Every caller in this class shares
     * one HostInfo.instance, which the lock keeps from being created twice.
     */
    private fun sdkParamsInstance(): HostInfo {
        if (HostInfo.instance == null) {
            synchronized(HostInfo::class) {
                if (HostInfo.instance == null) {
                    HostInfo.instance = HostInfo()
                }
            }
        }
        return HostInfo.instance!!
    }

    /**
     * Android calls attachBaseContext before onCreate, so on a fresh instance sdkSession is still
     * null and the super path runs. The lifecycle branch does not call super itself.
     */
    override fun attachBaseContext(base: Context?) {
        if (sdkSession == null){
            super.attachBaseContext(base)
        }else{
            sdkSession!!.lifeCycle?.attachBaseContext(base!!)
        }
    }

    //设置界面
    @SuppressLint("UseCompatLoadingForDrawables")
    fun setupLayout(android: Boolean) {
        // With android false, the activity gets its own FrameLayout content holding the background
        // and a hidden login button for the SDK login flow. With true, the background, mask and
        // spinner are overlaid on the Egret root layout or the WebView, so one of those must
        // already exist.
        if (!android) {
            baseLayout = FrameLayout(mActivity).apply {
                setBackgroundColor(Color.RED)
            }
            mActivity.setContentView(baseLayout)

            backgroundView = ImageView(mActivity)

            // This evaluates to mode == 1: mode 1 shows bg_xx and any other mode shows bg, the
            // same choice as the overlay branch below.
            val isHeishi = ("heishi" != "moya" && sdkParams.mode == 1)
            backgroundView!!.setImageDrawable(mActivity.resources.getDrawable(if (isHeishi) R.drawable.bg_xx else R.drawable.bg))

            var layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            backgroundView!!.layoutParams = layoutParams
            backgroundView!!.scaleType = ImageView.ScaleType.FIT_XY
            baseLayout.addView(backgroundView)

            // A centered button whose tap asks the SDK to log in. It starts invisible, and only
            // setLoginButtonVisible changes that.
            loginButton = Button(mActivity).apply {
                setText(R.string.login)
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.gravity = Gravity.CENTER
                layoutParams = params
                baseLayout.addView(this)
                setOnClickListener {
                    sdkSession!!.sdk?.login()
                }
            }
            //先隐藏
            setLoginButtonVisible(false)

            val isSpecialChannel = ("heishi" == "kuaishou" || "heishi" == "xx" || "heishi" == "tiancift" || "heishi" == "tiancien" || "heishi" == "honghu" || "heishi" == "moya")
            if (isSpecialChannel && sdkParams.extraJson?.optBoolean("hideLoginBtn", false) != true) {
                //这些渠道延时显示登录按钮
                val timer = Timer()
                // One-shot timer: after 2000 ms it calls setLoginButtonVisible from the timer
                // thread, which switches to the UI thread, and then cancels itself.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        setLoginButtonVisible(true)
                        timer.cancel()
                    }
                }, 2000)
            }
        } else {
            backgroundView = ImageView(mActivity)
            backgroundView!!.scaleType = ImageView.ScaleType.FIT_XY
            if (sdkParams.mode == 1) {
                backgroundView!!.setImageDrawable(mActivity.resources.getDrawable(R.drawable.bg_xx))
            } else {
                backgroundView!!.setImageDrawable(mActivity.resources.getDrawable(R.drawable.bg))
            }

            maskView = ImageView(mActivity)
            maskView!!.background = mActivity.resources.getDrawable(R.drawable.mask)
            maskView!!.scaleType = ImageView.ScaleType.FIT_XY

            loadingBar = ProgressBar(mActivity).apply {
                isIndeterminate = true
                indeterminateDrawable = mActivity.resources.getDrawable(R.drawable.progress)
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.gravity = Gravity.CENTER
                layoutParams = params
            }

            // Overlays go onto whichever host exists. The order of adding sets stacking, so the
            // spinner sits above the mask and the mask above the background.
            if (egret != null) {
                egret!!.rootFrameLayout.addView(backgroundView)
                egret!!.rootFrameLayout.addView(maskView)
                egret!!.rootFrameLayout.addView(loadingBar)
            } else {
                webView!!.addView(backgroundView)
                webView!!.addView(maskView)
                webView!!.addView(loadingBar)
            }
        }

    }

    /**
     * Starts LaunchActivity in a cleared new task with no transition animation, then finishes this
     * activity. Posted to the UI thread because bridge callbacks may arrive from other threads.
     */
    fun restartGame() {
        runOnUiThread {
            Log.v(tag, "重新启动游戏")
            val intent = Intent(mActivity, LaunchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            overridePendingTransition(0, 0)
            mActivity.finish()
        }
    }

    /**
     * Prefers HostInfo's channelId and falls back to the session's channel when it is null; the
     * result may still be null, which callers check.
     */
    fun thirdChannel(): String? {
        return if (sdkParamsInstance().channelId == null)  sdkSession!!.channel else sdkParamsInstance().channelId
    }

    /**
     * Width is fixed at 720 and height keeps the root layout's aspect ratio with integer division:
     * a 1080×2340 layout gives 720*2340/1080 = 1560. A zero width throws, the exception is caught,
     * and an empty object is returned.
     */
    fun screenSize(): JSONObject {
        val rootFrameLayout = egret!!.rootFrameLayout
        val json = JSONObject()
        try {
            val width = 720
            val height = width * rootFrameLayout.height / rootFrameLayout.width
            json.put("width", width)
            json.put("height", height)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        Log.v(tag, "屏幕尺寸：$json")
        return json
    }

    /**
     * The SDK sees the result before the base class does.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.e(tag, "onActivityResult")
        sdkSession?.lifeCycle?.activityResult(requestCode,resultCode,data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        sdkSession?.lifeCycle?.configurationChanged(newConfig)
    }


    /**
     * Filled from vc_obb only when ObbDoneChecker reports done; the Egret START_GAME path merges
     * it into versionConfig.
     */
    private var versionConfigObb:JSONObject? =null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        // The session is built before sdkParams is assigned, so it takes HostInfo directly from
        // sdkParamsInstance.
        sdkSession = SdkSession(mActivity, savedInstanceState, sdkParamsInstance())
        preloadPath = mActivity.intent.getStringExtra("preloadPath").toString()
        sdkParams = sdkParamsInstance()
        mGameUrl = sdkParams.resolveHost()
        // The host choice is made once here; every later branch on useEgret depends on it.
        useEgret = !sdkParams.isSdkSupported()


        versionConfig = ReadUtil.loadLocalConfig(mActivity, "vvcc.bin")
        // A '|' anywhere in this asset's text enables loading of the TS version config.
        val channelStyle = ReadUtil.readStream(mActivity.assets.open("game/infoinfo.bin"))
        if (channelStyle != null && channelStyle.contains("|")) {
            tsVersionConfig = ReadUtil.loadLocalConfig(mActivity, "vvcc_tc.bin")
        }

        // Same double-checked lazy singleton as for HostInfo, here for the shared ObbDoneChecker.
        if (ObbDoneChecker.instance == null) {
            synchronized(ObbDoneChecker::class.java) {
                if (ObbDoneChecker.instance == null) {
                    ObbDoneChecker.instance = ObbDoneChecker()
                }
            }
        }
        val obbChecker = ObbDoneChecker.instance!!
        if (obbChecker.isDone()) {
            versionConfigObb = ReadUtil.loadLocalConfig(mActivity, "vc_obb")
        }

        if (useEgret) {
            egret = EgretNativeAndroid(mActivity)
            // Without GL ES 2.0 only a toast is shown and no external interfaces are registered,
            // yet onCreate still goes on to the login or openGame step below.
            if (!egret!!.checkGlEsVersion()) {
                Toast.makeText(mActivity, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show()
            } else {
                egret!!.config.showFPS = false
                egret!!.config.fpsLogTime = -1
                // Native rendering is turned off whenever minSdk is zero or negative.
                egret!!.config.disableNativeRender = sdkParams.minSdk <= 0
                egret!!.config.clearCache = false
                egret!!.config.loadingTimeout = 0
                egret!!.config.preloadPath = preloadPath
                // Each script name maps to one WebBridgeAction and is also passed as the log
                // message. Egret registers 13 names; switchAccount, userCenter, startTsGame and
                // sendLog exist only here, not in JsBridge.
                egret!!.setExternalInterface("changeView") { handleEvent(WebBridgeAction.CHANGE_VIEW, "changeView", it) }
                egret!!.setExternalInterface("changeLanguage") { handleEvent(WebBridgeAction.CHANGE_LANGUAGE, "changeLanguage", it) }
                egret!!.setExternalInterface("refresh") { handleEvent(WebBridgeAction.REFRESH, "refresh", it) }
                egret!!.setExternalInterface("startGame") { handleEvent(WebBridgeAction.START_GAME, "startGame", it) }
                egret!!.setExternalInterface("pei") { handleEvent(WebBridgeAction.PEI, "pei", it) }
                egret!!.setExternalInterface("giveLike") { handleEvent(WebBridgeAction.GIVE_LIKE, "giveLike", it) }
                egret!!.setExternalInterface("contact") { handleEvent(WebBridgeAction.CONTACT, "contact", it) }
                egret!!.setExternalInterface("report2Third") { handleEvent(WebBridgeAction.REPORT_TO_THIRD, "report2Third", it) }
                egret!!.setExternalInterface("openURL") { handleEvent(WebBridgeAction.OPEN_URL, "openURL", it) }
                egret!!.setExternalInterface("switchAccount") { handleEvent(WebBridgeAction.SWITCH_ACCOUNT, "switchAccount", it) }
                egret!!.setExternalInterface("userCenter") { handleEvent(WebBridgeAction.USER_CENTER, "userCenter", it) }
                egret!!.setExternalInterface("startTsGame") { handleEvent(WebBridgeAction.START_TS_GAME, "startTsGame", it) }
                egret!!.setExternalInterface("sendLog") { handleEvent(WebBridgeAction.SEND_LOG, "sendLog", it) }
            }
        } else {
            webView = WebView(mActivity)
            webView!!.settings.apply {
                this.javaScriptEnabled = true //允許使用js
                this.allowFileAccessFromFileURLs = false
                this.allowUniversalAccessFromFileURLs = false
                this.allowFileAccess = true
                //自动加载图片
                this.loadsImagesAutomatically = true
                //控制WebView是否可以从一个Content Provider访问内容。
                this.allowContentAccess = true
                //是否開啟 Application Caches 功能。
                this.setAppCacheEnabled(true)
                //顯示縮放控件
                this.displayZoomControls = false
                //設置是否開啟 DOM storage 功能
                this.domStorageEnabled = true
                //設置WebView是否啟用保存表單數據的功能
                this.savePassword = false
            }
            webView!!.setBackgroundColor(Color.BLACK)
            webView!!.webViewClient = PeiWebViewClient(this)
            // Exposes JsBridge to page scripts under the global name jsbind.
            webView!!.addJavascriptInterface(JsBridge(this), "jsbind")
        }

        // The SDK login path is used only when an SDK name is set and altHostPort exists.
        // Otherwise, or for modes 3 and 4 outside debug mode, the game opens directly.
        if (SdkSession.SDK_NAME.isNotEmpty() && sdkParams.altHostPort != null) {
            val sdkType = sdkParams.mode
            if ((sdkType == 3 && !sdkParams.debugMode) || (sdkType == 4 && !sdkParams.debugMode)) {
                openGame()
            } else {
                // Login path order: show the login layout, report SDK_START_LOGIN, start SDK init
                // and login, then forward create to the SDK lifecycle.
                setupLayout(false)
                reportStep(UpdateStep.SDK_START_LOGIN.code)
                sdkSession!!.sdk?.initAndLogin()
                sdkSession!!.lifeCycle?.create()
            }
        } else {
            openGame()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        sdkSession?.lifeCycle?.destroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        sdkSession?.lifeCycle?.newIntent(intent!!)
    }

    override fun onPause() {
        super.onPause()
        sdkSession?.lifeCycle?.pause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        sdkSession?.lifeCycle?.requestPermissionResult(requestCode,permissions,grantResults)
    }

    override fun onRestart() {
        super.onRestart()
        sdkSession?.lifeCycle?.restart()
    }

    /**
     * Any restored state leads to a full relaunch through LaunchActivity instead of reusing this
     * instance.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        restartGame()
    }

    override fun onResume() {
        super.onResume()
        sdkSession?.lifeCycle?.resume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        sdkSession?.lifeCycle?.saveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        sdkSession?.lifeCycle?.start()
    }

    override fun onStop() {
        super.onStop()
        sdkSession?.lifeCycle?.stop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        sdkSession?.lifeCycle?.windowFocusChanged(hasFocus)
    }

    /**
     * Mode 3 does nothing here; mode 4 posts GameLoader(0, this) without a report. Any other mode
     * reports SERVER_MODE_1 when the mode is 1, or SERVER_MODE_2 otherwise, then posts
     * GameLoader(1, this).
     */
    fun openGame(){
        //上报数据 把初始化的状态上报给sdk
        when (sdkParams.mode) {
            3 -> {
            }

            4 -> {
                runOnUiThread(GameLoader(0, this))
            }
            else -> {
                //开始启动游戏
                reportStep(if (sdkParams.mode == 1) UpdateStep.SERVER_MODE_1.code else UpdateStep.SERVER_MODE_2.code)
                runOnUiThread(GameLoader(1, this))
            }
        }

    }

    /**
     * Sends {"stepKey":step} when the session uses step keys and {"dataType":step} otherwise, so
     * the same step code reaches the SDK under either key. Errors are printed and never thrown.
     */
    fun reportStep(step: Int) {
        try {
            val json = JSONObject()
            if (sdkSession!!.usesStepKey(mActivity)){
                json.put("stepKey", step)
            }else{
                json.put("dataType", step)
            }
            sdkSession!!.sdk?.report2Sdk(json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden button keeps its layout space. Safe to call
     * from any thread since it posts to the UI thread.
     */
    fun setLoginButtonVisible(visible: Boolean) {
        runOnUiThread {
            loginButton?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Assigned in onCreate from sdkParamsInstance, so it is the same object as HostInfo.instance.
     */
    private lateinit var sdkParams: HostInfo

    class JsBridge(private val activity: MainActivity){
        @JavascriptInterface
        fun startGame() {
            activity.handleEvent(WebBridgeAction.START_GAME,"startGame","")
        }
        @JavascriptInterface
        fun changeView() {
            activity.handleEvent(WebBridgeAction.CHANGE_VIEW,"changeView","")
        }
        @JavascriptInterface
        fun changeLanguage(jsonStr: String) {
            activity.handleEvent(WebBridgeAction.CHANGE_LANGUAGE,"changeLanguage",jsonStr)
        }
        @JavascriptInterface
        fun refresh() {
            activity.handleEvent(WebBridgeAction.REFRESH,"refresh","")
        }
        @JavascriptInterface
        fun contact() {
            activity.handleEvent(WebBridgeAction.CONTACT,"contact","")
        }
        @JavascriptInterface
        fun giveLike(jsonStr: String) {
            activity.handleEvent(WebBridgeAction.GIVE_LIKE,"giveLike",jsonStr)
        }
        @JavascriptInterface
        fun openURL(jsonStr: String) {
            activity.handleEvent(WebBridgeAction.OPEN_URL,"openURL",jsonStr)
        }
        @JavascriptInterface
        fun pei(jsonStr: String) {
            activity.handleEvent(WebBridgeAction.PEI,"pei",jsonStr)
        }
        @JavascriptInterface
        fun report2Third(jsonStr: String) {
            activity.handleEvent(WebBridgeAction.REPORT_TO_THIRD,"report2Third",jsonStr)
        }
    }
}
