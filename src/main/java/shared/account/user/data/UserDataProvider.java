package shared.account.user.data;

import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.UserAccount;
import com.torrora.android.sdk.service.SessionHolder;

/**
 * The user of the current session.
 */
public class UserDataProvider {

    /** @return the logged-in user, or null */
    public static QGUserData getCurrentUserData() {
        UserAccount account = SessionHolder.getInstance().getUserAccount();
        return account == null ? null : account.getUserData();
    }
}
