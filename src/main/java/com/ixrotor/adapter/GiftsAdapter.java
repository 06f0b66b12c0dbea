/*
 * Shows Realm-backed SimpleRecord rows as read-only list items, reusing row views through a
 * ViewHolder kept in the view's tag. Each row puts the record's title in the date view and its
 * subtitle in the gift view, and rows alternate their background by position.
 */
package com.ixrotor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixrotor.R;
import com.ixrotor.model.SimpleRecord;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;

public class GiftsAdapter extends RealmBaseAdapter<SimpleRecord>
        implements ListAdapter {

    public GiftsAdapter(OrderedRealmCollection<SimpleRecord> data) {
        super(data);
    }

    // BaseAdapter
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater
                    .from(viewGroup.getContext());

            convertView = inflater.inflate(R.layout.item_my_gifts,
                    viewGroup, false);

            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.gift = (TextView) convertView.findViewById(R.id.gift);
            holder.background = (ImageView) convertView.findViewById(R.id.bg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When adapterData is null the row is returned without text or background being set.
        if (adapterData != null) {
            final SimpleRecord item = adapterData.get(i);

            String date = item.getTitle();
            String from = item.getSubtitle();

            holder.date.setText(date);
            holder.gift.setText(from);

            // Odd positions use bg_balance_item and even ones bg_balance_item_2, so position 0
            // gets the second; both branches set the image so a recycled row never keeps an old
            // one.
            if (i%2 != 0) {holder.background.setImageResource(R.drawable.bg_balance_item);}
            else {holder.background.setImageResource(R.drawable.bg_balance_item_2);}

        }

        return convertView;
    }


    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position means no row reacts to taps.
        return false;
    }



    private static class ViewHolder {

        TextView date;
        TextView gift;
        ImageView background;

    }
}
