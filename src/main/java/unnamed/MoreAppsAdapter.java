/*
 * Binds three parallel lists by position. names alone drives getItemCount, so links and iconUrls
 * need at least as many entries. Each bind shows a placeholder, tags the icon view with its URL
 * and starts a thread that downloads and decodes the icon. The bitmap is then applied on the main
 * thread only if the tag still matches. A tap opens the link with ACTION_VIEW.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import garnotix.djnamemixer.R;

/**
 * Grid of other apps: each tile shows the app's icon, fetched from its URL, and its name; a tap
 * opens the app's link.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder> {
    public Context context;
    public ArrayList<String> links, iconUrls, names;

    public MoreAppsAdapter(Context context, ArrayList<String> links, ArrayList<String> iconUrls, ArrayList<String> names) {
        this.context = context;
        this.links = links;
        this.iconUrls = iconUrls;
        this.names = names;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.more_apps_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {
        holder.nameText.setText(names.get(position));
        // Reset first so a recycled tile never keeps the previous app's icon while the new one
        // loads.
        holder.iconImage.setImageResource(R.drawable.ic_app_placeholder);
        final String iconUrl = iconUrls.get(position);
        // The tag records which icon this view now waits for. If a tile bound to position 3 is
        // rebound to position 7 before icon 3 arrives, the tag holds icon 7's URL and icon 3 is
        // dropped.
        holder.iconImage.setTag(iconUrl);
        // One new thread per bind and nothing cached, so scrolling back to a tile downloads its
        // icon again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(iconUrl).openStream()) {
                    // decodeStream gives null for data it cannot read; the placeholder then stays.
                    final Bitmap icon = BitmapFactory.decodeStream(in);
                    if (icon != null) {
                        // Views may only be changed on the main thread, hence the post through a
                        // main-looper Handler.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // A recycled tile may show another app by now.
                                if (iconUrl.equals(holder.iconImage.getTag())) {
                                    holder.iconImage.setImageBitmap(icon);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // The placeholder stays.
                }
            }
        }).start();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position))));
                } catch (ActivityNotFoundException e) {
                    // Nothing can open the link.
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImage;
        public TextView nameText;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.app_icon);
            nameText = itemView.findViewById(R.id.app_name);
        }
    }
}
