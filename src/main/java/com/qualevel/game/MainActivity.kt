package com.qualevel.game

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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
import com.qualevel.game.GameLoader as OpenGameRunnable
import ixreren.correspondingsoda.correspondingsoda.PeiWebViewClient
import ixreren.correspondingsoda.correspondingsoda.cockcrown.ObbDoneChecker
import ixreren.correspondingsoda.correspondingsoda.cockcrown.ReadUtil
import ixreren.correspondingsoda.correspondingsoda.cockcrown.UpdateStep
import ixreren.correspondingsoda.correspondingsoda.cockcrown.WebBridgeAction as ixreren_2
import ixreren.correspondingsoda.correspondingsoda.hoddensomething.HostInfo as fulfilscholarglory_2
import ixreren.correspondingsoda.correspondingsoda.hoddensomething.quickensiamangsexpression
import ixreren.correspondingsoda.correspondingsoda.RemoveViewsRunnable as marginrevocablymyself
import ixreren.correspondingsoda.correspondingsoda.StartGameRunnable as naturalsparkle
import ixreren.correspondingsoda.correspondingsoda.LogCallback as whichoccasion

import java.nio.charset.StandardCharsets
import java.util.Objects
import java.util.Timer
import java.util.TimerTask

import org.egret.egretnativeandroid.EgretNativeAndroid
import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    lateinit var mActivity: MainActivity

    lateinit var mGameUrl: String
    private lateinit var baseLayout: FrameLayout
    var backgroundView: ImageView? = null
    private var loginButton: Button? = null
    var maskView: ImageView? = null
    var loadingBar: ProgressBar? = null
    var egret: EgretNativeAndroid? = null
    var webView: WebView? = null
    var tag = "MainActivity"


    private val logUrl = "aHR0cDovL2RyYWdvbi5zam1vYmlsZWdhbWUuY29tOjgwODgvdmlzaXQ="
    var gameIndexUrl = "aHR0cDovL3Rvb2wuZWdyZXQtbGFicy5vcmcvV2VpZHVhbi9nYW1lL2luZGV4Lmh0bWw="

    private var washRequest: quickensiamangsexpression? = null

    private var useEgret = false
    private var tsVersionConfig: JSONObject? = null //ts配置
    private var versionConfig: JSONObject? = null
    private lateinit var preloadPath: String

    fun handleEvent(type: ixreren_2, message: String, jsonStr: String) {
        Log.v(tag, "游戏客户端事件： $message -> $jsonStr")
        when (type) {
            ixreren_2.CHANGE_VIEW -> {
                runOnUiThread(marginrevocablymyself(this))
            }
            ixreren_2.CHANGE_LANGUAGE -> {
                val languagePreference = washRequest!!.quickensiamangsexpression_3
                val key = languagePreference.name
                val editor = (languagePreference.prefs.value as SharedPreferences).edit()
                (if ((jsonStr as Any) is Long) editor.putLong(key, (jsonStr as Any as Number).toLong())
                else editor.putString(key, jsonStr)).apply()
                restartGame()
            }

            ixreren_2.REFRESH -> {
                this.washRequest!!.longdaughter_2?.logout()
                restartGame()
            }
            ixreren_2.START_TS_GAME -> {
                val json = JSONObject()
                json.put("versionConfig", tsVersionConfig)
                egret!!.callExternalInterface("startTsGame", json.toString())
            }

            ixreren_2.SEND_LOG->{
                val json = JSONObject(jsonStr)
                val page = json.getString("page")
                val event = json.getString("event")

                val url = String(Base64.decode(logUrl.toByteArray(), Base64.DEFAULT), StandardCharsets.UTF_8)
                val params = JSONObject()
                params.put("packageId",mActivity.application.packageName);
                params.put("page",page)
                params.put("event",event)
                val callback = whichoccasion(this)
                OkGo.post<String>(url).tag(mActivity).upJson(params.toString()).execute(callback)
            }

            ixreren_2.START_GAME -> {
                if (useEgret) {
                    val json = JSONObject()
                    try {
                        json.put("version", ReadUtil.buildVersion(mActivity, preloadPath, mGameUrl))
                        if (versionConfig != null) {
                            json.put("versionConfig", versionConfig)
                        }

                        if (versionConfigObb != null){
                            versionConfigObb!!.keys().forEach {
                                versionConfig!!.put(it, versionConfigObb!!.optString(it))
                            }
                        }

                        if (washRequest!!.astonishdischargeflock(mActivity)){
                            json.put("jsonB64Map", ReadUtil.loadResourceJson(preloadPath, mGameUrl))
                        }

                        json.put("screenSize", screenSize())
                        json.put("thirdParams", washRequest!!.washrequest!!)
                        json.put("packageName",mActivity.application.packageName)
                        if(thirdChannel() != null) {
                            json.put("thirdChannel", thirdChannel())
                        }

                        val language = washRequest!!.ixreren()
                        json.put("language", language)
                        Log.v(tag, "当前设置的语言版本(native)：$language")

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

                        json.put("thirdParams", washRequest!!.washrequest!!)
                        if(thirdChannel() != null) {
                            json.put("thirdChannel", thirdChannel())
                        }

                        val language = washRequest!!.ixreren()
                        json.put("language", language)
                        Log.v(tag, "当前设置的语言版本(web)：$language")

                        val loginServer = sdkParams.hostPort
                        if (loginServer != null) {
                            json.put("loginServer", loginServer)
                        }
                        if (sdkParams.configJson != null) {
                            json.put("clientParams", sdkParams.configJson.toString())
                        }

                        runOnUiThread(naturalsparkle(this, json))

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            ixreren_2.SWITCH_ACCOUNT -> washRequest!!.longdaughter_2?.switchAccount()
            ixreren_2.USER_CENTER -> washRequest!!.longdaughter_2?.userCenter()
            ixreren_2.PEI -> washRequest!!.longdaughter_2?.pei(jsonStr)
            ixreren_2.GIVE_LIKE -> washRequest!!.longdaughter_2?.giveLike(jsonStr)
            ixreren_2.CONTACT -> washRequest!!.longdaughter_2?.contact()
            ixreren_2.OPEN_URL -> mActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(jsonStr)))
            ixreren_2.REPORT_TO_THIRD -> {
                washRequest!!.longdaughter_2?.report2Sdk(jsonStr)
            }
        }
    }

    private fun sdkParamsInstance(): fulfilscholarglory_2 {
        if (fulfilscholarglory_2.instance == null) {
            synchronized(fulfilscholarglory_2::class) {
                if (fulfilscholarglory_2.instance == null) {
                    fulfilscholarglory_2.instance = fulfilscholarglory_2()
                }
            }
        }
        return fulfilscholarglory_2.instance!!
    }

    override fun attachBaseContext(base: Context?) {
        if (washRequest == null){
            super.attachBaseContext(base)
        }else{
            washRequest!!.veltenix_4?.attachBaseContext(base!!)
        }
    }

    //设置界面
    @SuppressLint("UseCompatLoadingForDrawables")
    fun setupLayout(android: Boolean) {
        if (!android) {
            baseLayout = FrameLayout(mActivity).apply {
                setBackgroundColor(Color.RED)
            }
            mActivity.setContentView(baseLayout)

            backgroundView = ImageView(mActivity)

            val isHeishi = ("heishi" != "moya" && sdkParams.mode == 1)
            backgroundView!!.setImageDrawable(mActivity.resources.getDrawable(if (isHeishi) R.drawable.bg_xx else R.drawable.bg))

            var layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            backgroundView!!.layoutParams = layoutParams
            backgroundView!!.scaleType = ImageView.ScaleType.FIT_XY
            baseLayout.addView(backgroundView)

            loginButton = Button(mActivity).apply {
                setText(R.string.login)
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.gravity = Gravity.CENTER
                layoutParams = params
                baseLayout.addView(this)
                setOnClickListener {
                    washRequest!!.longdaughter_2?.login()
                }
            }
            //先隐藏
            setLoginButtonVisible(false)

            val isSpecialChannel = ("heishi" == "kuaishou" || "heishi" == "xx" || "heishi" == "tiancift" || "heishi" == "tiancien" || "heishi" == "honghu" || "heishi" == "moya")
            if (isSpecialChannel && sdkParams.extraJson?.optBoolean("hideLoginBtn", false) != true) {
                //这些渠道延时显示登录按钮
                val timer = Timer()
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

    fun thirdChannel(): String? {
        return if (sdkParamsInstance().channelId == null)  washRequest!!.marginrevocablymyself else sdkParamsInstance().channelId
    }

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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.e(tag, "onActivityResult")
        washRequest?.veltenix_4?.activityResult(requestCode,resultCode,data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        washRequest?.veltenix_4?.configurationChanged(newConfig)
    }


    private var versionConfigObb:JSONObject? =null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        washRequest = quickensiamangsexpression(mActivity, savedInstanceState, sdkParamsInstance())
        preloadPath = mActivity.intent.getStringExtra("preloadPath").toString()
        sdkParams = sdkParamsInstance()
        mGameUrl = sdkParams.resolveHost()
        useEgret = !sdkParams.isSdkSupported()


        versionConfig = ReadUtil.loadLocalConfig(mActivity, "vvcc.bin")
        val channelStyle = ReadUtil.readStream(mActivity.assets.open("game/infoinfo.bin"))
        if (channelStyle != null && channelStyle.contains("|")) {
            tsVersionConfig = ReadUtil.loadLocalConfig(mActivity, "vvcc_tc.bin")
        }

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
            if (!egret!!.checkGlEsVersion()) {
                Toast.makeText(mActivity, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show()
            } else {
                egret!!.config.showFPS = false
                egret!!.config.fpsLogTime = -1
                egret!!.config.disableNativeRender = sdkParams.minSdk <= 0
                egret!!.config.clearCache = false
                egret!!.config.loadingTimeout = 0
                egret!!.config.preloadPath = preloadPath
                egret!!.setExternalInterface("changeView") { handleEvent(ixreren_2.CHANGE_VIEW, "changeView", it) }
                egret!!.setExternalInterface("changeLanguage") { handleEvent(ixreren_2.CHANGE_LANGUAGE, "changeLanguage", it) }
                egret!!.setExternalInterface("refresh") { handleEvent(ixreren_2.REFRESH, "refresh", it) }
                egret!!.setExternalInterface("startGame") { handleEvent(ixreren_2.START_GAME, "startGame", it) }
                egret!!.setExternalInterface("pei") { handleEvent(ixreren_2.PEI, "pei", it) }
                egret!!.setExternalInterface("giveLike") { handleEvent(ixreren_2.GIVE_LIKE, "giveLike", it) }
                egret!!.setExternalInterface("contact") { handleEvent(ixreren_2.CONTACT, "contact", it) }
                egret!!.setExternalInterface("report2Third") { handleEvent(ixreren_2.REPORT_TO_THIRD, "report2Third", it) }
                egret!!.setExternalInterface("openURL") { handleEvent(ixreren_2.OPEN_URL, "openURL", it) }
                egret!!.setExternalInterface("switchAccount") { handleEvent(ixreren_2.SWITCH_ACCOUNT, "switchAccount", it) }
                egret!!.setExternalInterface("userCenter") { handleEvent(ixreren_2.USER_CENTER, "userCenter", it) }
                egret!!.setExternalInterface("startTsGame") { handleEvent(ixreren_2.START_TS_GAME, "startTsGame", it) }
                egret!!.setExternalInterface("sendLog") { handleEvent(ixreren_2.SEND_LOG, "sendLog", it) }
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
            webView!!.setBackgroundColor(-16777216)
            webView!!.webViewClient = PeiWebViewClient(this)
            webView!!.addJavascriptInterface(JsBridge(this), "jsbind")
        }

        if (ixreren.correspondingsoda.correspondingsoda.hoddensomething.quickensiamangsexpression.millappointlikewise.isNotEmpty() && sdkParams.altHostPort != null) {
            val sdkType = sdkParams.mode
            if ((sdkType == 3 && !sdkParams.debugMode) || (sdkType == 4 && !sdkParams.debugMode)) {
                openGame()
            } else {
                setupLayout(false)
                reportStep(102)
                washRequest!!.longdaughter_2?.initAndLogin()
                washRequest!!.veltenix_4?.create()
            }
        } else {
            openGame()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        washRequest?.veltenix_4?.destroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        washRequest?.veltenix_4?.newIntent(intent!!)
    }

    override fun onPause() {
        super.onPause()
        washRequest?.veltenix_4?.pause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        washRequest?.veltenix_4?.requestPermissionResult(requestCode,permissions,grantResults)
    }

    override fun onRestart() {
        super.onRestart()
        washRequest?.veltenix_4?.restart()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        restartGame()
    }

    override fun onResume() {
        super.onResume()
        washRequest?.veltenix_4?.resume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        washRequest?.veltenix_4?.saveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        washRequest?.veltenix_4?.start()
    }

    override fun onStop() {
        super.onStop()
        washRequest?.veltenix_4?.stop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        washRequest?.veltenix_4?.windowFocusChanged(hasFocus)
    }

    fun openGame(){
        //上报数据 把初始化的状态上报给sdk
        when (sdkParams.mode) {
            3 -> {
            }

            4 -> {
                runOnUiThread(OpenGameRunnable(0, this))
            }
            else -> {
                //开始启动游戏
                reportStep(if (sdkParams.mode == 1) UpdateStep.SERVER_MODE_1.code else UpdateStep.SERVER_MODE_2.code)
                runOnUiThread(OpenGameRunnable(1, this))
            }
        }

    }

    fun reportStep(step: Int) {
        try {
            val json = JSONObject()
            if (washRequest!!.astonishdischargeflock(mActivity)){
                json.put("stepKey", step)
            }else{
                json.put("dataType", step)
            }
            washRequest!!.longdaughter_2?.report2Sdk(json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setLoginButtonVisible(visible: Boolean) {
        runOnUiThread {
            loginButton?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    private lateinit var sdkParams: fulfilscholarglory_2

    class JsBridge(private val activity: Activity){
        @JavascriptInterface
        fun startGame() {
            (activity as MainActivity).handleEvent(ixreren_2.START_GAME,"startGame","")
        }
        @JavascriptInterface
        fun changeView() {
            (activity as MainActivity).handleEvent(ixreren_2.CHANGE_VIEW,"changeView","")
        }
        @JavascriptInterface
        fun changeLanguage(jsonStr: String) {
            (activity as MainActivity).handleEvent(ixreren_2.CHANGE_LANGUAGE,"changeLanguage",jsonStr)
        }
        @JavascriptInterface
        fun refresh() {
            (activity as MainActivity).handleEvent(ixreren_2.REFRESH,"refresh","")
        }
        @JavascriptInterface
        fun contact() {
            (activity as MainActivity).handleEvent(ixreren_2.CONTACT,"contact","")
        }
        @JavascriptInterface
        fun giveLike(jsonStr: String) {
            (activity as MainActivity).handleEvent(ixreren_2.GIVE_LIKE,"giveLike",jsonStr)
        }
        @JavascriptInterface
        fun openURL(jsonStr: String) {
            (activity as MainActivity).handleEvent(ixreren_2.OPEN_URL,"openURL",jsonStr)
        }
        @JavascriptInterface
        fun pei(jsonStr: String) {
            (activity as MainActivity).handleEvent(ixreren_2.PEI,"pei",jsonStr)
        }
        @JavascriptInterface
        fun report2Third(jsonStr: String) {
            (activity as MainActivity).handleEvent(ixreren_2.REPORT_TO_THIRD,"report2Third",jsonStr)
        }
    }
}
