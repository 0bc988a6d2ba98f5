// Stand-in for MSAL's IAccount: the signed-in account (id, user name, id-token claims).
package com.microsoft.identity.client;

import java.util.Map;

public interface IAccount {
    String getId();

    String getUsername();

    Map<String, ?> getClaims();
}
