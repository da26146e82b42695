/*
 * Collects a feedback message, a chosen feedback type and optional phone and WeChat contact
 * fields. The message and type are required and validated on submit before FeedbackPresent sends
 * them. On either outcome the presenter hides the progress dialog, and on success it also closes
 * this screen.
 */
package com.soldalin.puzzle.ui.module.mine;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.ui.titlebar.ImageTextImageTitleBar;
import com.soldalin.puzzle.ui.titlebar.TitleBarBuilder;
import com.soldalin.puzzle.ui.base.BaseActivity;
import com.soldalin.puzzle.ui.dialog.TypeSelectDialogBuilder;
import com.soldalin.puzzle.util.ToastUtils;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(FeedbackPresent.class)
public class FeedbackActivity extends BaseActivity<FeedbackPresent> {

    private EditText messageEdit;
    private EditText phoneEdit;
    private EditText wxEdit;
    private TextView contentTitleView;
    private TextView typeTitleView;
    private TextView typeView;
    /**
     * -1 means no type has been chosen yet. The type dialog's listener replaces it with the
     * selected type code, and submit refuses to send while it is still -1.
     */
    private int selectedType = -1;

    @Override
    protected void setupToolbarStyle(TitleBarBuilder builder) {
        builder.setStyle(ImageTextImageTitleBar.create())
                .setTitleRes(R.string.title_feedback);
    }

    @Override
    protected View createContentView(ViewGroup parentView, LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.activity_feedback, parentView, false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        messageEdit = (EditText) findViewById(R.id.etMessage);
        phoneEdit = (EditText) findViewById(R.id.etPhone);
        wxEdit = (EditText) findViewById(R.id.etWx);
        contentTitleView = (TextView) findViewById(R.id.tvContentTitle);
        typeTitleView = (TextView) findViewById(R.id.tvTypeTitle);
        typeView = (TextView) findViewById(R.id.tvType);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setRequiredLabel(getString(R.string.feedback_message),contentTitleView);
        setRequiredLabel(getString(R.string.feedback_type),typeTitleView);
    }
    /**
     * Appends a space and a fullwidth asterisk and colors only that suffix. For a "Type" prefix,
     * the label has length 6 and the span 4..6 covers the space and the asterisk.
     */
    public void setRequiredLabel(String pre,TextView view){

        String label = pre + " \uff0a";
        SpannableStringBuilder builder = new SpannableStringBuilder(label);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_E61B1B)), pre.length(), label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(builder);
    }

    @Override
    protected void initEvents() {

        // The dialog preselects whatever text the type field shows now. On selection, the shown
        // text and the numeric type are stored together.
        clicks(typeView).subscribe(v-> TypeSelectDialogBuilder.create(this).setSelected(typeView.getText().toString().trim()).setOnSelectListener((value,type)->{typeView.setText(value);selectedType = type;}).build().show());
        clicksOf(R.id.tvCommit).subscribe(v->{
            // Values are trimmed, so a message of only spaces counts as empty. The phone and
            // WeChat fields may be empty.
            String message = messageEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            String wx = wxEdit.getText().toString().trim();

            // The message is checked first, so when both message and type are missing only the
            // message hint is shown.
            if(TextUtils.isEmpty(message)){
                ToastUtils.showToastRes(R.string.feedback_message_hint);
            }else if(selectedType == -1){
                ToastUtils.showToastRes(R.string.feedback_type_hint);
            }else{
                showLoading();
                getPresenter().submitFeedback(phone,wx,message,selectedType);
            }
        });
    }
}
