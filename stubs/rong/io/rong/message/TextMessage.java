/*
 * Stand-in for RongCloud's message types (io.rong.message), an IM service that can't be had here.
 * A plain text message.
 */
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class TextMessage extends RongIMClient.MessageContent
{
}
