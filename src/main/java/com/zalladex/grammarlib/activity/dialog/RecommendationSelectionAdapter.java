/*
 * Feeds a ListView with RecommendationCountItem rows, each showing the item's number as text and a
 * check mark when its selected flag is set. The list is kept by reference, so changes made to
 * those item objects appear once the list is redrawn.
 */
package com.zalladex.grammarlib.activity.dialog;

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

public class RecommendationSelectionAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    private final List<DialogDailyQuestMaxRecommendations.RecommendationCountItem> items;

    public RecommendationSelectionAdapter(Context context
            , List<DialogDailyQuestMaxRecommendations.RecommendationCountItem> items) {

        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DialogDailyQuestMaxRecommendations.RecommendationCountItem getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the row id, so an id follows the row's place in the list, not
        // the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_recommendation, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.title = convertView.findViewById(R.id.TextViewTitle);
            viewHolder.check = convertView.findViewById(R.id.ImageViewCheck);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DialogDailyQuestMaxRecommendations.RecommendationCountItem item = getItem(position);
        viewHolder.title.setTypeface(AppLib.typefaceNormal);
        // String.valueOf shows the bare number, for example 5 as "5".
        viewHolder.title.setText(String.valueOf(item.value));

        if (item.selected) {
            viewHolder.check.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space in the row layout whether or
            // not the row is selected.
            viewHolder.check.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        ImageView check;
    }
}
