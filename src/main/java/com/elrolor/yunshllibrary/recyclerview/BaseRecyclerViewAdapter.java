/*
 * Base RecyclerView adapter holding a raw list set through setDatas; the list is stored by
 * reference, not copied, and onBindViewHolder binds nothing unless a subclass overrides it.
 */
package com.elrolor.yunshllibrary.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List datas;

    public BaseRecyclerViewAdapter(Context context) {
    }

    public void setDatas(List datas) {
        this.datas = datas;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
