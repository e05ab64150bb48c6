/*
 * Answers login questions from the user returned by UserHelper.getUser and opens the login screen.
 * A user counts as logged in only when one exists and its id is positive; the id helpers fall back
 * to 0.
 */
package com.calbedor.plugin.usedcarhome.utils;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;

public final class UserUtil {

    /**
     * 是否没有登录
     * @return boolean
     */
    public static boolean noLogined()
    {
        return !isLogined();
    }

    /**
     * 当前是否是登陆状态
     * @return boolean 返回：true 为登陆；false 为未登陆
     */
    public static boolean isLogined()
    {
        boolean  res = false;
        User user = UserHelper.getUser();
        // A user object whose id is 0 or less is treated as logged out.
        if( null != user && user.getUserId() > 0)
        {
            res = true ;
        }
        return res ;
    }

    public static String getMemberid()
    {
        // The member id is the numeric user id as text, so it is "0" when no user exists.
        return String.valueOf(getUserId());
    }

    /**
     * 用户id
     * @return int
     */
    public static int getUserId()
    {
        int userId = 0 ;
        User user = UserHelper.getUser();
        if( null != user)
        {
            // Returns the stored id as it is; with no user the result stays 0.
            userId = user.getUserId() ;
        }
        return userId ;
    }

    /**
     * 跳转登陆并返回结果
     */
    public static void goLogin(Fragment fragment, int requestCode)
    {
        // Opens the login screen through an ACTION_VIEW intent on an app-scheme URI; requestCode
        // is passed along so the calling fragment can match the result.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohomeinside://login/login"));
        IntentHelper.invokeActivityForResult(fragment, intent, requestCode);
    }

}
