/*
 * Shows the grade detail for one subject: its components in a RecyclerView, an optional formula
 * block and an optional final-grade block, with swipe-to-refresh and a shared ListStateLayout for
 * the fetching, refreshing, error and retry states. onCreateView reads the arguments, settles
 * which subject token to use and binds the views. onViewCreated then wires observers on the
 * activity-scoped GradeViewModel and requests the details for that token. Results arrive through
 * the detail observer, which fills the screen only when the result's token matches the current
 * one. A subject change from the picker or from an activity result goes through
 * sendDialogSubjectData, which clears the screen, swaps the token and fetches again.
 */
package com.melralor.grades.templates.detail.ui.student

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.core.ui.components.moreDetail.MoreDetailCommunication
import com.melralor.core.ui.components.moreDetail.MoreDetailDialogFragment
import com.melralor.core.ui.components.subject.SubjectPickerCommunication
import com.melralor.core.ui.components.subject.SubjectPickerLayout
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.data.SubjectGradesDetail
import com.melralor.grades.module.ui.GradeViewModel
import com.melralor.grades.templates.OnMoreInfoClickListener
import com.melralor.grades.templates.SubjectDialogItemClick
import com.melralor.grades.templates.detail.GradeDetailTemplateController

import java.sql.Timestamp

class GradeDetailListStudentFragment: MooFragment(), OnMoreInfoClickListener,
        SubjectDialogItemClick, MoreDetailCommunication, SubjectPickerCommunication,View.OnKeyListener {
	private lateinit var swipeRefresh: SwipeRefreshLayout
	/**
	 * Subject grade passed as "detailObject". It is read only as the fallback source of the
	 * subject context when no "genericSubjectContext" argument is given.
	 */
	private var data: SubjectGrade? = null
	private lateinit var gradeDetailListRecyclerView: RecyclerView
	private lateinit var gradeViewModel: GradeViewModel
	private lateinit var adapter: GradeDetailListAdapter
	private var getSubjectEvent: MooEvent? = null
	/**
	 * Token of the subject on screen. It is sent with every fetch and compared with the token
	 * paired to each result, so results for another subject are ignored.
	 */
	private var subjectToken: String = ""
	private lateinit var scrollview: NestedScrollView
	private var subContext: SubjectContext? = null
	private var subjectContextList: MutableList<SubjectContext> = mutableListOf()
	private lateinit var moreDataLayout: MoreDetailLayout

	private lateinit var formulaBlock: LinearLayout
	private lateinit var formulaLabel: MooText
	private lateinit var formulaText: MooText
	private lateinit var finalGradeBlock: LinearLayout
	private lateinit var gradeScoreBg: LinearLayout
	private lateinit var gradeTitle: MooText
	private lateinit var gradeUnderline: MooShape
	private lateinit var finalGrade: MooText
	private lateinit var subText1: MooText
	private lateinit var subText2: MooText
	private lateinit var subjectPickerGradeLayout: SubjectPickerLayout
	/**
	 * Latest components for the current subject. It is null until the first result, so the adapter
	 * starts with an empty list.
	 */
	private var list: List<Component>? = null
	/**
	 * Copied to the adapter after each non-empty load. The default "String" holds unless the
	 * argument overrides it.
	 */
	private var groupBlockTypeForGradeValue: String = "String"
	/**
	 * Kept so that onResume can show the last update time again when the fragment comes back to
	 * the foreground.
	 */
	private var lastUpdateGradeDetail: Timestamp? = null

	override fun onCreateView(
			inflater: LayoutInflater, container: ViewGroup?,
			savedInstanceState: Bundle?
	): View? {

		val view = inflater.inflate(R.layout.fragment_grade_detail, container, false)
		val bundle = arguments
		if (bundle != null) {
			if (bundle.containsKey("detailObject")) {
				data = bundle.get("detailObject") as SubjectGrade
			}
			if (bundle.containsKey("groupBlockTypeForGradeValue")) {
				groupBlockTypeForGradeValue = bundle.get("groupBlockTypeForGradeValue") as String
			}

			if (bundle.containsKey("getSubject")) {
				getSubjectEvent = bundle.get("getSubject") as MooEvent
			}

			if (bundle.containsKey("genericSubjectContext")) {
				subContext = bundle.get("genericSubjectContext") as SubjectContext
			}
		}

		// Scoped to the activity, so fragments of the same activity share this ViewModel's data
		// and LiveData streams.
		gradeViewModel = ViewModelProviders.of(activity!!).get(GradeViewModel::class.java)

		// An explicit context argument wins. Otherwise the token and context come from the detail
		// object, which must then be present or the !! throws.
		subContext?.let {
			subjectToken = it.token
		} ?: run {
			subjectToken = data!!.subjectContext.token
			subContext = data!!.subjectContext
		}


		// Must run here, because onViewCreated uses swipeRefresh, the recycler view and
		// moreDataLayout straight away.
		findViews(view)

		return view
	}


	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Taking focus lets the root view receive key events, so onKey can close the subject
		// picker on Back.
		view.setFocusableInTouchMode(true)
		view.requestFocus()
		view.setOnKeyListener(this)
		// A pull forces a refresh (first argument true) for the current token while the state
		// layout shows refreshing.
		swipeRefresh.setOnRefreshListener {
			requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)!!.setState(ListState.REFRESHING)
			gradeViewModel.getGradesDetails(true, subjectToken)
		}
		adapter = GradeDetailListAdapter(context!!, list ?: listOf(), this)
		gradeDetailListRecyclerView.adapter = adapter

		// Each emission pairs a subject token with its detail. If the token matches and the list
		// is null or empty, the adapter and both blocks are cleared. If it matches with items, all
		// components plus the root ones are loaded and the blocks shown. If it differs, list
		// becomes empty and the screen is left as it was.
		gradeViewModel.observeGradeDetail().observe(this, Observer {
			list = if (subjectToken == it.first) it.second?.list ?: mutableListOf() else mutableListOf()
			if (subjectToken == it.first && list.isNullOrEmpty()) {
				adapter.loadItem(listOf(), listOf())
				displayData(null)
				adapter.notifyDataSetChanged()
			} else {
				if (!list.isNullOrEmpty()) {
					adapter.loadItem(list ?: listOf(), getParent(list))
					adapter.groupBlockTypeForGradeValue = groupBlockTypeForGradeValue
					adapter.notifyDataSetChanged()
					displayData(it.second)
					// Below Android M the scroll view is sent back to the top after each load.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						scrollview.fullScroll(View.FOCUS_UP)
					}
				}
			}
		})

		gradeViewModel.observeGradeList().observe(this, androidx.lifecycle.Observer {
			if (it != null) {
				subjectContextList = getMoreInfoList(it.list)
			}
		})

		gradeViewModel.observeLastUpdateDetail().observe(this, androidx.lifecycle.Observer {
			lastUpdateGradeDetail = it
			setLastUpdate(lastUpdateGradeDetail)
		})

		gradeViewModel.observeDetailError().observe(this, androidx.lifecycle.Observer {
			requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)!!.setState(ListState.ERROR)
		})


		gradeViewModel.observeDetailRefreshing().observe(this, androidx.lifecycle.Observer {
			requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)!!.setState(ListState.REFRESHING)
		})


		gradeViewModel.observeDetailRetry().observe(this, androidx.lifecycle.Observer {
			requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)!!.setState(ListState.RETRY)
		})

		// Messages are set before the first FETCHING state is shown.
		setImateToStateList()
		requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
				?.setState(ListState.FETCHING)
		subContext?.let {
			moreDataLayout.setChangeSubject(it, this, getSubjectEvent, templateId, templateController.moduleController.moduleId, this)
		}
		// The first fetch is not forced (false), unlike the swipe refresh.
		gradeViewModel.getGradesDetails(false, subjectToken)
		// Without a subject event the more-info layout is hidden, although the subject context was
		// still passed to it above.
		if (getSubjectEvent == null) {
			moreDataLayout.hideMoreInfoLayout()
		}

	}

	/**
	 * Gives the state layout its fetching, empty, error and retry texts, looked up by key through
	 * getString(String).
	 */
	private fun setImateToStateList() {
		requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
				?.setFetchingMessage(getString("fetchList"))
		requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
				?.setEmptyMessage(getString("emptyList"))
		requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
				?.setErrorMessage(getString("errorList"))
		requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
				?.setRetryMessage(getString("retryList"))
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Request code 110 with RESULT_OK and a SubjectContext extra under "subjectContext"
		// switches subject the same way a picker choice does. Other results, or a missing or wrong
		// extra, are ignored.
		if (110 == requestCode && resultCode == Activity.RESULT_OK) {
			(data?.getSerializableExtra("subjectContext") as? SubjectContext)?.let {
				sendDialogSubjectData(it)
			}
		}
	}

	override fun getImageMooFragment(key: String): Int {
		return getImage(key)
	}

	/**
	 * Does nothing when the component has no moreInfo. Otherwise the entries are copied into an
	 * ArrayList so they fit the bundle as Serializable, and the dialog is shown only if the
	 * activity's fragment manager is available.
	 */
	override fun onClickMoreInfo(data: Component) {
		data.moreInfo?.let {
			val manager: FragmentManager? = activity?.supportFragmentManager
			val customDialog = MoreDetailDialogFragment(this)
			val arg = Bundle()
			arg.putString("title", getString("moreDetailTitle"))
			arg.putSerializable("map", ArrayList<MoreInfo>().apply {
				addAll(it)
			})
			customDialog.arguments = arg
			manager?.let {
				customDialog.show(it, "grades_list_detail_more_info")
			}

		}
	}

	/**
	 * Connects the swipe layout to the state layout once the view hierarchy exists.
	 */
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
				?.setSwipeRefreshLayout(swipeRefresh)
	}

	/**
	 * Passing null still applies the styles but hides both blocks, which is how the screen is
	 * cleared while another subject loads.
	 */
	private fun displayData(data: SubjectGradesDetail?) {
		applyTheme(data)
		handleFormulaBlock(data)
		handleFinalGradeBlock(data)
		subContext?.let {
			moreDataLayout.setSubjectContext(it, templateController.moduleController.moduleId, templateId)
		}

	}

	private fun handleFormulaBlock(data: SubjectGradesDetail?) {
		val formula = data?.formula

		// The block is shown only for a non-null, non-empty formula. Both null and "" hide it.
		if (formula?.isNotEmpty() == true) {
			formulaBlock.visibility = View.VISIBLE
			formulaLabel.text =  getString("formula")
			formulaText.text = formula
		} else {
			formulaBlock.visibility = View.GONE

		}
	}

	private fun handleFinalGradeBlock(data: SubjectGradesDetail?) {
		// The block needs both a finalGrade and its gradeTitle, and missing either hides it. A
		// missing grade value or optional text is shown as empty text.
		data?.finalGrade?.let { finalGradeComponent ->
			finalGradeComponent.gradeTitle?.let { gradeTitleValue ->
				finalGradeBlock.visibility = View.VISIBLE
				gradeTitle.text = gradeTitleValue
				finalGrade.text = finalGradeComponent.grade?.value ?: ""
				subText1.text = finalGradeComponent.optionalTextLabel1 ?: ""
				subText2.text = finalGradeComponent.optionalTextValue1 ?: ""
			} ?: run {
				finalGradeBlock.visibility = View.GONE
			}
		} ?: run {
			finalGradeBlock.visibility = View.GONE
		}
	}

	private fun findViews(view: View) {
		swipeRefresh = view.findViewById<View>(R.id.grade_swipe_refresh_layout) as SwipeRefreshLayout
		gradeDetailListRecyclerView = view.findViewById(R.id.grade_detail_list_recycler)
		gradeDetailListRecyclerView.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
		scrollview = view.findViewById(R.id.scrollview)
		moreDataLayout = view.findViewById(R.id.more)
		formulaBlock = view.findViewById(R.id.formula_block)
		formulaLabel = view.findViewById(R.id.formula_label)
		formulaText = view.findViewById(R.id.formula_text)
		formulaLabel.text = getString("formula")
		finalGradeBlock = view.findViewById(R.id.final_grade_block)
		gradeScoreBg = view.findViewById(R.id.grade_score_bg)
		gradeTitle = view.findViewById(R.id.grade_title)
		gradeUnderline = view.findViewById(R.id.grade_underline)
		finalGrade = view.findViewById(R.id.final_grade)
		subText1 = view.findViewById(R.id.subtext1)
		subText2 = view.findViewById(R.id.subtext2)
		// Both blocks start hidden until a result arrives.
		handleFormulaBlock(null)
		handleFinalGradeBlock(null)

		subjectPickerGradeLayout = view.findViewById(R.id.subject_picker_grade_layout)
	}

	/**
	 * Clears the adapter and blocks first so the old subject's data is not left on screen. It then
	 * switches token and context, so the observer stops accepting results for the old token, and
	 * finally fetches without forcing.
	 */
	override fun sendDialogSubjectData(subjectContext: SubjectContext) {
		adapter.loadItem(listOf(), listOf())
		displayData(null)
		adapter.notifyDataSetChanged()
		subjectToken = subjectContext.token
		subContext = subjectContext
		subContext?.let {
			moreDataLayout.setSubjectContext(it, templateController.moduleController.moduleId, templateId)
		}
		requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
				?.setState(ListState.FETCHING)
		gradeViewModel.getGradesDetails(false, subjectToken)
	}

	/**
	 * Keeps only root components, those whose parentId is null. For example, A (parentId null) and
	 * B (parentId A) give [A]. A null input returns null.
	 */
	private fun getParent(from: List<Component>?): List<Component>? = from?.filter {
		it.parentId == null
	}

	/**
	 * Each theme style is applied only if the theme has it, so a missing style leaves that view as
	 * it is. The underline colour comes from the style named by finalGrade.grade.style, using its
	 * backgroundColorId.
	 */
	fun applyTheme(data: SubjectGradesDetail?) {

		val gradeTitleStyle = theme.getStyle("mainTitle")
		gradeTitleStyle?.let {
			gradeTitle.setStyle(it)
		}
		val finalLabelStyle = theme.getStyle("mainValueTxt")
		finalLabelStyle?.let {
			finalGrade.setStyle(it)
		}
		val subTextLabelStyle = theme.getStyle("mainSubtitle")
		subTextLabelStyle?.let {
			subText1.setStyle(it)
		}
		val subTextValueStyle = theme.getStyle("mainSubtitleValueTitle")
		subTextValueStyle?.let {
			subText2.setStyle(it)
		}
		val gradeBlockTypeStyle = theme.getStyle("finalGradeBlock")
		gradeBlockTypeStyle?.let {
			// The block background is set only when the style defines a backgroundColor, converted
			// with toInt().
			it.backgroundColor?.let {
				finalGradeBlock.setBackgroundColor(it.toInt())

			}
		}
		data?.let {
			if (it.finalGrade != null) {
				val gradeTypeStyleName = it.finalGrade?.grade?.style
				gradeTypeStyleName?.let {
					val gradesTypeStyleForUnderline = theme.getStyle(it)
					gradesTypeStyleForUnderline?.let {
						it.backgroundColorId?.toInt()?.let {

							gradeUnderline.setBackgroundColor(it)
						}
					}
				}
			}
		}

		val formulaStyle = theme.getStyle("formulaTitleTxt")
		formulaStyle?.let {
			formulaLabel.setStyle(it)
		}

		val formulaDataStyle = theme.getStyle("notifBox")
		formulaDataStyle?.let {
			formulaText.setStyle(it)
		}

	}

	override fun onResume() {
		super.onResume()
		setLastUpdate(lastUpdateGradeDetail)
	}

	/**
	 * Builds a new SubjectContext for each grade from its token, name, displayCode, style and
	 * modality, keeping the input order. An empty input gives an empty list.
	 */
	private fun getMoreInfoList(from: List<SubjectGrade>): MutableList<SubjectContext> {
		val list = mutableListOf<SubjectContext>()
		var size = from.size
		for (x in 0 until size) {
			list.add(from[x].subjectContext.let {
				SubjectContext(it.token, it.name,
						it.displayCode, it.style, it.modality)
			})
		}
		return list
	}

	/**
	 * Builds, shows and returns a new focusable popup on each call, anchored below the more_info
	 * view. "Change subject" shows the subject picker, and "go to subject" hands the current
	 * context to the controller, which is cast to GradeDetailTemplateController. Both options
	 * dismiss the popup.
	 */
	private fun moreInfoPopUp(): PopupWindow {
		val popupWindow = PopupWindow(context)
		val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		@SuppressLint("InflateParams") val customView = inflater.inflate(R.layout.grade_detail_more_info_pop_up, null)
		popupWindow.isFocusable = true
		popupWindow.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
		popupWindow.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
		popupWindow.contentView = customView
		popupWindow.isClippingEnabled = true
		val changeTV = customView.findViewById<MooText>(R.id.change_subject)
		val lineSeparator = customView.findViewById<MooShape>(R.id.line1)
		val goToTV = customView.findViewById<MooText>(R.id.go_to_subject)
		val moreInfoStyle = theme.getStyle("optionsListTitle")
		moreInfoStyle?.let {
			changeTV.setStyle(it)
			goToTV.setStyle(it)
		}
		val lineStyle = theme.getStyle("lineSeparator_grey")
		lineStyle?.let {
			lineSeparator.setStyle(it)
		}

		changeTV.setOnClickListener {
			subjectPickerGradeLayout.visibility = View.VISIBLE
			subjectPickerGradeLayout.setUpSubjectPickerView(getSubjectEvent,viewResources.theme,this)
			popupWindow.dismiss()
		}
		goToTV.setOnClickListener {
			subContext?.let {
				(templateController as GradeDetailTemplateController).onClickGoToSubject(it)
			}
			popupWindow.dismiss()
		}
		changeTV.text = getString("grades_detail_changeSubject")
		goToTV.text = getString("grades_detail_goToSubject")
		// From Lollipop the popup also gets an elevation of 8. Both branches set a white
		// background and anchor the popup the same way.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			popupWindow.setBackgroundDrawable(resources.getDrawable(R.color.white, null))
			popupWindow.elevation = 8f
			popupWindow.showAsDropDown(moreDataLayout.rootView.findViewById(R.id.more_info), 0, 0)
		} else {
			popupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.color.white, null))
			popupWindow.showAsDropDown(moreDataLayout.rootView.findViewById(R.id.more_info), 0, 0)
		}

		return popupWindow

	}

	override fun onMoreDetailClick() {
		moreInfoPopUp()
	}

	/**
	 * Tapping outside only hides the picker, and the subject stays the same.
	 */
	override fun subjectPickerClickOutside() {
		subjectPickerGradeLayout.visibility = View.GONE
	}

	/**
	 * Hides the picker, then reloads the screen for the chosen subject.
	 */
	override fun onSubjectClick(subjectContext: SubjectContext) {
		subjectPickerGradeLayout.visibility = View.GONE
		sendDialogSubjectData(subjectContext)
	}

	/**
	 * Sets the root view focusable in touch mode and requests focus, so key events reach onKey
	 * again.
	 */
	private fun requestFocusAgain() {
		view?.apply {
			isFocusableInTouchMode = true
			requestFocus()
		}
	}

	/**
	 * Returning true consumes Back so nothing else handles it. Any other key, or Back while the
	 * picker is hidden, returns false and gets the default handling.
	 */
	override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
		// Back closes the subject picker if it is showing
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (subjectPickerGradeLayout.visibility == View.VISIBLE) {
				subjectPickerGradeLayout.visibility = View.GONE
				return true
			}

		}
		return false
	}
}
