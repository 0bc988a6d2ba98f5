// Stand-in for MSAL's AuthenticationCallback: the outcome of an interactive sign-in.
package com.microsoft.identity.client;

public interface AuthenticationCallback extends SilentAuthenticationCallback {
    void onCancel();
}
