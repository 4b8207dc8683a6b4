/*
 * Shows map search suggestions in the same row layout as the point list. Each row shows the
 * keyword as the title, the city followed by the district as the address, and a marker icon on the
 * selected row. Rows are recycled through a holder kept in each view's tag, and the selection is
 * an index compared with each position when a row is bound.
 */
package com.valroto.foxapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fox.foxapp.R;

import com.baidu.mapapi.search.sug.SuggestionResult;

import java.util.List;

public class SuggestionListAdapter extends BaseAdapter {

    private List<SuggestionResult.SuggestionInfo> suggestions;
    private Context context;
    /**
     * Set to 0 in the constructor, so the first suggestion shows the marker before any selection
     * is made.
     */
    private int selectedIndex;

    public SuggestionListAdapter(Context context, List<SuggestionResult.SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
        this.context = context;
        selectedIndex = 0;
    }

    /**
     * Only stores the index; the marker moves when rows are next bound.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return suggestions == null ? 0 : suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionViewHolder holder;
        if (convertView == null) {
            holder = new SuggestionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.location_item_poi,
                    null,
                    false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_poi_name);
            holder.address = (TextView) convertView.findViewById(R.id.tv_poi_address);
            holder.icon=(ImageView)convertView.findViewById(R.id.img_cur_point);
            convertView.setTag(holder);
        } else {
            holder = (SuggestionViewHolder) convertView.getTag();;
        }
        if (suggestions != null && suggestions.size() > 0) {
            SuggestionResult.SuggestionInfo info = suggestions.get(position);
            // City and district are joined with no separator: city "A" and district "B" give "AB",
            // and a null part shows as the text "null".
            holder.address.setText(info.city+info.district);
            holder.title.setText(info.key);
            if(selectedIndex==position) {
                holder.icon.setImageResource(R.drawable.position_is_select);
            }else{
                // Clearing the icon keeps a recycled row from showing a marker left from its
                // earlier position.
                holder.icon.setImageDrawable(null);
            }
        }
        return convertView;
    }

    private class SuggestionViewHolder {
        private TextView title;
        private TextView address;
        private ImageView icon;
    }
}
