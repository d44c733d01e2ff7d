/*
 * Presents payment grade categories as a single-choice list of category_item rows. The chosen row
 * gets a light blue background, a check icon and a blue-cornered label; the others get white, no
 * icon and a plain-cornered label. Selection lives in selectedFlags, one Boolean per category
 * built in the constructor, so the category list must keep its size afterwards. A tap clears every
 * flag, sets the tapped one, tells the OnItemSelectedListener and redraws all rows. Before any
 * tap, row 0 is drawn as selected on its first bind, even though its flag stays false.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.PayCategory;

import java.util.ArrayList;

public class PayCategoryAdapter extends RecyclerView.Adapter{
    private ArrayList<PayCategory> categories;
    private LayoutInflater inflater;
    /**
     * Tap handling is attached only when this listener is set before rows are bound.
     */
    OnItemSelectedListener itemSelectedListener;
    /**
     * Parallel to categories: index i is true when category i is selected, and after a tap at most
     * one entry is true.
     */
    ArrayList<Boolean> selectedFlags = new ArrayList<>();
    // The first item is shown as selected until the first bind of position 0
    private boolean defaultSelectionPending = true;

    class PayCategoryViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView nameView;
        private ImageView iconView;

        public PayCategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.category_item_text);
            iconView = itemView.findViewById(R.id.category_select_icon);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }


    public PayCategoryAdapter(Context context, ArrayList<PayCategory> categories) {
        this.categories = categories;
        inflater = LayoutInflater.from(context);
        // The flags are sized once here from the current list, which keeps bindHolder's flag
        // lookup in range only while categories keeps this size.
        for (int i = 0; i < categories.size(); i++) {
            selectedFlags.add(false);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PayCategoryViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public PayCategoryViewHolder createHolder(ViewGroup parent, int viewType){
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item,parent,false);
        PayCategoryViewHolder holder = new PayCategoryViewHolder(convertView);
        holder.setIsRecyclable(false);
        return holder;
    }

    public void bindHolder(PayCategoryViewHolder holder, int position){
        holder.nameView.setText(categories.get(position).getPayGrade());

        // The flag is looked up by getAdapterPosition, which during a bind equals position.
        if(selectedFlags.get(holder.getAdapterPosition())){
            holder.itemView.setBackgroundColor(Color.parseColor("#f6fbff"));
            holder.iconView.setImageResource(R.drawable.ic_checked);
            holder.nameView.setBackgroundDrawable(holder.itemView.getContext().getResources()
                    .getDrawable(R.drawable.blue_corner_shape));
        }else {
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.iconView.setImageDrawable(null);
            holder.nameView.setBackgroundDrawable(holder.itemView.getContext().getResources()
                    .getDrawable(R.drawable.corner_shape));
        }

        if(itemSelectedListener != null){
            holder.itemView.setOnClickListener(view ->{
                // Clearing every flag first keeps the choice single: tapping row 2 after row 0
                // leaves only index 2 true.
                for(int i = 0;i<selectedFlags.size();i++){
                    selectedFlags.set(i,false);
                }
                // -1 is RecyclerView.NO_POSITION; in that case no flag is set, yet the listener
                // below still receives -1.
                if(holder.getAdapterPosition() != -1){
                    selectedFlags.set(holder.getAdapterPosition(),true);
                }
                itemSelectedListener.onItemSelected(holder.getAdapterPosition());
                // Rebinds every row so the old choice loses its highlight and the new one gains
                // it.
                notifyDataSetChanged();
            });
        }

        // Runs after the flag branch, so it overrides row 0's unselected look on that first bind
        // only. The listener is not told about this default. Later binds of row 0 follow its flag,
        // so the redraw after tapping another row removes this default highlight.
        if(defaultSelectionPending && position == 0){
            holder.itemView.setBackgroundColor(Color.parseColor("#f6fbff"));
            holder.iconView.setImageResource(R.drawable.ic_checked);
            holder.nameView.setBackgroundDrawable(holder.itemView.getContext().getResources()
                    .getDrawable(R.drawable.blue_corner_shape));
            defaultSelectionPending = false;
        }
    }
}
