/*
 * Process-wide holder of the logged-in user, cached in memory and mirrored as JSON in a private
 * SharedPreferences file. saveUser and logout change both copies, and loadUser refreshes the cache
 * from storage.
 */
package com.mellatro.tax.calculation.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mellatro.tax.calculation.App;
import com.mellatro.tax.calculation.loginAndVip.model.User;

/**
 * 当前登录用户，以 JSON 保存在 SharedPreferences 中，重启后由 loadUser 读回
 */
public class UserManager {
    private static final String KEY_USER = "user";
    private static UserManager instance;
    private User user;

    /**
     * Created lazily under a lock, so concurrent first calls share one instance.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(KEY_USER, Context.MODE_PRIVATE);
    }

    /**
     * Until this runs after a restart, getCurUser returns null and isLoggedIn is false, even if a
     * user was saved.
     */
    public void loadUser() {
        String json = prefs().getString(KEY_USER, null);
        user = json == null ? null : new Gson().fromJson(json, User.class);
    }

    public void saveUser(User user) {
        this.user = user;
        // apply writes in the background, but the in-memory user is already updated, so reads
        // right after see the new value.
        prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    public User getCurUser() {
        return user;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public boolean isVip() {
        // A member is a user whose getIsVip equals 1; with no user, the answer is false.
        return user != null && user.getIsVip() == 1;
    }

    public void logout() {
        user = null;
        prefs().edit().remove(KEY_USER).apply();
    }
}
