package com.quaviren.freeforgame.steamkeysads;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Shows a guide's steps, one text row each.
 */
public class InfoAdapter extends ArrayAdapter<String> {

    public InfoAdapter(Context context, String[] values) {
        super(context, android.R.layout.simple_list_item_1, values);
    }
}
