/*
 * Lets the user write a reply to one topic and save it. The caller passes the topic id and title
 * through the intent; the title goes straight into the toolbar while the topic object is fetched
 * in the background. Tapping the reply action trims the text, builds a Reply for the logged user
 * and topic, and saves it. It then bumps the user's reply count and returns RESULT_OK to the
 * caller that started it with REQUEST_CODE.
 */
package com.torvoto.amorenmexico.views.topic.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.StringHelper;
import com.torvoto.amorenmexico.models.Reply;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.models.User;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;

public class ReplyActivity extends BaseActivity {
    /**
     * A caller started through open() can match this code in onActivityResult, where RESULT_OK
     * means a reply was saved.
     */
    public static final int REQUEST_CODE = 2001;

    public static final String FIELD_TOPIC_ID = "topicId";
    public static final String FIELD_TOPIC_TITLE = "topicTitle";

    private EditText bodyEditText;

    /**
     * Null until Topic.find returns successfully; while it is null the reply action does nothing.
     */
    private Topic topic;

    private boolean saving;

    public static void open(BaseActivity activity, String topicId, String topicTitle) {
        Intent intent = new Intent(activity, ReplyActivity.class);
        intent.putExtra(FIELD_TOPIC_ID, topicId);
        intent.putExtra(FIELD_TOPIC_TITLE, topicTitle);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackArrow(toolbar);

        bodyEditText = (EditText) findViewById(R.id.body_edit_text);

        // open() always sets both extras, so they are present when the screen is started through
        // it.
        String topicId = getIntent().getExtras().getString(FIELD_TOPIC_ID);
        String topicTitle = getIntent().getExtras().getString(FIELD_TOPIC_TITLE);

        setTitle(topicTitle);

        Topic.find(topicId, new GetCallback<Topic>() {
            @Override
            public void done(Topic topic, ParseException e) {
                if (e == null) {
                    ReplyActivity.this.topic = topic;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_topic_reply, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_reply) {
            isUserLogged();
        }

        // Always passed to super, so items other than the reply action keep their default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    private void isUserLogged() {
        if (topic != null) {
            String body = StringHelper.trim(bodyEditText.getText().toString());

            // Example: a body of only spaces trims to length 0, and no Reply is created.
            if (body.length() > 0 && !saving) {
                saving = true;
                Reply reply = new Reply();
                reply.init(User.Companion.getLoggedUser(), topic, body);

                reply.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            // Checked again because the save completes later. The count is updated
                            // only while a user is still logged in.
                            if (User.Companion.isLogged()) {
                                User.Companion.getLoggedUser().updateReplyCount();
                            }

                            setResult(RESULT_OK);
                            finish();
                        } else {
                            saving = false;
                            Toast.makeText(ReplyActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

}
