/*
 * Backs a list view of LanguageItem rows. Each row is inflated once, its views are cached in a
 * ViewHolder tag, and the row is reused as the list scrolls. The item's code becomes a Locale
 * whose language is named in that same language, and the check image follows the item's selected
 * flag. The list is held by reference, so changes to the items show the next time rows are drawn.
 */
package com.zalladex.grammarlib.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.R;

import java.util.List;
import java.util.Locale;

/**
 * Rows show each language by its own name with a check mark on the selected one. Selection is
 * kept in the items themselves.
 */
public class LanguageSelectionAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<LanguageItem> items;

    public LanguageSelectionAdapter(Context context, List<LanguageItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LanguageItem getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the id, so ids do not stay with an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_language, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.title = convertView.findViewById(R.id.TextViewTitle);
            viewHolder.check = convertView.findViewById(R.id.ImageViewCheck);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its ViewHolder, so no views are looked up again.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final LanguageItem item = getItem(position);
        Locale locale = new Locale(item.id);
        // The language is named in itself, so "de" gives "Deutsch"; an unknown code comes back as
        // the code.
        String name = locale.getDisplayLanguage(locale);
        viewHolder.title.setTypeface(AppLib.typefaceNormal);
        // Uppercases only the first character, using the row's own locale; item.id must be
        // non-empty, since substring(0, 1) needs at least one character.
        viewHolder.title.setText(name.substring(0, 1).toUpperCase(locale) + name.substring(1));
        // INVISIBLE keeps the check's space, so titles stay aligned whether or not a row is
        // checked.
        viewHolder.check.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        ImageView check;
    }
}
