/*
 * Supplies the rows of a spinner-style popup, one TextView per string, with an optional text color
 * applied to every row.
 */
package com.valroto.foxapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fox.foxapp.R;

import java.util.List;

public class SpinnerPopupAdapter extends BaseAdapter {

    private List<String> items;
    private Context context;
    /**
     * 0 means no color is set, so rows keep the layout's color; a color whose int value is 0 can
     * therefore never be applied.
     */
    private int textColor;

    public SpinnerPopupAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so the holder stored in
        // the tag is never read back.
        View view = LinearLayout.inflate(context, R.layout.item_spinner_popup, null);
        ItemViewHolder viewHolder = new ItemViewHolder();
        viewHolder.label = (TextView) view.findViewById(R.id.tv_spinner_popup_item);
        view.setTag(viewHolder);
        // getCount and this line read items directly, so the list passed to the constructor must
        // not be null.
        viewHolder.label.setText(items.get(position));
        if(0!=textColor){
            viewHolder.label.setTextColor(textColor);
        }
        return view;
    }

    private class ItemViewHolder {
        TextView label;
    }
}
