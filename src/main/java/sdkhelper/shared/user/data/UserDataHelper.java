package sdkhelper.shared.user.data;

import com.torrora.android.sdk.bean.QGUserData;

import shared.account.user.data.UserDataProvider;

/**
 * The user of the current session (the same as UserDataProvider's).
 */
public class UserDataHelper {

    /** @return the logged-in user, or null */
    public static QGUserData getCurrentUserData() {
        return UserDataProvider.getCurrentUserData();
    }
}
