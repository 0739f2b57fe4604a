package com.elrovio.home;

import com.elrovio.home.entity.ContentItem;
import com.elrovio.home.entity.ContentModule;
import com.elrovio.home.entity.MaterialEntity;
import com.elrovio.statistics.StatisticsAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Reports the home modules' statistics: a module shown, fully shown, a content or material shown
 * (each once until {@link #reset()}, so scrolling back and forth doesn't count again), and
 * clicks, which also start the deep-link analysis of what was clicked.
 */
public class NewHomeAnalyzeHelper {

    private final Set<String> reported = new HashSet<>();

    /** Forgets what was reported, so the next show counts again (a new list, a page return). */
    public void reset() {
        reported.clear();
    }

    public void reportModuleShow(int modulePosition, ContentModule module) {
        reportModule("home_module_show", modulePosition, module);
    }

    public void reportModuleFullShow(int modulePosition, ContentModule module) {
        reportModule("home_module_full_show", modulePosition, module);
    }

    public void reportContentShow(int modulePosition, ContentModule module, int position, ContentItem content) {
        reportContent("home_content_show", modulePosition, module, position, content, null, true);
    }

    /** A content shown as what the label says (an ad, or the default picture in its place). */
    public void reportContentShow(int modulePosition, ContentModule module, int position, ContentItem content, String label) {
        reportContent("home_content_show", modulePosition, module, position, content, label, true);
    }

    public void reportMaterialExposure(int modulePosition, ContentModule module, int position, MaterialEntity material) {
        reportContent("home_content_show", modulePosition, module, position, material, null, true);
    }

    public void reportContentClick(int modulePosition, ContentModule module, int position, ContentItem content) {
        reportContentClick(modulePosition, module, position, content, null);
    }

    public void reportContentClick(int modulePosition, ContentModule module, int position, ContentItem content, String label) {
        if (module == null || content == null) {
            return;
        }
        reportContent("home_content_click", modulePosition, module, position, content, label, false);
        HomeDeepLinkAnalyze.Companion.getInstance().startDeepLink(modulePosition, module, position, content);
    }

    public void reportMaterialClick(int modulePosition, ContentModule module, int position, MaterialEntity material) {
        reportContentClick(modulePosition, module, position, material);
    }

    private void reportModule(String event, int modulePosition, ContentModule module) {
        if (module == null || !reported.add(event + "/" + modulePosition + "/" + module.getId())) {
            return;
        }
        StatisticsAgent.logEvent(event, moduleParams(modulePosition, module));
    }

    private void reportContent(String event, int modulePosition, ContentModule module, int position,
                               ContentItem content, String label, boolean once) {
        if (module == null || content == null) {
            return;
        }
        String contentType = label != null ? label : ToastUtil.Companion.getContentType(content, module);
        if (once && !reported.add(event + "/" + modulePosition + "/" + module.getId() + "/" + position + "/"
                + content.getContentId() + "/" + contentType)) {
            return;
        }
        HashMap<String, String> params = moduleParams(modulePosition, module);
        params.put("内容ID", content.getContentId());
        params.put("内容类型", contentType);
        params.put("内容位置", String.valueOf(position));
        StatisticsAgent.logEvent(event, params);
    }

    private static HashMap<String, String> moduleParams(int modulePosition, ContentModule module) {
        HashMap<String, String> params = new HashMap<>(8);
        params.put("模块位置", String.valueOf(modulePosition));
        params.put("模块ID", String.valueOf(module.getId()));
        params.put("模块类型", ToastUtil.Companion.getModuleType(module));
        return params;
    }
}
