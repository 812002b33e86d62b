/*
 * Shows a string array in a list inside a popup. Tapping a row reports the row's position to the
 * optional item listener and then dismisses the popup. The popup takes the full width and the
 * height of its content.
 */
package com.welmedex.costs.app.UI.View;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welmedex.costs.app.R;
import com.welmedex.costs.app.UI.Base.BasePopup;

/**
 * Popup listing plain strings; a tap on a row reports its position and closes the popup.
 */
public class SingleSelectionPopup extends BasePopup {

    private ListView listView;
    private String[] items;

    public SingleSelectionPopup(Activity activity, String[] items) {
        super(activity, R.layout.popup_single_selection);
        this.items = items;
        // The list is looked up inside the popup's inflated layout.
        listView = view.findViewById(R.id.lv_selection);
        // Each row is inflated from item_single_selection, and its text goes into tv_item.
        listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_single_selection, R.id.tv_item, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional. Without one, a tap only closes the popup.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position);
                }
                // Dismissing after the callback means the listener still runs while the popup is
                // open.
                dismiss();
            }
        });
        setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Scrolls the list to its last item.
     */
    public void skipEnd() {
        // The target position is items.length − 1. For example, 12 items select position 11.
        listView.setSelection(items.length - 1);
    }
}
