package com.renvozo.beautyplusme.beautify.data;

/**
 * One tab of the beauty menu, read by Gson from BeautyConstants.BEAUTY_MAIN_TABS_JSON: title and
 * drawable are resource names, type one of the TYPE_ ids.
 */
public class BeautyModuleEntity {
    public String title;
    public String drawable;
    public int type;
    public boolean showNewIcon;
    public boolean showApplyState;
}
