/*
 * Captures the generic type ArrayList<CommentedBean> for Gson; CommentedListCallback creates one
 * and calls getType() each time it parses a reply.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;
import com.renvozo.beautyplusme.flipped.bean.CommentedBean;

import java.util.ArrayList;

class CommentedListToken extends TypeToken<ArrayList<CommentedBean>> {
        final CommentedListCallback owner;

        CommentedListToken(CommentedListCallback commentedListCallback) {
            super();
            owner = commentedListCallback;
        }
    }
