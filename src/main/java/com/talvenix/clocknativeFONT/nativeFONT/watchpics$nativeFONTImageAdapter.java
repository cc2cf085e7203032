package com.talvenix.clocknativeFONT.nativeFONT;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Gives the gallery one framed thumbnail for each entry of thumbImageIds.
 */
public class watchpics$nativeFONTImageAdapter extends BaseAdapter {
    public watchpics$nativeFONTImageAdapter(watchpics paramwatchpics, Context context) {
        this.host = paramwatchpics;
        this.context = context;
    }

    public Object getItem(int i) {
        // Looking up an item also moves the host's selected index to it.
        this.host.selectedPosition = i;
        return i;
    }


	private Context context;
    final watchpics host;

    public int getCount() {
        return watchpics.thumbImageIds.length;
    }

    public long getItemId(int i) {
        this.host.selectedPosition = i;
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        ImageView imageview = new ImageView(this.context);
        // Each thumbnail keeps its own size inside the frame.
        imageview.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageview.setImageResource(watchpics.thumbImageIds[i]);
        imageview.setBackgroundResource(android.R.drawable.picture_frame);
        imageview.setAdjustViewBounds(true);
        return imageview;
    }
}
