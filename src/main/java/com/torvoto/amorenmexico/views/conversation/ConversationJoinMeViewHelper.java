/*
 * Controls the join-group banner of a conversation screen. It looks up the container, join button
 * and title views in the given activity once, at construction, and forwards button taps to a
 * listener that can be set later. show and hide toggle the container between VISIBLE and GONE.
 */
package com.torvoto.amorenmexico.views.conversation;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.interfaces.OnItemClickListener;

public class ConversationJoinMeViewHelper {
    private RelativeLayout groupContainer;
    private RelativeLayout joinMeButton;
    private TextView groupTitleView;

    private OnItemClickListener joinClickListener;

    private BaseActivity activity;

    /**
     * The activity's layout must already be inflated. bindViews attaches a click listener to the
     * looked-up button and throws if that view is not found.
     */
    public ConversationJoinMeViewHelper(BaseActivity activity){
        this.activity = activity;

        bindViews();
    }

    public void setOnJoinButtonClickListener(OnItemClickListener listener){
        this.joinClickListener = listener;
    }

    private void bindViews(){
        groupContainer = (RelativeLayout) activity.findViewById(R.id.join_group_container_relative_layout);
        joinMeButton = (RelativeLayout) activity.findViewById(R.id.join_me_group_button_relative_layout);
        groupTitleView = (TextView) activity.findViewById(R.id.join_me_group_title_text_view);

        joinMeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at tap time, so a listener set after construction
                // still takes effect. With no listener set, taps are ignored.
                if(joinClickListener != null){
                    joinClickListener.onClick();
                }
            }
        });
    }

    public void setGroupTitle(String title){
        // A null title leaves the previous text in place instead of clearing it.
        if(title == null || groupTitleView == null){
            return;
        }

        groupTitleView.setText(title);
    }

    public void show(){
        groupContainer.setVisibility(View.VISIBLE);
    }

    public void hide(){
        groupContainer.setVisibility(View.GONE);
    }
}
