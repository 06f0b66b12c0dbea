package com.ixrotor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrotor.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter that shows one bitmap per item. The list is kept by reference, so its
 * current size drives the item count, and changes to it need a notify call to appear.
 */
public class SlotImageAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    private Context context;
    private ArrayList<Bitmap> bitmaps;

    public SlotImageAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    // the adapter callbacks delegate to the typed helpers below
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //setting data to our views of recycler view item
        bindHolder((SlotImageHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        //Counting total number of list items to display
        return bitmaps.size();
    }

    /**
     * With one view type per position, a holder is only ever reused for the same position.
     */
    @Override
    public int getItemViewType(int i) {
        //Returns the position as view type, so every item
        // of the recycler view gets its own view type.
        return i;
    }


    class SlotImageHolder extends RecyclerView.ViewHolder {

        ImageView image;

        SlotImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * viewType is not used here. Every item inflates item_slots_img.
     */
    public SlotImageHolder createHolder(ViewGroup parent, int viewType) {

        //Inflating the item layout
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_slots_img, parent, false);

        //Returning view holder to hold these references
        return new SlotImageHolder(view);
    }

    public void bindHolder(SlotImageHolder holder, int position) {
        //showing the current bitmap of the list
        holder.image.setImageBitmap(bitmaps.get(position));

    }

    @Override
    public void onClick(View view) {
    }
}
