package com.adapter.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.model.item.Channel;
import com.image.loader.ImageLoader;
import com.shikotv24_v5.R;

import java.util.List;

/**
 * Grid cell per channel: its thumbnail and its title.
 */
public class ChannelAdapter extends ArrayAdapter<Channel> {

    private final int resource;
    private final ImageLoader imageLoader;

    public ChannelAdapter(Context context, int resource, List<Channel> channels) {
        super(context, resource, channels);
        this.resource = resource;
        this.imageLoader = new ImageLoader(context);
    }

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
            holder = (ViewHolder) convertView.getTag();
        }
        Channel channel = getItem(position);
        holder.title.setText(channel.getTitle());
        imageLoader.displayImage(channel.getThumbnail(), holder.image);
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView title;
    }
}
