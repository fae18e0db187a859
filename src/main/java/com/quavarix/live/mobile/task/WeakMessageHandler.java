/*
 * Handler that forwards each message to a receiver held only weakly, so queued messages do not
 * keep the receiver reachable; once the receiver is collected, or if it was null, messages are
 * dropped.
 */
package com.quavarix.live.mobile.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class WeakMessageHandler
  extends Handler
{
  private WeakReference<MessageReceiver> receiver;
  
  public WeakMessageHandler(Looper looper, MessageReceiver messageReceiver)
  {
    super(looper);
    this.receiver = new WeakReference(messageReceiver);
  }
  
  @Override
  public void handleMessage(Message message)
  {
    MessageReceiver messageReceiver = this.receiver.get();
    if (messageReceiver != null) {
      messageReceiver.dispatch(message);
    }
  }
  
  public static abstract interface MessageReceiver
  {
    public abstract void dispatch(Message message);
  }
}
