/*
 * Keeps a push token, user role and push-off flag in the "pref_user" preferences and keeps the app
 * server and JPush in step with the token. storeUserToken saves and then registers.
 * restoreUserToken falls back to the JPush registration ID and then to UNKNOW_TOKEN, which each
 * registration path checks so it can skip work. The role is cached in a static field next to its
 * stored copy.
 */
package com.renteria.android.utils;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.renteria.android.App;
import com.renteria.android.net.request.Request;
import com.renteria.android.type.UserRole;

import java.util.HashSet;
import java.util.Set;

/**
 * User token manage;
 */
public class UserManager {
    // SharedPreferences constants
    public static final String PREF_NAME = "pref_user";
    private static final String PREF_KEY = "token";
    private static final String PREF_KEY_ROLE = "role";
    private static final String PREF_KEY_PUSH_STATE = "push_state";

    /**
     * Sentinel used when there is neither a stored token nor a registration ID. Checks compare it
     * case-insensitively.
     */
    public final static String UNKNOW_TOKEN = "UNKNOW_TOKEN";

    private static UserRole sUserRole;

    public static void storeUserToken(String token) {
        PreferenceUtil.putString(App.getInstance(), PREF_NAME, PREF_KEY, token);
        // 每次更新token (apns, jpush)的时候, 都需要同步给服务器
        registerTokenToAppServer(token);
    }

    public static String restoreUserToken() {
        String token = PreferenceUtil.getString(App.getInstance(), PREF_NAME, PREF_KEY);
        if (TextUtils.isEmpty(token)) {
            token = JPushInterface.getRegistrationID(App.getInstance());
        }
        // An empty registration ID also maps to the sentinel.
        return TextUtils.isEmpty(token) ? UNKNOW_TOKEN : token;
    }

    public static void autoRegisterTokenToAppServer() {
        String token = restoreUserToken();
        registerTokenToAppServer(token);
    }

    private static void registerTokenToAppServer(String token) {
        if (UNKNOW_TOKEN.equalsIgnoreCase(token)) return;

        // The token itself is not passed here. The app server call and the JPush alias and tags
        // calls share the same sequence number.
        Request.registerToken(3);
        setJPushAliasAndTags(3);
    }

    private static void setJPushAliasAndTags(int seq) {
        setJPushAlias(seq);
        setJPushTags(seq);
    }

    public static void setJPushAlias(int seq) {
        // The alias is read again through restoreUserToken, so it is the stored token or else the
        // registration ID, not the caller's argument.
        String token = restoreUserToken();
        if (UNKNOW_TOKEN.equalsIgnoreCase(token)) return;
        JPushInterface.setAlias(App.getInstance(), seq, token);
    }

    public static void setJPushTags(int seq) {
        // A fixed two-entry tag set that does not depend on the user or the token.
        Set<String> set = new HashSet<String>();
        set.add("android");
        set.add("2.10.3");
        JPushInterface.setTags(App.getInstance(), seq, set);
    }

    public static void updatePushState(boolean isClosePush) {
        // The stored value means "closed", so storing true makes isPushOpen return false.
        PreferenceUtil.putBoolean(App.getInstance(), PREF_NAME, PREF_KEY_PUSH_STATE, isClosePush);
    }

    public static boolean isPushOpen(){
        return !PreferenceUtil.getBoolean(App.getInstance(), PREF_NAME, PREF_KEY_PUSH_STATE);
    }

    public static void storeUserRole(UserRole userRole) {
        sUserRole = userRole;
        PreferenceUtil.putString(App.getInstance(), PREF_NAME, PREF_KEY_ROLE, userRole.toString());
    }

    public static UserRole restoreUserRole() {
        // The in-memory role takes precedence; it starts unset, so the stored role is read once,
        // and professional stands until a role is stored.
        if (sUserRole != null) {
            return sUserRole;
        }
        String userRoleName = PreferenceUtil.getString(App.getInstance(), PREF_NAME, PREF_KEY_ROLE);
        // A stored name that is not a UserRole constant makes valueOf throw
        // IllegalArgumentException.
        sUserRole = TextUtils.isEmpty(userRoleName) ? UserRole.professional : UserRole.valueOf(userRoleName);
        return sUserRole;
    }

}
