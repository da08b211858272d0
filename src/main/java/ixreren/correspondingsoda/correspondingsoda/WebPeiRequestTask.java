package ixreren.correspondingsoda.correspondingsoda;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.qualevel.game.R;
import com.qualevel.game.WeiPActivity;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.acquiretenth;
import okhttp3.cheeksweepmeasure;
import okhttp3.jealouscall;
import okhttp3.screenwonderfulnarrow;
import okhttp3.sucksponge;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebPeiRequestTask implements Runnable {

    public final WeiPActivity activity;
    public final String url;
    public final String content;

    @Override
    public final void run() {
        jealouscall type = jealouscall.correspondingsoda.quickensiamangsexpression("application/x-www-form-urlencoded");
        veltenix.millappointlikewise.ixreren.longdaughter.ixreren(type);

        screenwonderfulnarrow.correspondingsoda builder = new screenwonderfulnarrow.correspondingsoda();
        builder.fulfilscholarglory(url);

        // Encode the form content; a media type without a charset gets utf-8 appended
        Charset charset = veltenix.psaltressroutehook.correspondingsoda.correspondingsoda;
        Charset typeCharset = type.correspondingsoda(null);
        if (typeCharset == null) {
            type = jealouscall.correspondingsoda.quickensiamangsexpression(type + "; charset=utf-8");
        } else {
            charset = typeCharset;
        }
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        okhttp3.specialityaccordingly.ixreren_2.ixreren(bytes.length, 0, length);
        cheeksweepmeasure body = new cheeksweepmeasure(bytes, type, length, 0);
        builder.ixreren("POST", body);
        builder.ixreren_4.correspondingsoda("Content-Type","application/x-www-form-urlencoded");
        screenwonderfulnarrow request =builder.correspondingsoda();
        acquiretenth client = new acquiretenth(new acquiretenth.correspondingsoda());
        // Copy the default client's settings into a fresh builder
        acquiretenth.correspondingsoda clientBuilder = new acquiretenth.correspondingsoda();
        clientBuilder.correspondingsoda = client.quickensiamangsexpression;
        clientBuilder.quickensiamangsexpression = client.ixreren_4;
        AppCompatDelegateImpl.washrequest.astonishdischargeflock(clientBuilder.ixreren, client.astonishdischargeflock_3);
        AppCompatDelegateImpl.washrequest.astonishdischargeflock(clientBuilder.astonishdischargeflock_3, client.fulfilscholarglory);
        clientBuilder.fulfilscholarglory = client.veltenix_4;
        clientBuilder.veltenix_4 = client.longdaughter_2;
        clientBuilder.longdaughter_2 = client.washrequest_3;
        clientBuilder.washrequest = client.extremelyelevatorrefreshment;
        clientBuilder.extremelyelevatorrefreshment = client.marginrevocablymyself;
        clientBuilder.marginrevocablymyself = client.whichoccasion;
        clientBuilder.whichoccasion = client.naturalsparkle;
        clientBuilder.naturalsparkle = client.millappointlikewise_2;
        clientBuilder.millappointlikewise = client.tamelybrutecake;
        clientBuilder.tamelybrutecake = client.hoddensomething;
        clientBuilder.hoddensomething = client.cockcrown_2;
        clientBuilder.cockcrown_2 = client.psaltressroutehook;
        clientBuilder.psaltressroutehook = client.administrationthinkbathroom;
        clientBuilder.administrationthinkbathroom = client.melonshorthobjob_2;
        clientBuilder.melonshorthobjob_2 = client.dozenhocusingcancer_2;
        clientBuilder.dozenhocusingcancer_2 = client.quoteslight;
        clientBuilder.quoteslight = client.beardpicturequicken;
        clientBuilder.beardpicturequicken = client.throathobnailing;
        clientBuilder.throathobnailing = client.intensitycage;
        clientBuilder.intensitycage = client.enthusiasticabsorbtrousers;
        clientBuilder.enthusiasticabsorbtrousers = client.arminterestingtaxi;
        clientBuilder.arminterestingtaxi = client.jealouscall;
        clientBuilder.jealouscall = client.hostessprophylactics;
        clientBuilder.hostessprophylactics = client.acquiretenth_2;
        clientBuilder.acquiretenth_2 = client.junefinance_2;
        client = new acquiretenth(clientBuilder);
        new okhttp3.specialityaccordingly.longdaughter.fulfilscholarglory_2(client, request, false).whichoccasion(new okhttp3.veltenix_2() {
            @Override
            public void correspondingsoda(okhttp3.fulfilscholarglory_2 call,sucksponge response) throws IOException {
                veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(call,"call");
                veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(response,"response");
                WeiPActivity.marginrevocablymyself(activity).runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        RelativeLayout loadingRel = (RelativeLayout) activity.extremelyelevatorrefreshment(R.id.loadingRel);
                        veltenix.millappointlikewise.ixreren.longdaughter.astonishdischargeflock(loadingRel,"loadingRel");
                        loadingRel.setVisibility(View.GONE);
                    }
                });
                try {
                    JSONObject json = new JSONObject(response.washrequest.hostessprophylactics());
                    Log.v(activity.ixreren_4, "Get web pei result："+json);
                    final int code = json.optInt("code");
                    if(code == 0){
                        final JSONObject finalJson = json;
                        WeiPActivity.marginrevocablymyself(activity).runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                String url = finalJson.optString("url");
                                veltenix.millappointlikewise.ixreren.longdaughter.astonishdischargeflock(url,"url");
                                if(!veltenix.psaltressroutehook.fulfilscholarglory_2.arminterestingtaxi(url,"http",false,2)){
                                    url = ixreren.quickensiamangsexpression.correspondingsoda.correspondingsoda.correspondingsoda.tamelybrutecake("http://", url);
                                }
                                WebView mWebView = (WebView) activity.extremelyelevatorrefreshment(R.id.mWebView);
                                mWebView.loadUrl(url);
                            }
                        });

                    }else{
                        WeiPActivity.marginrevocablymyself(activity).runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                String message = ixreren.quickensiamangsexpression.correspondingsoda.correspondingsoda.correspondingsoda.ixreren("Web pei url open fail: ").append(code).toString();
                                activity.astonishdischargeflock.runOnUiThread(new tamelybrutecake(activity, message));
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void quickensiamangsexpression(okhttp3.fulfilscholarglory_2 call, IOException e) {
                veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(call,"call");
                veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(e,"e");
                        WeiPActivity.marginrevocablymyself(activity).runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                RelativeLayout loadingRel = (RelativeLayout) activity.extremelyelevatorrefreshment(R.id.loadingRel);
                veltenix.millappointlikewise.ixreren.longdaughter.astonishdischargeflock(loadingRel,"loadingRel");
                loadingRel.setVisibility(View.GONE);
                                activity.astonishdischargeflock.runOnUiThread(new tamelybrutecake(activity, "Web pei  open fail: net error"));
                            }
                     });
            }
        });
    }

    public WebPeiRequestTask(WeiPActivity activity, String url, String content) {
        this.activity = activity;
        this.url = url;
        this.content = content;
    }
}
