/*
 * Holds a theme entry's int values for its background and item images, each set and read through a
 * plain accessor pair.
 */
package com.alvator.applocker;

public class ItemTheme {
    private int idTheme;
    private int imageBackground;
    private int imageItem;
    private boolean checkTheme = false;

    public int getImageBackground() {
        return imageBackground;
    }

    public void setImageBackground(int imageBackground) {
        this.imageBackground = imageBackground;
    }

    public int getImageItem() {
        return imageItem;
    }

    public void setImageItem(int imageTheme) {
        this.imageItem = imageTheme;
    }
}
