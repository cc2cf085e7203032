/*
 * Feeds the thumbnail gallery of watchpics. The item count and images come from its thumbnail id
 * array, and each lookup of an item or its id also records that position in the host's
 * selectedPosition field.
 */
package com.talvenix.clocknativeFONT.nativeFONT;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class watchpics$nativeFONTImageAdapter extends BaseAdapter {
    public watchpics$nativeFONTImageAdapter(watchpics picker, Context context) {
        this.host = picker;
        this.context = context;
    }

    public Object getItem(int position) {
        this.host.selectedPosition = position;
        return position;
    }


	private Context context;
    final watchpics host;

    /**
     * Five thumbnails, so positions run from 0 to 4, and the same positions index the full-size
     * pictures in watchpics.
     */
    public int getCount() {
        return watchpics.thumbImageIds.length;
    }

    public long getItemId(int position) {
        this.host.selectedPosition = position;
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is built on every call, and convertView is not reused.
        ImageView imageview = new ImageView(this.context);
        // Each thumbnail keeps its own size inside the frame.
        imageview.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageview.setImageResource(watchpics.thumbImageIds[position]);
        imageview.setBackgroundResource(android.R.drawable.picture_frame);
        imageview.setAdjustViewBounds(true);
        return imageview;
    }
}
