/*
 * Turns edits in an inflated search field into SearchTextChangeListener calls, and shows a clear
 * button while the field holds text. Construction inflates the layout and binds its children.
 * setUpSearchView then loads the icons and hint and wires the text watcher, the search key and the
 * clear button to one listener. setSearchText can lower the isSearchOn flag so that the change it
 * causes is not reported. setStyle and the color setters only restyle the card and the field.
 */
package com.melralor.core.ui.components.searchview

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.melralor.core.R
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooEditTextView
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle

class SearchView : FrameLayout {

   /**
    * Runs before any constructor body, so the layout is already attached when initView looks up
    * its children.
    */
   private var view: View = createAndAttach(R.layout.search_layout_view)
   private lateinit var searchCardView: CardView
   private lateinit var searchButton: MooImage
   private lateinit var closeBtn: MooImage
   private lateinit var editSearch: MooEditTextView

   // When false, the next text change is not reported to the listener
   private var isSearchOn: Boolean = true

   constructor(context: Context) : this(context, null)
   constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
   constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
      initView()
   }

   /**
    * Inflates with no parent, so the view is attached only by the addView call here.
    */
   private fun createAndAttach(layoutId: Int): View {
      val v = inflate(context, layoutId, null)
      addView(v)
      return v
   }

   private fun initView() {
      searchCardView = view.findViewById(R.id.search_card_view)
      searchButton = view.findViewById(R.id.search_button)
      closeBtn = view.findViewById(R.id.close_btn)
      editSearch = view.findViewById(R.id.edit_search) as MooEditTextView
   }

   /**
    * Nothing reaches the listener until this runs. Each call adds another text watcher rather than
    * replacing the first one.
    */
   fun setUpSearchView(searchTextChangeListener: SearchTextChangeListener) {
      searchButton.setImage(MooResources.getImage("search"))
      closeBtn.setImage(MooResources.getImage("close"))
      editSearch.hint = MooResources.getString("searchHint")
      editSearch.addTextChangedListener(object : TextWatcher {
         override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val text = s.toString()
            toggleCloseButton(text)
            // A false flag swallows exactly one change and then resets itself. For example,
            // setSearchText("math", false) updates the field and the clear button, but the
            // listener never receives "math". The next keystroke is reported again.
            if (isSearchOn) {
               searchTextChangeListener.onSearchText(text)
            } else {
               isSearchOn = true
            }
         }

         override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

         }

         override fun afterTextChanged(s: Editable) {

         }
      })
      // Returns true for every action id, so each IME action is consumed here. Only
      // IME_ACTION_SEARCH reaches the listener.
      editSearch.setOnEditorActionListener { view, actionId, event ->
         MooLog.d(TAG, "view: $view; actionId: $actionId; event: $event")
         if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchTextChangeListener.onEnterPressed()
         }
         true
      }
      closeBtn.setOnClickListener(object : OnClickListener {
         override fun onClick(v: View?) {
            // Clearing goes through the text watcher, which hides this button and reports the
            // empty text, unless a suppressed change is pending.
            if (editSearch.text.toString().length > 0) {
               editSearch.setText("")
            }
         }
      })
   }

   private fun toggleCloseButton(searchString: String) {
      if (searchString.length > 0) {
         closeBtn.visibility = View.VISIBLE
      } else {
         // INVISIBLE rather than GONE keeps the button's space, so the field does not shift when
         // the button toggles.
         closeBtn.visibility = View.INVISIBLE
      }
   }

   /**
    * Passing false hides only the change caused by this setText from the listener; the clear
    * button still updates.
    */
   fun setSearchText(searchString: String, isSearchOn: Boolean) {
      this.isSearchOn = isSearchOn
      editSearch.setText(searchString)
   }

   fun setHintTextColor(color: Int) {
      editSearch.setHintTextColor(color)
   }

   fun setCardBackgroundColor(color: Int) {
      searchCardView.setCardBackgroundColor(color)
   }

   fun setTextColor(color: Int) {
      editSearch.setTextColor(color)
   }

   val searchString: String
      get() = editSearch.text.toString()

   /**
    * Each null style field leaves that property unchanged. A font color is applied to both the
    * text and the hint.
    */
   fun setStyle(style: MooStyle) {
      style.backgroundColor?.let {
         setCardBackgroundColor(it)
      }
      style.fontColor?.let {
         setTextColor(it)
         setHintTextColor(it)
      }
      style.fontFamily?.let {
         editSearch.setTextFont(it)
      }
      style.fontSize?.let {
         editSearch.setTextSize(it)
      }
   }

   companion object {
      const val TAG = "SearchView"
   }
}
