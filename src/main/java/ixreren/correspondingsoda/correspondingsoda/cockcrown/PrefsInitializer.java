/*
 * Supplies the SharedPreferences behind PrefsConfig.prefs: the Lazy calls invoke once, on first
 * access, and it opens the owner's named file in private mode.
 */
package ixreren.correspondingsoda.correspondingsoda.cockcrown;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsInitializer extends kotlin.jvm.internal.Lambda<SharedPreferences> implements kotlin.jvm.functions.Function0<SharedPreferences> {

    public final PrefsConfig owner;

    public PrefsInitializer(PrefsConfig owner) {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
        this.owner = owner;
    }

    @Override
    public SharedPreferences invoke() {
        return owner.context.getSharedPreferences(owner.prefName, Context.MODE_PRIVATE);
    }
}
