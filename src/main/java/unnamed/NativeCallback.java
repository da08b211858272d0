/*
 * Routes messages from the Egret native player to MainActivity. Each NativeCallback is built with
 * an integer kind and a target object, both final. Every callback call casts the target to
 * MainActivity and calls handleEvent with the event constant, name string and message chosen by
 * kind.
 */
package unnamed;

import com.qualevel.game.MainActivity;

import ixreren.correspondingsoda.correspondingsoda.cockcrown.WebBridgeAction;

import org.egret.runtime.launcherInterface.INativePlayer;

public final class NativeCallback implements INativePlayer.INativeInterface {
    /**
     * Selects one of thirteen events and must lie in 0 to 12. For example, kind 3 routes the
     * message as SEND_LOG with "sendLog".
     */
    public final int kind;
    /**
     * Cast to MainActivity on every callback, so any other type fails with ClassCastException.
     */
    public final Object target;

    /**
     * Neither argument is checked here, so a bad kind or target surfaces only at the first
     * callback.
     */
    public NativeCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Forwards the native message to the activity under the event bound to this callback's kind.
    @Override
    public final void callback(String message) {
        // Each case pairs an event constant with the name string passed alongside it. The constant
        // and the string must be changed together.
        switch (kind) {
            // Each case returns right after its call, so exactly one handleEvent runs per message.
            case 0:
                ((MainActivity) target).handleEvent(WebBridgeAction.SWITCH_ACCOUNT, "switchAccount", message);
                return;
            case 1:
                ((MainActivity) target).handleEvent(WebBridgeAction.USER_CENTER, "userCenter", message);
                return;
            case 2:
                ((MainActivity) target).handleEvent(WebBridgeAction.START_TS_GAME, "startTsGame", message);
                return;
            case 3:
                ((MainActivity) target).handleEvent(WebBridgeAction.SEND_LOG, "sendLog", message);
                return;
            case 4:
                ((MainActivity) target).handleEvent(WebBridgeAction.CHANGE_VIEW, "changeView", message);
                return;
            case 5:
                ((MainActivity) target).handleEvent(WebBridgeAction.CHANGE_LANGUAGE, "changeLanguage", message);
                return;
            case 6:
                ((MainActivity) target).handleEvent(WebBridgeAction.REFRESH, "refresh", message);
                return;
            case 7:
                ((MainActivity) target).handleEvent(WebBridgeAction.START_GAME, "startGame", message);
                return;
            case 8:
                ((MainActivity) target).handleEvent(WebBridgeAction.PEI, "pei", message);
                return;
            case 9:
                ((MainActivity) target).handleEvent(WebBridgeAction.GIVE_LIKE, "giveLike", message);
                return;
            case 10:
                ((MainActivity) target).handleEvent(WebBridgeAction.CONTACT, "contact", message);
                return;
            case 11:
                ((MainActivity) target).handleEvent(WebBridgeAction.REPORT_TO_THIRD, "report2Third", message);
                return;
            case 12:
                ((MainActivity) target).handleEvent(WebBridgeAction.OPEN_URL, "openURL", message);
                return;
            default:
                // Any kind outside 0 to 12 throws a NullPointerException.
                throw null;
        }
    }
}
