/*
 * Turns a list of tag strings into one TextView chip each, trimming surrounding whitespace when a
 * chip is bound.
 */
package com.jalvelio.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvelio.amoledwallpapers4k.R;

import java.util.ArrayList;

/**
 * Tag chips of the details screen. A null list shows no chips; taps are caught by the
 * RecyclerView's item touch listener.
 */
public class AdapterTags extends RecyclerView.Adapter<AdapterTags.MyViewHolder> {

    private final ArrayList<String> arrayList;

    public AdapterTags(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        /**
         * The root of item_tag is the TextView itself, so the inflated view is cast and held
         * directly.
         */
        MyViewHolder(TextView view) {
            super(view);
            textView = view;
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Only leading and trailing whitespace is dropped for display, and the list entries stay
        // as they were.
        holder.textView.setText(arrayList.get(position).trim());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder is never called against it.
        return arrayList == null ? 0 : arrayList.size();
    }
}
