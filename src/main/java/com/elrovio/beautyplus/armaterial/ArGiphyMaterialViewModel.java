package com.elrovio.beautyplus.armaterial;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The GIF search of the AR panel: the keyword (from the panel or a deep link), whether it came
 * from the hot list, and the GIF the user picked.
 */
public class ArGiphyMaterialViewModel extends ViewModel {

    /** A GIF of the search. */
    public static class GifMedia {
        private final String id;
        private final String url;

        public GifMedia(String id, String url) {
            this.id = id;
            this.url = url;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }

    private final MutableLiveData<GifMedia> selectedMediaEvent = new MutableLiveData<>();
    private String keyword;
    private boolean fromProtocol;
    private boolean hotSearch;

    public MutableLiveData<GifMedia> getSelectedMediaEvent() {
        return selectedMediaEvent;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** The keyword searched for. */
    public String getKeyword() {
        return keyword;
    }

    public void setFromProtocol(boolean fromProtocol) {
        this.fromProtocol = fromProtocol;
    }

    public void setHotSearch(boolean hotSearch) {
        this.hotSearch = hotSearch;
    }

    public boolean isHotSearch() {
        return hotSearch;
    }
}
