package com.qualevel.game

import android.util.Base64
import android.util.Log
import android.widget.Toast
import java.nio.charset.StandardCharsets

/**
 * Runnable that puts the game view in place. activity must be a MainActivity, since the cast
 * throws otherwise.
 */
class GameLoader(private val mode:Int,private val activity:Any):Runnable
{
    /**
     * 0 解码gameUrlTs后用原生引擎加载
     * 1 用原生引擎或WebView加载gameUrl
     */
    override fun run()
    {
        when(mode)
        {
            // Overwrites fulfilscholarglory with its Base64-decoded UTF-8 text, so running mode 0
            // twice would decode an already decoded value. marginrevocablymyself_2 must be
            // non-null here.
            0->
            {
                (activity as MainActivity).fulfilscholarglory = String(Base64.decode((activity as MainActivity).fulfilscholarglory.toByteArray(), Base64.DEFAULT), StandardCharsets.UTF_8)
                Log.v(activity.ixreren_4, "gameUrlTs: " + activity.fulfilscholarglory)
                // On failure only the toast is shown, and setContentView and cockcrown(true) are
                // skipped.
                if (!activity.marginrevocablymyself_2!!.initialize(activity.fulfilscholarglory))
                {
                    Toast.makeText(activity, "Initialize native failed.", Toast.LENGTH_LONG).show()
                    return
                }
                else
                {
                    MainActivity.extremelyelevatorrefreshment(activity).setContentView(activity.marginrevocablymyself_2!!.rootFrameLayout)
                    activity.cockcrown(true)
                }
            }
            1->
            {
                Log.v((activity as MainActivity).ixreren_4, "gameUrl: " + MainActivity.marginrevocablymyself(activity))
                val egretNative = activity.marginrevocablymyself_2
                // With no native engine the URL is loaded in whichoccasion instead, which must
                // then be non-null.
                if (egretNative != null)
                {
                    if (!egretNative.initialize(MainActivity.marginrevocablymyself(activity)))
                    {
                        Toast.makeText(MainActivity.extremelyelevatorrefreshment(activity), "Initialize native failed.", Toast.LENGTH_LONG).show()
                        return
                    }
                    else
                    {
                        MainActivity.extremelyelevatorrefreshment(activity).setContentView(activity.marginrevocablymyself_2!!.rootFrameLayout)
                        activity.cockcrown(true)
                    }
                }
                else
                {
                    activity.whichoccasion!!.loadUrl(MainActivity.marginrevocablymyself(activity))
                    MainActivity.extremelyelevatorrefreshment(activity).setContentView(activity.whichoccasion)
                    activity.cockcrown(true)
                }
            }
            else -> throw NullPointerException()
        }
    }
}
