package com.renvozo.libmtsns.Facebook;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Splits permissions into publish ones (publish_*, manage_*) and read ones (the rest).
 */
class FacebookUtils {

    static boolean isPublishPermission(String permission) {
        return permission != null && (permission.startsWith("publish") || permission.startsWith("manage"));
    }

    static Set<String> filterPublishPermissions(Collection<String> permissions) {
        Set<String> result = new LinkedHashSet<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (isPublishPermission(permission)) {
                    result.add(permission);
                }
            }
        }
        return result;
    }

    static Set<String> filterReadPermissions(Collection<String> permissions) {
        Set<String> result = new LinkedHashSet<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!isPublishPermission(permission)) {
                    result.add(permission);
                }
            }
        }
        return result;
    }
}
