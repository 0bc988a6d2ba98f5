/*
 * Shows one folder's email messages in a paged RecyclerView with a search box and
 * delete-with-confirmation. The holding EmailListFragment supplies strings, the theme and the
 * shared EmailViewModel through ViewPagerCommunication. The fragment asks the view model for first
 * pages, next pages, searches and deletes, then reacts in LiveData observers that ignore emissions
 * for other folder types. mainList holds the unfiltered messages, and shownSearchList holds the
 * displayed search results, or null while mainList is shown. The loading flag and the two
 * next-request URLs gate pagination on scroll, and getInstance must be used so the lateinit fields
 * exist before onViewCreated reads them.
 */
package com.melralor.email.templates.list.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.CreateOrDiscardDialogCommunication
import com.melralor.core.ui.components.CreateOrDiscardDialogFragment
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.MooProgressDialog
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.core.utils.getLocale
import com.melralor.core.utils.showAsToast
import com.melralor.email.databinding.EmailTabBinding
import com.melralor.email.module.data.FolderType
import com.melralor.email.module.data.Message
import com.melralor.email.module.ui.EmailViewModel
import com.melralor.email.templates.OnEmailItemClick
import com.melralor.email.templates.ViewPagerCommunication

/**
 * RecylerView with a search box.
 *
 */
class InboxFragment : Fragment(), SearchTextChangeListener,
  OnEmailItemClick,
  CreateOrDiscardDialogCommunication {

  /**
   * Assigned in onCreateView; reading binding before that throws because the property is lateinit.
   */
  private lateinit var _binding: EmailTabBinding
  internal val binding get()= _binding

  /**
   * Kept so that opening a new confirmation dialog first dismisses the one still showing.
   */
  private var createOrDiscardDialog: CreateOrDiscardDialogFragment? = null

  lateinit var fragment: EmailListFragment

  lateinit var folderType: FolderType

  lateinit var viewpagerCommunication: ViewPagerCommunication

  lateinit var viewModel: EmailViewModel

  var emailListAdapter: EmailListAdapter? = null
  /**
   * True while a next-page request is outstanding; the scroll listener sends no further request
   * until a next-page observer resets it.
   */
  var loading: Boolean = false
  /**
   * Taken from the latest main-list response; null or blank means no further page is requested,
   * and the value itself is never sent, only checked.
   */
  var requestNextUrl: String? = null
  /**
   * Taken from the latest search response and passed to getNextSearchMessage as the next-page
   * request.
   */
  var requestNextUrlSearch: String? = null
  /**
   * True once the search text is longer than two characters; it decides which list pagination and
   * search results apply to.
   */
  var isSearchEnabled: Boolean = false

  private val REQUEST_CODE_DELETE_EMAIL = "REQUEST_CODE_DELETE_EMAIL"
  /**
   * deleteMessageId and delPos remember the item picked in onEmailItemDeleteListener until the
   * dialog is confirmed.
   */
  private var deleteMessageId: String = ""
  /**
   * Replaced by each first-page result and extended in place by each next page.
   */
  var mainList = mutableListOf<Message>()
  private var delPos = -1
  /**
   * The search results currently shown, so delete positions index the right list; null means
   * mainList is shown.
   */
  private var shownSearchList: MutableList<Message>? = null

  private lateinit var progressDialog: MooProgressDialog

  /**
   * Static method for creation of this fragment
   *
   * @param mooFragment    Holding fragment
   * @param foldertype     Folder shown by this fragment
   */
  companion object {
    /**
     * viewpagerCommunication is set to the same holding fragment, so the view model and refresh
     * callback come from it.
     */
    fun getInstance(mooFragment: EmailListFragment, foldertype: FolderType): InboxFragment {
      val mooListFragment = InboxFragment()
      mooListFragment.fragment = mooFragment
      mooListFragment.folderType = foldertype
      mooListFragment.viewpagerCommunication = mooListFragment.fragment
      return mooListFragment
    }
  }

  /**
   * Method is called when the view is created
   *
   * @param inflater             Inflater
   * @param container            Container
   * @param savedInstanceState   Bundle
   * @return                     Returns the view
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // attachToRoot is false because the fragment manager attaches the returned root itself.
    _binding = EmailTabBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    binding.listStateLayout.setSwipeRefreshLayout(binding.swipeRefreshLayout)
  }

  /**
   * Method is called when the view is created
   *
   * @param view                 View
   * @param savedInstanceState   Bundle
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // These locals are captured by the observers and the scroll listener, so they persist for the
    // view's lifetime.
    var pastVisiblesItems = 0
    var visibleItemCount = 0
    var totalItemCount = 0
    // Shared by the search observer, which replaces it, and the next-search observer, which
    // appends to it, so extra pages land in the list the adapter shows.
    var searchList = mutableListOf<Message>()
    // context!! throws if the fragment is detached; onViewCreated runs while attached.
    progressDialog = MooProgressDialog(context!!)

    with(binding) {
      // initializes the search
      search.text = fragment.getString("search")

      // disable search by default
      enableSearch(false)

      // handling refresh operation
      swipeRefreshLayout.setOnRefreshListener {
        // Refresh clears any pending pagination, closes the keyboard, clears the search text and
        // lets the holder reload.
        loading = false
        hideSoftKeyboard()
        listStateLayout.setState(ListState.REFRESHING)
        searchEmail.setSearchText("", false)
        viewpagerCommunication.onSwipeRefresh()
      }

      applyTheme()

      // initializes the search edit text
      searchEmail.setUpSearchView(this@InboxFragment)

      // initializes the adapter and layout manager
      val manager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
      // The adapter starts with the current mainList object; later lists are handed over through
      // loadItems.
      emailListAdapter = EmailListAdapter(mainList, fragment, folderType, this@InboxFragment)
      recyclerView.layoutManager = manager
      recyclerView.adapter = emailListAdapter

      // setting loading for handling empty state
      listStateLayout.setState(ListState.NONE)

      //set view model
      viewModel = viewpagerCommunication.viewModel

      //observere call for show email
      viewModel.observeMessages().observe(this@InboxFragment.viewLifecycleOwner, Observer {
        // Refreshing stops on any emission, even one for another folder.
        binding.swipeRefreshLayout.isRefreshing = false

        MooLog.d("TAG",  it.first.name + "----" + it.second?.listMessage )
        // Emissions for another folder, or arriving while the view is not RESUMED, are ignored.
        if(folderType == it.first)
          if(viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
            requestNextUrl = it.second?.requestUrl
            // A null result means the request failed; a result with a null message list only
            // updates requestNextUrl.
            if(it.second == null) {
              binding.listStateLayout.setState(ListState.ERROR)
            } else if(it.second?.listMessage != null) {
              loading = false
                it.second?.listMessage?.apply {
                  // An empty page shows the empty state and leaves mainList as it was.
                  if (this.isEmpty()) {
                    binding.listStateLayout.setEmptyMessage(fragment.getString("emptyList"))
                    binding.listStateLayout.setState(ListState.EMPTY)
                  } else {
                    // The emitted list object itself becomes mainList, so later next pages are
                    // added to it directly.
                    mainList = this as MutableList<Message>
                  }
                  // A fresh first page always switches the display back from search results to the
                  // main list.
                  shownSearchList = null
                  emailListAdapter?.loadItems(mainList)
                emailListAdapter?.notifyDataSetChanged()
              }
            }
          }
      })

      //observere call for show more email when recycler viiew scroll
      viewModel.observeNextMessage().observe(this@InboxFragment.viewLifecycleOwner, Observer {
        if(it.first == folderType)
          if(viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
            loading = false
            requestNextUrl = it.second?.requestUrl
            binding.prLoading.visibility = View.GONE
            if (it.second?.listMessage?.isNotEmpty() == true) {
              // A next page arriving while mainList is empty is dropped.
              if(mainList.isNotEmpty()) {
                // append the next page to the shown list
                mainList.addAll(it.second?.listMessage!!)
                emailListAdapter?.notifyDataSetChanged()
              }
            }
          }
      })

      viewModel.observeSearch().observe(this@InboxFragment.viewLifecycleOwner, Observer {
        // The progress dialog opened by the search button closes on any emission, including other
        // folders.
        progressDialog.dismissDialog()
        if(it!= null && it.first == folderType) {
          requestNextUrlSearch = it.second?.requestUrl
          // Results arriving after the text was shortened below three characters are not shown.
          if (isSearchEnabled) {
            if (it.second == null) {
              binding.listStateLayout.setState(ListState.ERROR)
            } else if(it.second?.listMessage?.isNotEmpty() == true) {
               searchList = it.second?.listMessage!! as MutableList<Message>
               shownSearchList = searchList
                emailListAdapter?.loadItems(searchList)
                emailListAdapter?.notifyDataSetChanged()
            } else {
              searchList = mutableListOf()
              shownSearchList = searchList
              emailListAdapter?.loadItems(searchList)
              emailListAdapter?.notifyDataSetChanged()
            }
          }
        }
      })


      //observere call for show more searched email when recycler viiew scroll
      viewModel.observeNextSearchMessage().observe(this@InboxFragment.viewLifecycleOwner, Observer {
        // Unlike the other paging observer, this one has no RESUMED check.
        if(it.first == folderType) {
          loading = false
          requestNextUrlSearch = it.second?.requestUrl
          binding.prLoading.visibility = View.GONE
          if (it.second?.listMessage?.isNotEmpty() == true) {
            if (isSearchEnabled) {
              // Pages only append while search is enabled; otherwise they are dropped, though
              // loading is still cleared.
              searchList.addAll(it.second?.listMessage!!)
              emailListAdapter?.notifyDataSetChanged()
            }
          }
        }
      })

      /**
       * Add scroll listener on recyclere view for pagination
       */
      recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          super.onScrolled(recyclerView, dx, dy)
          // Only downward scrolls with no request pending can page. Example: 5 visible children,
          // first visible position 5, 10 items gives 5 + 5 >= 10, so the next page is requested.
          if (dy > 0) {
            if (!loading) {
              visibleItemCount = manager.childCount
              totalItemCount = manager.itemCount
              pastVisiblesItems = manager.findFirstVisibleItemPosition()
              if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                //Search
                if(isSearchEnabled && !requestNextUrlSearch.isNullOrBlank()){
                  loading = true
                  binding.prLoading.visibility = View.VISIBLE
                  requestNextUrlSearch?.let {
                    viewModel.getNextSearchMessage(
                      requireContext(),
                      folderType, it)
                  }
                  return
                }
                //for all list
                if(!isSearchEnabled && !requestNextUrl.isNullOrBlank()) {
                  loading = true
                  binding.prLoading.visibility = View.VISIBLE
                  // The main list pages by the current item count, not by requestNextUrl.
                  viewModel.getNextMessage(requireContext(),folderType, manager.itemCount)
                }
              }
            }
          }
        }
      })

    }
  }
  /**
   * Used when a deletion leaves mainList empty.
   */
  fun showEmptyStage() {
    binding.listStateLayout.setEmptyMessage(fragment.getString("noRecordFound"))
    binding.listStateLayout.showEmptyImage(true)
    binding.listStateLayout.setState(ListState.EMPTY)
  }
  fun loadData() {
    // Clearing mainList first means an empty first page shows no stale items; no request is sent
    // if the fragment is detached.
    mainList = mutableListOf()
    binding.listStateLayout.setState(ListState.FETCHING)
    if(context!= null)
    viewModel.getMessages(requireContext(), folderType)
  }

  private fun showCreateOrDiscardDialog(dialogTitle: String,
                                        continueBtnTitle: String,
                                        continueBtnThemeKey: String,
                                        isDiscardBtnEnabled: Boolean,
                                        requestCode: String) {
    // The previous dialog is dismissed so dialogs never stack.
    createOrDiscardDialog?.dismiss()
    createOrDiscardDialog = null
    createOrDiscardDialog = CreateOrDiscardDialogFragment(fragment.getTheme(), dialogTitle, continueBtnTitle,
      fragment.getString("cancel"), continueBtnThemeKey, isDiscardBtnEnabled, this, requestCode = requestCode)
    createOrDiscardDialog?.show(childFragmentManager, "CreateOrDiscardDialog")
  }

  /**
   * Deletion is handled by the overload that takes a request code; this one does nothing.
   */
  override fun onClickContinue() {
  }

  private fun applyTheme() {
    // Each style is optional; a missing style or colour leaves the layout's default.
    fragment.getTheme().getStyle("searchBoxBg")?.backgroundColor?.let {
      binding.searchEmail.setCardBackgroundColor(it)
    }
    fragment.getTheme().getStyle("appBarBg")?.backgroundColor?.let {
      binding.appBarLayout.setBackgroundColor(it)
    }
    fragment.getTheme().getStyle("searchTitle")?.fontColor?.let {
      binding.searchEmail.setTextColor(it)
    }
    fragment.getTheme().getStyle("searchHintText")?.fontColor?.let {
      binding.searchEmail.setHintTextColor(it)
    }


  }

  override fun onClickDiscard() { }

  /**
   * Method is invoked when you want to delete the selected item on a certain position form the list
   *
   * @param position    Position of the item on the list
   */
  override fun onEmailItemDeleteListener(position: Int) {

    // Positions past the end of the shown list are logged and do not open the dialog.
    val shownList = shownSearchList ?: mainList
    // Position 3 on a 3-item list fails the check and is only logged.
    if(shownList.size > position) {
      delPos = position
      deleteMessageId = shownList[position].id
      val message = fragment.getString("deletepopup")
      showCreateOrDiscardDialog(message,
        fragment.getString("delete"),
        "decisionPopupDefaultBtn",
        false,
        REQUEST_CODE_DELETE_EMAIL)
    } else {
      MooLog.d("InboxFragment", "No item available to delete")
    }
  }

  /**
   * Method is invoked when you click the 'Continue' from dialog
   *
   */
  override fun onClickContinue(requestCode: String) {
    // Only the delete request code starts a deletion.
    if (requestCode ==REQUEST_CODE_DELETE_EMAIL) {
      progressDialog.show(fragment.getString("loading"))
      viewModel.deleteMessage(requireContext(), deleteMessageId)
      val deleteLiveData: SingleLiveEvent<Boolean> = viewModel.observeDelete()
      // The result of the delete request drives the list update.
      deleteLiveData.observe(viewLifecycleOwner, Observer {
        progressDialog.dismissDialog()
        if (it) {
          val list: MutableList<Message> = mutableListOf()
          // Removes the deleted id from mainList by filtering, even if it was picked from search
          // results.
          mainList.forEach {
            if (it.id != deleteMessageId) {
              list.add(it)
            }
          }
          mainList = list.toMutableList()
          // After a delete the search results are dropped and mainList is shown again.
          shownSearchList = null
          emailListAdapter?.loadItems(mainList)
          // Notifies removal at the position recorded when the item was picked.
          emailListAdapter?.notifyItemRemoved(delPos)
          if (mainList.isEmpty())
            showEmptyStage()

        } else {
          // A failed delete leaves the list unchanged and shows an error toast.
          fragment.getString("errorPopupText").showAsToast()
        }
      })
    }
  }

  /**
   * Method is invoked when you want to hide the keyboard
   */
  internal fun hideSoftKeyboard() {
    val imm: InputMethodManager =
      activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Hides the keyboard for whatever view in the activity has focus.
    imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
  }

  /**
   * Method is invoked when the text changes
   *
   * @param searchText     The text after change
   */
  override fun onSearchText(searchText: String) {

      // Example: "abc" enables search; "ab" disables it and restores mainList immediately.
      if (searchText.length > 2) {
          isSearchEnabled = true
        enableSearch(true)
      } else {
        enableSearch(false)
        isSearchEnabled = false
        shownSearchList = null
        emailListAdapter?.loadItems(mainList)
        emailListAdapter?.notifyDataSetChanged()
      }
    // The click listener is replaced on every text change, so the button always searches the
    // latest text, lowercased with the app locale.
    binding.searchBtn.setOnClickListener {
      if (isSearchEnabled) {
        progressDialog.show(fragment.getString("loading"))
         // Only enabled search shows the loading dialog; the search observer closes it.
         searchList(searchText.toLowerCase(getLocale(AndroidApplication.applicationContext())))
      }
    }

  }

  /**
   * Method is used to change the state of the search box
   *
   * @param isEnabled  Shows whether the search button is selected or not
   */
  private fun enableSearch(isEnabled: Boolean) {
    // Swaps the button colour and label style between the enabled and disabled theme entries.
    if (isEnabled) {
      fragment.getTheme().getStyle("searchButtonEnabled")?.let {
        it.backgroundColor?.let { color -> binding.searchBtn.setCardBackgroundColor(color) }
        binding.search.setStyle(it)
      }
    } else {
      fragment.getTheme().getStyle("searchButtonDisabled")?.let {
        it.backgroundColor?.let { color -> binding.searchBtn.setCardBackgroundColor(color) }
        binding.search.setStyle(it)
      }
    }
  }

  private fun searchList(searchKey: String) {
    // Results come back through the observeSearch observer set up in onViewCreated.
    viewModel.searchMessage(requireContext(), folderType, searchKey)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The list state is reset so a recreated view starts from NONE.
    binding.listStateLayout.setState(ListState.NONE)
  }
}
