/*
 * Holds a flag and two ints. The constructor puts its value in valueA when enabled and in valueB
 * otherwise, leaving the other at 0. The setters change each part independently, so afterwards the
 * flag no longer decides which value was set.
 */
package com.renvozo.beautyplusme.beautify.nativecontroller;

public class ToggleIntPair {
    private boolean enabled;
    private int valueA;
    private int valueB;

    public ToggleIntPair(boolean enabled, int value) {
        this.enabled = enabled;
        if (enabled) {
            this.valueA = value;
        } else {
            this.valueB = value;
        }
    }

    public int getValueB() {
        return valueB;
    }

    public void setValueB(int valueB) {
        this.valueB = valueB;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getValueA() {
        return valueA;
    }

    public void setValueA(int valueA) {
        this.valueA = valueA;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
