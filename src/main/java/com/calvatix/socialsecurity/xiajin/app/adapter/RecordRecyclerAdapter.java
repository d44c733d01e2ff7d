/*
 * Shows cards built from the same index in parallel arrays of raw image resources, titles,
 * subtitles and optional title colors. The item count comes from the resource id array, so the
 * other arrays must be at least that long. Each bind decodes the raw image into a Bitmap. A tap
 * passes the view and its current adapter position to the registered OnItemActionListener.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;

import java.io.IOException;
import java.io.InputStream;

public class RecordRecyclerAdapter extends RecyclerView.Adapter<RecordRecyclerAdapter.RecordViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private int[] mResIds;
    private String[] mTitles;
    private String[] mSubtitles;
    /**
     * This is optional. When it is null, titles keep the layout's color. When set, it is indexed
     * by position like the other arrays.
     */
    private int[] mTitleColors;
    private OnItemActionListener mOnItemActionListener;

    public void setTitleColors(int[] titleColors) {
        mTitleColors = titleColors;
    }


    public RecordRecyclerAdapter(Context context, int[] resIds, String[] titles, String[] subtitles) {
        mResIds = resIds;
        mTitles = titles;
        mSubtitles = subtitles;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setOnItemActionListener(OnItemActionListener actionListener) {
        mOnItemActionListener = actionListener;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.record_card_item, parent, false);
        final RecordViewHolder viewHolder = new RecordViewHolder(view);
        viewHolder.setIsRecyclable(true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecordViewHolder holder, int position) {
        //绑定数据
        InputStream in = mContext.getResources().openRawResource(mResIds[position]);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        holder.logoImage.setImageBitmap(bitmap);
        holder.titleText.setText(mTitles[position]);
        if (mTitleColors != null) {
            holder.titleText.setTextColor(mTitleColors[position]);
        }
        holder.subtitleText.setText(mSubtitles[position]);
        // setOnItemActionListener must be called before any row is tapped, because the listener is
        // called directly.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemActionListener.onItemClickListener(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mResIds.length;
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView subtitleText;
        private ImageView logoImage;

        public RecordViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.title_text);
            subtitleText = view.findViewById(R.id.subtitle_text);
            logoImage = view.findViewById(R.id.logo_image);
        }
    }

    /**
     * Receives the tapped item view and the holder's adapter position at the moment of the tap.
     */
    public interface OnItemActionListener {
        void onItemClickListener(View view, int adapterPosition);
    }
}
