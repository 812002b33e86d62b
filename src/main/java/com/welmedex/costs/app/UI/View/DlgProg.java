/*
 * Progress dialog that shows a three-colour circular spinner with an arrow, ignores touches
 * outside its window and closes itself as soon as its window loses focus.
 */
package com.welmedex.costs.app.UI.View;

import android.app.Dialog;
import android.content.Context;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.welmedex.costs.app.R;

public class DlgProg extends Dialog {

    private CircleProgressBar progBar;

    public DlgProg(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.dlg_prog);
        setCanceledOnTouchOutside(false);
        progBar = findViewById(R.id.prog);
        progBar.setShowArrow(true);
        progBar.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any loss of window focus dismisses the dialog, whether or not the work it tracks has
        // finished.
        if (!hasFocus)
            DlgProg.this.dismiss();
    }
}
