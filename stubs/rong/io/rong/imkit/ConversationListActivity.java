/*
 * Stand-in for RongCloud's IM kit (io.rong.imkit), an IM service that can't be had here.
 * The conversation list RongIM.startConversationList opens: one line per message the connected
 * client holds unread, with its text where it is a text message (reading them here marks them
 * read), or a line saying there is none.
 */
package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

public class ConversationListActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        RongIM client = RongIM.getInstance();
        if (client != null) {
            synchronized (client.unread) {
                for (RongIMClient.Message message : client.unread) {
                    RongIMClient.MessageContent content = message.getContent();
                    text.append(message.getConversationType()).append(": ")
                            .append(content instanceof TextMessage ? ((TextMessage) content).getContent()
                                    : content.getClass().getSimpleName()).append('\n');
                }
                client.unread.clear();
            }
        }
        TextView view = new TextView(this);
        view.setText(text.length() == 0 ? "暂无会话" : text.toString());
        view.setTextSize(18);
        view.setPadding(24, 24, 24, 24);
        setContentView(view);
    }
}
