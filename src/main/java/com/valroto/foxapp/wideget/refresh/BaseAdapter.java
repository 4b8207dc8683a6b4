/*
 * Base RecyclerView adapter in which subclasses supply a layout for each position and bind the
 * data, and can opt into whole-item clicks delivered through onItemClick.
 */
package com.valroto.foxapp.wideget.refresh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter extends RecyclerView.Adapter<BaseViewHolder> {
  public BaseAdapter() {
    super();
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
    return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent,false));
  }

  @Override
  public int getItemViewType(int position) {
    return getLayoutID(position);
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, final int position) {
    if (clickable()){
      holder.getRootView().setClickable(true);
      holder.getRootView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onItemClick(v,position);
        }
      });
    }
    onBindView(holder, position);
  }

  public abstract int getLayoutID(int position);

  public abstract void onBindView(BaseViewHolder holder, int position);
  
  public abstract boolean clickable();

  public void onItemClick(View v, int position){
  }

}
