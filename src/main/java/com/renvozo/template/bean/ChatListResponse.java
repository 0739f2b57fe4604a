package com.renvozo.template.bean;

import java.util.List;

/**
 * A page of the user's chats with support, as the feedback API sends it.
 */
public class ChatListResponse extends BaseBean {
    private List<Chat> data;

    public List<Chat> getData() {
        return data;
    }

    public void setData(List<Chat> data) {
        this.data = data;
    }
}
