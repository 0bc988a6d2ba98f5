/*
 * Hosts a login screen built with view binding and an activity-scoped EmailViewModel: the logout
 * button forwards to the view model, and message updates observed from it are only logged. Token
 * handling goes through an MSAL single-account client held in a public field, and while that field
 * is null the silent token request is skipped. A successful interactive sign-in stores the account
 * and passes the access token to a Microsoft Graph client, which requests the user's mail folders.
 * The sign-out callback clears the stored account, and every callback reports its outcome through
 * MooLog.
 */
package com.melralor.email.templates.login.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.microsoft.graph.authentication.IAuthenticationProvider
import com.microsoft.graph.concurrency.ICallback
import com.microsoft.graph.core.ClientException
import com.microsoft.graph.http.IHttpRequest
import com.microsoft.graph.requests.extensions.GraphServiceClient
import com.microsoft.graph.models.extensions.IGraphServiceClient
import com.microsoft.graph.requests.extensions.IMailFolderCollectionPage
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.SilentAuthenticationCallback
import com.microsoft.identity.client.exception.MsalClientException
import com.microsoft.identity.client.exception.MsalException
import com.microsoft.identity.client.exception.MsalServiceException
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.email.databinding.OutlookLoginFragmentBinding
import com.melralor.email.module.data.FolderType
import com.melralor.email.module.data.MessageData
import com.melralor.email.module.ui.EmailViewModel
import kotlin.Pair

class OutlookLoginFragment : MooFragment() {

    companion object {
        const val TAG = "OutlookLoginFragment"
    }

    /**
     * Null until assigned from outside; its use goes through safe calls, so while it is null the
     * token request does nothing.
     */
    var singleAccountPublicClientApplication: ISingleAccountPublicClientApplication? = null
    /**
     * Holds the account from the last successful interactive sign-in, and the sign-out callback
     * resets it to null.
     */
    var account: IAccount? = null

    private var _binding: OutlookLoginFragmentBinding? = null
    /**
     * Throws if read before onCreateView has inflated the layout, because it force-unwraps
     * _binding.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity rather than the fragment, and created on first access, which
     * throws if the fragment has no activity at that moment.
     */
    private val emailViewModel: EmailViewModel by lazy {
        ViewModelProviders.of(activity!!).get(EmailViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = OutlookLoginFragmentBinding.inflate(inflater, container, false)
        val root: View = binding.root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The login button currently has no action.
        binding.loginButton.setOnClickListener {
        }

        binding.logoutButton.setOnClickListener {
            emailViewModel.logout(requireContext())
        }

        // The fragment is the lifecycle owner, so delivery follows its lifecycle; each update is a
        // pair of folder type and possibly null message data, destructured for logging.
        emailViewModel.observeMessages().observe(this, Observer<Pair<FolderType, MessageData?>> { (folderId, messages) ->
            MooLog.d(TAG, "folderId: $folderId, messages: $messages")
        })
    }

    private fun acquireToken() {
        // toString on a null chain gives the text "null" rather than throwing, so the authority
        // passed on is never a Kotlin null.
        val authority = singleAccountPublicClientApplication?.configuration?.defaultAuthority?.authorityURL.toString()

        // Silent acquisition reuses an existing sign-in without showing UI; success updates the
        // status label, and failure is only logged.
        singleAccountPublicClientApplication?.acquireTokenSilentAsync(getScopes(), authority, object : SilentAuthenticationCallback {
            override fun onSuccess(authenticationResult: IAuthenticationResult?) {
                MooLog.d(TAG, "User is already loggeed.")
                binding.loginStatus.text = "Logued"
            }

            override fun onError(exception: MsalException) {
                MooLog.e(TAG, "User is not loggeed.", exception)
            }
        })
    }

    /**
     * Handles interactive sign-in: a success stores the account and goes straight on to the Graph
     * call, while errors and cancellation are only logged.
     */
    private fun getAuthInteractiveCallback(): AuthenticationCallback {
        return object : AuthenticationCallback {
            override fun onSuccess(authenticationResult: IAuthenticationResult) {
                MooLog.d(TAG, "Successfully authenticated: " + authenticationResult.account)
                /* Successfully got a token, call Graph now */
                MooLog.d(TAG, "ID Token received: ${authenticationResult.account.claims!!.containsKey("id_token")}")

                // The claims!! above throws when the account has no claims map, so this assignment
                // and the Graph call run only when claims are present.
                account = authenticationResult.account
                callGraphAPI(authenticationResult)
            }

            override fun onError(exception: MsalException) {
                /* Failed to acquire a token interactively */
                MooLog.e(TAG, "Authentication failed", exception)

                ((exception as? MsalClientException)?.let { })
                ((exception as? MsalServiceException)?.let { })
            }

            override fun onCancel() {
                /* User canceled the authentication */
                MooLog.d(TAG, "User cancelled login.")
            }
        }
    }

    /**
     * Only onSignOut clears the stored account, so a failed sign-out leaves it in place.
     */
    private fun getSignOutCallback(): ISingleAccountPublicClientApplication.SignOutCallback {
        return object : ISingleAccountPublicClientApplication.SignOutCallback {
            override fun onSignOut() {
                MooLog.d(TAG, "User loged out successfuly.")
                account = null
            }

            override fun onError(exception: MsalException) {
                MooLog.e(TAG, "SignOut failed", exception)
            }
        }
    }

    /**
     * Scopes for the silent token request: reading the profile and files, reading and writing
     * mail, and sending mail.
     */
    private fun getScopes(): Array<String> {
        return arrayOf(
            "user.read",
            "Files.Read",
            "Mail.ReadWrite",
            "Mail.Send"
        )
    }

    /**
     * Builds a new Graph client on each call, and its authentication provider stamps every request
     * with the access token from this result.
     */
    private fun callGraphAPI(authenticationResult: IAuthenticationResult) {
        val accessToken = authenticationResult.accessToken
        val client: IGraphServiceClient = GraphServiceClient
            .builder()
            .authenticationProvider(object : IAuthenticationProvider {
                override fun authenticateRequest(request: IHttpRequest) {
                    /* Add the access token in the Authorization header. */
                    MooLog.d(TAG, "Authenticating request," + request.requestUrl)
                    // The token is captured once from the result passed in, so every request from
                    // this client carries that same value.
                    request.addHeader("Authorization", "Bearer $accessToken")
                }
            })
            .buildClient()

        // The request runs asynchronously and returns one page of folders; success logs its raw
        // JSON, which may be null, and failure logs the exception.
        client.me().mailFolders().buildRequest()
            .get(object : ICallback<IMailFolderCollectionPage> {
                override fun success(result: IMailFolderCollectionPage?) {
                    MooLog.d(TAG, "Found mailFolders ${result?.rawObject}")
                }

                override fun failure(ex: ClientException?) {
                    MooLog.e(TAG, "mailFolders error", ex)
                }
            })
    }
}
