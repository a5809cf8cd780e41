/*
 * Builds an outer list whose rows each hold a two-column GridView of NewMedalDetail items. When
 * type is 1 there is one row showing singleList with no heading. Any other type gives four rows,
 * positions 0 to 3, each showing one category list under its heading string. An inner
 * NewMedalAdapter is created the first time each row is bound and then kept, so it keeps the list
 * reference it got then. Each grid's height is set to its row count times 184dp, so it shows every
 * cell without scrolling inside the outer list.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

import java.util.ArrayList;

public class MedalListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NewMedalDetail> type1List;
    private ArrayList<NewMedalDetail> type2List;
    private ArrayList<NewMedalDetail> type3List;
    private ArrayList<NewMedalDetail> type4List;
    private ArrayList<NewMedalDetail> singleList;

    /**
     * Created on first use in getView and reused afterward. Each one gets the shared
     * clickListener.
     */
    private NewMedalAdapter type1Adapter;
    private NewMedalAdapter type2Adapter;
    private NewMedalAdapter type3Adapter;
    private NewMedalAdapter type4Adapter;
    private NewMedalAdapter singleAdapter;

    /**
     * A value of 1 selects single-list mode, and any other value selects the four-category mode.
     */
    private int type;

    private NewMedalAdapter.OnDetailClickListener clickListener;

    public MedalListAdapter(Context context, int type,
                            NewMedalAdapter.OnDetailClickListener clickListener,
                            ArrayList<NewMedalDetail> type1List,
                            ArrayList<NewMedalDetail> type2List,
                            ArrayList<NewMedalDetail> type3List,
                            ArrayList<NewMedalDetail> type4List,
                            ArrayList<NewMedalDetail> singleList) {
        this.context = context;
        this.type = type;
        this.type1List = type1List;
        this.type2List = type2List;
        this.type3List = type3List;
        this.type4List = type4List;
        this.singleList = singleList;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // For example, type 1 gives one row and type 3 gives four.
        if (this.type == 1) {
            return 1;
        } else {
            return 4;
        }
    }

    @Override
    public Object getItem(int position) {
        // There is no item object per row, because getView picks the list from the position
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up on every bind, since no holder is cached in the row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medal_list, parent, false);
        }

        TextView medalTypeText = convertView.findViewById(R.id.tv_medal_type);
        GridView medalListView = convertView.findViewById(R.id.gv_meadls);

        // These keep their null and 0 values only in the default case. getCount caps positions at
        // 3, so that case is never reached.
        ArrayList<NewMedalDetail> list = null;
        NewMedalAdapter adapter = null;
        int typeId = 0;
        if (this.type == 1) {
            list = singleList;
            // The second constructor argument is 5 for the single list and 1 to 4 for the category
            // rows.
            if (singleAdapter == null) {
                singleAdapter = new NewMedalAdapter(list, 5);
                singleAdapter.setOnDetailClickListener(clickListener);
            }

            adapter = singleAdapter;
            // Single-list mode has no category heading.
            medalTypeText.setVisibility(View.GONE);
        } else {
            switch (position) {
                case 0:
                    list = type1List;
                    if (type1Adapter == null) {
                        type1Adapter = new NewMedalAdapter(list, 1);
                        type1Adapter.setOnDetailClickListener(clickListener);
                    }
                    adapter = type1Adapter;
                    typeId = R.string.meadl_type1;
                    break;
                case 1:
                    list = type2List;
                    if (type2Adapter == null) {
                        type2Adapter = new NewMedalAdapter(list, 2);
                        type2Adapter.setOnDetailClickListener(clickListener);
                    }
                    adapter = type2Adapter;
                    typeId = R.string.meadl_type2;
                    break;
                case 2:
                    list = type3List;
                    if (type3Adapter == null) {
                        type3Adapter = new NewMedalAdapter(list, 3);
                        type3Adapter.setOnDetailClickListener(clickListener);
                    }
                    adapter = type3Adapter;
                    typeId = R.string.meadl_type3;
                    break;
                case 3:
                    list = type4List;
                    if (type4Adapter == null) {
                        type4Adapter = new NewMedalAdapter(list, 4);
                        type4Adapter.setOnDetailClickListener(clickListener);
                    }
                    adapter = type4Adapter;
                    typeId = R.string.meadl_type4;
                    break;
                default:
                    break;
            }

            // Visibility is set explicitly because a recycled row keeps whatever visibility it
            // had.
            medalTypeText.setVisibility(View.VISIBLE);
            medalTypeText.setText(HSingApplication.getResString(typeId));
        }


        // The grid is reattached on every bind so that a recycled row shows the right category.
        medalListView.setAdapter(adapter);
        medalListView.setNumColumns(2);
        medalListView.setColumnWidth(0);

        // The row count is the item count divided by two, rounded up. For five items, remainder 1
        // and fullRows 2 give 3 rows, so the height is 3 × dpToPxApp(184). An empty list gives a
        // height of 0.
        if (list != null) {
            int height = 0;
            int remainder = list.size() % 2;
            int fullRows = list.size() / 2;
            if (remainder > 0) {
                height = fullRows + 1;
            } else {
                height = fullRows;
            }

            // The cast requires the grid's parent in item_medal_list to be a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) medalListView.getLayoutParams();
            lp.height = (ViewUtil.dpToPxApp(184)) * height;
            medalListView.setLayoutParams(lp);

        }

        return convertView;
    }
}
