/*
 * Full-screen pop-up that shows one image and closes on any touch release. The image is either
 * loaded from a URL by Picasso, scaled to fit the view, or set directly from a bitmap. Unlike
 * BasePopup's showBottom, it does not dim the activity, though the inherited dismiss still resets
 * the window alpha to 1.0.
 */
package com.welmedex.costs.app.UI.View;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welmedex.costs.app.R;
import com.welmedex.costs.app.UI.Base.BasePopup;
import com.squareup.picasso.Picasso;

public class ImagePopup extends BasePopup {

    private ImageView iv;

    public ImagePopup(Activity activity) {
        super(activity, R.layout.popup_image);
        iv = view.findViewById(R.id.iv);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable());
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Replaces the listener set by BasePopup, so a release anywhere, inside or outside the
        // image, dismisses the pop-up.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ImagePopup.this.dismiss();
                }
                return true;
            }
        });
    }

    public void show(String url){
        // fit() makes Picasso resize the image to the ImageView's measured size, and the load is
        // asynchronous, so the pop-up can appear before the picture does.
        Picasso.with(activity).load(url).fit().into(iv);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void show(Bitmap bitmap){
        iv.setImageBitmap(bitmap);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
