/*
 * Shows a fixed set of cards, each with an image read from a raw resource, a title and a subtitle,
 * taken from parallel arrays at the same index. The image id array sets the item count, so the
 * title and subtitle arrays must be at least as long or binding throws an index exception. Taps
 * forward the view and its current position to the listener set through setOnItemActionListener.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;

import java.io.IOException;
import java.io.InputStream;

/*
 *业务办理数据适配器
 */
public class RecordRecyclerAdapter extends RecyclerView.Adapter {

    private int[] imageResIds;//资源图片数
    private String[] titles;//资源标题数组
    private String[] subtitles;//资源三级标题数组
    private int[] textColors;//标题颜色
    private Context context;//上下文
    private LayoutInflater inflater;//布局映射
    private OnItemActionListener listener;//条目监听器

    public RecordRecyclerAdapter(Context context, int[] imageResIds, String[] titles, String[] subtitles) {
        this.imageResIds = imageResIds;
        this.titles = titles;
        this.subtitles = subtitles;
        this.context = context;
        // The inflater is created once from the constructor's context and reused for every card.
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView subtitleText;
        private ImageView logoImage;

        public RecordViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            subtitleText = itemView.findViewById(R.id.subtitle_text);
            logoImage = itemView.findViewById(R.id.logo_image);
        }
    }

    public RecordViewHolder onCreateRecordViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.record_card_item, parent, false);
        RecordViewHolder holder = new RecordViewHolder(view);
        // Unlike the other adapters here, these holders are recyclable, so a reused holder gets a
        // new image, texts and click listener on each bind.
        holder.setIsRecyclable(true);
        return holder;
    }


    public void onBindRecordViewHolder(RecordViewHolder holder, int position) {
        // Each bind opens and decodes the resource anew; decodeStream returns null when the bytes
        // are not an image, which leaves the image view empty.
        InputStream inputStream = context.getResources().openRawResource(imageResIds[position]);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        // The stream is closed right after decoding, and a failure to close is ignored because the
        // bitmap is already built.
        try {
            inputStream.close();
        } catch (IOException ignored) {
        }
        holder.logoImage.setImageBitmap(bitmap);
        holder.titleText.setText(titles[position]);//设置标题
        if (textColors != null) {
            holder.titleText.setTextColor(textColors[position]);//设置标题颜色
        }
        holder.subtitleText.setText(subtitles[position]);//设置子标题
        //添加点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while no listener is set.
                if (listener != null) {
                    // Reads the position at click time, which is NO_POSITION (-1) if the item was
                    // removed before the tap.
                    listener.onItemAction(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * 选择点击监听器
     */
    public interface OnItemActionListener {
        void onItemAction(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return onCreateRecordViewHolder(viewGroup, position);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindRecordViewHolder((RecordViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return imageResIds.length;
    }

}
