/*
 * Stand-in for RongCloud's IM kit (io.rong.imkit), an IM service that can't be had here.
 * init() keeps the application context; connect() with a token connects at once (the service
 * taking any token it is given as the user's id) and calls back on the main looper; without a
 * token it calls back an error and stays unconnected. getInstance() is the connected client, or
 * null before a connect succeeded. receive(message) is the IM service's part, the one entry for
 * the other party (tests call it): a message from another party arrives, stays unread, and the
 * listener set with setReceiveMessageListener hears of it on the main looper.
 * startConversationList opens a plain list of the unread messages (ConversationListActivity,
 * declared in the app's manifest as the real kit's screens are).
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RongIM
{
    private static Context appContext;
    private static RongIM instance;
    private static final Set<Class<? extends RongIMClient.MessageContent>> messageTypes =
            new HashSet<Class<? extends RongIMClient.MessageContent>>();

    private final String userId;
    final List<RongIMClient.Message> unread = new ArrayList<RongIMClient.Message>();
    private volatile OnReceiveMessageListener receiveListener;

    public interface OnReceiveMessageListener
    {
        /** A message arrived; left is how many more are on their way. */
        void onReceived(RongIMClient.Message message, int left);
    }

    private RongIM(String userId)
    {
        this.userId = userId;
    }

    public static void init(Context context)
    {
        appContext = context.getApplicationContext();
    }

    public static RongIM getInstance()
    {
        return instance;
    }

    public static void registerMessageType(Class<? extends RongIMClient.MessageContent> type)
    {
        synchronized (messageTypes) {
            messageTypes.add(type);
        }
    }

    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback)
    {
        if (appContext == null) {
            throw new IllegalStateException("RongIM.init was not called");
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (token == null || token.length() == 0) {
            main.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (callback != null) {
                        callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
                    }
                }
            });
            return null;
        }
        final RongIM client = new RongIM(token);
        instance = client;
        main.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (callback != null) {
                    callback.onSuccess(client.userId);
                }
            }
        });
        return client;
    }

    public void setReceiveMessageListener(OnReceiveMessageListener listener)
    {
        receiveListener = listener;
    }

    /** A message from another party arrives at this client. */
    public void receive(final RongIMClient.Message message)
    {
        synchronized (unread) {
            unread.add(message);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                OnReceiveMessageListener listener = receiveListener;
                if (listener != null) {
                    listener.onReceived(message, 0);
                }
            }
        });
    }

    public int getTotalUnreadCount()
    {
        synchronized (unread) {
            return unread.size();
        }
    }

    public void startConversationList(Context context)
    {
        Intent intent = new Intent(context, ConversationListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
