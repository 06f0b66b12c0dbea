/*
 * Shows a Realm-backed list of ItemRecord rows as read-only list items, reusing each row view
 * through a ViewHolder kept in the view's tag. RealmBaseAdapter supplies the data and counts,
 * while getView fills four text fields from one record and alternates the row background by
 * position.
 */
package com.ixrotor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixrotor.R;
import com.ixrotor.model.ItemRecord;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;

public class BalanceAdapter extends RealmBaseAdapter<ItemRecord>
        implements ListAdapter {

    public BalanceAdapter(OrderedRealmCollection<ItemRecord> data) {
        super(data);
    }

    // BaseAdapter
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        // A new row is inflated only when no recycled view is given; the holder caches the child
        // lookups so later binds skip findViewById.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater
                    .from(viewGroup.getContext());

            convertView = inflater.inflate(R.layout.item_balance_list,
                    viewGroup, false);

            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.from = (TextView) convertView.findViewById(R.id.from);
            holder.change = (TextView) convertView.findViewById(R.id.change);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.background = (ImageView) convertView.findViewById(R.id.bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When adapterData is null the row is returned without being filled.
        if (adapterData != null) {
            final ItemRecord item = adapterData.get(i);

            String date = item.getTitle();
            String from = item.getSubtitle();
            // The numeric count and level are turned into text, so a count of 15 shows as "15".
            String change = String.valueOf(item.getCount());
            String amount = String.valueOf(item.getLevel());


            holder.date.setText(date);
            holder.from.setText(from);
            holder.change.setText(change);
            holder.amount.setText(amount);

            // Odd positions get bg_balance_item and even ones bg_balance_item_2, so position 3
            // uses the first and position 4 the second; both branches set the image so a recycled
            // row never keeps its old one.
            if (i%2 != 0) {holder.background.setImageResource(R.drawable.bg_balance_item);}
            else {holder.background.setImageResource(R.drawable.bg_balance_item_2);}

        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes no row clickable or selectable.
        return false;
    }

    private static class ViewHolder {

        TextView date;
        TextView from;
        TextView change;
        TextView amount;
        ImageView background;

    }
}
