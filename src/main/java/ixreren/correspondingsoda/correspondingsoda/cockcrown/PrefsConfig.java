/*
 * Holds one preference's key name, default value and preference file name, and opens that file
 * lazily. The prefs Lazy is built last, so PrefsInitializer sees context and prefName already
 * assigned when the first prefs.getValue() runs it.
 */
package ixreren.correspondingsoda.correspondingsoda.cockcrown;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsConfig {

    public final Context context;
    public final Object defaultValue;
    public final String prefName;
    public final String name;

    public final kotlin.Lazy<SharedPreferences> prefs;

    public PrefsConfig(Context context, String name, Object defaultValue, String prefName, int mask) {
        // the default flag selects "sp_game", else the given preference file name is used
        String pref = (mask & 8) != 0 ? "sp_game" : prefName;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
        // The check runs on the substituted name, so a null prefName is accepted whenever mask has
        // bit 8 set; for example, mask 8 gives "sp_game" whatever prefName is.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pref, "pref");
        this.context = context;
        this.name = name;
        this.defaultValue = defaultValue;
        this.prefName = pref;
        PrefsInitializer initializer = new PrefsInitializer(this);
        this.prefs = kotlin.LazyKt.lazy(initializer);
    }
}
