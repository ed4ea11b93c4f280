package io.rong.imkit;

import io.rong.imlib.RongIMClient;

import java.lang.reflect.Field;

/** For tests: the other end of the IM stand-in, which sends the connected client a message or drops the connection. */
public final class ImPeer {
    private ImPeer() {
    }

    public static void send(RongIMClient.MessageContent content) {
	RongIM client = RongIM.getInstance();
	synchronized (client.unread) {
	    client.unread.add(new RongIMClient.Message(RongIMClient.ConversationType.SYSTEM, content));
	}
    }

    public static void disconnect() throws ReflectiveOperationException {
	Field instance = RongIM.class.getDeclaredField("instance");
	instance.setAccessible(true);
	instance.set(null, null);
    }
}
