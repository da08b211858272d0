package support.internal.token.core;

import com.torrora.android.sdk.model.UserAccount;
import com.torrora.android.sdk.service.SessionHolder;

/**
 * The auth token of the current session.
 */
public class QGToker {

    /** @return the logged-in account's token, or null when no one is logged in */
    public static String getToken() {
        UserAccount account = SessionHolder.getInstance().getUserAccount();
        return account == null ? null : account.getAuthToken();
    }
}
