// Stand-in for MSAL's IAuthenticationResult: the access token handed out and its account.
package com.microsoft.identity.client;

public interface IAuthenticationResult {
    String getAccessToken();

    IAccount getAccount();
}
