package com.renvozo.template.bean;

/**
 * The feedback API's answer to a sent message: the stored chat and, when support answered at
 * once, the reply.
 */
public class SendResponse extends BaseBean {
    private Chat chat;
    private Chat reply;

    public Chat getChat() {
        return chat;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

    public Chat getReply() {
        return reply;
    }

    public void setReply(Chat reply) {
        this.reply = reply;
    }
}
