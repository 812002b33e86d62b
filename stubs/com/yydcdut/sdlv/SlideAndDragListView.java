// Stand-in for the SlideAndDragListView library (com.yydcdut.sdlv): a ListView whose rows reveal
// menu buttons when swiped sideways. Each row of the app's adapter is wrapped in a horizontal
// LinearLayout holding the left buttons, the app's row view and the right buttons; a horizontal
// swipe shows the buttons of that side on the swiped row, a tap on a row reports onListItemClick
// (or only closes an open menu), a click on a shown button reports onMenuItemClick.
package com.yydcdut.sdlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * Unlike the library, whose rows slide open with an animation and can be dragged to reorder, this
 * stub shows or hides buttons at once by visibility and has no dragging.
 */
public class SlideAndDragListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns non-zero to close the menu, 0 to keep it open. */
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnListItemClickListener {
        void onListItemClick(View v, int position);
    }

    private Menu mMenu;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnListItemClickListener mOnListItemClickListener;

    /** Data position of the row whose menu is shown, -1 when none is. */
    private int mOpenPosition = -1;
    private int mOpenDirection;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDownPosition;
    private boolean mSwiping;
    private boolean mScrolling;

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenu(Menu menu) {
        mMenu = menu;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        mOnListItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenPosition = -1;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mDownPosition = dataPosition(pointToPosition((int) x, (int) y));
                mSwiping = false;
                mScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwiping) {
                    return true;
                }
                float dx = x - mDownX;
                float dy = y - mDownY;
                if (!mScrolling && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mSwiping = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    onSwipe(mDownPosition, dx < 0 ? -1 : 1);
                    cancelSuper(ev);
                    return true;
                }
                if (Math.abs(dy) > mTouchSlop) {
                    mScrolling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mSwiping) {
                    mSwiping = false;
                    return true;
                }
                if (!mScrolling) {
                    onTap(x, y);
                    cancelSuper(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Ends the list's own handling of the current gesture (no scroll, no item click). */
    private void cancelSuper(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void onSwipe(int position, int direction) {
        if (position == -1) {
            closeMenu();
        } else if (position == mOpenPosition && direction == -mOpenDirection) {
            // Swiping back the other way hides the shown buttons.
            closeMenu();
        } else if (mMenu != null && !mMenu.itemsOf(direction).isEmpty()) {
            mOpenPosition = position;
            mOpenDirection = direction;
            updateRows();
        } else {
            closeMenu();
        }
    }

    private void onTap(float x, float y) {
        if (mOpenPosition != -1) {
            View button = shownButtonAt(x, y);
            if (button != null) {
                button.performClick();
            } else {
                closeMenu();
            }
            return;
        }
        if (mOnListItemClickListener == null) {
            return;
        }
        int flat = pointToPosition((int) x, (int) y);
        int position = dataPosition(flat);
        View v = flat == INVALID_POSITION ? null : getChildAt(flat - getFirstVisiblePosition());
        if (v instanceof MenuRow) {
            v = ((MenuRow) v).content;
        }
        mOnListItemClickListener.onListItemClick(v, position);
    }

    /** The flat list position without the header views; -1 if it is not a data row. */
    private int dataPosition(int flat) {
        if (flat == INVALID_POSITION) {
            return -1;
        }
        int position = flat - getHeaderViewsCount();
        ListAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
        return position >= 0 && position < count ? position : -1;
    }

    private View shownButtonAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof MenuRow)) {
                continue;
            }
            MenuRow row = (MenuRow) child;
            for (int j = 0; j < row.getChildCount(); j++) {
                View button = row.getChildAt(j);
                if (button != row.content && button.getVisibility() == VISIBLE
                        && x >= row.getLeft() + button.getLeft() && x < row.getLeft() + button.getRight()
                        && y >= row.getTop() + button.getTop() && y < row.getTop() + button.getBottom()) {
                    return button;
                }
            }
        }
        return null;
    }

    private void closeMenu() {
        if (mOpenPosition != -1) {
            mOpenPosition = -1;
            updateRows();
        }
    }

    private void updateRows() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow) {
                ((MenuRow) child).showButtons();
            }
        }
    }

    private void onButtonClick(View button, int position, int buttonPosition, int direction) {
        int result = 1;
        if (mOnMenuItemClickListener != null) {
            result = mOnMenuItemClickListener.onMenuItemClick(button, position, buttonPosition, direction);
        }
        // Here any non-zero result only hides the buttons; the library gives non-zero results
        // distinct meanings, such as one that also animates the row's removal, which this stub
        // does not tell apart.
        if (result != 0) {
            closeMenu();
        }
    }

    /** One list row: the left buttons, the app's row view and the right buttons. */
    private class MenuRow extends LinearLayout {
        View content;
        int position;

        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            if (mMenu != null) {
                addButtons(mMenu.itemsOf(1), 1);
                addButtons(mMenu.itemsOf(-1), -1);
            }
        }

        private void addButtons(List<MenuItem> items, final int direction) {
            for (int i = 0; i < items.size(); i++) {
                MenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.text);
                button.setTextColor(item.textColor);
                if (item.background != null) {
                    button.setBackground(item.background);
                } else if (mMenu.background != null) {
                    button.setBackground(mMenu.background.getConstantState() == null
                            ? mMenu.background : mMenu.background.getConstantState().newDrawable());
                }
                button.setTag(direction);
                button.setVisibility(GONE);
                final int buttonPosition = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonClick(v, position, buttonPosition, direction);
                    }
                });
                LayoutParams lp = new LayoutParams(item.width, LayoutParams.MATCH_PARENT);
                if (direction == 1) {
                    // Left buttons go before the row view (added later at the left buttons' end).
                    addView(button, i, lp);
                } else {
                    addView(button, lp);
                }
            }
        }

        void setContent(View view) {
            if (content == view) {
                return;
            }
            int index = getChildCount();
            if (content != null) {
                index = indexOfChild(content);
                removeView(content);
            } else if (mMenu != null) {
                index = mMenu.itemsOf(1).size();
            }
            content = view;
            ViewGroup.LayoutParams old = view.getLayoutParams();
            int height = old == null ? LayoutParams.WRAP_CONTENT : old.height;
            addView(view, index, new LayoutParams(0, height, 1));
        }

        void showButtons() {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != content) {
                    boolean shown = position == mOpenPosition && child.getTag().equals(mOpenDirection);
                    child.setVisibility(shown ? VISIBLE : GONE);
                }
            }
        }
    }

    /** Wraps the app's adapter: every row becomes a MenuRow; data-set observers go to the app's adapter. */
    private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(parent.getContext());
            row.position = position;
            row.setContent(adapter.getView(position, row.content, parent));
            row.showButtons();
            return row;
        }
    }
}
