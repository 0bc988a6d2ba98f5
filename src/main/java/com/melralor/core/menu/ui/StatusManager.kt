/*
 * Keeps one process-wide priority queue of status messages and turns it into a stream of Text
 * values for the menu activity. Enqueueing goes through PriorityMessageQueue.offer, which calls
 * next(). next() decides whether the queue head replaces the message on screen. dispatch() shows
 * that message and, for timed messages, schedules the next step at its hide time. Nothing is shown
 * until start() is called, and an empty queue clears the text. Connectivity changes from
 * NetworkManager arrive as high-priority messages from the source "network".
 */
package com.melralor.core.menu.ui

import android.os.Handler
import android.os.SystemClock
import com.melralor.core.implementations.BootState
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.network.NetworkManager
import io.reactivex.subjects.PublishSubject
import java.sql.Timestamp
import java.util.PriorityQueue
import kotlin.properties.Delegates

object StatusManager {

  val theme = MooTheme()

  val messageObservable: PublishSubject<Text> = PublishSubject.create()

  init {
    NetworkManager.isConnectedObservable().subscribe {
      networkStatus(it)
    }
  }

  /**
   * Emits only when the text or style differs, so dispatching an identical message again does not
   * notify subscribers.
   */
  private var message: Text by Delegates.observable(Text()) { _, old, new ->
    if (old != new) {
      messageObservable.onNext(new)
    }
  }

  data class Text(
      val string: String? = null,
      val style: MooStyle? = null)

  enum class Type {
    SYSTEM, MODULE, TEMPLATE
  }

  private data class Message(
      val message: String,
      val style: MooStyle?,
      val hide: Timestamp,
      val priority: Int,
      val from: String
  ) : Comparable<Message> {
    /**
     * The comparison is reversed so that the queue head has the highest priority. HIGH against
     * NORMAL gives 1 - 2 = -1, which places HIGH first.
     */
    override fun compareTo(other: Message): Int {
      return other.priority - priority
    }
  }

  private val messageMessage: PriorityQueue<Message> = PriorityMessageQueue()

  /**
   * It is created on first use, so it binds to the looper of the thread that first dispatches a
   * timed message.
   */
  private val handler: Handler by lazy {
    Handler()
  }

  private var currentMessage: Message? = null

  fun enqueueMessage(message: String, from: String, style: MooStyle?, duration: Duration = Duration.SHORT,
      priority: Priority = Priority.NORMAL) {
    // The hide time is on the uptime clock that postAtTime uses, and 0 marks a sticky message. For
    // example, SHORT enqueued at uptime 1000 hides at 4000.
    val timestamp = Timestamp(if (duration.time == 0L) 0 else SystemClock.uptimeMillis() + duration.time)
    val m = Message(message, style, timestamp, priority.level, from)
    messageMessage.add(m)
  }

  private var started = false

  fun start() {
    if (!started) {
      started = true
      next()
    }
  }

  enum class Priority(val level: Int) {
    HIGH(2), NORMAL(1), LOW(0)
  }

  enum class Duration(val time: Long) {
    STICKY(0), SHORT(3000), LONG(4000)
  }

  fun removeMessage(from: String) {
    messageMessage
        .removeAll { it.from == from }
  }

  // Every successful insertion triggers processing of the queue.
  class PriorityMessageQueue<E> : PriorityQueue<E>() {

    override val size: Int
      get() = super.size

    override fun offer(element: E): Boolean {
      val ret = super.offer(element)
      if(ret) next()
      return ret
    }
  }
  fun next() {
    if (started && !messageMessage.isEmpty()) {
      val current = currentMessage
      if (current != null) {
        messageMessage.peek().let {
          // A head with lower priority waits until the current message ends. A head with equal or
          // higher priority replaces the current message only if it is sticky or hides later. For
          // example, LONG enqueued at 0 (hide 4000) is kept over SHORT enqueued at 500 (hide
          // 3500), and the SHORT message is dropped.
          if (it.priority >= current.priority) {
            if (it.hide.time == 0L || it.hide.after(current.hide)) {
              messageMessage.remove(it)
              dispatch(it)
            } else {
              messageMessage.remove(it)
              next()
            }
          }
          if (current.from == it.from)
            removeMessage(it.from)
        }
      } else {
        messageMessage.poll()?.apply {
          dispatch(this)
        }

      }
    } else {
      message = Text()
    }

  }

  private fun dispatch(message: Message) {
    currentMessage = message
    if(message.hide.time == 0L ){
      showMessage(message.message, message.style)
    }else{
      showMessage(message.message, message.style)
      // Continue with the queue once the message's display time is over.
      handler.postAtTime({
        // The identity check ignores callbacks of messages that have already been replaced.
        if (currentMessage === message) {
          currentMessage = null
          next()
        }
      }, message.hide.time)
    }
  }

  fun showMessage(message: String, style: MooStyle?) {
    this.message = Text(message, style)
  }

  fun networkStatus(connectivity: Boolean) {
    if (MooApplication.getAppState() == BootState.COMPLETED){
    if(connectivity){
      enqueueMessage(MooResources.getString("networkConnected"),"network",theme.getStyle("network_connected_label"), Duration.SHORT, StatusManager.Priority.HIGH)
    }else{
      enqueueMessage(MooResources.getString("networkDisconnected"),"network",theme.getStyle("network_disconnected_label"), Duration.STICKY, StatusManager.Priority.HIGH)
    }}
  }
}
