import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualevel.game.LaunchActivity;
import com.qualevel.game.MainActivity;
import com.qualevel.game.R;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import standin.UpdateEndpoints;

/**
 * The start command (not a test: surefire's default patterns leave it out):
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * starts the stand-in server, launches LaunchActivity under Robolectric and prints what each screen
 * shows as the flow goes on, until the game screen is up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * The last printed snapshot, kept across both follow calls. The first MainActivity snapshot
     * always prints because its name prefix differs.
     */
    private String shown = "";

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server on 127.0.0.1:" + StandIn.start());
        // the server's versions, which a run may set: -DappVersion= -DminAppVersion= -DbaseVersion= -DpatchVersion=
        UpdateEndpoints.appVersion = Integer.getInteger("appVersion", UpdateEndpoints.appVersion);
        // Integer.getInteger keeps the current value when the property is absent or not a number:
        // for example, -DbaseVersion=abc leaves baseVersion unchanged.
        UpdateEndpoints.minAppVersion = Integer.getInteger("minAppVersion", UpdateEndpoints.minAppVersion);
        UpdateEndpoints.baseVersion = Integer.getInteger("baseVersion", UpdateEndpoints.baseVersion);
        UpdateEndpoints.patchVersion = Integer.getInteger("patchVersion", UpdateEndpoints.patchVersion);
        // the boot screen's loading text changes faster than a look at the screen: follow each change
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    // Every callback returns null, as all of them are void. Only
                    // onActivityPostCreated for a LaunchActivity attaches the watcher, after
                    // onCreate has set the content view so that loadingText can be found.
                    if (method.getName().equals("onActivityPostCreated") && args[0] instanceof LaunchActivity) {
                        ((TextView) ((Activity) args[0]).findViewById(R.id.loadingText)).addTextChangedListener(new TextWatcher() {
                            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                            }

                            public void onTextChanged(CharSequence text, int start, int before, int count) {
                            }

                            public void afterTextChanged(Editable text) {
                                System.out.println("LaunchActivity: loading text \"" + text + "\"");
                            }
                        });
                    }
                    return null;
                }));
        // setup() runs create, start, resume and visible, so the boot flow begins on the main
        // looper.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // A one-element array lets the lambda store the intent it finds. The done check both
        // fetches and tests it, which takes the next started activity off the queue.
        Intent[] next = new Intent[1];
        follow("LaunchActivity", launch.getWindow().getDecorView(),
                () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        System.out.println("started " + next[0].getComponent().getShortClassName() + " with preloadPath " + next[0].getStringExtra("preloadPath"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // Done once the engine has a game URL or, when there is no engine, the WebView has loaded
        // some URL.
        follow("MainActivity", main.getWindow().getDecorView(), () -> main.getEgret() != null
                ? main.getEgret().gameUrl != null : main.getWebView() != null && shadowOf(main.getWebView()).getLastLoadedUrl() != null);
        System.out.println("game screen up: " + (main.getEgret() != null ? "engine runs " + main.getEgret().gameUrl
                : "WebView loads " + shadowOf(main.getWebView()).getLastLoadedUrl()));
    }

    // Prints the screen, its dialog and toast each time they change, until done (at most 60 s).
    private void follow(String name, View screen, BooleanSupplier done) throws InterruptedException {
        // 1200 rounds of 50 ms give the limit; the looper work between sleeps adds to the real
        // time.
        for (int i = 0; i < 1200; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            String now = name + ": " + describe(screen)
                    + (dialog != null && dialog.isShowing() ? "\n  dialog: " + describe(dialog.getWindow().getDecorView()) : "")
                    + (ShadowToast.getTextOfLatestToast() != null ? "\n  toast: " + ShadowToast.getTextOfLatestToast() : "");
            if (!now.equals(shown)) {
                System.out.println(now);
                shown = now;
            }
            // Checked after printing, so the final screen is shown before returning.
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
            // Runs the main-looper tasks queued so far; without it, posted UI updates would not be
            // delivered during the wait.
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError(name + " did not go on");
    }

    // The visible views, with their text.
    private static String describe(View view) {
        // Invisible and gone subtrees add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // TextView subclasses such as Button match here, so their text is shown and their children
        // are not visited.
        if (view instanceof TextView) {
            return "[" + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"]";
        }
        if (!(view instanceof ViewGroup)) {
            return "[" + view.getClass().getSimpleName() + "]";
        }
        StringBuilder children = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            children.append(describe(((ViewGroup) view).getChildAt(i)));
        }
        return children.toString();
    }
}
