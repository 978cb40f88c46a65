package com.jalvelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalvelio.amoledwallpapers4k.R;
import com.jalvelio.interfaces.RecyclerViewClickListener;
import com.jalvelio.items.ItemWallpaper;
import com.jalvelio.utils.Constant;
import com.jalvelio.utils.Methods;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of wallpapers. A null entry in the list is an ad slot, and while more pages may come a
 * loading footer follows the last entry. Both are full-width rows (view types of 1000 and above).
 */
public class AdapterWallpaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_WALL = 0;
    public static final int VIEW_AD = 1000;
    private static final int VIEW_PROGRESS = 1001;

    private final Context context;
    private final Methods methods;
    private String type;
    private final ArrayList<ItemWallpaper> arrayList;
    private final RecyclerViewClickListener recyclerViewClickListener;
    private final ArrayList<AdView> adViews = new ArrayList<>();
    private boolean isFooterShown = true;
    private RecyclerView recyclerView;

    public AdapterWallpaper(Context context, String type, ArrayList<ItemWallpaper> arrayList, RecyclerViewClickListener recyclerViewClickListener) {
        this.context = context;
        this.type = type;
        this.arrayList = arrayList;
        this.recyclerViewClickListener = recyclerViewClickListener;
        methods = new Methods(context);
    }

    static class WallViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        WallViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_wall);
        }
    }

    static class PlainViewHolder extends RecyclerView.ViewHolder {
        PlainViewHolder(View view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (parent instanceof RecyclerView) {
            recyclerView = (RecyclerView) parent;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_AD) {
            LinearLayout adLayout = (LinearLayout) inflater.inflate(R.layout.item_ad, parent, false);
            // an ads stand-in: nothing is ever loaded into it
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Constant.ad_native_id);
            adLayout.addView(adView);
            adViews.add(adView);
            return new PlainViewHolder(adLayout);
        } else if (viewType == VIEW_PROGRESS) {
            return new PlainViewHolder(inflater.inflate(R.layout.item_loading, parent, false));
        }
        final WallViewHolder holder = new WallViewHolder(inflater.inflate(R.layout.item_wallpaper, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAbsoluteAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    recyclerViewClickListener.onClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WallViewHolder) {
            WallViewHolder wallHolder = (WallViewHolder) holder;
            wallHolder.imageView.getLayoutParams().height = (int) (getCellWidth() * heightRatio(methods, type));
            Picasso.get()
                    .load(methods.getImageThumbSize(arrayList.get(position).getImageThumb(), type))
                    .placeholder(R.drawable.thumbnail12)
                    .into(wallHolder.imageView);
        }
    }

    /**
     * The width of one grid cell: the grid's width over its span count.
     */
    private int getCellWidth() {
        int width = recyclerView != null && recyclerView.getWidth() > 0 ? recyclerView.getWidth() : methods.getScreenWidth();
        int spanCount = 1;
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        }
        return width / spanCount;
    }

    /**
     * Height over width of a thumbnail of that type: tall for portrait (and all), wide for
     * landscape, even for square.
     */
    static float heightRatio(Methods methods, String type) {
        switch (methods.getWallTypePos(type)) {
            case 2:
                return 9f / 16f;
            case 3:
                return 1f;
            default:
                return 16f / 9f;
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size() + (isFooterShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= arrayList.size()) {
            return VIEW_PROGRESS;
        }
        return arrayList.get(position) == null ? VIEW_AD : VIEW_WALL;
    }

    /**
     * True for the full-width rows: ad slots and the loading footer.
     */
    public boolean isHeader(int position) {
        return getItemViewType(position) >= VIEW_AD;
    }

    /**
     * Removes the loading footer once no more pages come.
     */
    public void hideHeader() {
        if (isFooterShown) {
            isFooterShown = false;
            notifyItemRemoved(arrayList.size());
        }
    }

    public void setType(String type) {
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * The index of the wallpaper at adapter position pos in the list without ad slots. That list
     * holds the same items in the same order, so this is the number of wallpapers before pos;
     * the item itself is looked up first in case the two lists have drifted apart.
     */
    public int getRealPos(int pos, ArrayList<ItemWallpaper> listWithoutNulls) {
        if (pos < arrayList.size() && arrayList.get(pos) != null) {
            int index = listWithoutNulls.indexOf(arrayList.get(pos));
            if (index >= 0) {
                return index;
            }
        }
        int realPos = 0;
        for (int i = 0; i < pos && i < arrayList.size(); i++) {
            if (arrayList.get(i) != null) {
                realPos++;
            }
        }
        return realPos;
    }

    public void destroyNativeAds() {
        for (AdView adView : adViews) {
            adView.destroy();
        }
        adViews.clear();
    }
}
