// Stand-in for the host app's mainlib class UserHelper: the current user from the settable static sUser (null = logged out).
package com.calbedor.mainlib.common.user;

public class UserHelper {

    /** Set by the host (or a test) on login; null when logged out. */
    public static volatile User sUser;

    public static User getUser() {
        return sUser;
    }
}
