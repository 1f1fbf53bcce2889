/*
 * Shows categories in the shared grid cell, taking each cell's title from the category name and
 * its picture from the category image url.
 */
package com.ui.adapter;

import android.content.Context;

import com.data.model.category.CategoryItem;

import java.util.List;

/**
 * Grid cell per category: its image and its name.
 */
public class CategoryAdapter extends GridRowAdapter<CategoryItem> {

    public CategoryAdapter(Context context, int resource, List<CategoryItem> items) {
        super(context, resource, items);
    }

    @Override
    protected String getName(CategoryItem item) {
        return item.getCategoryName();
    }

    @Override
    protected String getImageUrl(CategoryItem item) {
        return item.getCategoryImage();
    }
}
