// Stand-in for Minecraft's Screen.
package net.minecraft.client.gui.screens;

public abstract class Screen {
    private final String title;

    /**
     * The title is a String here, where Minecraft's Screen holds a Component.
     */
    protected Screen(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
