// Stand-in for the IM kit's message: who sent it and its text content.
package io.rong.imlib.model;

import io.rong.message.TextMessage;

public class Message {
    private final String senderUserId;
    private final TextMessage content;

    public Message(String senderUserId, TextMessage content) {
        this.senderUserId = senderUserId;
        this.content = content;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public TextMessage getContent() {
        return content;
    }
}
