/*
 * Shows social accounts grouped by network, fed by a SocialViewModel shared with the hosting
 * activity. onCreateView inflates the layout and binds the views. onViewCreated then wires the
 * swipe refresh, builds the adapter and subscribes to the list, last-update, error, retry and
 * refreshing streams before requesting the list. Each list emission recomputes the distinct
 * network keys and reloads the adapter, while state streams drive the ListStateLayout. A row tap
 * sends an analytics event and passes the tapped entity to the template controller.
 */
package com.melralor.social.templates.list.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.analytics.MooAnalyticsTypeValue
import com.melralor.core.implementations.MooFragment
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.social.R
import com.melralor.social.module.Constants
import com.melralor.social.module.data.SocialEntity
import com.melralor.social.module.ui.SocialViewModel
import com.melralor.social.templates.ListUiToTemplateContract
import com.melralor.social.templates.OnClickParentSocial
import java.sql.Timestamp

class SocialListFragment : MooFragment(), OnClickParentSocial {


    /**
     * Obtained from the activity's scope, so other fragments of the same activity get this same
     * instance and its data.
     */
    private lateinit var viewModel: SocialViewModel
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Group keys handed to the adapter; replaced by groupingKey on every list emission.
     */
    private var socialList: List<String> = emptyList()
    /**
     * Kept here so onResume can show the last update again after the fragment returns.
     */
    private var lastUpdateSocial: Timestamp? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val mView = inflater.inflate(R.layout.social_list_fragment, container, false)
        // activity!! throws if the fragment is not attached when the view is created.
        viewModel = ViewModelProviders.of(activity!!).get(SocialViewModel::class.java)

        findView(mView)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A pull shows REFRESHING and requests the list with true as the second argument, unlike
        // the initial load, which passes false.
        swipeRefresh.setOnRefreshListener {
            requireView().findViewById<ListStateLayout>(R.id.social_list_state)
                .setState(ListState.REFRESHING)
            viewModel.getSocialList(
                Constants.list.name,
                true
            )
        }

        // Built with the initial empty socialList; real keys arrive through loadItems in the list
        // observer.
        val adapter = SocialListAdapter(
            context = context!!, listGroup = socialList,
            onClickParentSocial = this@SocialListFragment, socialFragment = this@SocialListFragment
        )
        recyclerView.adapter = adapter

        viewModel.observeSocialList().observe(viewLifecycleOwner,
            Observer {
                // Networks A, B, A in the list give keys [A, B]; the full list and the keys are
                // passed to the adapter together.
                socialList = groupingKey(it.list)
                adapter.loadItems(
                    it.list,
                    socialList
                )
                adapter.notifyDataSetChanged()
            })

        viewModel.observeLastUpdateList().observe(viewLifecycleOwner,
            Observer {
                lastUpdateSocial = it
                setLastUpdate(lastUpdateSocial)
            })
        viewModel.observeListError().observe(viewLifecycleOwner,
            Observer {
                requireView().findViewById<ListStateLayout>(R.id.social_list_state)
                    .setState(ListState.ERROR)
            })
        viewModel.observeListRetry().observe(viewLifecycleOwner,
            Observer {
                requireView().findViewById<ListStateLayout>(R.id.social_list_state)
                    .setState(ListState.RETRY)
            })
        viewModel.observeListRefreshing().observe(viewLifecycleOwner,
            Observer {
                requireView().findViewById<ListStateLayout>(R.id.social_list_state)
                    .setState(ListState.REFRESHING)
            })

        // Sets the texts for each state before FETCHING is shown below.
        setMessageToListState()

        requireView().findViewById<ListStateLayout>(R.id.social_list_state).setState(
            ListState.FETCHING
        )

        // Initial load with false as the second argument, issued only after every observer above
        // is registered.
        viewModel.getSocialList(
            Constants.list.name,
            false
        )
    }

    private fun setMessageToListState() {
        requireView().findViewById<ListStateLayout>(R.id.social_list_state)
            .setFetchingMessage(message = getString("fetchList"))
        requireView().findViewById<ListStateLayout>(R.id.social_list_state)
            .setEmptyMessage(message = getString("emptyList"))
        requireView().findViewById<ListStateLayout>(R.id.social_list_state)
            .setErrorMessage(message = getString("errorList"))
        requireView().findViewById<ListStateLayout>(R.id.social_list_state)
            .setRetryMessage(message = getString("retryList"))
    }

    override fun onResume() {
        super.onResume()
        setLastUpdate(lastUpdateSocial)
    }


    /**
     * Runs after onViewCreated, so requireView is available here; it gives the swipe layout to the
     * state layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<ListStateLayout>(R.id.social_list_state)
            .setSwipeRefreshLayout(swipeRefreshLayout = swipeRefresh)
    }



    /**
     * Called from onCreateView, so the lateinit views are set before onViewCreated touches them.
     */
    private fun findView(mView: View) {
        swipeRefresh = mView.findViewById(R.id.swipe_refresh_layout)
        recyclerView = mView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }


    // Distinct social network names in first-seen order; empty when there is no list
    private fun groupingKey(list: List<SocialEntity>?): ArrayList<String> {
        // groupBy builds a LinkedHashMap, which is what keeps the keys in first-seen order.
        val groups = list
            ?.groupBy { it.socialNetwork }
            ?: emptyMap()
        return ArrayList(groups.keys)
    }

    override fun rowSocialClicked(adapter: SocialListAdapter, data: SocialEntity) {
        // Payload holds the account URL, the network name and the tap type.
        val itemMap = HashMap<String, String>().apply {
            this[MooAnalyticsParams.URL] = data.accountUrl
            this[MooAnalyticsParams.ITEM_NAME] = data.socialNetwork
            this[MooAnalyticsParams.TYPE] = MooAnalyticsTypeValue.TAP
        }
        // The event is sent before navigation; the cast below throws if the template controller
        // does not implement ListUiToTemplateContract.
        MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_INTERACTION, itemMap)
        (this.getTemplateController() as ListUiToTemplateContract).passDataSocialDetail(
            data
        )

    }



}
