/*
 * Feeds recorded video files into a grid, one cell per file with a screenshot thumbnail, a date
 * taken from the file name and a play icon. In selection mode, read from
 * HistoryFragmentActivity.isEditing, each cell also shows a check mark whose state comes from
 * RecordVideoFragment.checked at the same position, so that array must cover every position in
 * files.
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
import com.bravano.findar.util.BitmapUtil;
import com.bravano.findar.util.DisplayUtil;
import com.bravano.findar.util.ImageLoader;
import com.bravano.findar.util.TimeUtil;

import java.io.File;
import java.util.List;

public class RecordVideoAdapter extends BaseAdapter {
    private Context context;
    private List<File> files;

    public RecordVideoAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    /**
     * Replaces the list and redraws; RecordVideoFragment.reset calls this right after rebuilding
     * checked.
     */
    public void setData(List<File> files){
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid never asks getItem or getView for a position.
        return files == null? 0 : files.size();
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

        // Recycled cells reuse the holder stored in their tag, so the child views are looked up
        // only once per cell.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record_video ,parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView)convertView.findViewById(R.id.iv_item_record_video);
            holder.text = (TextView)convertView.findViewById(R.id.tv_item_record_video);
            holder.checked = (ImageView)convertView.findViewById(R.id.iv_item_record_video_checked);
            holder.videoPlay = (ImageView)convertView.findViewById(R.id.iv_item_record_video_play);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        File video = files.get(position);

        if(HistoryFragmentActivity.isEditing){
            holder.checked.setVisibility(View.VISIBLE);
            if(RecordVideoFragment.checked[position]){
                holder.checked.setImageResource(R.drawable.btn_selected);
            }else {
                holder.checked.setImageResource(R.drawable.btn_select);
            }
        }else {
            holder.checked.setVisibility(View.GONE);
        }

        try {
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            // Height is half of the screen width minus 48 dp; if 48 dp is 144 px on a 1080 px
            // screen, the height is (1080 - 144) / 2 = 468.
            params.height = (AppConstants.SCREEN_WIDTH - DisplayUtil.dip2px(context, 48))/2;
            holder.image.setLayoutParams(params);

            // The name is split on '_': the first character of the fourth field is an orientation
            // digit turned into a rotation for the thumbnail, and the second field is a timestamp,
            // so "x_20170305143015123_y_1" shows "2017.3.5". Any parse failure skips the thumbnail
            // load and blanks the date.
            String orientation = video.getName().split("_")[3].substring(0, 1);
            int rotation = BitmapUtil.getRotatedDegreeFromOrientation(Integer.parseInt(orientation));
            ImageLoader.loadVideoScreenshot(context, "file://"+ video, holder.image, rotation);
            String time = video.getName().split("_")[1];
            holder.text.setText(TimeUtil.translate(time, "yyyyMMddHHmmssSSS", "yyyy.M.d"));
        }catch (Exception e){
            e.printStackTrace();
            holder.text.setText("");
        }
        // The play icon is shown on every cell in both modes.
        holder.videoPlay.setVisibility(View.VISIBLE);

        return convertView;
    }

    private class ViewHolder{
        ImageView image;
        TextView text;
        ImageView checked;
        ImageView videoPlay;
    }
}
