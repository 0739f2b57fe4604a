/*
 * Serializable settings for one ad platform, held in public fields; toString prints every field as
 * a key:value pair.
 */
package com.renvozo.beautyplusme.advertisiting;

import java.io.Serializable;

public class PlatformConfig implements Serializable {

    //广告平台名称
    public String platform;
    //广告展示次数
    public int show_times;
    //广告中展示的图标
    public String icon;
    //广告跳转的链接
    public String url;
    //广告打开方式
    public int open_mode;


    @Override
    public String toString() {
        String string = "{platform:"+platform+" ,show_times:"+show_times+" ,icon:"+icon+" ,url:"+url+" ,open_mode:"+open_mode+"}";
        return string;
    }
}
