// Stand-in for MSAL's exception for errors inside the library (e.g. no account is signed in).
package com.microsoft.identity.client.exception;

public class MsalClientException extends MsalException {
    public MsalClientException(String errorCode, String message) {
        super(errorCode, message);
    }
}
