/*
 * Feeds snapshot image files into a grid, reusing the video item layout and its ids. Each cell
 * shows the image itself, a date from the file name and, in selection mode, a check mark. The mode
 * comes from HistoryFragmentActivity.isEditing and each mark from SnapshotFragment.checked at the
 * same position, so that array must be at least as long as files.
 */
package com.bravano.findar.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravano.findar.R;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.util.DisplayUtil;
import com.bravano.findar.util.ImageLoader;
import com.bravano.findar.util.TimeUtil;

import java.io.File;
import java.util.List;

public class SnapshotAdapter extends BaseAdapter {
    Context context;
    List<File> files;

    public SnapshotAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    /**
     * Replaces the list and redraws; SnapshotFragment.reset calls this right after rebuilding
     * checked.
     */
    public void setData(List<File> files){
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid never asks getItem or getView for a position.
        return files == null ? 0 : files.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Recycled cells reuse the holder in their tag; only three views are held, so the layout's
        // play icon keeps its inflated state.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record_video ,parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView)convertView.findViewById(R.id.iv_item_record_video);
            holder.text = (TextView)convertView.findViewById(R.id.tv_item_record_video);
            holder.checked = (ImageView)convertView.findViewById(R.id.iv_item_record_video_checked);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(HistoryFragmentActivity.isEditing){
            holder.checked.setVisibility(View.VISIBLE);
            if(SnapshotFragment.checked[position]){
                holder.checked.setImageResource(R.drawable.btn_selected);
            }else {
                holder.checked.setImageResource(R.drawable.btn_select);
            }
        }else {
            holder.checked.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            // Half of the screen width minus 48 dp, the same height as the video cells.
            params.height = (AppConstants.SCREEN_WIDTH - DisplayUtil.dip2px(context, 48))/2;
            holder.image.setLayoutParams(params);

        File file = files.get(position);
        // The image is loaded from a file URI built on the absolute path.
        ImageLoader.load(context, "file://"+file.getAbsolutePath(), holder.image);

        try {
            // The date is read from the second '_' field of the file name. A name that does not
            // match leaves the date empty.
            String time = file.getName().split("_")[1];
            holder.text.setText(TimeUtil.translate(time, "yyyyMMddHHmmssSSS", "yyyy.M.d"));
        }catch (Exception e){
            e.printStackTrace();
            holder.text.setText("");
        }
        return convertView;
    }

    class ViewHolder{
        ImageView image;
        TextView text;
        ImageView checked;
    }
}
