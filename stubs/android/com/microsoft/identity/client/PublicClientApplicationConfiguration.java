// Stand-in for MSAL's PublicClientApplicationConfiguration: the part the app reads, the default
// authority of raw/msal_config.
package com.microsoft.identity.client;

import java.net.URL;

public class PublicClientApplicationConfiguration {
    private final Authority defaultAuthority;

    PublicClientApplicationConfiguration(URL authorityURL) {
        defaultAuthority = new Authority(authorityURL);
    }

    public Authority getDefaultAuthority() {
        return defaultAuthority;
    }

    public static class Authority {
        private final URL authorityURL;

        Authority(URL authorityURL) {
            this.authorityURL = authorityURL;
        }

        public URL getAuthorityURL() {
            return authorityURL;
        }
    }
}
