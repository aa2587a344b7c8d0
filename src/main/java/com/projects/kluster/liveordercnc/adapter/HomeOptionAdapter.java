/*
 * Backs the home menu list with HomeMainModel rows that are added one at a time. getItem returns
 * each row's class name string rather than the model, so a click handler can match it against
 * screen classes. getView inflates each row view once and reuses its looked-up child views through
 * a ViewHolder kept in the view's tag.
 */
package com.projects.kluster.liveordercnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.model.HomeMainModel;

import java.util.ArrayList;

/**
 * The home menu: one row a HomeMainModel (icon, label, description). getItem gives the row's class name,
 * which HomeActivity uses to pick the screen.
 */
public class HomeOptionAdapter extends BaseAdapter {

    private ArrayList<HomeMainModel> models = new ArrayList<>();
    private LayoutInflater inflater;

    public HomeOptionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Notifies after every single add, so a list shown while rows are still being added redraws
     * each time.
     */
    public void addModels(HomeMainModel model) {
        models.add(model);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public String getItem(int position) {
        return models.get(position).getClassName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView icon;
        TextView label;
        TextView label2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_home_option_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.home_option_icon);
            holder.label = (TextView) convertView.findViewById(R.id.home_option_label);
            holder.label2 = (TextView) convertView.findViewById(R.id.home_option_label2);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder in its tag, so the findViewById
            // lookups are skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is bound again, since a reused view still shows the values of the row it
        // last held.
        HomeMainModel model = models.get(position);
        holder.icon.setImageResource(model.getResourceId());
        holder.label.setText(model.getLabel());
        holder.label2.setText(model.getLabel2());
        return convertView;
    }
}
