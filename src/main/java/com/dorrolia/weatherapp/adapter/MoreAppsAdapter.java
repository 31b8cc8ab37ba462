/*
 * Feeds a RecyclerView from a list of MoreApps entries, inflating one item layout per row and
 * filling it with the entry's name, description and image. Picasso loads each image into a 180x180
 * slot and shows a default icon while loading and on error. Each holder remembers the position it
 * was last bound to, so tapping the row opens that entry's app link with an ACTION_VIEW intent
 * started from the stored activity. The list is kept by reference, so changes made to it elsewhere
 * show up here.
 */
package com.dorrolia.weatherapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolia.weatherapp.R;
import com.dorrolia.weatherapp.dataModel.MoreApps;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MyViewHolder> {
    Activity context;
    ArrayList<MoreApps> moreAppsList;

    public MoreAppsAdapter(Activity activity, ArrayList<MoreApps> moreAppsArrayList) {
        context = activity;
        moreAppsList = moreAppsArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while the RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.llist_more_apps_item, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Stores the bind-time position for onClick, which reads the entry from the list at that
        // index.
        holder.setPosition(position);
        holder.titleTextView.setText(moreAppsList.get(position).getName());
        holder.descriptionTextView.setText(moreAppsList.get(position).getDescription());
        try {
            Log.i("TAG", "onBindViewHolder: " + moreAppsList.get(position).getImagepath());
            // Appending an empty string turns a null path into the text "null" instead of a null
            // argument.
            Picasso.with(context).load(moreAppsList.get(position).getImagepath() + "").placeholder(R.drawable.default_icon).resize(180, 180).error(R.drawable.default_icon).into(holder.appImageView, new Callback() {
                @Override
                public void onSuccess() {

                    Log.i("TAG", "onSuccess: " + position);

                }

                @Override
                public void onError() {
                    Log.i("TAG", "onError: " + position);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Takes the count directly from the list, so any change to the list needs an adapter
        // notify call.
        return moreAppsList.size();
    }

    /**
     * View holder class
     */

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleTextView;
        public TextView descriptionTextView;
        ImageView appImageView;
        int position;

        public MyViewHolder(View view) {
            super(view);
            appImageView = (ImageView) view.findViewById(R.id.appImageView);
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            descriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);
            // The whole row is clickable, and this holder handles the click.
            view.setOnClickListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // An exception thrown here, such as when no app can open the link, is caught and
            // printed, so a bad link never crashes the screen.
            try {
                Log.i("TAG", "onClick: " + moreAppsList.get(position).getApplink());
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(moreAppsList.get(position).getApplink()));

                context.startActivity(i);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
