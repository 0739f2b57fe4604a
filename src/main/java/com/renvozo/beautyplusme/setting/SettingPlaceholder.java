/*
 * Empty package-private class with no members or behavior.
 */
package com.renvozo.beautyplusme.setting;

class SettingPlaceholder {
}
