/*
 * Builds the notifications header widget, which shows an icon that gives way to an unseen-count
 * badge; a click refreshes the list and asks the controller to show it. getWidgetView inflates the
 * layout and binds the image and badge views, then onCreateView themes them and obtains a
 * NotificationViewModel scoped to the hosting MooActivity. It also observes that view model's
 * data, so the badge is recomputed on each change. The count compares each entry's date with the
 * data's lastSeenDate.
 */
package com.melralor.notifications.widgets.header.android

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.MooDate
import com.melralor.notifications.R
import com.melralor.notifications.module.ModuleController
import com.melralor.notifications.module.android.NotificationViewModel
import com.melralor.notifications.module.data.NotificationData
import com.melralor.notifications.widgets.header.HeaderController
import com.melralor.notifications.widgets.header.HeaderWidget

@SuppressLint("ViewConstructor")
class HeaderView (widgetController: MooWidgetController):
    MooWidget(widgetController), HeaderWidget {

    private var unseen: MooText? = null;
    private var image: MooImage? = null;

    companion object{
        const val TAG = "Notifications.HeaderView"
    }

    private var viewModel: NotificationViewModel? = null;

    /**
     * Order matters: inflate must bind unseen and image before onCreateView themes them and calls
     * updateIcon, otherwise both are still null and those safe calls do nothing.
     */
    override fun getWidgetView(context: Context): View {
        val view = this.inflate(context);
        this.onCreateView(context);

        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(clickedView: View?) {
                // Requests the list with true here, against false at creation. viewModel stays
                // null when the host was not a MooActivity, and then only the controller call
                // runs.
                viewModel?.getNotificationList(true);
                (widgetController as HeaderController).showList();
            }
        })
        return view;
    }

    fun updateUnseenCounter(count: Int){
        updateIcon(count);
    }

    private fun onCreateView(context: Context){
        this.applyTheme();
        // The view model and its observer are set up only for a MooActivity host. For any other
        // context viewModel stays null, so the badge is just reset to the icon.
        if(context is MooActivity){
            val repository = (widgetController.moduleController as ModuleController).getRepository();
            // The factory builds the view model with this module's repository. If the activity
            // already holds a NotificationViewModel, the provider returns that instance and does
            // not use the factory.
            viewModel = ViewModelProviders.of(context, object : ViewModelProvider.Factory{
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    return NotificationViewModel(repository) as T;
                }

            }).get(NotificationViewModel::class.java);
            viewModel?.observableList()?.observe(context, object : Observer<NotificationData>{
                override fun onChanged(data: NotificationData?) {
                    MooLog.d(TAG, "data: "+data);
                    updateIcon(getUnseen(data!!));
                }

            })
        }
        // Asks for an initial load with false. updateIcon(0) shows the icon until the observer
        // reports a positive count.
        viewModel?.getNotificationList(false);
        updateIcon(0);
    }



    /**
     * Only the badge text is styled, and only when the theme defines a "button" style.
     */
    private fun applyTheme(){
        theme.getStyle("button")?.let {
            unseen?.setStyle(it);
        }
    }

    private fun inflate(context: Context) :View{
        val view = View.inflate(context , R.layout.notifications_header_widget, null);
        image = view.findViewById<MooImage>(R.id.header_image);
        unseen= view.findViewById<MooText>(R.id.header_unseen);
        return view;
    }

    // Without a last seen date every notification counts as unseen; dates that fail to parse are skipped.
    private fun getUnseen(data: NotificationData) :Int{
        var count = 0;
        if(data.lastSeenDate != null){
            val lastSeen = MooDate(data.lastSeenDate!!);
            data.list.forEach{
                try {
                    val current = MooDate(it.date);
                    // An entry counts when its difference from lastSeenDate is negative; for
                    // example, three entries with differences -5, 0 and 2 give a count of 1.
                    val oneIsOlder = current.getDiffTime(lastSeen.date) < 0;
                    if (oneIsOlder) count++;
                }catch (ignored: Exception){}
            }
        }else{
            count = data.list.size;
        }
        return count;
    }

    private fun formatNumber(count: Int) :String{
        // Keeps the badge to at most two characters: 7 shows "7", while 10 or 42 show "9+".
        return if(count > 9) "9+" else count.toString();
    }

    private fun updateIcon(unseenNumber: Int){
        // A positive count hides the image and writes the formatted number into the badge. Zero or
        // less hides the badge and reloads the themed "icon" image.
        if(unseenNumber > 0){
            unseen?.visibility = View.VISIBLE;
            image?.visibility = View.GONE;
            unseen?.setText(formatNumber(unseenNumber));
        }else{
            image?.visibility = View.VISIBLE;
            unseen?.visibility = View.GONE;
            image?.setImage(getImage("icon"));
        }
    }
}
