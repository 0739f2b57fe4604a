/*
 * Runs a support chat screen. It loads the conversation from a local database and a paged server
 * API, merges in locally stored photo records, and shows everything in a pull-to-refresh list
 * whose row 0 is always a welcome message. Outgoing text goes through sendFeedback and photos
 * through FeedbackPhotoSender, and Chat events on EventBus update the photo rows. New replies
 * arrive through a ChatRefreshEvent or a broadcast; both fetch the newest page and append only
 * rows newer than the list's last id. Every list change goes through the shared chatList, which
 * ChatAdapter reads directly, and server results reach the views through uiHandler on the main
 * looper.
 */
package com.renvozo.template.feedback;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.app.FragmentTransaction;

import core.base.helper.AppFeatureFlags;
import com.elrovio.utils.ToastUtils;
import core.feature.feedback.db.ChatDbHelper;
import core.feature.utils.event.ChatRefreshEvent;
import core.feature.utils.helper.ChatParser;
import core.feature.utils.helper.ClickUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.elrovio.advertisiting.AdvertisingHelper;
import com.elrovio.camera.ardata.ArDataLoader;
import com.elrovio.materialmanager.ArMaterialDataHelper;
import com.elrovio.statistics.FacebookEventTracker;
import com.elrovio.util.ResourceUtils;
import com.elrovio.util.ImageLoader;
import com.renvozo.beautyplusme.common.utils.LanguageUtils;
import com.elrovio.util.ThreadUtils;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.elrovio.widget.LoadingDialog;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;
import lib.common.util.tools.file.FileUtil;
import com.renvozo.beautyplusme.common.utils.NetworkUtils;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.beautyplusme.common.activity.BaseFragmentActivity;
import com.renvozo.template.api.APIException;
import com.renvozo.template.api.ApiAdapter;
import com.renvozo.template.api.ApiCallback;
import com.renvozo.template.api.ApiHandler;
import com.renvozo.template.api.ApiParams;
import com.renvozo.template.api.ApiRequest;
import com.renvozo.template.bean.Chat;
import com.renvozo.template.bean.ChatFiled;
import com.renvozo.template.bean.ChatListResponse;
import com.renvozo.template.bean.ErrorBean;
import com.renvozo.template.bean.FeedbackQuestions;
import com.renvozo.template.bean.SendResponse;
import com.renvozo.template.feedback.util.FeedbackContactCache;
import com.renvozo.template.feedback.util.FeedbackPhotoSender;
import com.renvozo.template.feedback.util.FeedbackTimeUtils;
import com.renvozo.template.feedback.util.FeedbackUtils;
import com.renvozo.template.feedback.util.NullSafeUtils;
import com.renvozo.template.oauth.AccountHelper;
import com.renvozo.template.widget.pulltorefresh.PullToRefreshBase;
import com.renvozo.template.widget.pulltorefresh.PullToRefreshListView;
import com.renvozo.webview.utils.GsonProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the back, picture and send buttons. It is also the
 * BigPicFragment listener, so the full-size image fragment can be removed when it is closed.
 */
public class FeedbackActivity extends BaseFragmentActivity implements View.OnClickListener, BigPicFragment.BigPicListener {
    
    private final static String LOG_TAG = FeedbackActivity.class.getName();
    /**
     * Server page size. When a page comes back with fewer than 15 chats, no older history is
     * expected, so ChatLoadCallback turns pull-to-refresh off. For example, 9 chats returned leads
     * to REFRESH_ENABEL being sent with false.
     */
    private final static int PAGE_LENGTH = 15;
    /**
     * uiHandler message codes. REFRESH_ENABEL carries a Boolean that sets the pull mode,
     * MSG_STOP_LOAD ends a refresh animation, and MSG_REFRESH is queued with true at creation and
     * on each new intent.
     */
    private final static int REFRESH_ENABEL = 23;
    private final static int MSG_STOP_LOAD = 7;
    private final static int MSG_REFRESH = 10;
    
    private PullToRefreshListView chatListView;
    private EditText messageInput;
    private TextView sendButton;
    private View transparentOverlay;
    private View contentRootView;
    private ImageView selectPicButton;
    private InputMethodManager inputMethodManager;
    private boolean isKeyboardShown = false;
    /**
     * Stays true until the first UPDATE_MESSAGE_LIST is handled. While it is true, a refresh asks
     * for the newest page (id -1) and replaces the list. Afterwards a refresh asks for chats older
     * than the first loaded id and prepends them.
     */
    private boolean isFirstPage = true;
    
    private ChatDbHelper chatDbHelper;
    /**
     * Backing store for ChatAdapter. The adapter, the merge code and the upload handlers all read
     * and change this list. List position p maps to adapter row p + 1, because row 0 is the
     * welcome message.
     */
    private List<Chat> chatList = new ArrayList<>();
    private ChatAdapter chatAdapter;
    
    private BigPicFragment bigPicFragment;
    private FragmentTransaction fragmentTransaction;
    
    /**
     * Limit on the trimmed message length, enforced by the message TextWatcher; an edit that
     * pushes the text past 500 characters is rolled back.
     */
    private final int maxMessageLength = 500;
    
    private LinearLayout questionContainer;
    
    private RelativeLayout contactBar;
    private EditText contactInput;
    private ViewGroup topBar;
    
    private ObjectAnimator showContactAnim;
    private ObjectAnimator hideContactAnim;
    private boolean isContactBarHiding = false;
    private boolean isContactBarVisible = false;
    
    private static final int MAX_TOTAL_LENGTH = 800;
    /**
     * Request code for FeedbackPictureSelectActivity; onActivityResult sends a photo only for
     * results that carry this code.
     */
    private final static int REQUEST_PICK_PICTURE = 101;
    

    /**
     * Set by onActivityResult so that the onResume following a cancelled pick skips the no-network
     * toast; onResume clears it again.
     */
    private boolean isReturningFromPicker = false;
    private LoadingDialog waitingDialog;
    
    private RequestOptions imageOptions;
    private String photoSource = null;
    
    
    /**
     * The order of steps matters. initViews creates chatAdapter and the list before the local
     * load, so setChats and scrollListToBottom have targets. chatDbHelper must exist before
     * loadLocalChats or buildLocalChats query it. Signed-in users get their stored history plus
     * photo records; guests see only the photo records stored under the guest id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_activity);
        EventBus.getDefault().register(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initImageOptions();
        initViews();
        chatDbHelper = new ChatDbHelper(this);
        isFirstPage = true;
        if (AccountHelper.isLogin(this)) {
            loadLocalChats();
        } else {
            List<Chat> list = buildLocalChats();
            if (chatAdapter != null) {
                chatAdapter.setChats(list, true);
                scrollListToBottom();
            }
        }
        loadQuestionTags();
        // Queues MSG_REFRESH with true on uiHandler. Its handleMessage passes every message to
        // ApiHandler.handleMessage before its own switch runs.
        uiHandler.obtainMessage(MSG_REFRESH, true).sendToTarget();
        // Marks the feedback page as open; finish clears the flag again.
        AppFeatureFlags.setFeedbackPageOpen(this, true);
        registerFeedbackReceiver();
        // The "from" extra marks an entry after a restore failure. When it is set, sendFeedback
        // puts an auth-failure marker in front of every message sent from this screen.
        String from = getIntent().getStringExtra("from");
        Debug.debug("jdoe log", "from:" + from);
        if (!TextUtils.isEmpty(from)&&"restore_failure".equals(from)) {
        	isRestoreFailure = true;
        }
    }
    
    @Override
    protected void onDestroy() {
        // Detaches the keyboard listener added in initViews, then drops the EventBus subscription
        // and the broadcast receiver registered in onCreate, so none of them call into a destroyed
        // activity.
        if (keyboardLayoutListener != null) {
            contentRootView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        }
        EventBus.getDefault().unregister(this);
        unregisterFeedbackReceiver();
        super.onDestroy();
    }
    
    @Override
    public void finish() {
        AppFeatureFlags.setFeedbackPageOpen(this, false);
        super.finish();
    }
    
    /**
     * Fetches the newest page (id -1) whenever a ChatRefreshEvent is posted. onComplete stores the
     * whole page in the database for signed-in users. postComplete then appends only the trailing
     * server replies that are newer than the list's last known id.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ChatRefreshEvent chatRefreshEvent) {
        ApiRequest request = new ApiRequest(AccountHelper.getAccessToken(this));
        request.getChats(this, -1, new ApiCallback<ChatListResponse>(uiHandler,
                getSupportFragmentManager()) {

            @Override
            public void onComplete(int statusCode, ChatListResponse curResponse) {

                final List<Chat> list = ChatParser.parse(curResponse.getData());
                if (list != null) {
                    if (AccountHelper.isLogin(FeedbackActivity.this)) {
                        try {
                            chatDbHelper.addChats(list, AccountHelper
                                    .getUserId(FeedbackActivity.this));
                        } catch (Exception e) {
                            Debug.warn(LOG_TAG, ">>>DBUserHelper add chat list error");
                            Debug.printStackTrace(e);
                        }
                    }
                }
            }

            @Override
            public void postComplete(final int statusCode, final ChatListResponse curResponse) {
                List<Chat> list = ChatParser.parse(curResponse.getData());
                if (list != null) {
                    try {
                        // Sorting by ascending id lets the backward walk below start at the newest
                        // chat.
                        Collections.sort(list, chatTimeComparator);
                        // getLatestChatId skips local rows with id 0 and returns -1 for an empty
                        // list; in that case every trailing reply counts as new.
                        float latest = getLatestChatId(chatList);
                        List<Chat> newer = new ArrayList<>();
                        // Walks from the newest chat backwards and stops at the first user message
                        // (role 0) or the first id not above the latest shown id. add(0) keeps the
                        // collected rows in ascending order. Example: with latest shown id 12 and
                        // page ids 10, 12, 13, 14, all role 1, newer becomes 13, 14. A row with a
                        // null id is always taken.
                        for (int i = list.size() - 1; i >= 0; i--) {
                            Chat chat = list.get(i);
                            if (chat.getRole() != null && chat.getRole() == 0) {
                                break;
                            }
                            if (chat.getId() == null || chat.getId() > latest) {
                                newer.add(0, chat);
                            } else {
                                break;
                            }
                        }
                        chatAdapter.addChats(newer);
                        scrollListToBottom();
                    } catch (Exception e) {
                        Debug.warn(LOG_TAG, ">>>read newest feedback reply error");
                        Debug.printStackTrace(e);
                    }
                }
            }


            @Override
            public void onException(APIException exception) {
                super.onException(exception);
            }


            @Override
            public void postAPIError(ErrorBean error) {
                super.postAPIError(error);
            }

        });
    }

    /**
     * 图片上传状态变化后更新对应的聊天
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final Chat uploadedChat) {
        // Upload state 1 means a new photo row is in flight, so it is appended. State 2 means the
        // upload ended: the matching row, found by content, is either flagged as failed or filled
        // in with the server's id, time and content. Any other state, including a null one mapped
        // to 0, is ignored.
        int uploadState = NullSafeUtils.toInt(uploadedChat.getUploadState(), 0);
        if (uploadState == 1) {
            // EventBus POSTING delivers on the poster's thread, so the adapter change is moved to
            // the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (chatAdapter != null) {
                        chatAdapter.addChat(uploadedChat);
                    }
                }
            });
        } else if (uploadState == 2) {
            boolean isChatFail = NullSafeUtils.toBoolean(uploadedChat.getChatFail(), false);
            if (isChatFail) {
                Chat existing = findChatByContent(uploadedChat.getContent(), isChatFail);
                // The reference check skips the update when the event carries the very object
                // already in the list. That object already holds the new state and only needs a
                // redraw.
                if (existing != null && uploadedChat != existing) {
                    existing.setChatFail(true);
                    existing.setUploadState(2);
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.show(R.string.error_network);
                        chatAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // On success, findChatByContent also inserts an auto-reply row directly below the
                // matched row.
                Chat existing = findChatByContent(uploadedChat.getContent(), isChatFail);
                if (existing != null && uploadedChat != existing) {
                    existing.setChatFail(false);
                    existing.setUploadState(2);
                    existing.setContent(uploadedChat.getContent());
                    existing.setTime(uploadedChat.getTime());
                    // A null server id becomes 0, which getLatestChatId then treats like a local
                    // row.
                    existing.setId(NullSafeUtils.toFloat(uploadedChat.getId(), 0f));
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        chatAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * 从尾部查找内容相同的聊天；发送成功时在其后插入自动回复
     */
    private Chat findChatByContent(String content, boolean isChatFail) {
        // Searches from the end, so when the same text or path was sent twice the most recent row
        // wins. Empty content or a null list finds nothing and inserts nothing.
        int index = -1;
        Chat result = null;
        if (chatList != null && !TextUtils.isEmpty(content)) {
            for (int i = chatList.size() - 1; i >= 0; i--) {
                Chat chat = chatList.get(i);
                if (content.equals(chat.getContent())) {
                    index = i;
                    result = chat;
                    break;
                }
            }
        }
        // Only a successful send gets the auto reply. It goes at index + 1, directly below the
        // matched row, and the index check keeps that position inside the list.
        if (!isChatFail) {
            if (chatList != null && index >= 0 && index <= chatList.size() - 1) {
                chatList.add(index + 1, buildAutoReplyChat(getString(R.string.alert_auto_reply)));
            }
        }
        return result;
    }
    
    
    /**
     * Starts from the default list and swaps in a translated one only when the app's language code
     * equals one of the listed codes; any other code keeps the default. If a translated getter
     * returns null, the result is null and loadQuestionTags falls back to the built-in tags.
     */
    private List<String> getQuestionsForLocale(FeedbackQuestions questions) {
        List<String> strings = questions.getDefault();
        String localeLang = LanguageUtils.getLanguageCode(this);
        switch (localeLang) {
        case "zh":
            strings = questions.getSimplifiedChinese();
            break;
        case "tw":
            strings = questions.getTraditionalChinese();
            break;
        case "jp":
            strings = questions.getJapanese();
            break;
        case "kor":
            strings = questions.getKorean();
            break;
        case "id":
            strings = questions.getIndonesian();
            break;
        case "ru":
            strings = questions.getRussian();
            break;
        case "th":
            strings = questions.getThai();
            break;
        case "pt":
            strings = questions.getPortuguese();
            break;
        case "tr":
            strings = questions.getTurkish();
            break;

        case "es":
            strings = questions.getSpanish();
            break;
        case "vi":
            strings = questions.getVietnamese();
            break;
        default:
            break;
        }
        return strings;
    }
    
    
    /**
     * Built-in set of five resource strings. It is used when the remote config is empty, cannot be
     * parsed, or has no list for the language.
     */
    private void fillDefaultQuestions(List<String> result) {
        result.add(ResourceUtils.getString(R.string.pay_function));
        result.add(ResourceUtils.getString(R.string.cancel_free_trial));
        result.add(ResourceUtils.getString(R.string.general_functions));
        result.add(ResourceUtils.getString(R.string.suggestions));
        result.add(ResourceUtils.getString(R.string.advice));
    }
    
    /**
     * Shared Glide options for every chat image: disk caching of all data, one placeholder for the
     * loading, error and null-source cases, a centre crop with 30 dp rounded corners, and a 640 px
     * target size.
     */
    private void initImageOptions() {
        imageOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                .placeholder(R.drawable.feedback_empty_pic)
                .error(R.drawable.feedback_empty_pic)
                .fallback(R.drawable.feedback_empty_pic)
                .transform(new CenterCrop(),
                        new RoundedCorners(DensityUtil.dp2px(30)))
                .override(640);
    }
    
    /**
     * Shows stored history for a signed-in user: database chats sorted by id, followed by the
     * local photo records. Nothing is shown when the database holds no chats, even if photo
     * records exist. Any exception leaves the list unchanged.
     */
    private void loadLocalChats() {
        try {
            List<Chat> chatList = chatDbHelper.getChats(AccountHelper.getUserId(this));
            if (chatList != null && chatList.size() > 0) {
                Collections.sort(chatList, chatTimeComparator);
                List<Chat> localChats = buildLocalChats();
                if (localChats != null && localChats.size() > 0) {
                    chatList.addAll(localChats);
                }
                if (chatAdapter != null) {
                    chatAdapter.setChats(chatList, true);
                    // 滑动到列表底部
                    scrollListToBottom();
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Turns stored photo records into user-side image rows (role 0, hasimg 1, id 0) whose content
     * is the image path. Signed-in users are keyed by user id and guests by the guest id. A record
     * in upload state 1 is shown as in flight; every other state is shown as failed, so the resend
     * button appears.
     */
    private List<Chat> buildLocalChats() {
        List<ChatFiled> list = null;
        List<Chat> chatResult = new ArrayList<Chat>();
        if (AccountHelper.isLogin(this)) {
            list = chatDbHelper.getChatFiles(AccountHelper.getUserId(this), true);
        } else {
            list = chatDbHelper.getChatFiles(AppFeatureFlags.getGuestId(this), false);
        }

        if (list != null && list.size() > 0) {
            for (ChatFiled chatFiled : list) {
                Chat chat = new Chat();
                chat.setRole(0);
                chat.setHasimg(1);
                // Id 0 keeps these rows out of getLatestChatId.
                chat.setId(0f);
                chat.setContent(chatFiled.getImagePath());
                int currentUploadState = NullSafeUtils.toInt(
                        chatFiled.getUploadState(), 0);
                chat.setUploadState(currentUploadState);
                if (currentUploadState == 1) {
                    chat.setChatFail(false);
                } else {
                    chat.setChatFail(true);
                }
                chatResult.add(chat);
            }
        }
        return chatResult;
    }

    private static final int UPDATE_MESSAGE_LIST = 1;

    private boolean isRestoreFailure;

    private FeedbackReceiver feedbackReceiver;
    
    /**
     * Runs on the main looper, so server callbacks that post here change views on the UI thread.
     * ChatLoadCallback and the refresh listener reach the list only through these messages.
     */
    ApiHandler uiHandler = new ApiHandler<Chat>(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case UPDATE_MESSAGE_LIST:
                final List<Chat> newChats = (ArrayList<Chat>) msg.obj;

                // Ends any running pull animation before the rows change.
                if (chatListView != null && chatListView.isRefreshing()) {
                    chatListView.onRefreshComplete();
                }

                // setChats must see the old isFirstPage value. On the first page it replaces the
                // list; on later pages it prepends the older page. Flipping the flag only
                // afterwards makes the next pull request older chats.
                if (chatAdapter != null) {
                    chatAdapter.setChats(newChats, isFirstPage);
                }

                if (isFirstPage) {
                    isFirstPage = false;
                }

                break;
            case MSG_STOP_LOAD:
                if (chatListView != null) {
                    chatListView.onRefreshComplete();
                }
                break;
            case REFRESH_ENABEL:
                // ChatLoadCallback.onComplete sends false when the page was shorter than
                // PAGE_LENGTH; the error paths send true so the user can retry.
                Boolean flag = (Boolean) msg.obj;
                if (flag != null)
                    setRefreshEnabled(flag);
                break;
            default:
                break;
            }
        }

    };
    
    /**
     * Returns the id of the last row whose id is neither null nor zero, skipping local rows such
     * as photo records and auto replies. Example: ids 10, 12, 0, 0 give 12. An empty list, or one
     * with only id 0 rows, gives -1.
     */
    private float getLatestChatId(List<Chat> chats) {
        int size = chats.size();
        Float result = null;
        for (int i = size - 1; i >= 0; i--) {
            Chat chat = chats.get(i);
            if (chat.getId() == null || chat.getId() == 0f) {
                continue;
            } else {
                result = chat.getId();
                break;
            }
        }
        return result != null ? result : -1;
    }


    /**
     * When scrolling stops on the last row, the list follows new rows (always-scroll transcript
     * mode). When it stops anywhere else, normal mode is used, so new rows do not pull the user
     * away from older messages.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    Debug.verbose(LOG_TAG, "to the end");
                    setChatAlwaysScroll(true);
                } else {
                    setChatAlwaysScroll(false);
                    Debug.verbose(LOG_TAG, "un end");
                }
            }
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        }
    };

    /**
     * Treats the keyboard as open when the visible window is shorter than the root view by more
     * than a quarter of the root's height. Example: root 2000 px and visible frame 1200 px give a
     * difference of 800, which is above 500. The transparent overlay then appears, and a tap on it
     * closes the keyboard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        
        @Override
        public void onGlobalLayout() {
            final Rect r = new Rect();

            contentRootView.getWindowVisibleDisplayFrame(r);

            final int screenHeight = contentRootView.getRootView().getHeight();
            final int heightDifference = screenHeight - (r.bottom - r.top);
            isKeyboardShown = heightDifference > screenHeight / 4;

            if (isKeyboardShown) {
                transparentOverlay.setVisibility(View.VISIBLE);
            } else {
                transparentOverlay.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Appends a user text row already marked as failed, with no time and id 0, so its resend
     * button shows. Callers use it when the network is down or the send request fails. The add
     * runs on the UI thread, so this can be called from request callbacks.
     */
    public void addFailedChat(final String text) {
        final Chat chat = new Chat();
        chat.setRole(0);
        chat.setTime("");
        chat.setId(0f);
        chat.setChatFail(true);
        chat.setHasimg(0);
        chat.setContent(text);
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (chatAdapter != null)
                    chatAdapter.addChat(chat);
            }
        });
    }

    
    /**
     * Saves a non-empty contact, then hands a new user image row in upload state 0 to
     * FeedbackPhotoSender. The row is not added to the list here; onEvent(Chat) appends a row once
     * a Chat event with upload state 1 is posted.
     */
    public void sendPhotoMessage(final String imagePath) {
        final String contact = contactInput.getText().toString().trim();
       
        if (!TextUtils.isEmpty(contact)) {
            FeedbackContactCache.saveContact(this, contact);

        }
        Chat chat = new Chat();
        chat.setRole(0);
        chat.setTime("");
        chat.setId(0f);
        chat.setChatFail(false);
        chat.setHasimg(1);
        chat.setContent(imagePath);
        chat.setUploadState(0);

        FeedbackPhotoSender.send(this, imagePath, contact, chat);
    }

    /**
     * Handles the new-feedback broadcast while the screen exists. It clears the app's new-feedback
     * flag, broadcasts the solved action, then runs the same newest-page fetch and merge as
     * onEvent(ChatRefreshEvent).
     */
    private final class FeedbackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.renvozo.android.RECEIVE_FEEDBACK")) {
                AppFeatureFlags.setHasNewFeedback(FeedbackActivity.this, false);
                Intent solvedIntent = new Intent("com.renvozo.android.RECEIVE_FEEDBACK_SOLVED");
                sendBroadcast(solvedIntent);
                ApiRequest request = new ApiRequest(AccountHelper.getAccessToken(FeedbackActivity.this));
                request.getChats(FeedbackActivity.this, -1, new ApiCallback<ChatListResponse>(uiHandler,
                        getSupportFragmentManager()) {

                    @Override
                    public void onComplete(int statusCode, ChatListResponse curResponse) {

                        final List<Chat> list = ChatParser.parse(curResponse.getData());
                        if (list != null) {
                            if (AccountHelper.isLogin(FeedbackActivity.this)) {
                                try {
                                    chatDbHelper.addChats(list, AccountHelper.getUserId(FeedbackActivity.this));
                                } catch (Exception e) {
                                    Debug.warn(LOG_TAG, ">>>DBUserHelper add chat list error");
                                }

                            }
                        }
                    }

                    @Override
                    public void postComplete(final int statusCode, final ChatListResponse curResponse) {
                        List<Chat> list = ChatParser.parse(curResponse.getData());
                        if (list != null) {
                            try {
                                Collections.sort(list, chatTimeComparator);
                                float latest = getLatestChatId(chatList);
                                List<Chat> newer = new ArrayList<>();
                                // Same backward walk as the event handler: stop at the first user
                                // row or at the first id not above the latest shown id.
                                for (int i = list.size() - 1; i >= 0; i--) {
                                    Chat chat = list.get(i);
                                    if (chat.getRole() != null
                                            && chat.getRole() == 0) {
                                        break;
                                    }
                                    if (chat.getId() == null || chat.getId() > latest) {
                                        newer.add(0, chat);
                                    } else {
                                        break;
                                    }
                                }
                                chatAdapter.addChats(newer);
                                scrollListToBottom();
                            } catch (Exception e) {
                                Debug.warn(LOG_TAG, ">>>read newest feedback reply error");
                            }
                        }
                    }


                    @Override
                    public void onException(APIException exception) {
                        super.onException(exception);
                    }


                    @Override
                    public void postAPIError(ErrorBean error) {
                        super.postAPIError(error);
                    }

                });
            }
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy, so replies arrive only while the activity
     * exists. The receiver instance is kept in a field so the same object can be unregistered.
     */
    private void registerFeedbackReceiver() {
        if (feedbackReceiver == null) {
            feedbackReceiver = new FeedbackReceiver();
        }
        IntentFilter filter = new IntentFilter("com.renvozo.android.RECEIVE_FEEDBACK");
        registerReceiver(feedbackReceiver, filter);
    }

    private void unregisterFeedbackReceiver() {
        if (feedbackReceiver != null) {
            unregisterReceiver(feedbackReceiver);
        }
    }

    /**
     * A null or false value disables pulling. True allows pull-from-start, which loads the first
     * page or older chats.
     */
    private void setRefreshEnabled(Boolean isEnabled) {
        if (isEnabled != null && isEnabled) {
            chatListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            chatListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    
    private boolean isContactEmpty() {
        return TextUtils.isEmpty(contactInput.getText().toString().trim());
    }
    
    
    /**
     * Reads the activity's chatList directly and adds a welcome row at position 0, so every index
     * into chatList is position - 1. Five view types split rows into support text, support image,
     * user text, user image, and a user image that failed and whose file is gone.
     */
    class ChatAdapter extends ApiAdapter<Chat> {

        private final int TYPE_LEFT = 0;
        private final int TYPE_RIGHT = 1;
        private final int TYPE_RIGHT_IMG_FAIL = 2;
        private final int TYPE_NORMAL_FAIL = 3;
        private final int TYPE_LEFT_IMG = 4;
        private final int TYPE_COUNT = 5;

        @Override
        public int getCount() {
            // The extra row is the welcome message; a null list shows no rows at all.
            return chatList == null ? 0 : chatList.size() + 1;
        }

        /**
         * Not valid for position 0, the welcome row; getView builds that chat itself.
         */
        @Override
        public Object getItem(int idx) {
            return chatList.get(idx - 1);
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        /**
         * Role 1 rows go on the left, as text or image depending on hasimg; every other role goes
         * on the right. A user image that failed and whose file no longer exists becomes
         * TYPE_NORMAL_FAIL; any other user image is TYPE_RIGHT_IMG_FAIL, whatever its upload
         * state. Example: role 0, hasimg 1, chatFail true and a missing file give 3.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_LEFT;
            }
            Chat chat = chatList.get(position - 1);
            if (NullSafeUtils.intValue(chat.getRole()) == 1) {
                if (NullSafeUtils.toInt(
                        ((Chat) this.getItem(position)).getHasimg(),
                        0) == 1) {
                    return TYPE_LEFT_IMG;
                }
                return TYPE_LEFT;
            } else {
                if (NullSafeUtils.toInt(
                        ((Chat) this.getItem(position)).getHasimg(),
                        0) == 1) {
                    // 发送失败且图片文件不存在
                    if (NullSafeUtils.booleanValue(chat.getChatFail())
                            && !FileUtil.isFileExist(chat.getContent())) {
                        return TYPE_NORMAL_FAIL;
                    }
                    return TYPE_RIGHT_IMG_FAIL;
                }
                return TYPE_RIGHT;
            }
        }

        /**
         * Row views are recycled only within one type, because getViewTypeCount reports all five.
         * A holder taken from convertView therefore has the fields its type needs. Image types
         * show the picture box and hide the text view when inflated.
         */
        @Override
        public View getView(int idx, View convertView, ViewGroup parent) {
            Chat chat = null;
            if (idx == 0) {
                chat = buildWelcomeChat();
            } else {
                chat = chatList.get(idx - 1);
            }
            int type = getItemViewType(idx);
            ChatViewHolder holder;
            View result;

            if (convertView == null) {
                holder = new ChatViewHolder();
                if (type == TYPE_LEFT) {
                    result = LayoutInflater.from(FeedbackActivity.this).inflate(
                            R.layout.chat_list_item_left, null);
                    holder.timeView = (TextView) result
                            .findViewById(R.id.label_sned_time);
                    holder.contentView = (TextView) result
                            .findViewById(R.id.label_chat_content);
                } else if (type == TYPE_LEFT_IMG) {
                    result = LayoutInflater.from(FeedbackActivity.this).inflate(
                            R.layout.chat_list_item_left, null);
                    holder.timeView = (TextView) result
                            .findViewById(R.id.label_sned_time);
                    holder.contentView = (TextView) result
                            .findViewById(R.id.label_chat_content);
                    holder.pictureView = (ImageView) result
                            .findViewById(R.id.img_chat_pic);
                    holder.pictureContainer = (RelativeLayout) result
                            .findViewById(R.id.rlayout_chat_pic);
                    holder.pictureMaskView = (RelativeLayout) result
                            .findViewById(R.id.rlayout_chat_pic_mask);
                    holder.pictureContainer.setVisibility(View.VISIBLE);
                    holder.contentView.setVisibility(View.GONE);
                } else if (type == TYPE_RIGHT) {
                    result = LayoutInflater.from(FeedbackActivity.this).inflate(
                            R.layout.chat_list_item_right, null);
                    holder.timeView = (TextView) result
                            .findViewById(R.id.label_sned_time);
                    holder.contentView = (TextView) result
                            .findViewById(R.id.label_chat_content);
                    holder.sendErrorButton = (ImageButton) result
                            .findViewById(R.id.imgbtn_chat_send_error);


                } else if (type == TYPE_NORMAL_FAIL) {
                    // The empty layout sets no holder fields; the early return below keeps them
                    // from being read.
                    result = LayoutInflater.from(FeedbackActivity.this).inflate(
                            R.layout.chat_list_item_empty, null);
 
                } else {
                    result = LayoutInflater.from(FeedbackActivity.this).inflate(
                            R.layout.chat_list_item_right, null);
                    holder.timeView = (TextView) result
                            .findViewById(R.id.label_sned_time);
                    holder.contentView = (TextView) result
                            .findViewById(R.id.label_chat_content);
                    holder.sendErrorButton = (ImageButton) result
                            .findViewById(R.id.imgbtn_chat_send_error);
                    holder.pictureView = (ImageView) result
                            .findViewById(R.id.img_chat_pic);
                    holder.pictureContainer = (RelativeLayout) result
                            .findViewById(R.id.rlayout_chat_pic);
                    holder.pictureMaskView = (RelativeLayout) result
                            .findViewById(R.id.rlayout_chat_pic_mask);
                    holder.pictureContainer.setVisibility(View.VISIBLE);
                    holder.contentView.setVisibility(View.GONE);
                }
                result.setTag(holder);
            } else {
                result = convertView;
                holder = (ChatViewHolder) result.getTag();
            }

            // 图片已不存在，显示空条目并删除记录
            if (type == TYPE_NORMAL_FAIL) {
                // Each bind of such a row deletes its photo record from the database, so the row
                // does not come back on the next load.
                chatDbHelper.deleteChatFile(chat.getContent());
            
                return result;
            }

            // A blank time hides the label. Welcome, auto-reply and unsent rows are all built with
            // an empty time.
            if (TextUtils.isEmpty(chat.getTime())) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.timeView.setVisibility(View.VISIBLE);
                if (FeedbackTimeUtils.isValidTime(chat.getTime())) {
                    holder.timeView.setText(chat.getTime());
                } else {
                    holder.timeView.setText(chat.getTime());
                }
            }

            

            // Only the right-side layouts have the resend button. It is visible for failed rows
            // and invisible otherwise, not gone, so the bubble keeps its place.
            if (holder.sendErrorButton != null) {
                if (chat.getChatFail() != null && chat.getChatFail()) {
                    holder.sendErrorButton.setVisibility(View.VISIBLE);
                } else {
                    holder.sendErrorButton.setVisibility(View.INVISIBLE);
                }
                
                // Content, image flag and the chat itself are captured now, because the holder may
                // be rebound to another row before the click happens.
                final String content = chat.getContent();
                final int hasImg = NullSafeUtils.toInt(chat.getHasimg(), 0);
                final Chat chatItem = chat;
                holder.sendErrorButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (!isFinishing()) {
                            AlertDialogUtils.showDialogWithCancel(getString(R.string.error_network), getString(R.string.resend),
                                    dialog -> {
                                        if(isContactEmpty()){
                                            ToastUtils.show(getString(R.string.alert_empty_contact));
                                            return;
                                        }
                                        if(!isEmailValid()){
                                            highlightContactInput();
                                            ToastUtils.show(getString(R.string.email_error));
                                            return;
                                        }
                                        // After contact validation, the failed row is dropped and
                                        // sent again as a new one. A photo whose file is gone is
                                        // only removed from the database. Text is resent with the
                                        // cached contact, not the one currently in the field.
                                        chatList.remove(chatItem);
                                        if (hasImg == 1) {
                                            // 该条聊天包含图片
                                            if (!FileUtil
                                                    .isFileExist(content)) {
                                                chatDbHelper
                                                        .deleteChatFile(content);
                                            } else {
                                                sendPhotoMessage(content);
                                            }
                                        } else {
                                            sendFeedback(content, FeedbackContactCache.getContact(FeedbackActivity.this));
                                        }

                                        // smoothScrollBy(0, 0) stops any fling before
                                        // always-scroll mode is turned on and the list redraws, so
                                        // the resent row comes into view.
                                        chatListView
                                                .getRefreshableView()
                                                .smoothScrollBy(0, 0);
                                        setChatAlwaysScroll(true);
                                        chatAdapter.notifyDataSetChanged();
                                    },
                                    getString(com.renvozo.effects.R.string.cancel));
                        }
                    }
                });
            }
            // Support images open at full size on tap, and their upload mask is hidden.
            if (type == TYPE_LEFT_IMG) {
                if (holder.pictureView != null) {
                    final Chat chatItem = chat;
                    holder.pictureView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showBigPicture(chatItem);
                        }
                    });
                }
                RelativeLayout bigPicMask = holder.pictureMaskView;
                if (bigPicMask != null) {
                    bigPicMask.setVisibility(View.GONE);
                }

                String imagePath = chat.getContent();
                ImageLoader.with(FeedbackActivity.this).load(imagePath)
                        .apply(imageOptions).into(holder.pictureView);
            } else if (type == TYPE_RIGHT_IMG_FAIL) {
                if (holder.pictureView != null) {
                    final Chat chatItem = chat;
                    holder.pictureView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showBigPicture(
                             chatItem);
                        }
                    });
                }

                // uploadState defaults to 2 when null. State 1 shows the mask over the picture;
                // any other state hides it. The image is loaded from content in both cases.
                boolean isChatFail = NullSafeUtils.toBoolean(chat.getChatFail(), false);
                int uploadState = NullSafeUtils.toInt(chat.getUploadState(), 2);
                if (uploadState == 1) {
                    // 遮罩显示“正在上传”
                    RelativeLayout bigPicMask = holder.pictureMaskView;
                    if (bigPicMask != null) {
                        bigPicMask.setVisibility(View.VISIBLE);
                    }

                    String path = chat.getContent();
                    Debug.verbose("Test", "展示【正在发送中】的图片路径： " + path);
                    ImageLoader.with(FeedbackActivity.this)
                            .load(path).apply(imageOptions)
                            .into(holder.pictureView);
                } else {
                    RelativeLayout bigPicMask = holder.pictureMaskView;
                    if (bigPicMask != null) {
                        bigPicMask.setVisibility(View.GONE);
                    }
                    if (!isChatFail) {
                        String path = chat.getContent();
                        Debug.verbose("Test", "展示的图片路径： " + path);
                        ImageLoader.with(FeedbackActivity.this)
                                .load(path)
                                .apply(imageOptions)
                                .into(holder.pictureView);
                    } else {
                        String path = chat.getContent();
                        Debug.verbose("Test", "展示的图片路径： " + path);
                        ImageLoader.with(FeedbackActivity.this)
                                .load(path)
                                .apply(imageOptions)
                                .into(holder.pictureView);

                    }

                }
            } else {
                // Text rows copy their text to the clipboard on long press. Returning false lets
                // the long press continue to other handlers.
                holder.contentView.setText(chat.getContent());
                holder.contentView
                        .setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                cmb.setText(((TextView) v).getText()
                                        .toString());
                                ToastUtils.showShort(R.string.travel_ar_copy_text);
                                return false;
                            }
                        });
            }
            return result;
        }

        @Override
        public void updateList(ArrayList<Chat> result) {
        }

        @Override
        public long getItemId(int position) {
        
            return position;
        }

        /**
         * 添加聊天记录到尾部
         */
        public void addChat(Chat chat) {
            // Each add method recreates a null list and calls notifyDataSetChanged, so callers
            // need no separate refresh.
            if (chatList == null) {
                chatList = new ArrayList<Chat>();
            }
            chatList.add(chat);
            notifyDataSetChanged();
        }

        public void addChats(List<Chat> result) {
            if (chatList == null) {
                chatList = new ArrayList<Chat>();
            }
            chatList.addAll(result);
            notifyDataSetChanged();
        }

        /**
         * On the first page the list is cleared and becomes result; later pages go in front of
         * what is already there. Example: list ids 5, 6 and result 3, 4 give 3, 4, 5, 6. A null or
         * empty result leaves the list, or the cleared list, as it is.
         */
        public void setChats(List<Chat> result, boolean isFirstPage) {

            if (chatList == null) {
                chatList = new ArrayList<Chat>();
            }

            if (isFirstPage) {
                chatList.clear();
            }

            if (result != null && result.size() > 0) {
                List<Chat> oldList = new ArrayList<>();
                oldList.addAll(chatList);
                chatList.clear();
                chatList.addAll(result);
                chatList.addAll(oldList);
            }

            notifyDataSetChanged();

        }

        /**
         * Returns the id of the oldest row, used as the cursor for the next older page. An empty
         * list or a null id gives 0.
         */
        public float getFirstChatId() {
            if (chatList != null && chatList.size() > 0) {

                Float id = chatList.get(0).getId();
                return id == null ? 0 : id;
            } else {
                return 0;
            }
        }

        /**
         * Holds the views of one row. Fields stay null when the layout for that view type lacks
         * them.
         */
        class ChatViewHolder {
            TextView timeView;
            ImageButton sendErrorButton;
            // 文字
            TextView contentView;
            // 图片
            ImageView pictureView;
            // 图片的盒子
            RelativeLayout pictureContainer;
            // 图片的遮罩
            RelativeLayout pictureMaskView;
        }
    }

    /**
     * Built on every bind of row 0 and never stored, so it never enters chatList or the database.
     * Role 1 draws it on the left.
     */
    public Chat buildWelcomeChat() {
        Chat chat = new Chat();
        chat.setContent(getString(R.string.alert_welcome));
        chat.setRole(1);
        chat.setTime("");
        chat.setId(0f);
        return chat;
    }

    /**
     * Local support-side text row with id 0 and an empty time; id 0 keeps it out of
     * getLatestChatId.
     */
    public Chat buildAutoReplyChat(String chatString) {
        Chat chat = new Chat();
        chat.setContent(chatString);
        chat.setRole(1);
        chat.setId(0f);
        chat.setTime("");
        chat.setHasimg(0);
        return chat;
    }

    /**
     * 加载聊天数据
     */
    private void loadChats(boolean isFirstPage) {
        // The first page asks with id -1. Later pages pass the oldest loaded id, so the server
        // returns older chats. The handler is told which kind of page this is before the request
        // goes out.
        float chatId = -1;
        if (chatAdapter != null && !isFirstPage) {
            chatId = chatAdapter.getFirstChatId();
        }
        uiHandler.setFirstPage(isFirstPage);
        ApiRequest request = new ApiRequest(AccountHelper.getAccessToken(this));
        request.getChats(this, chatId, new ChatLoadCallback(this, isFirstPage, uiHandler));
    }

    /**
     * Static, with a weak reference, so a pending request does not keep a finished activity alive;
     * every callback returns early once the activity is gone. It works only through uiHandler
     * messages and the database.
     */
    static class ChatLoadCallback extends ApiCallback<ChatListResponse> {
        
        private WeakReference<FeedbackActivity> activityRef;
        private boolean isFirstPage;

        public ChatLoadCallback(FeedbackActivity activity, boolean isFirstPage,
                ApiHandler handler) {
            super(handler);
            this.isFirstPage = isFirstPage;
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onComplete(int statusCode, ChatListResponse curResponse) {
            FeedbackActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            List<Chat> result = ChatParser.parse(curResponse.getData());
            if (result != null) {

                // Example: 15 chats returned keeps pulling on, while 14 turns it off because no
                // older page is expected.
                if (result.size() < PAGE_LENGTH) {
                    activity.uiHandler.obtainMessage(REFRESH_ENABEL,
                            false).sendToTarget();
                } else {
                    activity.uiHandler.obtainMessage(REFRESH_ENABEL,
                            true).sendToTarget();
                }

                // Only the first page is written to the database, and only for signed-in users. An
                // insert failure is logged and the page is still shown.
                if (isFirstPage && AccountHelper.isLogin(activity)) {
                    try {
                        activity.chatDbHelper.addChats(result,
                                AccountHelper.getUserId(activity));
                    } catch (Exception e) {
                        Debug.warn(LOG_TAG, ">>>DBUserHelper add chat list error");
                        Debug.printStackTrace(e);
                    }
                }

                Collections.sort(result, activity.chatTimeComparator);

                // Local photo records go after the first page's server chats. Older pages get
                // none, so the records are not repeated.
                if (isFirstPage) {
                    List<Chat> localChats = activity.buildLocalChats();
                    if (localChats != null && localChats.size() > 0) {
                        result.addAll(localChats);
                    }
                }
            }

            // Sent even when parsing yields null. setChats then leaves the rows as they are (or
            // cleared, on the first page), and the refresh animation still stops.
            activity.uiHandler.obtainMessage(UPDATE_MESSAGE_LIST, result)
                    .sendToTarget();
        }

        @Override
        public void postAPIError(ErrorBean error) {
            super.postAPIError(error);

            FeedbackActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // On any failure the pull animation stops. On the first page pulling is turned back on
            // so the user can retry.
            activity.uiHandler.obtainMessage(MSG_STOP_LOAD).sendToTarget();
            if (isFirstPage) {
                activity.uiHandler.obtainMessage(REFRESH_ENABEL,
                        true).sendToTarget();
            }
        }

        @Override
        public void onException(APIException exception) {
            super.onException(exception);

            FeedbackActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.uiHandler.obtainMessage(MSG_STOP_LOAD).sendToTarget();
            if (isFirstPage) {
                activity.uiHandler.obtainMessage(REFRESH_ENABEL,
                        true).sendToTarget();
            }
        }
    }

    private boolean isEmailValid() {
        String content = contactInput.getText().toString().trim();
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(content);
        return m.matches();
    }
    
    /**
     * Checks that the contact field has text and then that it has an email shape, showing a toast
     * for the first problem found; a bad email also highlights the field.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(contactInput.getText().toString().trim())) {
            ToastUtils.show(getString(R.string.alert_empty_contact));
            return false;
        }
        if (!isEmailValid()) {
            highlightContactInput();
            ToastUtils.show(getString(R.string.email_error));
            return false;
        }
        return true;
    }
    
    /**
     * Once verification has succeeded, no text counts as a command, and it is sent as ordinary
     * feedback.
     */
    private boolean isSecretCommand(String content) {
		if (FeedbackUtils.isSecretVerified()) {
			return false;
		}
        if(content.startsWith("bpsecret:")) {
            return true;
        }
        return false;
    }

    /**
     * Dialog calls are posted to the UI thread, so they can be made from request callbacks. The
     * dismiss also drops the dialog, so the next show builds a new one.
     */
    public void dismissWaitingDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (waitingDialog != null && waitingDialog.isShowing()
                        && !isFinishing()) {
                    waitingDialog.dismiss();
                    waitingDialog = null;
                }
            }
        });
    }

    /**
     * Builds a user-side text row (role 0, hasimg 0) with id 0 and no time. handleSecretCommand
     * uses it to echo the command text.
     */
    public Chat buildPhotoChat(String chatString) {
        Chat chat = new Chat();
        chat.setContent(chatString);
        chat.setRole(0);
        chat.setId(0f);
        chat.setTime("");
        chat.setHasimg(0);
        return chat;
    }

    /**
     * Returns the last path part together with its leading slash. Example: "/a/b.jpg" gives
     * "/b.jpg". A string with no slash, or whose only slash is at index 0, gives "".
     */
    private String getFileName(String pathandname) {

        if (!TextUtils.isEmpty(pathandname)) {
            int start = pathandname.lastIndexOf("/");
            if (start > 0) {
                return pathandname
                        .substring(start, pathandname.length());
            }
        }
        return "";
    }

    /**
     * 显示大图
     */
    private void showBigPicture(Chat chatItem) {
        // An image still uploading (state 1) or a failed one is shown as a local file; a
        // successful upload is not. Rows without an image open nothing. The fragment replaces the
        // full-size container, goes on the back stack, and commits even after state has been
        // saved.
        boolean isLocal = false;
        String bigPicPath;
        int hasimg = NullSafeUtils.toInt(chatItem.getHasimg(), 0);
        if (hasimg == 1) {
            // 这个是图片
            boolean isFailed = NullSafeUtils.toBoolean(chatItem.getChatFail(), false);
            int uploadState = NullSafeUtils.toInt(chatItem.getUploadState(), 2);
            if (uploadState == 1) {
                bigPicPath = chatItem.getContent();
                isLocal = true;
            } else if (!isFailed) {
                bigPicPath = chatItem.getContent();
            } else {
                bigPicPath = chatItem.getContent();
                isLocal = true;
            }

            // 出现大图
            Debug.verbose("Test", "大图显示路径：" + bigPicPath + ", isLocal:" + isLocal);
            bigPicFragment = new BigPicFragment();
            bigPicFragment.setData(bigPicPath, isLocal, this);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.flayout_big_pic_show,
                    bigPicFragment, BigPicFragment.TAG);
            fragmentTransaction.addToBackStack(BigPicFragment.TAG);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * When the activity is brought back with a new intent, it resets to first-page mode, scrolls
     * to the bottom, and queues the same refresh message as onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Debug.warn(LOG_TAG, ">>>onNewIntent");
        isFirstPage = true;
        scrollListToBottom();
        uiHandler.obtainMessage(MSG_REFRESH, true).sendToTarget();
    }

    /**
     * The picked path comes back in onActivityResult under "send_path".
     */
    private void openPicturePicker() {
        Intent intent = new Intent(this, FeedbackPictureSelectActivity.class);
        startActivityForResult(intent, REQUEST_PICK_PICTURE);
    }

    /**
     * The flag is set before the result check, so a cancelled pick keeps it true for onResume; a
     * successful pick clears it. With tags selected, the tag text is sent first and the photo only
     * after that send completes, through sendCallback. Without tags the photo goes out straight
     * away.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isReturningFromPicker = true;

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_PICK_PICTURE && data != null) {
            isReturningFromPicker = false;
            final String filePath = data.getStringExtra("send_path");
            photoSource = data.getStringExtra("photo_from");
            if(isContactEmpty()){
                ToastUtils.show(getString(R.string.alert_empty_contact));
                return;
            }
            if(!isEmailValid()){
                highlightContactInput();
                ToastUtils.show(getString(R.string.email_error));
                return;
            }
            // Example: selected tags "Bug" and "Other" give "#Bug #Other ", which is sent as a
            // text message before the photo.
            StringBuffer tags = collectSelectedTags();
            if(tags != null && !TextUtils.isEmpty(tags.toString()) && isInputValid()){
                sendCallback = new SendCallback() {

                    @Override
                    public void onSent() {
                        sendPhotoMessage(filePath);
                        sendCallback = null;
                    }
                };
                sendFeedback(tags.toString(), contactInput.getText().toString().trim());
            }else{
                sendPhotoMessage(filePath);
            }
        }
    }
    
    /**
     * Builds the non-cancelable dialog once and reuses it until dismissWaitingDialog clears it.
     * Nothing new is shown when the activity is finishing or the dialog is already showing.
     */
    public void showWaitingDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (waitingDialog == null) {
                    waitingDialog = new LoadingDialog.LoadingDialogBuilder(FeedbackActivity.this)
                    .setStyle(R.style.waitingDialog)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false).build();
                }



                if (!isFinishing()&&!waitingDialog.isShowing()) {
                    waitingDialog.show();
                }
            }
        });
    }

    /**
     * Offline, the command is shown as a failed row with a toast. Online, the waiting dialog
     * appears and verifySecret receives the text after the first colon. On success, AR data and
     * materials are reloaded, the command and an auto reply are added, and the command is stored
     * for signed-in users. Otherwise a request-error toast appears.
     */
    private void handleSecretCommand(final String secret) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            addFailedChat(secret);
            showNetworkError();
            return;
        }
        showWaitingDialog();

        // The callback may run off the UI thread, so list changes and toasts inside it are posted
        // to the main thread.
        FeedbackUtils.verifySecret(this, secret.substring(secret.indexOf(":") + 1), () -> {
            dismissWaitingDialog();
            if (FeedbackUtils.isSecretVerified()) {
                new ArDataLoader(FeedbackActivity.this).update();
                ArMaterialDataHelper.getInstance().reload();
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (chatAdapter != null) {
                            chatAdapter.addChat(buildPhotoChat(secret));
                            chatAdapter.addChat(buildAutoReplyChat(getString(R.string.pre_verify_auto_reply)));
                        }
                    }
                });
                try {
                    if (AccountHelper.isLogin(FeedbackActivity.this)) {
                        chatDbHelper.insertChat(buildPhotoChat(secret));
                    }
                } catch (Exception e) {
                    Debug.warn(LOG_TAG, ">>>>DBUserHelper insert chat error ");
                    Debug.printStackTrace(e);
                }
                return;
            }
            ThreadUtils.runOnMainThread(new Runnable() {
               
                @Override
                public void run() {
                    ToastUtils.show(getString(R.string.request_error));  
                }
            });
        });
    }
    
    private void showNetworkError() {
        ThreadUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                ToastUtils.show(R.string.error_network);
            }
        });
    }

    /**
     * Orders chats by ascending id. A null chat or a null id compares equal to any other row.
     * Example: ids 14.0 and 13.5 give 1, so 13.5 sorts first.
     */
    private Comparator<Chat> chatTimeComparator = new Comparator<Chat>() {

        @Override
        public int compare(Chat l, Chat r) {
            if (l == null || r == null || l.getId() == null
                    || r.getId() == null) {
                return 0;
            }

            float flag = l.getId() - r.getId();

            if (flag > 0) {
                return 1;
            } else if (flag < 0) {
                return -1;
            }

            return 0;
        }
    };
    /**
     * Set only in onActivityResult. sendFeedback takes it and clears it at its start, so only that
     * one request can run it.
     */
    private SendCallback sendCallback;

    /**
     * Always-scroll makes the list jump to the newest row whenever its data changes; normal mode
     * does so only when the last row is already visible.
     */
    private void setChatAlwaysScroll(boolean alwaysScroll) {
        if (chatListView != null) {
            if (alwaysScroll) {
                chatListView.getRefreshableView().setTranscriptMode(
                        AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            } else {
                chatListView.getRefreshableView().setTranscriptMode(
                        AbsListView.TRANSCRIPT_MODE_NORMAL);
            }
        }
    }

    /**
     * Builds one toggleable tag chip per question in questionContainer, replacing any earlier
     * chips. Questions come from the "feeback_type_fixed" config JSON through
     * getQuestionsForLocale. The built-in five are used when there is no config, parsing gives
     * null, or the language list is null. collectSelectedTags reads each chip's selected state.
     */
    private void loadQuestionTags() {
        String feebackStr = AdvertisingHelper
                .getString(this, "feeback_type_fixed");
        List<String> result = new ArrayList<String>();
        if (!TextUtils.isEmpty(feebackStr)) {
            FeedbackQuestions feedbackQuiestions = GsonProvider.fromJson(feebackStr,
                    FeedbackQuestions.class);
            if (feedbackQuiestions != null) {
                List<String> temp = getQuestionsForLocale(feedbackQuiestions);
                if (temp != null) {
                    result.addAll(temp);
                } else {
                    fillDefaultQuestions(result);
                }
            } else {
                fillDefaultQuestions(result);
            }
        } else {
            fillDefaultQuestions(result);
        }
        questionContainer.removeAllViews();
        for (String tag : result) {
            TextView question = new TextView(this);
            question.setBackgroundResource(R.drawable.feedback_shape_question_selector);
            
            
            question.setPadding(DensityUtil.dp2px(7), DensityUtil.dp2px(3), DensityUtil.dp2px(7), DensityUtil.dp2px(3));
            question.setTextSize(10);
            question.setText(tag);
            question.setGravity(Gravity.CENTER);

            question.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                }
            });
            question.setTextColor(getResources().getColorStateList(R.color.feedback_color_question_selector));
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(24));
            parms.rightMargin = DensityUtil.dp2px(10);
            question.setLayoutParams(parms);
            questionContainer.addView(question);
        }
    }
    
    /**
     * Joins the selected chip texts as "#text " each. Example: chips A, B and C with A and C
     * selected give "#A #C ". No chips at all gives null and no selection gives an empty buffer;
     * callers check for both.
     */
    private StringBuffer collectSelectedTags() {
        if (questionContainer.getChildCount() > 0) {
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < questionContainer.getChildCount(); i++) {
                TextView tag = (TextView) questionContainer.getChildAt(i);
                if (tag.isSelected()) {
                    result.append(String.format("#%s ", tag.getText().toString()));
                }
            }
            return result;
        }
        return null;
    }
    
    /**
     * The 50 ms delay lets pending list updates settle before always-scroll mode and a redraw move
     * the list to its last row.
     */
    private void scrollListToBottom() {
        chatListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                setChatAlwaysScroll(true);
                chatAdapter.notifyDataSetChanged();
            }
        }, 50);
    }
    
    /**
     * Offline, the text is shown as a failed row and nothing is sent. On success, the server chat
     * is shown with the local text, followed by the server reply, or by the local auto reply
     * unless a photo is about to follow. The chat is stored for signed-in users, any pending photo
     * is sent, and all tags are cleared.
     */
    private void sendFeedback(final String content, final String contact) {
        // The callback is taken and cleared first, so a later send cannot pick up a photo left
        // pending by this one.
        final SendCallback callback = sendCallback;
        sendCallback = null;
        if (!TextUtils.isEmpty(contact)) {
            FeedbackContactCache.saveContact(this, contact);
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            addFailedChat(content);
            showNetworkError();
            return;
        }
        ApiParams params = new ApiParams();
        params.initCommonParams();

		// Example: failure_from "x" and content "hi" give "#AUTHFAILUE FROM x SUFFIX.hi". Without
		// failure_from the marker is followed by two spaces: "#AUTHFAILUE  SUFFIX.hi".
		if (isRestoreFailure) {
			StringBuilder sb = new StringBuilder();
			sb.append("#AUTHFAILUE ");
			String failValue = getIntent().getStringExtra("failure_from");
			if (!TextUtils.isEmpty(failValue)) {
				sb.append("FROM " + failValue);
			}
			params.setContent(sb.append(" SUFFIX.").append(content).toString());
		} else {
			params.setContent(content);
		}
       
        if (!TextUtils.isEmpty(contact)) {
            params.setContact(contact);
        }


        new ApiRequest(AccountHelper.getAccessToken(this)).postFeedback(this, params,
                new ApiCallback<SendResponse>(
                        getString(R.string.sending), getSupportFragmentManager()) {

                    @Override
                    public void postAPIError(ErrorBean errorBean) {

                        super.postAPIError(errorBean);
                        Debug.warn(LOG_TAG, ">>>>FeedbackAPI postAPIError");
                        AlertDialogUtils.showDialog(getString(R.string.error_network),
                                FeedbackActivity.this.getString(com.renvozo.effects.R.string.confirm), dialog -> {
                                    addFailedChat(content);
                                    dialog.dismiss();
                                }, true);
                    }

                    @Override
                    public void postComplete(int statusCode, SendResponse curResponse) {

                        if (curResponse != null && chatAdapter != null) {
                            Chat chat = curResponse.getChat();
                            // A response without a chat returns here, so the pending photo
                            // callback and the tag reset below are skipped.
                            if (chat == null) {
                                return;
                            }
                            // The content is replaced with the local text; when a restore failure
                            // is flagged, that is the text without the prefix.
                            chat.setContent(content);
                            chatAdapter.addChat(chat);
                            if (curResponse.getReply() == null) {
                                if (callback == null) {
                                    chatAdapter
                                            .addChat(buildAutoReplyChat(getString(R.string.alert_auto_reply)));
                                }
                            } else {
                                chatAdapter
                                        .addChat(curResponse.getReply());
                            }
                            if (AccountHelper.isLogin(FeedbackActivity.this)) {
                                try {
                                    chatDbHelper.insertChat(chat);
                                } catch (Exception e) {
                                    Debug.warn(LOG_TAG, ">>>>DBUserHelper insert chat error ");
                                    Debug.printStackTrace(e);
                                }
                            }
                      
                        }
                        if (callback != null) {
                            callback.onSent();
                        }
                        for (int i = 0; i < questionContainer.getChildCount(); i++) {
                            questionContainer.getChildAt(i).setSelected(false);
                        }
                    }

                    @Override
                    public void postException(APIException e) {
                        super.postException(e);
                        Debug.warn(LOG_TAG, ">>>>FeedbackAPI postException");
                        if (e != null && !TextUtils.isEmpty(e.getErrorType())){
                            ToastUtils.show(e.getErrorType());
                        }
                        addFailedChat(content);
                    }
                });
    }

    /**
     * A command goes to handleSecretCommand before any contact check. Otherwise a valid contact is
     * required, and selected tags are put before the text: "#A " plus "help" gives "#A help".
     * Empty text sends nothing and leaves the field as it is; a sent message clears the field.
     */
    private void sendTypedMessage() {
    	String content = messageInput.getText().toString();
    	if (isSecretCommand(content)) {
    		handleSecretCommand(content);
    		return;
    	}
    	if(!isInputValid()){
			return;
		}
		String contactString = contactInput.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			StringBuffer tips = collectSelectedTags();
			if (tips != null && !TextUtils.isEmpty(tips.toString())){
				sendFeedback(tips.append(content).toString(), contactString);
			}else{
				sendFeedback(content, contactString);
			}
			messageInput.setText("");
		}
    }

    /**
     * Focus is cleared and requested again so the field takes focus even if it already had it. The
     * text is then selected and coloured red. The field's focus, touch and text listeners set the
     * colour back to black.
     */
    private void highlightContactInput() {
        if (contactInput != null) {
            if (contactInput.isFocused()) {
                contactInput.clearFocus();
            }
            contactInput.requestFocus();
            contactInput.selectAll();
            contactInput.setTextColor(getResources().getColor(R.color.color_ff0000));
            contactInput.setHighlightColor(getResources().getColor(R.color.color_ffe5ec));
        }
    }

    interface SendCallback {
        void onSent();
    }

   
    
    /**
     * Finds and wires every view. It must run before anything touches chatAdapter, chatListView,
     * contactInput or questionContainer, because all of them are created here.
     */
    private void initViews() {

        transparentOverlay = findViewById(R.id.view_transet);
        transparentOverlay.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN && inputMethodManager != null && messageInput != null) {
                    inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        topBar = (ViewGroup) findViewById(com.renvozo.effects.R.id.topbar);
        findViewById(R.id.ibtn_left).setOnClickListener(this);
        
        
        contactBar = (RelativeLayout) findViewById(R.id.rlayout_contact_bar);

        contactInput = (EditText) findViewById(R.id.edit_contact);
        highlightColor = getResources().getColor(R.color.color_ffe5ec);
        contactInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                contactInput.setHighlightColor(highlightColor);
                contactInput.setTextColor(Color.BLACK);
            }
        });
        contactInput.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contactInput.setHighlightColor(highlightColor);
                contactInput.setTextColor(Color.BLACK);
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        contactInput.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    contactInput.setHighlightColor(highlightColor);
                    contactInput.setTextColor(Color.BLACK);
                }
                return false;
            }
        });
        if (!TextUtils.isEmpty(FeedbackContactCache.getContact(this))) {
            contactInput.setText(FeedbackContactCache.getContact(this));
        }
        
        // Show slides the contact bar down by the top-bar height in 800 ms; hide slides it back to
        // 0.
        showContactAnim = ObjectAnimator.ofFloat(contactBar, "translationY", new float[] { 0, getResources().getDimension(R.dimen.top_height_widget)}).setDuration(800);
        hideContactAnim = ObjectAnimator.ofFloat(contactBar, "translationY", new float[] {getResources().getDimension(R.dimen.top_height_widget), 0}).setDuration(800);
        
        chatListView = (PullToRefreshListView) findViewById(R.id.listview_feedback);
        chatListView.setOnScrollListener(scrollListener);
        chatListView.initView();
        // Offline, the refresh stops its animation, keeps pulling enabled and shows a toast.
        // Online, it loads the first page or an older one, depending on isFirstPage.
        chatListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(FeedbackActivity.this)) {
                    uiHandler.obtainMessage(MSG_STOP_LOAD).sendToTarget();
                    setRefreshEnabled(true);
                    showNetworkError();
                } else {
                    loadChats(isFirstPage);
                }
                
            }
        });

        setChatAlwaysScroll(true);
        // Pulling starts disabled; a REFRESH_ENABEL message from ChatLoadCallback turns it on.
        setRefreshEnabled(false);

        selectPicButton = (ImageView) findViewById(R.id.img_select_pic);
        selectPicButton.setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id.btn_send_message);
        sendButton.setOnClickListener(this);
        // Send stays disabled until the message has non-blank text, which the watcher below
        // tracks.
        sendButton.setEnabled(false);
        sendButton.setTextColor(getResources().getColor(R.color.white50));
        messageInput = (EditText) findViewById(R.id.edit_send_message);
        messageInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            chatListView.getRefreshableView().smoothScrollBy(0, 0);
                            setChatAlwaysScroll(true);
                            chatAdapter.notifyDataSetChanged();
                        }
                    });

                }
                return false;
            }
        });
        
        // Example: with a caret and 490 characters, pasting 20 more gives 510 trimmed characters,
        // so the text saved in beforeTextChanged is restored and a toast is shown. With a
        // selection, the range from one before its start to its end is deleted instead. Each
        // setText runs this watcher again, with the shorter text.
        messageInput.addTextChangedListener(new TextWatcher() {
            private String lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString().trim();
                if (temp.length() > 0) {
                    sendButton.setTextColor(getResources().getColor(com.renvozo.effects.R.color.white));
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setTextColor(getResources().getColor(R.color.white50));
                    sendButton.setEnabled(false);
                }
                
                selectionStart = messageInput.getSelectionStart();
                selectionEnd = messageInput.getSelectionEnd();
                
                if (temp.length() > maxMessageLength) {
                    if(selectionStart != selectionEnd) {
                        s.delete(selectionStart - 1, selectionEnd);
                        messageInput.setText(s.toString());
                    } else {
                        messageInput.setText(lastText);
                    }
                    messageInput.setSelection(messageInput.length());
                    ToastUtils.show(getResources().getString(R.string.alert_words_limit));
                }
                
                
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                lastText = messageInput.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
        });

        chatAdapter = new ChatAdapter();

        chatListView.setAdapter(chatAdapter);

        uiHandler.setPullToRefreshView(chatListView);
        // The first child of the content frame is the layout root. It is used both to measure the
        // visible window and to host the keyboard listener.
        contentRootView = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
        contentRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        
        // With no cached contact, the contact field gets focus first.
        if (TextUtils.isEmpty(FeedbackContactCache.getContact(this))) {
            contactInput.requestFocus();
        }
        questionContainer = (LinearLayout) findViewById(R.id.ll_feedback_question);
    }
    
    /**
     * Redraws the list so the file checks in getItemViewType run again. It also clears a pending
     * new-feedback flag and sends the same solved broadcast as the receiver.
     */
    @Override
    protected void onResume() {
    
        if (!NetworkUtils.isNetworkAvailable(this) && !isReturningFromPicker) {
            showNetworkError();
        }
        if(chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        isReturningFromPicker = false;
        
        if (AppFeatureFlags.hasNewFeedback(this)) {
            AppFeatureFlags.setHasNewFeedback(this, false);
            Intent solvedIntent = new Intent("com.renvozo.android.RECEIVE_FEEDBACK_SOLVED");
            sendBroadcast(solvedIntent);
        }
        super.onResume();
    }

  

    /**
     * Removes the full-size fragment by its tag, committing even after state has been saved.
     */
    @Override
    public void onBigPicClosed() {
        // 退出大图，直接去掉fragment。
        BigPicFragment fragment = (BigPicFragment) getSupportFragmentManager().findFragmentByTag(BigPicFragment.TAG);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

	/**
	 * Clears the hide animation's listeners first, so a pending end listener cannot set the bar to
	 * GONE after it has been shown again.
	 */
	private void showContactBar() {
        isContactBarHiding = true;
        contactBar.clearAnimation();
        hideContactAnim.removeAllListeners();
        showContactAnim.start();
    }

    /**
     * Each hide adds a new listener that sets the bar to GONE when the slide ends; showContactBar
     * clears these listeners.
     */
    private void hideContactBar() {
        isContactBarHiding = false;
        contactBar.clearAnimation();
        hideContactAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                contactBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        hideContactAnim.start();
    }

	private int highlightColor;

	/**
	 * Clicks within 300 ms of the previous one are dropped. The picture button needs a valid
	 * contact before the picker opens. Send logs an analytics event and sends the typed text.
	 */
	@Override
	public void onClick(View view) {
		if(ClickUtils.isFastClick(300)){
			return;
		}
		switch (view.getId()) {
		case R.id.ibtn_left:
			finish();
			break;
		case R.id.img_select_pic:
			if (isContactEmpty()) {
                ToastUtils.show(getString(R.string.alert_empty_contact));
                return;
            }
            if (!isEmailValid()) {
            	highlightContactInput();
                ToastUtils.show(getString(R.string.email_error));
                return;
            }
            openPicturePicker();
			break;
		case R.id.btn_send_message:
			FacebookEventTracker.logEvent(this, "Send Feedback");
			sendTypedMessage();
			break;
		}
	}
	
}
