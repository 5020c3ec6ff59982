/*
 * Process-wide cache that reads a saved Google sign-in account from private shared preferences.
 * getInstance creates the single instance lazily under a static lock. Reads go through a
 * per-instance lock, and getSavedSignInAccount does two of them: first the default account id,
 * then that account's JSON.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class GoogleSignInCache {
    /**
     * Guards creation of the single instance so concurrent first calls build only one.
     */
    public static final Lock staticLock = new ReentrantLock();
    @GuardedBy("staticLock")
    public static GoogleSignInCache instance = null;
    public final Lock lock = new ReentrantLock();
    @GuardedBy("lock")
    public final SharedPreferences prefs;

    @RecentlyNonNull
    public static GoogleSignInCache getInstance(@RecentlyNonNull Context context) {
        Objects.requireNonNull(context, "null reference");
        Lock lock = staticLock;
        lock.lock();
        try {
            if (instance == null) {
                // Holds the application context so the singleton does not keep the caller's
                // activity alive.
                instance = new GoogleSignInCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            lock.unlock();
        }
    }

    public GoogleSignInCache(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public final String getStoredString(String key) {
        // Each read takes the instance lock; the lock is released before the second lookup in
        // getSavedSignInAccount.
        this.lock.lock();
        try {
            return this.prefs.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }

    @RecentlyNullable
    public GoogleSignInAccount getSavedSignInAccount() {
        String defaultAccountId = getStoredString("defaultGoogleSignInAccount");
        GoogleSignInAccount googleSignInAccount = null;
        // A missing or empty default id gives null without a second read.
        if (!TextUtils.isEmpty(defaultAccountId)) {
            // The key is googleSignInAccount, a colon and the id, so id abc reads
            // googleSignInAccount:abc; the capacity only sizes the builder.
            String accountJson = getStoredString(new StringBuilder(String.valueOf(defaultAccountId).length() + 20).append("googleSignInAccount").append(":").append(defaultAccountId).toString());
            if (accountJson != null) {
                try {
                    // A JSONException from zaa is swallowed, so unparsable data yields null.
                    googleSignInAccount = GoogleSignInAccount.zaa(accountJson);
                } catch (JSONException e) {
                }
            }
        }
        // Null when there is no default id, no stored JSON or unparsable JSON.
        return googleSignInAccount;
    }
}
