/*
 * Keeps the last reported State of each dashboard widget and folds all of them into one summary
 * state. From that summary it tells the contract to show a retry alert, show an error alert, or
 * report that syncing has finished. It also passes refresh, pause and resume on to every widget,
 * cast to HostToWidget.
 */
package com.melralor.dashboard.template

import com.melralor.core.implementations.MooWidget
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.State

class WidgetListManager(private val widgetList: MutableMap<MooWidget, State?>, val contract: WidgetManagerCommunication) {

    /**
     * Function notify dashboardtemplate to change view based on states of all the widget
     * @param widget:MooWidget
     * @param state:State
     */
    fun setState(widget: MooWidget, state: State) {
        // The new state is stored before summarizing, so the summary includes this widget; a
        // widget not yet in the map is added.
        widgetList[widget] = state
        val summaryState = currentState
        // The contract is notified on every call, so repeated DONE reports call syncFinished
        // again.
        when (summaryState) {
            State.RETRY -> {
                contract.showRetryAlert()
            }
            State.ERROR -> {
                contract.showErrorAlert()
            }
            State.DONE -> {
                //remove alerts, since sync is finished
                contract.syncFinished()
            }
            else -> {
                //NONE : widgets are still fetching, do nothing and wait for another state notification
            }
        }
    }

    fun refreshAllWidgets() {
        // Every widget must implement HostToWidget, or the cast throws.
        for ((widget, _) in widgetList) {
            (widget as HostToWidget).refresh()
        }
    }

    fun onPause() {
        for ((widget, _) in widgetList) {
            (widget as HostToWidget).onPause()
        }
    }

    fun onResume() {
        for ((widget, _) in widgetList) {
            (widget as HostToWidget).onResume()
        }
    }

    /**
     * A RETRY state counts as still syncing, so a retry outranks any error.
     */
    private val isSync: Boolean
        private get() {
            for (s in widgetList.values) {
                if (s === State.FETCHING || s === State.RETRY) {
                    return true
                }
            }
            return false
        }
    private val hasRetryState: Boolean
        private get() {
            for (s in widgetList.values) {
                if (s === State.RETRY) {
                    return true
                }
            }
            return false
        }
    private val hasErrorState: Boolean
        private get() {
            for (s in widgetList.values) {
                if (s === State.ERROR) {
                    return true
                }
            }
            return false
        }
    /**
     * States FETCHING and RETRY give RETRY, and FETCHING with ERROR gives NONE. ERROR with DONE
     * gives ERROR, while all DONE or an empty map gives DONE. A null state counts as neither
     * syncing nor error.
     */
    private val currentState: State
        private get() {
            var summaryState = State.NONE
            if (isSync) {
                if (hasRetryState) {
                    summaryState = State.RETRY
                }
            } else {
                summaryState = if (hasErrorState) {
                    State.ERROR
                } else {
                    State.DONE
                }
            }
            return summaryState
        }

}
