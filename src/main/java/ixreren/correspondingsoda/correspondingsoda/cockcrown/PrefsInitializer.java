package ixreren.correspondingsoda.correspondingsoda.cockcrown;

import android.content.SharedPreferences;

public final class PrefsInitializer extends veltenix.millappointlikewise.ixreren.washrequest implements veltenix.millappointlikewise.quickensiamangsexpression.correspondingsoda<SharedPreferences> {

    public final PrefsConfig owner;

    public PrefsInitializer(PrefsConfig owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public Object quickensiamangsexpression() {
        return owner.context.getSharedPreferences(owner.prefName, 0);
    }
}
