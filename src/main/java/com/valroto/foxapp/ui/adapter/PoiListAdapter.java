/*
 * Shows map search points in a ListView, one row per PoiInfo with its name, address and a marker
 * icon on the selected row. getView reuses a recycled row through the holder stored in its tag, so
 * findViewById runs only when a row is first inflated. The selection is an index that each row
 * compares with its own position when it is bound.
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

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiListAdapter extends BaseAdapter {

    private List<PoiInfo> poiList;
    private Context context;
    /**
     * -1 matches no position, so no row shows the marker until an index is set.
     */
    private int selectedIndex = -1;

    public PoiListAdapter(Context context, List<PoiInfo> poiList) {
        this.poiList = poiList;
        this.context = context;
    }

    /**
     * Only stores the index; the marker moves when rows are next bound, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return poiList == null ? 0 : poiList.size();
    }

    @Override
    public Object getItem(int position) {
        return poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiViewHolder holder;
        if (convertView == null) {
            holder = new PoiViewHolder();
            // Inflating with a null parent and attachToRoot false builds the row on its own; the
            // ListView adds it to itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.location_item_poi,
                    null,
                    false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_poi_name);
            holder.address = (TextView) convertView.findViewById(R.id.tv_poi_address);
            holder.icon=(ImageView)convertView.findViewById(R.id.img_cur_point);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps the holder made when it was first inflated, so the same views
            // are rewritten below.
            holder = (PoiViewHolder) convertView.getTag();;
        }
        if (poiList != null && poiList.size() > 0) {
            PoiInfo info = poiList.get(position);
            holder.address.setText(info.address);
            holder.title.setText(info.name);
            if(selectedIndex==position) {
                holder.icon.setImageResource(R.drawable.position_is_select);
            }else{
                // Clearing the icon matters because a recycled row may still show the marker from
                // the position it held before.
                holder.icon.setImageDrawable(null);
            }
        }
        return convertView;
    }

    private class PoiViewHolder {
        private TextView title;
        private TextView address;

        private ImageView icon;
    }
}
