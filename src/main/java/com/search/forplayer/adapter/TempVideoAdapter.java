/*
 * Read-only list adapter for temporary video rows. It supplies the context, the layout and a
 * holder factory to BaseHolderAdapter. TempViewHolder finds the row views and fills them by
 * position from the adapter's videos list. There is no click handling and no merging with other
 * data; setVideos swaps the list and redraws.
 */
package com.search.forplayer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.search.forplayer.R;
import com.search.forplayer.image.ImageLoader;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.util.DurationFormatter;
import com.search.forplayer.util.ListViewUtils;

import java.util.ArrayList;

public class TempVideoAdapter extends BaseHolderAdapter{

    private Context context;
    private ArrayList<QuyenVideoYoutube> videos;
    private ImageLoader imageLoader;

    public TempVideoAdapter(Context context){
        this.context = context;
        imageLoader = new ImageLoader(this.context,-1);
    }

    @Override
    public int getCount() {
        return getVideos() ==null?0: getVideos().size();
    }

    @Override
    public Object getItem(int i) {
        return getVideos().get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position itself serves as the id.
        return i;
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quyen_video_temp_item;
    }

    @Override
    protected Holder createHolder() {
        return new TempViewHolder();
    }

    public ArrayList<QuyenVideoYoutube> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<QuyenVideoYoutube> videos)
    {
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * As an inner class, the holder reads the outer adapter's current videos and imageLoader at
     * bind time.
     */
    private class TempViewHolder implements Holder
    {
        TextView titleView, viewsView, durationView,publisherView;
        ImageView thumbView;

        @Override
        public void initViews(View view)
        {
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            viewsView = (TextView) view.findViewById(R.id.tvView);
            durationView = (TextView) view.findViewById(R.id.tvDuration);
            publisherView = (TextView) view.findViewById(R.id.tvPublisher);
            thumbView = (ImageView) view.findViewById(R.id.imageThumb);
        }

        @Override
        public void bind(int position) {
            // Looks up by position in the list set most recently, so setVideos must have been
            // called with a non-null list before rows are bound.
            final QuyenVideoYoutube v= videos.get(position);

            titleView.setText(v.getTitle());
            viewsView.setText(ListViewUtils.formatViewCount(v.getViewCount()));
            durationView.setText(DurationFormatter.format(v.getDuration()));
            publisherView.setText(v.getAuthor());

            // The thumbnail URL is the template with the video id in its %s slot.
            imageLoader.displayImage(String.format("http://i1.ytimg.com/vi/%s/hqdefault.jpg", v.getVideoId()), thumbView, true);
        }
    }
}
