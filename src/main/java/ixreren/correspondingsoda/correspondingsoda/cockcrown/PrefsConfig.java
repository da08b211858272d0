package ixreren.correspondingsoda.correspondingsoda.cockcrown;

import android.content.Context;

public final class PrefsConfig {

    public final Context context;
    public final Object tag;
    public final String prefName;
    public final String name;

    public final kotlin.Lazy prefs;

    public PrefsConfig(Context context, String name, Object tag, String prefName, int i) {
        // the default flag selects "sp_game", else the given preference file name is used
        String pref = (i & 8) != 0 ? "sp_game" : prefName;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pref, "pref");
        this.context = context;
        this.name = name;
        this.tag = tag;
        this.prefName = pref;
        PrefsInitializer initializer = new PrefsInitializer(this);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.prefs = kotlin.LazyKt.lazy(initializer);
    }
}
