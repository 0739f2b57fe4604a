package core.feature.feedback.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvozo.template.bean.Chat;
import com.renvozo.template.bean.ChatFiled;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback chats kept on the device: the signed-in user's chats, and pictures waiting to be
 * sent (by user id, or guest id for a guest).
 */
public class ChatDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "feedback_chat.db";
    private static final int VERSION = 1;

    public ChatDbHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE CHAT (ID REAL PRIMARY KEY, UID TEXT, CONTENT TEXT, ROLE INTEGER, TIME TEXT,"
                + " CHAT_FAIL INTEGER, IMAGE TEXT, HASIMG INTEGER, UPLOAD_STATE INTEGER)");
        db.execSQL("CREATE TABLE CHAT_FILE (ID INTEGER PRIMARY KEY AUTOINCREMENT, UID TEXT, IMAGE_PATH TEXT,"
                + " TOKEN TEXT, IS_LOGIN INTEGER, UPLOAD_STATE INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Chat> getChats(String uid) {
        List<Chat> chats = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT ID, UID, CONTENT, ROLE, TIME, HASIMG, IMAGE FROM CHAT WHERE UID = ?", new String[]{uid})) {
            while (c.moveToNext()) {
                Chat chat = new Chat();
                chat.setId(c.getFloat(0));
                chat.setUid(c.getString(1));
                chat.setContent(c.getString(2));
                chat.setRole(c.getInt(3));
                chat.setTime(c.getString(4));
                chat.setHasimg(c.getInt(5));
                chat.setImage(c.getString(6));
                chats.add(chat);
            }
        }
        return chats;
    }

    public void addChats(List<Chat> chats, String uid) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Chat chat : chats) {
                chat.setUid(uid);
                insert(db, chat);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertChat(Chat chat) {
        insert(getWritableDatabase(), chat);
    }

    private static void insert(SQLiteDatabase db, Chat chat) {
        ContentValues values = new ContentValues();
        values.put("ID", chat.getId());
        values.put("UID", chat.getUid());
        values.put("CONTENT", chat.getContent());
        values.put("ROLE", chat.getRole());
        values.put("TIME", chat.getTime());
        values.put("HASIMG", chat.getHasimg());
        values.put("IMAGE", chat.getImage());
        db.insertWithOnConflict("CHAT", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<ChatFiled> getChatFiles(String uid, boolean isLogin) {
        List<ChatFiled> files = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT ID, UID, IMAGE_PATH, TOKEN, UPLOAD_STATE FROM CHAT_FILE WHERE UID = ? AND IS_LOGIN = ?",
                new String[]{uid, isLogin ? "1" : "0"})) {
            while (c.moveToNext()) {
                ChatFiled file = new ChatFiled();
                file.setId(c.getLong(0));
                file.setUid(c.getString(1));
                file.setImagePath(c.getString(2));
                file.setToken(c.getString(3));
                file.setUploadState(c.getInt(4));
                files.add(file);
            }
        }
        return files;
    }

    public void deleteChatFile(String imagePath) {
        getWritableDatabase().delete("CHAT_FILE", "IMAGE_PATH = ?", new String[]{imagePath});
    }
}
