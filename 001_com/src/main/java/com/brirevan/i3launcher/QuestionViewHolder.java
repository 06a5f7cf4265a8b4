/*
 * Holds the question text, image and answer group views of one question row, looked up once when
 * the holder is created.
 */
package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

public class QuestionViewHolder extends RecyclerView.ViewHolder {

    public TextView questionText;
    public ImageView questionImage;
    public RadioGroup answerGroup;

    public QuestionViewHolder(View itemView) {
        super(itemView);

        questionText = (TextView) itemView.findViewById(R.id.tv_question);
        // The text starts as a branded placeholder, which onBindViewHolder in QuestionAdapter
        // replaces with the question.
        questionText.setText(BrandStringUtils.getBrandedString(itemView.getContext(),R.string.choose_type));
        questionImage = (ImageView) itemView.findViewById(R.id.iv_question);
        answerGroup = (RadioGroup) itemView.findViewById(R.id.rg_answer);
    }
}
