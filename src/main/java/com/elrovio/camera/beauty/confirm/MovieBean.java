/*
 * Holds a mode (default 2), a level (default 70) and an optional filter. The filter alpha and id
 * getters return 0 when no filter is set.
 */
package com.elrovio.camera.beauty.confirm;

import com.renvozo.template.bean.BaseBean;
import com.renvozo.template.bean.Filter;

 public class MovieBean extends BaseBean {
    private int mMode = 2;
    private int mLevel = 70;
    private Filter mFilter;

    /**
     * Package-private, so code outside this package gets new instances only through clone.
     */
    MovieBean() {
    }

    public Filter getFilter() {
        return mFilter;
    }

    public int getFilterAlpha() {
        return mFilter != null ? mFilter.getAlpha() : 0;
    }

    public int getFilterId() {
        return mFilter != null ? mFilter.getFilterIdNotNull() : 0;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getMode() {
        return mMode;
    }

    public void setFilter(Filter filter) {
        mFilter = filter;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * The copy gets the filter's own clone rather than the same Filter object.
     */
    @Override
    public MovieBean clone() {
        MovieBean bean = new MovieBean();
        bean.setMode(mMode);
        bean.setFilter(mFilter != null ? mFilter.clone() : null);
        bean.setLevel(mLevel);
        return bean;
    }
 }
