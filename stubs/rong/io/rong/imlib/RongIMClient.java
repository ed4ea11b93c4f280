/*
 * Stand-in for RongCloud's IM library (io.rong.imlib), an IM service that can't be had here.
 * The client-side types the app names: the connect callback with its error codes, and a
 * received message with its content and conversation type.
 */
package io.rong.imlib;

public class RongIMClient
{
    public enum ConversationType
    {
        PRIVATE, SYSTEM
    }

    /** What a message carries; each kind is registered with RongIM.registerMessageType. */
    public abstract static class MessageContent
    {
    }

    public static class Message
    {
        private final ConversationType conversationType;
        private final MessageContent content;

        public Message(ConversationType conversationType, MessageContent content)
        {
            this.conversationType = conversationType;
            this.content = content;
        }

        public ConversationType getConversationType()
        {
            return conversationType;
        }

        public MessageContent getContent()
        {
            return content;
        }
    }

    public abstract static class ConnectCallback
    {
        public enum ErrorCode
        {
            /** No token, or one the service does not take. */
            TOKEN_INCORRECT
        }

        /** Connected; the user id is the one the token names (this stand-in: the token). */
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }
}
