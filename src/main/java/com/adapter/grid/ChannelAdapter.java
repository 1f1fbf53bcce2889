/*
 * Adapts a list of channels to a grid row by giving the base adapter each channel's title as its
 * name and its thumbnail as its image address.
 */
package com.adapter.grid;

import android.content.Context;

import com.data.model.item.Channel;
import com.ui.adapter.GridRowAdapter;

import java.util.List;

/**
 * Grid cell per channel: its thumbnail and its title.
 */
public class ChannelAdapter extends GridRowAdapter<Channel> {

    public ChannelAdapter(Context context, int resource, List<Channel> items) {
        super(context, resource, items);
    }

    @Override
    protected String getName(Channel item) {
        // A channel with no title yields null here; no fallback text is substituted.
        return item.getTitle();
    }

    @Override
    protected String getImageUrl(Channel item) {
        return item.getThumbnail();
    }
}
