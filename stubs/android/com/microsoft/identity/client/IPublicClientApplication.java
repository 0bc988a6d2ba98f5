// Stand-in for MSAL's IPublicClientApplication: the app's configuration and the listener that
// receives a created single-account application.
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface IPublicClientApplication {
    PublicClientApplicationConfiguration getConfiguration();

    interface ISingleAccountApplicationCreatedListener {
        void onCreated(ISingleAccountPublicClientApplication application);

        void onError(MsalException exception);
    }
}
