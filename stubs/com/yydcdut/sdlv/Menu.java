// Stand-in for the SlideAndDragListView library (com.yydcdut.sdlv): the set of buttons a swiped
// row of SlideAndDragListView reveals, on its left (direction 1) and right (direction -1) sides.
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class Menu {
    final Drawable background;
    final boolean wannaOver;
    final int viewType;
    final List<MenuItem> items = new ArrayList<>();

    public Menu(Drawable background, boolean wannaOver, int viewType) {
        this.background = background;
        this.wannaOver = wannaOver;
        this.viewType = viewType;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }

    /** The items of one side, in the order they were added. */
    List<MenuItem> itemsOf(int direction) {
        List<MenuItem> side = new ArrayList<>();
        for (MenuItem item : items) {
            if (item.direction == direction) {
                side.add(item);
            }
        }
        return side;
    }
}
