/*
 * Shows one row of wallpaper thumbnails whose size is worked out once in the constructor from the
 * row's type. onCreateViewHolder applies that size to every cell and wires taps, by adapter
 * position, to the given RecyclerViewClickListener. onBindViewHolder only loads the image, so
 * recycled cells keep the same size. The shape comes from a base dimension and
 * AdapterWallpaper.heightRatio, the same ratio the full grid uses.
 */
package com.jalvelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvelio.amoledwallpapers4k.R;
import com.jalvelio.interfaces.RecyclerViewClickListener;
import com.jalvelio.items.ItemWallpaper;
import com.jalvelio.utils.Methods;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One horizontal row of the home page. Each thumbnail keeps the row type's shape: a fixed base
 * size, stretched to 16:9 upright for portrait, 16:9 wide for landscape, a square for square.
 */
public class AdapterImageHome extends RecyclerView.Adapter<AdapterImageHome.MyViewHolder> {

    private final Methods methods;
    private final String type;
    private final ArrayList<ItemWallpaper> arrayList;
    private final RecyclerViewClickListener recyclerViewClickListener;
    /**
     * Pixel size shared by every cell of this row, fixed in the constructor.
     */
    private final int width, height;

    public AdapterImageHome(Context context, String type, ArrayList<ItemWallpaper> arrayList, RecyclerViewClickListener recyclerViewClickListener) {
        this.type = type;
        this.arrayList = arrayList;
        this.recyclerViewClickListener = recyclerViewClickListener;
        methods = new Methods(context);
        int base = context.getResources().getDimensionPixelSize(R.dimen.home_thumb);
        float ratio = AdapterWallpaper.heightRatio(methods, type);
        // The base is always the shorter side. With base 100 and ratio 16/9, width is 100 and
        // height 177. With ratio 9/16, width is 177 and height 100. With ratio 1, both are 100.
        width = ratio >= 1 ? base : (int) (base / ratio);
        height = ratio >= 1 ? (int) (base * ratio) : base;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_home_wall);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_wall, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);
        holder.imageView.getLayoutParams().width = width;
        holder.imageView.getLayoutParams().height = height;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so it stays
                // right after items move. NO_POSITION means the holder is being removed or the
                // data awaits a layout, and the tap is dropped.
                int position = holder.getAbsoluteAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    recyclerViewClickListener.onClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The thumbnail URL depends on the row type, so the loaded image matches the cell shape
        // set in onCreateViewHolder.
        Picasso.get()
                .load(methods.getImageThumbSize(arrayList.get(position).getImageThumb(), type))
                .placeholder(R.drawable.thumbnail12)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
