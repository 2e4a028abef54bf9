/*
 * Backs a reorderable list of audio entries. Each row shows an entry's title, duration and size.
 * Tapping the row background opens the file in another app, and tapping its button shares the file
 * through a chooser. Entries arrive through addItem and are held in items in display order.
 * swapItems reorders them through the Swappable interface of the list-animation library. Each
 * change calls notifyDataSetChanged so the list redraws. getView reuses recycled rows through a
 * ViewHolder kept in each row's tag.
 */
package garnotix.djnamemixer.Appdata.joiner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garnotix.djnamemixer.R;

import com.nhaarman.listviewanimations.util.Swappable;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppUtils;
import unnamed.AudioEntry;
import unnamed.AudioInfo;

public class AudioMergerListAdapter extends BaseAdapter implements Swappable {

    /**
     * addItem only ever stores AudioEntry objects here, and getView casts each element back to
     * AudioEntry. The list is public, so code that changes it directly must call
     * notifyDataSetChanged itself.
     */
    public ArrayList<Object> items = new ArrayList<>();
    public Context context;
    /**
     * Holds the info of the row most recently bound in getView. Every row overwrites it, so it
     * only reflects the last bind.
     */
    public AudioInfo aInfo;



    @SuppressLint("WrongConstant")
    public AudioMergerListAdapter(Context context) {
        this.context = context;
        LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Null is ignored. A non-null item is cast to AudioEntry before it is stored, so any other
     * type throws ClassCastException here.
     */
    public void addItem(Object item) {
        if (item != null) {
            items.add((AudioEntry) item);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids come from the entry object rather than its position, so an entry keeps its id after
     * swapItems moves it. Out-of-range positions get -1.
     */
    @Override
    public long getItemId(int i) {
        if (i >= 0 && i < items.size()) {
            return items.get(i).hashCode();
        }
        return -1;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final AudioEntry info = (AudioEntry) items.get(position);
        aInfo=info.info;
        // A null view means there is no recycled row. One is inflated and its child views are
        // cached in a ViewHolder tag, so later binds skip findViewById.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            view = inflater.inflate(R.layout.audio_grid_item1, parent, false);
            viewHolder = new ViewHolder();
            ImageView photo = (ImageView) view.findViewById(R.id.photo);
            viewHolder.titleText = (TextView) view.findViewById(R.id.tv_audio_title);
            viewHolder.durationText = (TextView) view.findViewById(R.id.fileduration);
            viewHolder.sizeText = (TextView) view.findViewById(R.id.filesize);
            viewHolder.background = (LinearLayout) view.findViewById(R.id.ll_background);
            viewHolder.checkBox = (ImageButton) view.findViewById(R.id.chkbox);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.titleText.setText(aInfo.title);
        // The raw duration and size values are appended after fixed labels with no formatting
        // here, e.g. "Time : " followed by the stored duration.
        viewHolder.durationText.setText(new StringBuilder("Time : ")
                .append(aInfo.duration)
                .toString());
        viewHolder.sizeText.setText(new StringBuilder("Size : ")
                .append(aInfo.size).toString());

        // The listeners are replaced on every bind. They look the entry up by position when
        // clicked, not when bound.
        viewHolder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(AppUtils.openInApplication(context, ((AudioEntry) getItem(position)).info.path));
            }
        });

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("audio/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            AppUtils.shareableUri(context, ((AudioEntry) getItem(position)).info.path));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    context.startActivity(
                            Intent.createChooser(shareIntent, "Share File"));
                } catch (Exception e) {
                }

            }
        });

        return view;
    }

    /**
     * Called when a row is dragged to a new place. For example, swapItems(0, 2) on [A, B, C] gives
     * [C, B, A], and the list then redraws.
     */
    @Override
    public void swapItems(int i, int endPosition) {
        Collections.swap(items, i, endPosition);
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * Caches one row's child views and is stored as that row's tag.
     */
    public class ViewHolder {
        public LinearLayout background;
        public TextView titleText;
        public TextView durationText;
        public TextView sizeText;
        public ImageButton checkBox;
    }
}
