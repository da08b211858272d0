/*
 * Thirteen action names with no attached data, told apart only by their names and ordinals.
 */
package ixreren.correspondingsoda.correspondingsoda.cockcrown;

public enum WebBridgeAction {
    CHANGE_VIEW,
    CHANGE_LANGUAGE,
    REFRESH,
    START_GAME,
    PEI,
    GIVE_LIKE,
    CONTACT,
    REPORT_TO_THIRD,
    OPEN_URL,
    SWITCH_ACCOUNT,
    USER_CENTER,
    START_TS_GAME,
    SEND_LOG
}
