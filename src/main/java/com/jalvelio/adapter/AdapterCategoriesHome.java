/*
 * Binds a list of categories to cells that each show the category name and a thumbnail loaded by
 * Picasso. The thumbnail URL comes from Methods.getImageThumbSize applied to the category image.
 * The adapter keeps the caller's list itself, so changes to that list show only once the adapter
 * is notified or replaced.
 */
package com.jalvelio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvelio.amoledwallpapers4k.R;
import com.jalvelio.items.ItemCat;
import com.jalvelio.utils.Methods;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The category row of the home page: image and name of each category. Taps are caught by the
 * RecyclerView's item touch listener, not here.
 */
public class AdapterCategoriesHome extends RecyclerView.Adapter<AdapterCategoriesHome.MyViewHolder> {

    /**
     * Positions index straight into the caller's list, so it must not change without notifying the
     * adapter.
     */
    private final ArrayList<ItemCat> arrayList;

    public AdapterCategoriesHome(ArrayList<ItemCat> arrayList) {
        this.arrayList = arrayList;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_home_cat);
            textView = view.findViewById(R.id.tv_home_cat);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the cell itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_cat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textView.setText(arrayList.get(position).getName());
        // An empty type string is passed because categories have no wallpaper type. The
        // placeholder shows until the image arrives, and a recycled ImageView's earlier Picasso
        // request is cancelled by into().
        Picasso.get()
                .load(new Methods(holder.itemView.getContext()).getImageThumbSize(arrayList.get(position).getImage(), ""))
                .placeholder(R.drawable.thumbnail12)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
