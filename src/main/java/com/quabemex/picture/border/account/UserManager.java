/*
 * Keeps the logged-in user for the process in a lazily created singleton. saveUser stores the user
 * in memory and as Gson JSON under "user" in the "userShared" preferences, and turns ads off for
 * VIP users. logout resets ads, the memory copy and the stored JSON. getUser and isVip read only
 * the memory copy.
 */
package com.quabemex.picture.border.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quabemex.picture.border.App;
import com.quabemex.picture.border.ads.AdConfig;
import com.quabemex.picture.border.loginAndVip.model.User;

public class UserManager {
    private User user;

    private UserManager() {
    }

    /**
     * The holder class is loaded on first getInstance call, giving lazy, thread-safe creation of
     * the single instance.
     */
    private static final class Holder {
        private static final UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Null until saveUser is called in this process, and again after logout.
     */
    public User getUser() {
        return user;
    }

    public boolean isVip() {
        if (user == null) {
            return false;
        }
        // Only an isVip value of exactly 1 counts as VIP.
        return user.getIsVip() == 1;
    }

    public void logout() {
        AdConfig.adsEnabled = true;
        user = null;
        SharedPreferences sp = App.getInstance().getSharedPreferences("userShared", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Overwrites the stored JSON with an empty string rather than removing the key.
        editor.putString("user", "");
        // commit writes synchronously, so the cleared value is on disk when logout returns.
        editor.commit();
    }

    public void saveUser(User user) {
        if (user == null) {
            // A null user is ignored, leaving any earlier user and ad setting unchanged.
            return;
        }
        try {
            SharedPreferences sp = App.getInstance().getSharedPreferences("userShared", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            this.user = user;
            // Ads are only ever switched off here; a non-VIP user leaves the flag as it was.
            if (this.user != null && this.user.getIsVip() == 1) {
                AdConfig.adsEnabled = false;
            }

            String userStr = new Gson().toJson(user);
            editor.putString("user", userStr);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
