/*
 * Stand-in for RongCloud's message types (io.rong.message), an IM service that can't be had here.
 * A plain text message: its text.
 */
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class TextMessage extends RongIMClient.MessageContent
{
    private final String content;

    private TextMessage(String content)
    {
        this.content = content;
    }

    public static TextMessage obtain(String text)
    {
        return new TextMessage(text);
    }

    public String getContent()
    {
        return content;
    }
}
