/*
 * Screen for one conversation, identified by an id passed through the intent. The static open
 * method puts that id into the intent under the key conversationId. onCreate sets up a toolbar
 * whose back area closes the screen, then reads the id and hands it to loadConversation.
 */
package com.torvoto.amorenmexico.views.conversation.publicconversation.publicconversation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;

public class PublicConversationActivity extends BaseActivity {

    private RelativeLayout backContainer;
    private RelativeLayout toolbarContainer;
    private TextView toolbarTitleTextView;
    private RelativeLayout mainContainer;

    public static void open(BaseActivity activity, String conversationId) {
        Intent intent = new Intent(activity, PublicConversationActivity.class);
        // This key must match the one read in onCreate, or the id arrives as null.
        intent.putExtra("conversationId", conversationId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversation_group);

        // The back, container and title views are looked up inside the toolbar, so the layout must
        // place them there.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backContainer = (RelativeLayout) toolbar.findViewById(R.id.back_container);
        toolbarContainer = (RelativeLayout) toolbar.findViewById(R.id.toolbar_container);
        toolbarTitleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title_text_view);
        mainContainer = (RelativeLayout) findViewById(R.id.main_container);

        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This is null when the screen is started without going through open.
        String conversationId = getIntent().getStringExtra("conversationId");
        loadConversation(conversationId);
    }

    private void loadConversation(String conversationId) {

    }
}
