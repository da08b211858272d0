package unnamed;

import com.qualevel.game.MainActivity;

import ixreren.correspondingsoda.correspondingsoda.cockcrown.ixreren_2;

import org.egret.runtime.launcherInterface.INativePlayer;

import veltenix.millappointlikewise.ixreren.longdaughter;

/**
 * One instance per native message name; kind picks the event, and target must be the MainActivity
 * that handles it.
 */
public final class NativeCallback implements INativePlayer.INativeInterface {
    public final int kind;
    public final Object target;

    /**
     * Kind must be 0 to 12 to match a case in callback; target is cast only when a message
     * arrives.
     */
    public NativeCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Forwards the native message to the activity under the event bound to this callback's kind.
    @Override
    public final void callback(String message) {
        // Each case pairs an event constant with the name string passed alongside it. The constant
        // and the string must be changed together. Every case checks the message before the cast
        // and the call.
        switch (kind) {
            case 0:
                longdaughter.fulfilscholarglory(message, "message");
                ((MainActivity) target).administrationthinkbathroom(ixreren_2.SWITCH_ACCOUNT, "switchAccount", message);
                return;
            case 1:
                longdaughter.fulfilscholarglory(message, "message");
                ((MainActivity) target).administrationthinkbathroom(ixreren_2.USER_CENTER, "userCenter", message);
                return;
            case 2:
                longdaughter.fulfilscholarglory(message, "message");
                ((MainActivity) target).administrationthinkbathroom(ixreren_2.START_TS_GAME, "startTsGame", message);
                return;
            case 3:
                longdaughter.fulfilscholarglory(message, "message");
                ((MainActivity) target).administrationthinkbathroom(ixreren_2.SEND_LOG, "sendLog", message);
                return;
            case 4:
                longdaughter.fulfilscholarglory(message, "message");
                ((MainActivity) target).administrationthinkbathroom(ixreren_2.CHANGE_VIEW, "changeView", message);
                return;
            case 5:
                longdaughter.fulfilscholarglory(message, "message");
                ((MainActivity) target).administrationthinkbathroom(ixreren_2.CHANGE_LANGUAGE, "changeLanguage", message);
                return;
            case 6:
                longdaughter.fulfilscholarglory(message, "message");
                ((MainActivity) target).administrationthinkbathroom(ixreren_2.REFRESH, "refresh", message);
                return;
            case 7:
                longdaughter.fulfilscholarglory(message, "message");
                ((MainActivity) target).administrationthinkbathroom(ixreren_2.START_GAME, "startGame", message);
                return;
            case 8:
                longdaughter.fulfilscholarglory(message, "message");
                ((MainActivity) target).administrationthinkbathroom(ixreren_2.PEI, "pei", message);
                return;
            case 9:
                longdaughter.fulfilscholarglory(message, "message");
                ((MainActivity) target).administrationthinkbathroom(ixreren_2.GIVE_LIKE, "giveLike", message);
                return;
            case 10:
                longdaughter.fulfilscholarglory(message, "message");
                ((MainActivity) target).administrationthinkbathroom(ixreren_2.CONTACT, "contact", message);
                return;
            case 11:
                longdaughter.fulfilscholarglory(message, "message");
                ((MainActivity) target).administrationthinkbathroom(ixreren_2.REPORT_TO_THIRD, "report2Third", message);
                return;
            case 12:
                longdaughter.fulfilscholarglory(message, "message");
                ((MainActivity) target).administrationthinkbathroom(ixreren_2.OPEN_URL, "openURL", message);
                return;
            default:
                // An unknown kind throws a NullPointerException here, and no event is sent.
                throw null;
        }
    }
}
