/*
 * Launch and update stages, each paired with a fixed numeric code running from 101 to 106 in the
 * order listed.
 */
package ixreren.correspondingsoda.correspondingsoda.cockcrown;

public enum UpdateStep {
    CHECK_UPDATE(101),
    SDK_START_LOGIN(102),
    SERVER_MODE_1(103),
    SERVER_MODE_2(104),
    START_UNZIP_OBB_FILE(105),
    FINISH_UNZIP_OBB_FILE(106);

    /**
     * code is the stage's fixed number and does not depend on ordinal().
     */
    public final int code;

    UpdateStep(int code) {
        this.code = code;
    }
}
