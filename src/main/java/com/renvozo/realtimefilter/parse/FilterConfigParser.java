/*
 * Turns a plist filter configuration into a list of FilterItem objects. parseFilters loads the
 * file through PlistParser.loadDict and walks its top-level entries by index. For each entry it
 * builds a FilterItem from the ID and IsDreamFilter values, plus two optional parts: a
 * DarkBlendConfig from the nested darkDict and a list of OnlineFilterItem from the nested
 * onlineDict. The resource directory given to parseFilters is passed down to every online item.
 * Strings that PlistParser.isBlank rejects are skipped, so their setters are not called.
 */
package com.renvozo.realtimefilter.parse;

import android.content.res.AssetManager;

import java.util.ArrayList;

public class FilterConfigParser
{

    /**
     * Returns null when the entry or its darkDict is missing, and the caller then leaves the
     * item's dark config unset. The asset directory is fixed. Only the two string fields need to
     * be non-blank; alpha and the four state values are set from whatever the getters return.
     */
    private static DarkBlendConfig buildDarkConfig(MTDict dict)
    {
        if (dict == null)
        {
            return null;
        }
        MTDict darkDict = dict.getDict("darkDict");
        if (darkDict == null)
        {
            return null;
        }
        DarkBlendConfig config = new DarkBlendConfig();
        config.setAssetDir("assets/style/");
        String key = darkDict.getString("DarkBlendmaterials");
        if (!PlistParser.isBlank(key))
            config.setMaterials(key);
        key = darkDict.getString("DarkBlendstyle");
        if (!PlistParser.isBlank(key))
            config.setStyle(key);
        config.setAlpha(darkDict.getFloat("DarkBlendalpha"));
        config.setRealTimeBlendState(darkDict.getInt("DarkRealTimeBlendState"));
        config.setAfterBlendState(darkDict.getInt("DarkAfterBlendState"));
        config.setBlendState(darkDict.getInt("DarkBlendstate"));
        config.setAfter(darkDict.getInt("DarkAfter"));
        return config;
    }

    /**
     * Builds one OnlineFilterItem for each non-null entry of onlineDict. It returns null when
     * there is no onlineDict, but an empty list when onlineDict exists and holds no usable
     * entries; parseFilters treats both cases the same way.
     */
    private static ArrayList<OnlineFilterItem> buildOnlineItems(MTDict dict,String resourcePath)
    {
        if (dict == null)
        {
            return null;
        }
        MTDict onlineDict = dict.getDict("onlineDict");
        if (onlineDict == null)
        {
            return null;
        }
        ArrayList<OnlineFilterItem> onlineFilters = new ArrayList<>();
        for (int i = 0; i < onlineDict.size(); i++)
        {
            MTDict onlineItem = (MTDict) onlineDict.getItemAt(i);
            if (onlineItem == null)
            {
                continue;
            }
            OnlineFilterItem config = new OnlineFilterItem();
            // A trailing slash is added, so a resource path of res/filters becomes the directory
            // res/filters/. A blank path leaves the directory unset.
            if (!PlistParser.isBlank(resourcePath))
                config.setResourceDir(resourcePath + "/");
            String key = onlineItem.getString("VSPath");
            if (!PlistParser.isBlank(key))
                config.setVertexShaderPath(key);
            key = onlineItem.getString("FSPath");
            if (!PlistParser.isBlank(key))
                config.setFragmentShaderPath(key);
            // Blendalpha is stored as text and parsed here, so a value of 0.75 becomes 0.75f.
            key = onlineItem.getString("Blendalpha");
            if (!PlistParser.isBlank(key))
            {
                try
                {
                    config.setBlendAlpha(Float.valueOf(key).floatValue());
                }
                catch (NumberFormatException ignored)
                {
                    // A non-numeric value keeps the default alpha.
                }
            }
            config.setBlendStyle(onlineItem.getInt("BlendStyle"));
            config.setRealTimeForceOpenBlur(onlineItem.getInt("RealTimeForceOpenBlur"));
            config.setAfterForceOpenBlur(onlineItem.getInt("AfterForceOpenBlur"));
            key = onlineItem.getString("filepath");
            if (!PlistParser.isBlank(key))
                config.setFilePath(key);
            // MaskPath, MaskPath_169 and ScaleType are each a dict whose string entries are
            // appended in index order. Blank entries are dropped, so a list of three entries with
            // one blank adds two.
            MTDict maskDict = onlineItem.getDict("MaskPath");
            if (maskDict != null)
            {
                for (int j = 0; j < maskDict.size(); j++)
                {
                    String maskName = maskDict.getStringAt(j);
                    if (!PlistParser.isBlank(maskName))
                    {
                        config.addMaskPath(maskName);
                    }
                }
            }
            MTDict maskDicr169 = onlineItem.getDict("MaskPath_169");
            if (maskDicr169 != null)
            {
                for (int j = 0; j < maskDicr169.size(); j++)
                {
                    String maskName = maskDicr169.getStringAt(j);
                    if (!PlistParser.isBlank(maskName))
                    {
                        config.addMaskPath169(maskName);
                    }
                }
            }

            MTDict scaleTypeDict = onlineItem.getDict("ScaleType");
            if (scaleTypeDict != null)
            {
                for (int j = 0; j < scaleTypeDict.size(); j++)
                {
                    String scaleType = scaleTypeDict.getStringAt(j);
                    if (!PlistParser.isBlank(scaleType))
                    {
                        config.addScaleType(scaleType);
                    }
                }
            }
            onlineFilters.add(config);
        }
        return onlineFilters;
    }

    /**
     * 解析滤镜配置数据
     *
     * @param path          文件路径
     * @param dirResource   资源路径
     */
    public static ArrayList<FilterItem> parseFilters(String path,
                                                     AssetManager assetManager,
                                                     String dirResource)
    {
        // 文件路径为空且指定了资源路径时直接返回
        if (path == null && dirResource != null)
        {
            return null;
        }
        // A null result covers a file that could not be opened or parsed, and the caller gets null
        // rather than an empty list.
        MTDict dict = PlistParser.loadDict(path,
                assetManager);
        if (dict == null)
        {
            return null;
        }
        ArrayList<FilterItem> items = new ArrayList<>();
        // Each top-level item is cast to MTDict. readDict wraps a root dict as item0 of an
        // array-tagged MTDict, so a file whose root is a single dict yields one FilterItem.
        for (int i = 0; i < dict.size(); i++)
        {
            MTDict item = (MTDict) dict.getItemAt(i);
            if (item == null)
            {
                continue;
            }
            FilterItem filterItem = new FilterItem();
            filterItem.setId(item.getInt("ID"));
            filterItem.setDreamFilter(item.getInt("IsDreamFilter"));
            DarkBlendConfig darkBlendConfig = buildDarkConfig(item);
            if (darkBlendConfig != null)
            {
                filterItem.setDarkBlendConfig(darkBlendConfig);
            }
            ArrayList<OnlineFilterItem> onlineFilterItems = buildOnlineItems(item,
                    dirResource);
            // The online list is attached only when it has at least one entry, so an item without
            // online filters keeps FilterItem's own default.
            if (onlineFilterItems != null && onlineFilterItems.size() > 0)
            {
                filterItem.setOnlineFilterItems(onlineFilterItems);
            }
            items.add(filterItem);
        }
        return items;
    }
}
