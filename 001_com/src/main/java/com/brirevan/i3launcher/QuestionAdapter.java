/*
 * RecyclerView adapter that shows one ChoiceQuestion per row, binding its text and, when present,
 * loading its image with Glide. The list is kept as passed, not copied, so getItemCount reflects
 * the caller's list.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.i3launcher.module.pushactivity.bean.ChoiceQuestion;

import java.util.ArrayList;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionViewHolder> {

    private ArrayList<ChoiceQuestion> questions;
    private Context context;

    public QuestionAdapter(ArrayList<ChoiceQuestion> questions, Context context) {
        this.questions = questions;
        this.context = context;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent keeps the layout params declared on the item's root.
        View view = LayoutInflater.from(context).inflate(R.layout.item_link_user_question, parent, false);
        return new QuestionViewHolder(view);
    }


    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        // position indexes the same list whose size getItemCount reports.
        ChoiceQuestion question = questions.get(position);
        holder.questionText.setText(question.getQuestion());
        // Rows are recycled, so visibility is set explicitly in both branches; otherwise a reused
        // row could keep the previous question's image state.
        if (!TextUtils.isEmpty(question.getImage())) {
            holder.questionImage.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(question.getImage())
                    .into(holder.questionImage);
        } else {
            holder.questionImage.setVisibility(View.GONE);
        }

        question.getAnswer();
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }
}
