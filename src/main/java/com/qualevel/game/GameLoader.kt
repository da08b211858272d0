package com.qualevel.game

import android.util.Base64
import android.util.Log
import android.widget.Toast
import java.nio.charset.StandardCharsets

/**
 * Runnable that puts the game view in place.
 */
class GameLoader(private val mode:Int,private val activity:MainActivity):Runnable
{
    /**
     * 0 解码gameUrlTs后用原生引擎加载
     * 1 用原生引擎或WebView加载gameUrl
     */
    override fun run()
    {
        when(mode)
        {
            // Overwrites gameIndexUrl with its Base64-decoded UTF-8 text, so running mode 0
            // twice would decode an already decoded value. egret must be
            // non-null here.
            0->
            {
                activity.gameIndexUrl = String(Base64.decode(activity.gameIndexUrl.toByteArray(), Base64.DEFAULT), StandardCharsets.UTF_8)
                Log.v(activity.tag, "gameUrlTs: " + activity.gameIndexUrl)
                // On failure only the toast is shown, and setContentView and setupLayout(true) are
                // skipped.
                if (!activity.egret!!.initialize(activity.gameIndexUrl))
                {
                    Toast.makeText(activity, "Initialize native failed.", Toast.LENGTH_LONG).show()
                    return
                }
                else
                {
                    activity.mActivity.setContentView(activity.egret!!.rootFrameLayout)
                    activity.setupLayout(true)
                }
            }
            1->
            {
                Log.v(activity.tag, "gameUrl: " + activity.mGameUrl)
                val egretNative = activity.egret
                // With no native engine the URL is loaded in webView instead, which must
                // then be non-null.
                if (egretNative != null)
                {
                    if (!egretNative.initialize(activity.mGameUrl))
                    {
                        Toast.makeText(activity.mActivity, "Initialize native failed.", Toast.LENGTH_LONG).show()
                        return
                    }
                    else
                    {
                        activity.mActivity.setContentView(activity.egret!!.rootFrameLayout)
                        activity.setupLayout(true)
                    }
                }
                else
                {
                    activity.webView!!.loadUrl(activity.mGameUrl)
                    activity.mActivity.setContentView(activity.webView)
                    activity.setupLayout(true)
                }
            }
            else -> throw NullPointerException()
        }
    }
}
