// Stand-in for the SlideAndDragListView library (com.yydcdut.sdlv): one menu button (width,
// background, text, text colour and the side it sits on: -1 right, 1 left).
package com.yydcdut.sdlv;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * The library's builder also takes an icon and a text size; this stub keeps only width,
 * background, text, text colour and side.
 */
public class MenuItem {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    final int width;
    final Drawable background;
    final String text;
    final int direction;
    final int textColor;

    private MenuItem(Builder builder) {
        width = builder.width;
        background = builder.background;
        text = builder.text;
        direction = builder.direction;
        textColor = builder.textColor;
    }

    public static class Builder {
        private int width;
        private Drawable background;
        private String text;
        private int direction = DIRECTION_LEFT;
        private int textColor = Color.BLACK;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
