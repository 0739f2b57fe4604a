/*
 * Handles one page of the shared-photo list. It keeps a JSON file cache of every shared photo
 * received so far, preloads each new image through Glide, and passes the parsed page to the
 * caller. An empty page string marks the first page, which resets the cache to an empty array
 * before new items are added. After each reply, the caller's hasMore flag and the owner's
 * commentPending flag are both set by whether exactly 20 items arrived.
 */
package app.flipped.data;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.renvozo.beautyplusme.flipped.bean.FlippedSharedPhotoBean;
import com.renvozo.library.util.Debug.Debug;

import app.util.JsonHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

class PhotoPageCallback implements Callback {
        final FlippedDataHelper owner;
       final FlippedDataHelper.SharedPhotoListCallback callback;
        /**
         * Paging cursor of this request; "" marks the first page.
         */
        final String page;

        PhotoPageCallback(FlippedDataHelper flippedDataHelper, FlippedDataHelper.SharedPhotoListCallback sharedPhotoListCallback, String pageString) {
            owner = flippedDataHelper;
            callback = sharedPhotoListCallback;
            page = pageString;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            callback.onLoadFailed(e);
        }


        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String sJson = response.body().string();
            Debug.d("FlippedDataHelper", "API4 onResponse: result: " + sJson);
            //获取到json数据
            ArrayList<FlippedSharedPhotoBean> list = new ArrayList();
            // The File is built before the reset below, but exists() is checked after it, so on
            // the first page the freshly written "[]" is what gets read back.
            File photosFile = new File(FlippedDataHelper.SHARED_DATA_FILE);

            // Writing "[]" here makes the first page replace older cached data rather than add to
            // it.
            if ("".equals(page)) {
                owner.writeTextToFile(FlippedDataHelper.SHARED_DATA_FILE, "[]", false);
                Debug.d("FlippedDataHelper", "API4 onResponse: page == 1 有新数据，清空原缓存。");
            }

            // Starts empty, so a missing file or unparsable contents (the JSONException is only
            // printed) leave a cache that holds just this page's items.
            JSONArray jsonCache = new JSONArray();
            if (photosFile.exists()) {
                try {
                    jsonCache = new JSONArray(FlippedDataHelper.readJsonFile(FlippedDataHelper.SHARED_DATA_FILE));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (sJson.contains("success")) {
                //从json中获取FlippedSharedPhotoBean的列表
                Object jsonValue = JsonHelper.getJsonValue(sJson, "data");
                if (jsonValue != null) {
                    // The items sit two levels deep, at data.photoArray; each level is turned back
                    // into text with String.valueOf before the next lookup.
                    Object jsonArraySdSharedPhoto = JsonHelper.getJsonValue(String.valueOf(jsonValue), "photoArray");
                    if (jsonArraySdSharedPhoto != null) {
                        String json = String.valueOf(jsonArraySdSharedPhoto);
                        // An empty array leaves list empty and the cache file as it was.
                        if (!"[]".equals(json)) {
                            Debug.d("FlippedDataHelper", "API4 run: photoArray:\n" + json);

                            try {
                                // The same text is parsed twice: jsonNew keeps the raw JSON items
                                // to write to the cache file, while Gson builds typed beans for
                                // the callback; both come from one array, so index i means the
                                // same item in each.
                                JSONArray jsonNew = new JSONArray(json);

                                list = owner.gson.fromJson(json, new SharedPhotoListTokenH(this).getType());
                                if (list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        jsonCache.put(jsonNew.get(i));

                                        String url = list.get(i).url;
                                        String middleUrl = list.get(i).middle_url;
                                        // middle_url is used when it is non-empty, otherwise url.
                                        // In Glide, Integer.MIN_VALUE for width and height is
                                        // Target.SIZE_ORIGINAL, so the image is preloaded at full
                                        // size.
                                        if (middleUrl != null && (!TextUtils.isEmpty(middleUrl))) {
                                            Glide.with(owner.context).load(middleUrl).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
                                        } else {
                                            Glide.with(owner.context).load(url).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
                                        }

                                    }

                                    //缓存4.1写入的内容
                                    owner.writeTextToFile(FlippedDataHelper.SHARED_DATA_FILE, String.valueOf(jsonCache), false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                Debug.d("FlippedDataHelper", "API4" + sJson);
            }

            // Exactly 20 items counts as a full page that may have more after it: 20 gives true,
            // while 19 or 0 give false. Error replies and empty data also end here with an empty
            // list and false.
            if (list.size() == 20) {
                callback.onLoadSuccess(list, true);
                // The caller is told first, and the pending flag on the owner is updated after it.
                owner.setCommentPending(true);
            } else {
                callback.onLoadSuccess(list, false);
                owner.setCommentPending(false);
            }

        }
    }
