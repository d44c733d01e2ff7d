/*
 * Builds a chat-like list with one fixed header row followed by one row per QuestionItem, each
 * showing a title and a clickable line for each question in it. Adapter position 0 is always the
 * header, so list index i sits at position i + 1 and the bind step subtracts one to find it.
 * addItem appends an item and announces the insert. Taps on a question line go to an optional
 * OnItemClickAction with that question's id, name, type and path.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.Question;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionItem;

import java.util.ArrayList;
import java.util.List;

public class QuestionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<QuestionItem> questions = new ArrayList<>();

    private OnItemClickAction onItemClickAction;

    public void addItem(QuestionItem questionItem) {
        questions.add(questionItem);
        // Because of the header, the new size equals the new item's adapter position. With two
        // items already present, the third lands at list index 2 and adapter position 3, which is
        // the new size.
        notifyItemInserted(questions.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_recycler_header_item, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_recycler_item, parent, false);
            ChatViewHolder chatViewHolder = new ChatViewHolder(view);
            chatViewHolder.setIsRecyclable(false);
            return chatViewHolder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets view type 0, the header layout; every other position gets type 1.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows have nothing to bind.
        if (holder instanceof ChatViewHolder) {
            if (!TextUtils.isEmpty(questions.get(holder.getAdapterPosition() - 1).getTitle()))
                ((ChatViewHolder) holder).questionTitle.setText(questions.get(holder.getAdapterPosition() - 1).getTitle());
            // Null entries in this question list are skipped below; each non-null one becomes its
            // own TextView.
            List<Question> questionList = questions.get(holder.getAdapterPosition() - 1).getQuestionList();
            for (Question question : questionList) {
                    if (question != null) {
                        TextView textView = new TextView(holder.itemView.getContext());
                        textView.setText(question.getQuestionName());
                        textView.setTextColor(holder.itemView.getResources().getColor(R.color.blue_500));
                        // setTextSize(float) reads 16 as scaled pixels, while setPadding takes raw
                        // pixels.
                        textView.setTextSize(16);
                        // The last line gets top padding only and the others get 16 px top and
                        // bottom, so no extra gap follows the final line.
                        if (questionList.indexOf(question) == questionList.size() - 1) {
                            textView.setPadding(0,16,0,0);
                        } else {
                            textView.setPadding(0,16,0,16);
                        }
                        // The lambda captures this question, so each line reports its own id,
                        // name, type and path.
                        textView.setOnClickListener(view -> {
                            if (onItemClickAction != null) {
                                onItemClickAction.onActionTrigger(question.getId(), question.getQuestionName(), question.getType(), question.getPath());
                            }
                        });
                        ((ChatViewHolder) holder).contentContainer.addView(textView);
                    }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list size to make room for the header, so an empty list still shows
        // one row.
        return questions.size() + 1;
    }

    private class ChatViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentContainer;
        private TextView questionTitle;

        public ChatViewHolder(View view) {
            super(view);
            contentContainer = view.findViewById(R.id.question_content_container);
            questionTitle = view.findViewById(R.id.question_item_title);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickAction {
        void onActionTrigger(Long id, String questionName, String type, String path);
    }

    public void setOnItemClickAction(OnItemClickAction onItemClickAction) {
        this.onItemClickAction = onItemClickAction;
    }
}
