/*
 * Reads plist assets into tone and filter-group lists, keeping parsed filter groups in a static
 * map keyed by asset name. loadFilterGroups first asks copyCachedGroups for copies. On a miss it
 * parses the asset, stores a non-empty result in the map and calls itself again, so a successful
 * load hands back copies rather than the cached objects. clearCache drops the map, so the next
 * load parses again. loadTones parses on each call and keeps nothing; the map is shared static
 * state with no locking in this class.
 */
package com.renvozo.beautyplusme.filter.group;

import android.graphics.Color;

import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.beautify.data.BeautyConstants;
import com.renvozo.beautyplusme.beautify.data.TonesEntity;
import com.renvozo.beautyplusme.common.utils.plist.Array;
import com.renvozo.beautyplusme.common.utils.plist.Dict;
import com.renvozo.beautyplusme.common.utils.plist.PListParser;
import com.renvozo.beautyplusme.common.utils.plist.PListXMLHandler;
import com.renvozo.beautyplusme.filter.entity.FilterBean;
import com.renvozo.beautyplusme.filter.entity.FilterCategory;
import com.renvozo.beautyplusme.filter.entity.FilterLabel;
import com.renvozo.library.util.Debug.Debug;

import app.settings.BeautySettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilterGroupLoader {
    private static final int defaultAlpha = 35;
    private static final String filterFileName = "beauty_filter_asia.plist";
    /**
     * Null until the first non-empty parse. It holds the original groups that copyCachedGroups
     * copies from, and only the filterFileName key is written here.
     */
    private static Map<String, ArrayList<FilterCategory>> groupCache;

    /**
     * Builds one TonesEntity per dict of the root array, in order. ID, TonesColor, TonesAlpha and
     * StaticsID are each optional, so a missing key leaves that field at its default. TonesColor
     * goes through Color.parseColor, so a string such as "#FF0000" becomes an ARGB int; a string
     * it cannot parse throws, the catch below logs it, and the entities built so far are returned.
     */
    public static ArrayList<TonesEntity> loadTones(String name) {
        InputStream inputStream = null;
        PListParser parser = new PListParser();
        ArrayList<TonesEntity> tonesEntities = new ArrayList();
        parser.setHandler(new PListXMLHandler());
        try {
            // Opens from the application's assets, so name is a path relative to the assets
            // folder.
            inputStream = BeautyPlusMeApplication.getInstance().getAssets().open(name);
            parser.parse(inputStream);
            // The plist root must be an array; any other root makes this cast throw, which is
            // caught and logged, giving an empty list.
            Array root = (Array) ((PListXMLHandler) parser.getHandler()).getResult().getRoot();
            if (root != null && root.size() > 0) {
                for (int i = 0; i < root.size(); i++) {
                    Dict group = (Dict) root.get(i);
                    TonesEntity entity = new TonesEntity();
                    com.renvozo.beautyplusme.common.utils.plist.Integer id = group.getConfigurationInteger("ID");
                    if (id != null) {
                        entity.mTonesId = id.getValue().intValue();
                    }
                    com.renvozo.beautyplusme.common.utils.plist.String colorValue = group.getConfiguration("TonesColor");
                    if (colorValue != null) {
                        entity.mTonesColor = Color.parseColor(colorValue.getValue());
                    }
                    com.renvozo.beautyplusme.common.utils.plist.Integer tonesAlpha = group.getConfigurationInteger("TonesAlpha");
                    if (tonesAlpha != null) {
                        entity.mTonesAlpha = tonesAlpha.getValue().intValue();
                    }
                    com.renvozo.beautyplusme.common.utils.plist.String tonesStaticsId = group.getConfiguration("StaticsID");
                    if (tonesStaticsId != null) {
                        entity.mTonesStaticsId = tonesStaticsId.getValue();
                    }
                    tonesEntities.add(entity);
                }
            }
            // Closes the stream on the normal path; each catch block below repeats the close for
            // its failure path.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Debug.c(e);
                }
            }
        } catch (Exception e2) {
            Debug.c(e2);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    Debug.c(e3);
                }
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                    Debug.c(e4);
                }
            }
            throw th;
        }
        return tonesEntities;
    }

    // Returns copies of the cached groups; without total the beauty alpha is reset to 35.
    private static ArrayList<FilterCategory> copyCachedGroups(String name, boolean total) {
        // A null result means a cache miss: either nothing is cached for name or the cached list
        // is empty, and the caller then parses the asset.
        if (groupCache == null) {
            return null;
        }
        ArrayList<FilterCategory> cachedGroups = (ArrayList) groupCache.get(name);
        if (cachedGroups == null || cachedGroups.isEmpty()) {
            return null;
        }
        ArrayList<FilterCategory> newGroups = new ArrayList();
        for (int i = 0; i < cachedGroups.size(); i++) {
            FilterCategory groupBean = (FilterCategory) cachedGroups.get(i);
            // Each group and filter is rebuilt, so callers can change the copies without touching
            // the cached objects. Filter fields are carried over one by one, so any field added to
            // FilterBean must also be copied here.
            FilterCategory newGroup = new FilterCategory(groupBean.key, groupBean.name, groupBean.textColor, groupBean.backgroundColor);
            newGroup.id = groupBean.id;
            newGroup.title = groupBean.title;
            newGroup.visible = groupBean.visible;
            newGroup.sortOrder = groupBean.sortOrder;
            ArrayList<FilterBean> newFilters = new ArrayList();
            for (int j = 0; j < groupBean.filters.size(); j++) {
                FilterBean filterBean = (FilterBean) groupBean.filters.get(j);
                FilterBean bean = new FilterBean(filterBean.id, filterBean.name);
                bean.setCount(filterBean.getCount());
                bean.setLevel(filterBean.getLevel());
                bean.setViewType(filterBean.getViewType());
                bean.setLabels(filterBean.getLabels());
                // setBeautyLevel runs once per filter, so after the loops it holds the value of
                // the last filter of the last group. For example, with total true and a last
                // filter whose BeautyAlpha is 60, it ends at 60.
                if (total) {
                    bean.setColor(filterBean.getColor());
                    BeautySettings.setBeautyLevel(filterBean.getColor());
                } else {
                    bean.setColor(35);
                    BeautySettings.setBeautyLevel(35);
                }
                bean.setAlpha(filterBean.getAlpha());
                bean.setIntensity(filterBean.getIntensity());
                bean.setStrength(filterBean.getStrength());
                bean.setFilterType(filterBean.getFilterType());
                bean.setIcon(filterBean.getIcon());
                bean.setGroupName(filterBean.getGroupName());
                bean.setThumbUrl(filterBean.getThumbUrl());
                bean.setModelPath(filterBean.getModelPath());
                bean.setResourcePath(filterBean.getResourcePath());
                bean.setCategory(filterBean.getCategory());
                newFilters.add(bean);
            }
            // The display flags are set to the same fixed values the parser uses, not read from
            // the cached group.
            newGroup.showFooter = true;
            newGroup.showHeader = false;
            newGroup.collapsed = true;
            newGroup.filters = newFilters;
            newGroups.add(newGroup);
        }
        return newGroups;
    }

    /**
     * Parsing ignores total; it is only passed to the copy step, which decides whether each filter
     * keeps its parsed beauty value.
     */
    public static ArrayList<FilterCategory> loadFilterGroups(boolean total) {
        ArrayList<FilterCategory> groups = new ArrayList();
        ArrayList<FilterCategory> cachedGroups = copyCachedGroups(filterFileName, total);
        if (cachedGroups != null) {
            return cachedGroups;
        }
        ArrayList<FilterCategory> groups2 = new ArrayList();
        PListParser parser = new PListParser();
        parser.setHandler(new PListXMLHandler());
        InputStream inputStream = null;
        try {
            inputStream = BeautyPlusMeApplication.getInstance().getAssets().open(filterFileName);
            parser.parse(inputStream);
            Array root = (Array) ((PListXMLHandler) parser.getHandler()).getResult().getRoot();
            if (root != null && root.size() > 0) {
                // Running level counter over the filters of all groups
                int count = 0;
                int i = 0;
                while (i < root.size()) {
                    com.renvozo.beautyplusme.common.utils.plist.Integer weight;
                    com.renvozo.beautyplusme.common.utils.plist.String name;
                    FilterCategory groupBean = null;
                    Dict group = (Dict) root.get(i);
                    // The group object is created only from Name; every later field in this loop
                    // is written onto it.
                    com.renvozo.beautyplusme.common.utils.plist.String groupName = group.getConfiguration("Name");
                    if (groupName != null) {
                        groupBean = new FilterCategory(i, groupName.getValue());
                    }
                    com.renvozo.beautyplusme.common.utils.plist.Integer id = group.getConfigurationInteger("ID");
                    if (id != null) {
                        groupBean.id = id.getValue().intValue();
                    }
                    // Plist keys land in fields with different names: LineColor fills textColor,
                    // TextColor fills backgroundColor, and SelectedColor fills sortOrder, each as
                    // a parsed color int.
                    com.renvozo.beautyplusme.common.utils.plist.String colorValue = group.getConfiguration("LineColor");
                    if (colorValue != null) {
                        groupBean.textColor = Color.parseColor(colorValue.getValue());
                    }
                    colorValue = group.getConfiguration("TextColor");
                    if (colorValue != null) {
                        groupBean.backgroundColor = Color.parseColor(colorValue.getValue());
                    }
                    colorValue = group.getConfiguration("SelectedColor");
                    if (colorValue != null) {
                        groupBean.sortOrder = Color.parseColor(colorValue.getValue());
                    }
                    // PreviewRes of the group is stored as its title.
                    com.renvozo.beautyplusme.common.utils.plist.String previewRes = group.getConfiguration("PreviewRes");
                    if (previewRes != null) {
                        groupBean.title = previewRes.getValue();
                    }
                    Array filters = group.getConfigurationArray("Filters");
                    if (filters != null && filters.size() > 0) {
                        ArrayList filterBeans = new ArrayList();
                        int f = 0;
                        while (f < filters.size()) {
                            Dict subDict = (Dict) filters.get(f);
                            // The filter's own id is its index inside the group, and its name is
                            // built from positions; for example, the third filter of the second
                            // group gets id 2 and name "G1 F2". The plist ID goes into count
                            // instead, which FilterGroupManager matches on.
                            FilterBean filterBean = new FilterBean(f, "G" + i + " F" + f);
                            // This filter takes the current level, and count2 is the next level,
                            // written back to count at the end of the loop body.
                            int count2 = count + 1;
                            filterBean.setLevel(count);
                            com.renvozo.beautyplusme.common.utils.plist.Integer configurationInteger = subDict.getConfigurationInteger("ID");
                            if (configurationInteger != null) {
                                filterBean.setCount(configurationInteger.getValue().intValue());
                            }
                            // Lang is an array of dicts. Each dict gives one FilterLabel with
                            // lang_key as its name and name as its value, and either key may be
                            // missing.
                            Array labelsArray = subDict.getConfigurationArray("Lang");
                            if (labelsArray != null && labelsArray.size() > 0) {
                                ArrayList<FilterLabel> labels = new ArrayList();
                                for (int k = 0; k < labelsArray.size(); k++) {
                                    FilterLabel label = new FilterLabel();
                                    Dict labelDict = (Dict) labelsArray.get(k);
                                    name = labelDict.getConfiguration("lang_key");
                                    if (name != null) {
                                        label.setName(name.getValue());
                                    }
                                    name = labelDict.getConfiguration("name");
                                    if (name != null) {
                                        label.setValue(name.getValue());
                                    }
                                    labels.add(label);
                                }
                                filterBean.setLabels(labels);
                            }
                            // The weight variable is reused for every integer key: Weight goes to
                            // viewType, FilterAlpha to alpha, BeautyAlpha to color, AnjiaoType to
                            // intensity after normalizeType, and AnjiaoAlpha to strength.
                            weight = subDict.getConfigurationInteger("Weight");
                            if (weight != null) {
                                filterBean.setViewType(weight.getValue().intValue());
                            }
                            weight = subDict.getConfigurationInteger("FilterAlpha");
                            if (weight != null) {
                                filterBean.setAlpha(weight.getValue().intValue());
                            }
                            weight = subDict.getConfigurationInteger("BeautyAlpha");
                            if (weight != null) {
                                filterBean.setColor(weight.getValue().intValue());
                            }
                            weight = subDict.getConfigurationInteger("AnjiaoType");
                            if (weight != null) {
                                filterBean.setIntensity(BeautyConstants.normalizeType(weight.getValue().intValue()));
                            }
                            weight = subDict.getConfigurationInteger("AnjiaoAlpha");
                            if (weight != null) {
                                filterBean.setStrength(weight.getValue().intValue());
                            }
                            // String keys: SelectedColor is parsed into filterType, and PreviewRes
                            // goes to icon, StaticsID to groupName, ConfigFile to thumbUrl,
                            // MaterialDir to modelPath and FilterPath to resourcePath.
                            com.renvozo.beautyplusme.common.utils.plist.String selectedColor = subDict.getConfiguration("SelectedColor");
                            if (selectedColor != null) {
                                filterBean.setFilterType(Color.parseColor(selectedColor.getValue()));
                            }
                            com.renvozo.beautyplusme.common.utils.plist.String icon = subDict.getConfiguration("PreviewRes");
                            if (icon != null) {
                                filterBean.setIcon(icon.getValue());
                            }
                            com.renvozo.beautyplusme.common.utils.plist.String groupNames = subDict.getConfiguration("StaticsID");
                            if (groupNames != null) {
                                filterBean.setGroupName(groupNames.getValue());
                            }
                            com.renvozo.beautyplusme.common.utils.plist.String configFile = subDict.getConfiguration("ConfigFile");
                            if (configFile != null) {
                                filterBean.setThumbUrl(configFile.getValue());
                            }
                            com.renvozo.beautyplusme.common.utils.plist.String materialDir = subDict.getConfiguration("MaterialDir");
                            if (materialDir != null) {
                                filterBean.setModelPath(materialDir.getValue());
                            }
                            com.renvozo.beautyplusme.common.utils.plist.String filterPath = subDict.getConfiguration("FilterPath");
                            if (filterPath != null) {
                                filterBean.setResourcePath(filterPath.getValue());
                            }
                            // This points back to the parsed group, which becomes the cached
                            // object; copies made later keep this same reference.
                            filterBean.setCategory(groupBean);
                            filterBeans.add(filterBean);
                            f++;
                            count = count2;
                        }
                        groupBean.filters = filterBeans;
                    }
                    groupBean.showFooter = true;
                    groupBean.showHeader = false;
                    groupBean.collapsed = true;
                    groups2.add(groupBean);
                    i++;
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Debug.c(e);
                }
            }
        } catch (Exception e2) {
            // A parse or color error stops the loops. Groups added before it stay in groups2 and
            // are cached below like a full result.
            Debug.c(e2);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    Debug.c(e3);
                }
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                    Debug.c(e4);
                }
            }
            throw th;
        }
        // An empty result is returned without caching, so the next call parses the asset again.
        if (groups2.isEmpty()) {
            return groups2;
        }
        // Cache the parsed groups, then hand out copies from the cache
        if (groupCache == null) {
            groupCache = new HashMap();
        }
        groupCache.put(filterFileName, groups2);
        // The recursive call finds the new, non-empty cache entry and returns copies with total
        // applied, so it recurses only once.
        return loadFilterGroups(total);
    }

    /**
     * After this, the next loadFilterGroups call parses the asset again.
     */
    public static void clearCache() {
        if (groupCache != null) {
            groupCache.clear();
            groupCache = null;
        }
    }
}
