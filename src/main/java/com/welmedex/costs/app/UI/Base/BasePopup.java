/*
 * Focusable pop-up window built from an inflated layout that dims its host activity's window while
 * shown at the bottom and restores it when dismissed. The constructor inflates the layout into the
 * view field, which subclasses read after calling super. It also installs a touch listener that
 * dismisses the pop-up when a touch is released outside that view's bounds. The alpha change
 * applies to the activity window, not the pop-up, so showBottom and dismiss work as a pair.
 * Subclasses report item choices through the stored OnItemClickListener.
 */
package com.welmedex.costs.app.UI.Base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopup extends PopupWindow {
    protected Activity activity;
    protected View view;

    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener l){
        mOnItemClickListener = l;
    }

    public BasePopup(final Activity activity, int layoutId) {
        super(activity);
        this.activity = activity;
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable());

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(layoutId, null);
        // Dismiss when a touch is released outside the content view
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom()) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch event that reaches the content view, whether
                // or not it led to a dismissal.
                return true;
            }
        });

        setContentView(view);
    }

    @Override
    public void dismiss(){
        // Restores full opacity before closing, undoing the 0.7 set by showBottom; this runs for
        // every dismissal, including pop-ups shown without dimming.
        WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        wl.alpha = 1.0f;//这句就是设置窗口里控件的透明度的．０.０全透明．１.０不透明．
        activity.getWindow().setAttributes(wl);

        super.dismiss();
    }

    public void setSize(int w, int h){
        setWidth(w);
        setHeight(h);
    }

    public void showBottom(){
        // Dims the activity to 0.7 before the pop-up appears, anchored to the bottom with no
        // offset.
        WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        wl.alpha = 0.7f;//这句就是设置窗口里控件的透明度的．０.０全透明．１.０不透明．
        activity.getWindow().setAttributes(wl);

        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public interface OnItemClickListener{
        public void onItemClick(View view, int pos);
    }
}
