package core.feature.utils.helper;

import com.renvozo.template.bean.Chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The chats of an API page as a list the screen may sort and extend; chats without an id or
 * content are dropped. Null when the page had no data.
 */
public class ChatParser {

    public static List<Chat> parse(List<Chat> data) {
        if (data == null) {
            return null;
        }
        List<Chat> result = new ArrayList<>(data.size());
        for (Chat chat : data) {
            if (chat != null && chat.getId() != null && chat.getContent() != null) {
                result.add(chat);
            }
        }
        return result;
    }
}
