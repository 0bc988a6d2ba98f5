// Stand-in for MSAL's PublicClientApplication (Microsoft's sign-in library, which no registry here
// serves and whose service can't be reached). It creates a single-account application from
// raw/msal_config: the default authority of "authorities", and the one account it signs in, the
// stand-in's own key "stand_in_account" {id, username, name, access_token}. Sign-in asks nothing
// and succeeds at once; the silent token is handed out while that account is signed in (kept in
// the app's shared preferences, as MSAL keeps its cache); sign-out forgets it. Callbacks run on
// the calling thread.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import com.microsoft.identity.client.exception.MsalClientException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import org.json.JSONArray;
import org.json.JSONObject;

public class PublicClientApplication implements ISingleAccountPublicClientApplication {
    private static final String PREFERENCES = "com.microsoft.identity.client.stand_in";

    private final SharedPreferences preferences;
    private final PublicClientApplicationConfiguration configuration;
    private final JSONObject account;

    private PublicClientApplication(Context context, JSONObject config) throws Exception {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String authority = "https://login.microsoftonline.com/common";
        JSONArray authorities = config.optJSONArray("authorities");
        for (int i = 0; authorities != null && i < authorities.length(); i++) {
            JSONObject entry = authorities.getJSONObject(i);
            if (entry.optBoolean("default", i == 0)) authority = entry.optString("authority_url", authority);
        }
        configuration = new PublicClientApplicationConfiguration(new URL(authority));
        account = config.getJSONObject("stand_in_account");
    }

    public static void createSingleAccountPublicClientApplication(
            Context context, int configFileResourceId,
            IPublicClientApplication.ISingleAccountApplicationCreatedListener listener) {
        try (InputStream in = context.getResources().openRawResource(configFileResourceId)) {
            String text = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            listener.onCreated(new PublicClientApplication(context.getApplicationContext(), new JSONObject(text)));
        } catch (Exception e) {
            listener.onError(new MsalClientException("invalid_configuration", e.toString()));
        }
    }

    @Override
    public PublicClientApplicationConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void signIn(Activity activity, String loginHint, String[] scopes, AuthenticationCallback callback) {
        preferences.edit().putBoolean("signedIn", true).commit();
        callback.onSuccess(result());
    }

    @Override
    public void acquireTokenSilentAsync(String[] scopes, String authority, SilentAuthenticationCallback callback) {
        if (preferences.getBoolean("signedIn", false)) {
            callback.onSuccess(result());
        } else {
            callback.onError(new MsalClientException("no_current_account", "No account is signed in."));
        }
    }

    @Override
    public void signOut(SignOutCallback callback) {
        preferences.edit().remove("signedIn").commit();
        callback.onSignOut();
    }

    private IAuthenticationResult result() {
        final String token = account.optString("access_token", "stand-in-token");
        final IAccount signedIn = new IAccount() {
            public String getId() { return account.optString("id"); }
            public String getUsername() { return account.optString("username"); }
            public Map<String, ?> getClaims() {
                return Collections.singletonMap("name", account.optString("name"));
            }
            public String toString() { return getUsername(); }
        };
        return new IAuthenticationResult() {
            public String getAccessToken() { return token; }
            public IAccount getAccount() { return signedIn; }
        };
    }
}
