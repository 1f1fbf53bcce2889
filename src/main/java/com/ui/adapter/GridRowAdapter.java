/*
 * Binds list items to cells of one row layout, leaving subclasses to give each item's name and
 * image url. getView inflates the layout only when no recycled cell is passed in, caches the two
 * child views in a tag holder, then sets the title and hands the image url to the adapter's one
 * image loader.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.shikotv24_v5.R;

import java.util.List;

/**
 * Grid cell per item on the given row layout: the item's image and its name.
 */
public abstract class GridRowAdapter<T> extends ArrayAdapter<T> {

    /**
     * The row layout; it must contain row_image and row_title, since getView looks both up.
     */
    private final int resource;
    private final ImageLoader imageLoader;

    public GridRowAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
        this.resource = resource;
        this.imageLoader = new ImageLoader(context);
    }

    protected abstract String getName(T item);

    protected abstract String getImageUrl(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.row_image);
            holder.title = (TextView) convertView.findViewById(R.id.row_title);
            convertView.setTag(holder);
        } else {
            // A recycled cell already carries its holder, so findViewById runs once per inflated
            // cell, not once per bind.
            holder = (ViewHolder) convertView.getTag();
        }
        T item = getItem(position);
        holder.title.setText(getName(item));
        imageLoader.displayImage(getImageUrl(item), holder.image);
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView title;
    }
}
