/*
 * Backs the exit screen's grid with three parallel lists of icon URL, name and link, where index i
 * describes one app. The item count comes from the icon list, so the other two lists must be at
 * least as long. getView reuses rows through a ViewHolder and fills the title. Glide loads the
 * icon with a placeholder, and a click on the row opens the app's link with ACTION_VIEW.
 */
package com.code.antimosquito;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BackActivityListAdapter extends BaseAdapter {
    String TAG = "ListAdapter";
    ArrayList<String> iconArray = new ArrayList<>();
    ArrayList<String> nameArray = new ArrayList<>();
    ArrayList<String> linkArray = new ArrayList<>();
    private LayoutInflater infalter;
    private Activity mContext;
    int width ;

    /**
     * The lists are stored as passed in, so changes made by the caller show up here.
     */
    public BackActivityListAdapter(Activity context, ArrayList<String> arrImage, ArrayList<String> arrLabel, ArrayList<String> arrPackage) {
        infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.iconArray = arrImage;
        this.nameArray = arrLabel;
        this.linkArray = arrPackage;
    }

    @Override
    public int getCount() {
        return iconArray.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than a list element.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        // A row is inflated and its views looked up only when no recycled row is offered; reused
        // rows get their holder from the tag.
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.layout_back_activity_list_item, parent, false);
            holder = new ViewHolder();
            holder.image = row.findViewById(R.id.img);
            holder.lay = row.findViewById(R.id.lay);
            holder.title = row.findViewById(R.id.title_list);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        holder.title.setText(nameArray.get(position));
        holder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is read from Utils.listUrl rather than linkArray; BackActivity passes
                // that same list in, so the two agree.
                Uri uri = Uri.parse(Utils.listUrl.get(position));

                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    mContext.startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Shows the launcher icon while the image loads and center-crops the result into the cell.
        Glide.with(mContext).load(iconArray.get(position)).centerCrop().placeholder(R.mipmap.ic_launcher).crossFade().into(holder.image);
        System.gc();
        return row;
    }

    public class ViewHolder {
        TextView title;
        LinearLayout lay;
        ImageView image;
        TextView des;

    }

}
