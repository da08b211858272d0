package ixreren.correspondingsoda.correspondingsoda.cockcrown;

import android.content.Context;

public final class PrefsConfig {

    public final Context context;
    public final Object tag;
    public final String prefName;
    public final String name;

    public final veltenix.ixreren_2 prefs;

    public PrefsConfig(Context context, String name, Object tag, String prefName, int i) {
        // the preference file name only comes from the default flag
        String pref = (i & 8) != 0 ? "sp_game" : null;
        veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(context, "context");
        veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(name, "name");
        veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(pref, "pref");
        this.context = context;
        this.name = name;
        this.tag = tag;
        this.prefName = pref;
        PrefsInitializer initializer = new PrefsInitializer(this);
        veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(initializer, "initializer");
        this.prefs = new veltenix.fulfilscholarglory_2<>(initializer, null, 2);
    }
}
