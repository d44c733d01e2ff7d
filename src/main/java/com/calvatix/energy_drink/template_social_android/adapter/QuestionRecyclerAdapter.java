/*
 * Shows a header row followed by one row per question group, each row listing its questions as
 * clickable text lines. Adapter position 0 is always the header, so item i of the list sits at
 * position i + 1, and every item lookup subtracts one. A click on a question passes its id, name,
 * type and path to the listener set through setOnItemClickAction; with no listener set, clicks do
 * nothing.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.Question;
import com.calvatix.energy_drink.template_social_android.bean.QuestionItem;

import java.util.ArrayList;
import java.util.List;

public class QuestionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<QuestionItem> items;

    OnItemClickAction itemClickAction;

    public interface OnItemClickAction {
        void onQuestionSelected(Long id, String questionName, String answerType, String nextAskPath);
    }

    /**
     * Appends to the end; with the header at position 0 the new item's adapter position equals the
     * new list size, e.g. the third item lands at position 3.
     */
    public void addItem(QuestionItem item) {
        items.add(item);
        notifyItemInserted(items.size());
    }

    public QuestionRecyclerAdapter() {
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        if (position == 0) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.question_recycler_header_item, viewGroup, false);
            return new HeaderViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.question_recycler_item, viewGroup, false);
            ChatViewHolder chatViewHolder = new ChatViewHolder(itemView);
            // Kept out of the recycled pool, so a row built for one group is not handed to another
            // group with its added question views still in its container.
            chatViewHolder.setIsRecyclable(false);
            return chatViewHolder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is type 0; all later positions share type 1.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChatViewHolder) {
            // A null or empty title leaves the title view with whatever text the layout gives it.
            if (!TextUtils.isEmpty(items.get(holder.getAdapterPosition() - 1).getTitle())) {
                // set title text
                ((ChatViewHolder) holder).titleText.setText(items.get(holder.getAdapterPosition() - 1).getTitle());
            }
            List<Question> questionList = items.get(holder.getAdapterPosition() - 1).getQuestionList();
            for (final Question question : questionList) {
                if (question != null) {
                    // create new TextView
                    TextView textView = new TextView(holder.itemView.getContext());
                    textView.setText(question.getQuestionName());
                    textView.setTextColor(holder.itemView.getResources().getColor(R.color.blue_500));
                    textView.setTextSize(16);
                    // The last question gets no bottom padding; with three questions, indexes 0
                    // and 1 get 16 above and below, index 2 only 16 above.
                    if (questionList.indexOf(question) == questionList.size() - 1) {
                        textView.setPadding(0, 16, 0, 0);
                    } else {
                        textView.setPadding(0, 16, 0, 16);
                    }
                    textView.setOnClickListener(v -> {
                        if (itemClickAction != null) {
                            itemClickAction.onQuestionSelected(question.getId(), question.getQuestionName(),
                                    question.getType(), question.getPath());

                        }
                    });
                    // add TextView in content container
                    ((ChatViewHolder) holder).contentContainer.addView(textView);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra for the header, so an empty list still shows one row.
        return items.size() + 1;
    }

    public void setOnItemClickAction(OnItemClickAction listener) {
        itemClickAction = listener;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ChatViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private LinearLayout contentContainer;

        public ChatViewHolder(View itemView) {
            super(itemView);
            contentContainer = itemView.findViewById(R.id.question_content_container);
            titleText = itemView.findViewById(R.id.question_item_title);
        }
    }
}
