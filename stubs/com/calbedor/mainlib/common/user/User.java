// Stand-in for the host app's mainlib class User: the logged-in user (id > 0).
package com.calbedor.mainlib.common.user;

public class User {

    private int userId;

    public User() {
    }

    public User(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
