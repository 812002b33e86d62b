/*
 * Pop-up that lists expense types in a five-column grid backed by the list passed in, where each
 * item carries a selected flag. A tap makes the tapped item the only selected one, then forwards
 * the tapped view and its position to the listener set through BasePopup. The same list reference
 * goes to the adapter, and notifyDataSetChanged refreshes the grid after the caller changes it.
 */
package com.welmedex.costs.app.UI.View;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welmedex.costs.app.Adapter.ExpenseTypeAdapter;
import com.welmedex.costs.app.Entity.Pojo.ExpenseType;
import com.welmedex.costs.app.R;
import com.welmedex.costs.app.UI.Base.BasePopup;

import java.util.List;

public class ExpenseTypePopup extends BasePopup {

    private ExpenseTypeAdapter adapter;
    private List<ExpenseType> datas;

    public ExpenseTypePopup(Activity activity, List<ExpenseType> datas) {
        super(activity, R.layout.popup_expense_type);
        this.datas = datas;
        GridView gridView = view.findViewById(R.id.gridView);
        adapter = new ExpenseTypeAdapter(activity, datas);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(5);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, taps change nothing, not even the selection.
                if (mOnItemClickListener != null){
                    setSelectItem(position);
                    mOnItemClickListener.onItemClick(view, position);
                }
            }
        });
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Clears every flag, then sets the one at pos, which must be a valid index; with 4 items and
     * pos 2, only item 2 ends up selected.
     */
    public void setSelectItem(int pos){
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            datas.get(i).setIsSel(false);
        }
        datas.get(pos).setIsSel(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Flags the first item as selected, leaving the other flags as they are, and skips this for an
     * empty list before refreshing the grid.
     */
    public void notifyDataSetChanged(){
        if (datas.size() != 0){
            datas.get(0).setIsSel(true);
        }
        adapter.notifyDataSetChanged();
    }
}
