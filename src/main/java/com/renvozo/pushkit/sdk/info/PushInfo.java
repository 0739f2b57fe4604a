package com.renvozo.pushkit.sdk.info;

import android.text.TextUtils;

import com.renvozo.pushkit.PushkitGlobals;

import java.io.Serializable;

/**
 * 推送消息，用于保持和传递客户端获取到的推送消息
 * <li>{@link #id}：消息id</li>
 * <li>{@link #desc}：描述</li>
 * <li>{@link #title}：标题</li>
 * <li>{@link #expire}：过期时间</li>
 * <li>{@link #url}：url</li>
 * <li>{@link #uri}：uri</li>
 * <li>{@link #sound}：声音</li>
 * <li>{@link #scheme}：跳转类型</li>
 * <li>{@link #payload}：自定义透传消息</li>
 * <li>{@link #pkg}：消息的包名</li>
 * <li>{@link #extra}：预留字段</li>
 */
public class PushInfo implements Serializable, Cloneable {

    /**
     * Fixed so that instances serialized earlier still deserialize after fields change. Changing
     * it breaks reading them back.
     */
    private static final long serialVersionUID = -4867779046804605439L;

    /**
     * 推送消息id
     */
    public String id;

    /**
     * 推送消息描述
     */
    public String desc;

    /**
     * 推送消息标题
     */
    public String title;

    /**
     * 保存过期时间
     */
    public long expire;

    /**
     * url
     */
    public String url;

    /**
     * uri
     */
    public String uri;

    /**
     * sdk 的uri，用于向sdk传递信息
     */
    public String sdk_uri;

    /**
     * 声音
     */
    public String sound;

    /**
     * 推送跳转类型
     */
    public String scheme;

    /**
     * 推送消息的透传字符串
     */
    public String payload;

    public String taskType;

    /**
     * 消息的包名
     */
    public String pkg;

    public String attachment;

    /**
     * 推送消息大图链接
     */
    public String bigPicture;

    /**
     * 弹窗信息
     */
    public PopInfo popInfo;

    /**
     * 扩展字段
     * <br>用于保存非必须字段，进行扩展
     */
    public String extra;

    /**
     * 判断是否为轻推送
     *
     * @return scheme 与 pkg 均不为空，且 pkg 与当前应用包名不同时返回 true，否则返回 false
     */
    public boolean isLightPush() {
        // A light push needs both scheme and pkg, and pkg must name another app.
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        // The compare ignores case. PushkitGlobals.context must be set before this is called, or
        // this line throws a NullPointerException.
        if (pkg.equalsIgnoreCase(PushkitGlobals.context.getPackageName())) {
            return false;
        }
        return true;
    }

    /**
     * 格式化输出PushInfo对象，payload 不为空时直接返回 payload
     */
    @Override
    public String toString() {
        // When payload is non-empty, only the payload is returned and the other fields are left
        // out.
        if (!TextUtils.isEmpty(payload)) {
            return payload;
        }
        // Each field is added only if non-empty. For example, id "7" and scheme "s" give "id=7
        // scheme=s". With id empty, the result starts with a space.
        String info = "";
        info += TextUtils.isEmpty(id) ? "" : "id=" + id;
        info += TextUtils.isEmpty(uri) ? "" : " uri=" + uri;
        info += TextUtils.isEmpty(scheme) ? "" : " scheme=" + scheme;
        info += TextUtils.isEmpty(payload) ? "" : " payload=" + payload;
        return info;
    }

    /**
     * 浅拷贝当前{@link PushInfo}对象
     *
     * @return {@link PushInfo}
     * @throws CloneNotSupportedException
     */
    @Override
    public PushInfo clone() throws CloneNotSupportedException {
        // This is a field-by-field copy, so popInfo is the same object in the copy and in the
        // original.
        return (PushInfo) super.clone();
    }

}
