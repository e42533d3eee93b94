/*
 * Renders one shop item per row from four parallel lists read at the same position: name, image
 * URL, price and sales count. The row count comes from names, handed to ArrayAdapter, so the other
 * three lists must be at least as long as names.
 */
package com.quaviren.freeforgame.steamkeysads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShopAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final ArrayList<String> names;
    private final ArrayList<String> images;
    private final ArrayList<String> nums;
    private final ArrayList<String> prices;

    public ShopAdapter(Context context, ArrayList<String> names, ArrayList<String> images,
                         ArrayList<String> prices, ArrayList<String> nums) {

        // Passing names makes ArrayAdapter take its item count from that list.
        super(context, R.layout.table_shop, names);

        this.context = context;
        this.names = names;
        this.images = images;
        this.nums = nums;
        this.prices = prices;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.table_shop, parent, false);

        TextView textView1 = rowView.findViewById(R.id.label);
        TextView textView2 = rowView.findViewById(R.id.label2);
        ImageView imageView = rowView.findViewById(R.id.logo);

        textView1.setText(names.get(position));


        // Example: price "149" and sales count "12" give a two-line label, with the price on the
        // first line.
        textView2.setText("Цена: "+prices.get(position)+" руб., \nПокупок: " + nums.get(position));

        // Picasso loads the image asynchronously and shows the launcher icon both while loading
        // and when the load fails.
        Picasso.with(context)
                .load(images.get(position)).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher)
                .into(imageView);
        return rowView;
    }
}
