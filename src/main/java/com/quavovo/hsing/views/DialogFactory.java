/*
 * Builds full-width list dialogs and offers helpers to swap or read their rows later.
 * createTitledListDialog inflates list_dialog, optionally shows a title and divider, and backs its
 * ListView with a ListDialogAdapter over ListItem rows; the caller's item listener handles clicks.
 * refreshItems and getItems look the ListView up again by id and cast its adapter, so they expect
 * dialogs made here. The adapter chooses each row's background, divider, icon and text colour from
 * its position and the item's fields.
 */
package com.quavovo.hsing.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

import java.util.List;

public class DialogFactory {

    public static BaseDialog createListDialog(Context context, List<ListItem> items, final AdapterView.OnItemClickListener itemClickListener) {
        // Same as the titled version, with the title and divider left hidden.
        return createTitledListDialog(context, items, false, null, itemClickListener);
    }

    public static BaseDialog createTitledListDialog(Context context, List<ListItem> items, boolean showTitle, String title, final AdapterView.OnItemClickListener itemClickListener) {

    	LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_dialog, null);
        
        if (showTitle) {
            TextView titleTV = (TextView) layout.findViewById(R.id.list_dialog_title);
            titleTV.setText(title);
            titleTV.setVisibility(View.VISIBLE);

            View divider = layout.findViewById(R.id.divider);
            divider.setVisibility(View.VISIBLE);
        }
        ListView lv = (ListView) layout.findViewById(R.id.list_dialog_lv);
        lv.setAdapter(new ListDialogAdapter(items, showTitle));
        lv.setOnItemClickListener(itemClickListener);

        BaseDialog dialog = new BaseDialog(context, R.style.dialog);
        dialog.setContentView(layout);

        // Stretches the dialog window to the display width taken from the application context.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewUtil.getDisplayWidth(HSingApplication.getInstance());
        dialog.getWindow().setAttributes(params);

        // The back key and taps outside both close the dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Replaces the adapter's list and redraws the rows, returning the same dialog; a ListView
     * whose adapter is not a ListDialogAdapter throws ClassCastException on the cast.
     */
    public static BaseDialog refreshItems(List<ListItem> items, BaseDialog dialog) {
        ListView lv = (ListView) dialog.findViewById(R.id.list_dialog_lv);
        ListDialogAdapter adapter = (ListDialogAdapter) lv.getAdapter();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        return dialog;
    }

    public static List<ListItem> getItems(Dialog dialog) {
        ListView lv = (ListView) dialog.findViewById(R.id.list_dialog_lv);
        ListDialogAdapter adapter = (ListDialogAdapter) lv.getAdapter();
        // Returns the adapter's own list object, so edits to it show after notifyDataSetChanged.
        return adapter.getItems();
    }

    public static class ListDialogAdapter extends BaseAdapter {

        /**
         * Inflation and resource lookups use the application context, not the dialog's.
         */
        private Context context = HSingApplication.getInstance();
        private List<ListItem> items;
        private int[] iconResIds;
        private boolean hasTitle;

        public ListDialogAdapter(List<ListItem> items, boolean hasTitle) {
            this.items = items;
            this.hasTitle = hasTitle;
        }

        public void setItems(List<ListItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Rows are not returned through the adapter; getItems exposes the list instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // A row's id is its item's iconRes, which is 0 for items made without one.
            return items.get(position).iconRes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ListItem item = items.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_dialog_item, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.list_dialog_item_icon);
                holder.text = (TextView) convertView.findViewById(R.id.list_dialog_item_tv);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reset on every bind because a recycled row may have had its divider hidden.
            holder.divider.setVisibility(View.VISIBLE);

            // Background by position: a lone untitled row is fully rounded; row 0 is top-rounded,
            // or square under a title; the last row is bottom-rounded with no divider; the others
            // are square. Row 0 is tested before the last row, so a single row under a title gets
            // the square style and keeps its divider.
            if (items.size() == 1 && !hasTitle) {
                // round corner
                convertView.setBackgroundResource(R.drawable.selector_list_item_round);
                holder.divider.setVisibility(View.GONE);
            } else  if (position == 0) {
                if (hasTitle) {
                    convertView.setBackgroundResource(R.drawable.selector_list_item);
                } else {
                    convertView.setBackgroundResource(R.drawable.selector_list_item_top);
                }
            }  else if (position == items.size() - 1) {
                // round corner
                convertView.setBackgroundResource(R.drawable.selector_list_item_bottom);
                holder.divider.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(R.drawable.selector_list_item);
            }

            // The icon shows only when iconResIds has an entry for this position; otherwise it is
            // cleared and hidden so a recycled row shows no old image.
            if (iconResIds != null && position < iconResIds.length) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(iconResIds[position]);
            } else {
                holder.icon.setImageBitmap(null);
                holder.icon.setVisibility(View.GONE);
            }
            // Default colour, kept unless the switch below matches.
            holder.text.setText(item.getText() + "");
            holder.text.setTextColor(context.getResources().getColor(R.color.font_black));
            int colorType = item.getColorType();
            // With an icon, colorType is passed to getDrawable as a drawable resource id and set
            // as the start drawable, so it must name a drawable; unless that id equals one of the
            // switch cases, the text keeps font_black.
            if (item.hasIcon()) {
            	Drawable icon = context.getResources().getDrawable(colorType);
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                holder.text.setCompoundDrawablesRelative(icon, null, null, null);
            } else {
                holder.text.setCompoundDrawablesRelative(null, null, null, null);
            }
            // -1 gray, 0 black, 1 red, 2 orange; any other value keeps the default set above.
            switch (colorType) {
            case -1:
                holder.text.setTextColor(context.getResources().getColor(R.color.gray));
                break;
            case 0:
            	holder.text.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case 1:
            	holder.text.setTextColor(context.getResources().getColor(R.color.bg_red));
            	break;
            case 2:
            	holder.text.setTextColor(context.getResources().getColor(R.color.orange));
            	break;
            }
            // 0 means no size was given, and the view's current size is kept.
            if (item.getTextSize() != 0) {
                holder.text.setTextSize(item.getTextSize());
            }
            // The spannable part is appended after the plain text.
            if (item.getSpannableText() != null) {
                holder.text.append(item.getSpannableText());
            }

            return convertView;
        }

        /**
         * Held in the row's tag so that recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            ImageView icon;
            TextView text;
            View divider;
        }

        public List<ListItem> getItems() {
            return items;
        }
    }

    /**
     * One dialog row: text, colour type, optional start drawable and extra spannable text.
     * colorType defaults to 0 (black), textSize to 0 (unchanged), and iconRes stays 0 unless the
     * four-argument constructor sets it.
     */
    public static class ListItem {
        private String text;
        private boolean withIcon;
        private int iconRes;
        private int colorType = 0;
        private float textSize;
        private Spannable spannableText;

        /**
         * Resolves the string resource at once through the application.
         */
        public ListItem(int textRes, boolean withIcon, int colorType) {
            this.text = HSingApplication.getResString(textRes);
            this.colorType = colorType;
            this.withIcon = withIcon;
        }

        public ListItem(int textRes, boolean withIcon, int colorType, int iconRes) {
            this(textRes, withIcon, colorType);
            this.iconRes = iconRes;
        }

        public ListItem(String text, boolean withIcon, int colorType) {
            this.text = text;
            this.colorType = colorType;
            this.withIcon = withIcon;
        }

        public String getText() {
            return text;
        }


        public float getTextSize() {
            return textSize;
        }

        public int getColorType() {
            return colorType;
        }

        public boolean hasIcon() {
            return withIcon;
        }

        public Spannable getSpannableText() {
            return spannableText;
        }
    }
}
