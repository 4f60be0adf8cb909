// Stand-in for Create: key bindings, with a pressed state the host or tests set.
package com.simibubi.create;

public enum AllKeys {
    TOOL_MENU;

    private boolean pressed;

    public boolean isPressed() {
        return pressed;
    }

    // Stand-in only: the host sets whether the key is held.
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public String getBoundKey() {
        return "Left Alt";
    }
}
