/*
 * Backs the song picker list with AudioInfo rows and acts on them. It keeps two static lists.
 * displayedItems is the same list object the caller passes in and is what the list shows, while
 * allItems is a full copy that filterItems searches to rebuild displayedItems. Tapping a row turns
 * its AudioInfo into JSON and either opens SelectAudioActivity or, when the screen was opened with
 * the "Get_Content" action, returns it as the activity result. A row's button first stores the
 * file's uri, path and position in fields, then shows a Delete/Share menu whose listener reads
 * those fields.
 */
package garnotix.djnamemixer.Appdata.joiner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garnotix.djnamemixer.R;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import unnamed.ActionItem;
import unnamed.AppUtils;
import unnamed.AudioInfo;
import unnamed.FontHolder;

public class AudioAdapter extends BaseAdapter {
    /**
     * Static, so each new adapter replaces the menu, and the menu's listener then calls back into
     * the newest adapter.
     */
    public static QuickAction quickActionMenu;
    public static Context appContext;
    /**
     * Holds the caller's list object itself, so any change made here also changes that list.
     */
    public static ArrayList<AudioInfo> displayedItems;
    /**
     * Created once for the class. The constructor appends to it, while replaceItems clears it
     * first.
     */
    public static ArrayList<AudioInfo> allItems = new ArrayList<>();
    /**
     * Row position last tapped. chooseAudio reads it, so the click listener sets it before each
     * call.
     */
    public int selectedIndex;
    public Activity activity;
    /**
     * Written by showQuickActions and read by the menu listener. Together with fileUri and
     * filePosition it describes the row whose menu was opened last.
     */
    public String filePath;
    public Uri fileUri;
    public int filePosition;

    @SuppressLint("WrongConstant")
    public AudioAdapter(Context context, ArrayList<AudioInfo> list, Activity activity) {
        appContext = context;
        this.activity = activity;
        // The ids 1 and 2 given here are the actionId values that the listener below tests for
        // delete and share.
        ActionItem itemDelete = new ActionItem(1, "Delete", context.getResources().getDrawable(R.drawable.ic_delete2));
        ActionItem itemShare = new ActionItem(2, "Share", context.getResources().getDrawable(R.drawable.ic_share2));
        quickActionMenu = new QuickAction(context, 1);
        quickActionMenu.addAction(itemDelete);
        quickActionMenu.addAction(itemShare);
        quickActionMenu.listener = new QuickAction.ActionListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == 1) {
                    //Delete Item
                    deleteFile(filePath, filePosition);
                } else if (actionId == 2) {
                    shareFile(fileUri);
                }
            }
        };
        // The list is not copied, so clearing displayedItems later also clears the caller's list.
        displayedItems = list;
        // If the list is empty at construction, allItems stays empty until replaceItems runs, and
        // filterItems does nothing until then.
        allItems.addAll(list);
    }

    @Override
    public int getCount() {
        return displayedItems.size();
    }


    @Override
    public AudioInfo getItem(int position) {
        return displayedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they change whenever filtering changes the shown
        // list.
        return position;
    }


    public AudioInfo currentItem;

    /**
     * Caches one row's views in the row's tag, so a reused row skips the findViewById lookups.
     */
    public class ViewHolder {
        public TextView titleText;
        public TextView durationText;
        public TextView sizeText;
        public LinearLayout background;
        public ImageButton checkBox;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Kept in a field but overwritten for every row bound. The click listeners below capture
        // position instead.
        currentItem = getItem(position);
        ViewHolder holder;
        // A null convertView means a new row is inflated and its views are looked up once.
        // Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(appContext).inflate(R.layout.audio_grid_item, parent, false);
            holder = new ViewHolder();
            ImageView albumArt = (ImageView) convertView.findViewById(R.id.photo);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_audio_title);
            holder.durationText = (TextView) convertView.findViewById(R.id.fileduration);
            holder.sizeText = (TextView) convertView.findViewById(R.id.filesize);
            holder.background = (LinearLayout) convertView.findViewById(R.id.ll_background);
            holder.checkBox = (ImageButton) convertView.findViewById(R.id.chkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleText.setText(currentItem.title);

        holder.durationText.setText(new StringBuilder().append("Time : ").append(currentItem.duration).toString());
        holder.sizeText.setText(new StringBuilder().append("Size : ").append(currentItem.size).toString());
        // Each bind sets a new listener that closes over this row's position, replacing the
        // listener from the row's earlier use.
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                // Both branches add one to clickCount and do the same serialize-and-launch work,
                // one through chooseAudio and one inline, so every tap advances the counter by
                // exactly one.
                if (FontHolder.clickCount % 2 == 0) {
                    AudioAdapter.this.chooseAudio();
                } else {
                    FontHolder.clickCount++;
                    Gson jsonConverter = new Gson();
                    String audoPath = jsonConverter.toJson(getItem(selectedIndex));
                    // A null action counts as not Get_Content and opens SelectAudioActivity.
                    // Get_Content instead hands the JSON back to the calling activity and closes
                    // this screen.
                    if (AudioFetcherActivity.intentAction == null || !AudioFetcherActivity.intentAction.equals("Get_Content")) {
                        Intent intent = new Intent(AudioAdapter.appContext, SelectAudioActivity.class);
                        intent.putExtra("item", audoPath);
                        AudioAdapter.appContext.startActivity(intent);
                    } else {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("item", audoPath);
                        AudioAdapter.this.activity.setResult(Activity.RESULT_OK, returnIntent);
                        AudioAdapter.this.activity.finish();
                    }
                }
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uri comes from AppUtils.shareableUri for the item's path. Both are passed
                // along with the position so the menu acts on this row.
                AudioAdapter.this.showQuickActions(v, AppUtils.shareableUri(appContext, getItem(position).path), getItem(position).path, position);
            }
        });

        return convertView;
    }

    public ArrayList<AudioInfo> getDisplayedItems() {
        return displayedItems;
    }

    /**
     * Serializes the shown item at selectedIndex, so selectedIndex must be set first.
     */
    public final void chooseAudio() {
        FontHolder.clickCount++;
        Gson jsonConverter = new Gson();
        String audoPath = jsonConverter.toJson(getItem(selectedIndex));
        if (AudioFetcherActivity.intentAction == null || !AudioFetcherActivity.intentAction.equals("Get_Content")) {
            Intent intent = new Intent(appContext, SelectAudioActivity.class);
            intent.putExtra("item", audoPath);
            appContext.startActivity(intent);
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("item", audoPath);
            activity.setResult(Activity.RESULT_OK, returnIntent);
            activity.finish();
        }
    }

    /**
     * Clears both lists before refilling them, so the argument must not be displayedItems itself,
     * or it would be emptied before being copied.
     */
    public void replaceItems(ArrayList<AudioInfo> list) {
        displayedItems.clear();
        allItems.clear();
        displayedItems.addAll(list);
        allItems.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Matches titles by case-insensitive substring, e.g. the term "mix" keeps "DJ Mixer". An empty
     * term keeps every title. When allItems is empty nothing changes, not even the shown list.
     */
    public void filterItems(String term) {
        if (allItems.size() > 0) {
            displayedItems.clear();
            for (AudioInfo item : allItems) {
                if (item.title.toLowerCase().contains(term.toLowerCase())) {
                    displayedItems.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The fields are set before the menu shows because the menu listener reads them when an action
     * is picked. Any exception from showing the menu is caught and ignored.
     */
    public void showQuickActions(View v, Uri uri, String filePath, int pos) {
        try {
            this.fileUri = uri;
            this.filePath = filePath;
            this.filePosition = pos;
            quickActionMenu.show(v);
        } catch (Exception e) {
        }
    }

    @SuppressLint("WrongConstant")
    public void shareFile(Uri fileUri) {
        try {
            // Sends the content uri as EXTRA_STREAM with a read grant so the chosen app can open
            // it, wrapped in a chooser titled "Share File".
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("audio/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            appContext.startActivity(Intent.createChooser(shareIntent, "Share File"));
        } catch (Exception e) {
        }
    }

    private void deleteFile(String path, int pos) {
        File file = new File(path);
        // The MediaStore row is removed only if the file existed. The in-memory lists change
        // first, so a resolver call that throws leaves no row for the deleted file.
        if (file.exists()) {
            file.delete();
            try {
                // displayedItems.remove(pos) returns the removed item, which is then removed from
                // allItems as an object, so both lists lose the same entry. pos must still index
                // the shown list. The notify goes to the activity's static adapter.
                allItems.remove(displayedItems.remove(pos));
                AudioFetcherActivity.adapter.notifyDataSetChanged();
                // Targets the MediaStore rows whose DATA column equals the file path, passing the
                // path as a bound argument.
                String selection = MediaStore.Audio.Media.DATA + "=?";
                String [] selectionArgs = new String[]{path};
                ContentResolver resolver = appContext.getContentResolver();
                resolver.delete(MediaStore.Audio.Media.getContentUriForPath(path), selection, selectionArgs);
            } catch (Exception e) {
            }
        }
    }

}
