/*
 * Shows one group conversation. It loads the portal settings, then the conversation, its messages
 * and the current user's membership. An active member can send text or post photos, and anyone
 * else is offered to join. Loading is a chain of asynchronous callbacks: onCreate fetches the
 * portal, loadConversation fetches the conversation and the member, and loadMessages fills the
 * adapter from the local store and the server. The conversation, member and portal fields stay
 * null until their callbacks run, so every handler that uses them checks first. Push payloads, a
 * return from the group info screen and onResume all reload the newest page.
 */
package com.torvoto.amorenmexico.views.conversation.group.conversation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.ads.BannerAd;
import com.torvoto.amorenmexico.libs.DialogHelper;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.libs.LinearLazyLoader;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.libs.StringHelper;
import com.torvoto.amorenmexico.libs.ViewHelper;
import com.torvoto.amorenmexico.libs.uploader.PhotoUploader;
import com.torvoto.amorenmexico.models.Conversation;
import com.torvoto.amorenmexico.models.Member;
import com.torvoto.amorenmexico.models.Message;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationAdapter;
import com.torvoto.amorenmexico.views.conversation.group.info.ConversationGroupInfoActivity;
import com.torvoto.amorenmexico.views.gallery.photos.PhotosGalleryActivity;
import com.torvoto.amorenmexico.views.mediapicker.MediaPickerBottomSheetDialogFragment;
import com.torvoto.amorenmexico.views.videoplayer.VideoPlayerActivity;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONObject;

public class ConversationGroupActivity extends BaseActivity {

    /**
     * Starts this screen for the given conversation id; onCreate reads the same "conversationId"
     * extra, so the key must match in both places.
     */
    public static void open(BaseActivity activity, String conversationId) {
        Intent intent = new Intent(activity, ConversationGroupActivity.class);
        intent.putExtra("conversationId", conversationId);
        activity.startActivity(intent);
    }

    private ConversationAdapter adapter;

    private RelativeLayout backRelativeLayout, unreadBadgeRelativeLayout;
    private TextView titleTextView, unreadCountTextView;

    private CircleImageView groupPhotoImageView;
    private ImageView toolbarImageView;

    private RecyclerView messagesRecyclerView;
    private LinearLayoutManager layoutManager;
    private RelativeLayout sendRelativeLayout, attachmentRelativeLayout, bannerRelativeLayout;

    /**
     * Set after a successful join or leave so that the next member lookup opens the keyboard if
     * messaging becomes possible; cleared after every lookup, whatever its outcome.
     */
    private boolean pendingKeyboardFocus = false;

    private EditText newMessageEditText;

    /**
     * Null until the find callback in loadConversation runs; it is replaced on each reload, such
     * as after joining or leaving.
     */
    private Conversation conversation;
    /**
     * The current user's membership in this conversation; null until findMember succeeds, and it
     * keeps its previous value when a later lookup fails.
     */
    private Member member;
    /**
     * Portal settings, loaded first in onCreate; loadConversation reads this field without a null
     * check, so loadConversation may only run after it is set.
     */
    private Portal portal;

    /**
     * Shared by createProgressDialog and uploadGroupPhoto; each upload replaces it with a new
     * dialog, and the upload callbacks read this field.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_group);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        setTitle("");

        backRelativeLayout =
                (RelativeLayout) toolbar.findViewById(R.id.back_relative_layout);

        unreadBadgeRelativeLayout =
                (RelativeLayout) toolbar.findViewById(R.id.unread_badge_relative_layout);
        unreadCountTextView =
                (TextView) toolbar.findViewById(R.id.unread_count_text_view);

        bannerRelativeLayout =
                (RelativeLayout) ConversationGroupActivity.this.findViewById(R.id.banner_relative_layout);

        backRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleTextView =
                (TextView) toolbar.findViewById(R.id.title_text_view);
        groupPhotoImageView =
                (CircleImageView) toolbar.findViewById(R.id.group_photo_image_view);
        toolbarImageView =
                (ImageView) toolbar.findViewById(R.id.toolbar_image_view);

        messagesRecyclerView =
                (RecyclerView) findViewById(R.id.messages_recycler_view);

        sendRelativeLayout =
                (RelativeLayout) findViewById(R.id.send_relative_layout);
        newMessageEditText =
                (EditText) findViewById(R.id.new_message_edit_text);

        attachmentRelativeLayout =
                (RelativeLayout) findViewById(R.id.attachment_relative_layout);

        backRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The input starts disabled and is enabled only once the member lookup finds an active
        // membership.
        ViewHelper.disableEditText(newMessageEditText);

        layoutManager = new LinearLayoutManager(this);
        // Reverse layout draws adapter position 0 at the bottom, so page 0 from loadMessages sits
        // next to the input and pages added later by the lazy loader extend upward.
        layoutManager.setReverseLayout(true);
        messagesRecyclerView.setLayoutManager(layoutManager);

        adapter = new ConversationAdapter(this, messagesRecyclerView);
        // When the list is scrolled far enough, the lazy loader calls loadMoreListener to fetch
        // its next page.
        adapter.getLazyLoader().setOnLoadMoreListener(loadMoreListener);
        messagesRecyclerView.setAdapter(adapter);

        // The picker offers only the camera and the gallery. Its selections come back through
        // mediaPickerCallback, and this activity forwards activity results and permission results
        // to it.
        mediaPickerDialogFragment =
                new MediaPickerBottomSheetDialogFragment.Builder()
                        .enablePhotoCameraButton(true)
                        .enableGalleryButton(true)
                        .build();
        mediaPickerDialogFragment.setMediaPickerCallback(mediaPickerCallback);

        sendRelativeLayout.setOnClickListener(sendClickListener);
        attachmentRelativeLayout.setOnClickListener(attachClickListener);

        groupPhotoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conversation != null) {
                    ConversationGroupInfoActivity.Companion.open(getActivity(), conversation.getObjectId());
                }
            }
        });

        new BannerAd(this).loadSafe(bannerRelativeLayout);

        // Only on small screens is the banner hidden while the soft keyboard is open, and it is
        // shown again when the keyboard closes.
        if (getResources().getBoolean(R.bool.is_small_screen)) {
            KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEventListener() {
                @Override
                public void onVisibilityChanged(boolean isOpen) {
                    if (isOpen) {
                        bannerRelativeLayout.setVisibility(View.GONE);
                    } else {
                        bannerRelativeLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // Both handlers require the loaded conversation. A photo tap opens the conversation's
        // photo gallery at the tapped photo id, and a video tap opens the player with its URL.
        adapter.setOnItemClickListener(new ConversationAdapter.OnItemClickListener() {
            @Override
            public void onPhotoClick(String photoId) {
                if (conversation != null) {
                    PhotosGalleryActivity.Companion.openConversationPhotos(getActivity(), conversation.getObjectId(), photoId);
                }
            }

            @Override
            public void onVideoClick(String videoUrl) {
                if (conversation != null) {
                    VideoPlayerActivity.Companion.open(getActivity(), videoUrl);
                }
            }
        });

        // Read before the asynchronous portal fetch so that the callback can capture it as a final
        // local.
        final String conversationId = getIntent().getStringExtra("conversationId");

        // Everything else is loaded from here: loadConversation runs once the portal arrives. If
        // the portal fetch fails, nothing is loaded and the input stays disabled.
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e == null) {
                    ConversationGroupActivity.this.portal = portal;

                    loadConversation(conversationId);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded to the picker for every request so that camera and gallery results reach it.
        mediaPickerDialogFragment.onActivityResult(requestCode, resultCode, data);

        // When the group info screen returns RESULT_OK, the conversation is reloaded, which
        // refreshes the title, photo, messages and membership.
        if (requestCode == ConversationGroupInfoActivity.Companion.getREQUEST_CODE_OPEN_GROUP_INFO()) {
            if (resultCode == RESULT_OK) {
                if (conversation != null) {
                    loadConversation(conversation.getObjectId());
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        mediaPickerDialogFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the newest page from the server whenever the screen resumes; skipped while the
        // conversation is still null, for example on a first start before loadConversation
        // finishes.
        if (conversation != null) {
            loadMessages(0, false);
        }

        // The same call with null is made after a successful member lookup and when a push arrives
        // for this conversation.
        if (member != null) {
            member.updateConversationLastMessageReadAt(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_conversation_group, menu);

        // Leave is hidden by default and shown only for an active member who is not an admin;
        // invalidateOptionsMenu after the member lookup runs this again with the loaded member.
        MenuItem item = menu.findItem(R.id.action_leave_conversation);

        if (item != null) {
            item.setVisible(false);

            if (member != null) {
                if (member.isActive() && (!member.isAdmin())) {
                    item.setVisible(true);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Both actions only route; leaving happens only after the dialog's confirm option.
        if (menuItem.getItemId() == R.id.action_information) {
            if (conversation != null) {
                ConversationGroupInfoActivity.Companion.open(getActivity(), conversation.getObjectId());
            }
        } else if (menuItem.getItemId() == R.id.action_leave_conversation) {
            showLeaveDialog();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Runs on the first load and again after a join, a leave or a group info change. It does
     * nothing without a logged user and sets the attachment button from the portal setting. It
     * then shows the progress bar, which loadMessages hides. Next it fetches the conversation,
     * binds the header and loads page 0 with the local store first. Last, it looks up membership
     * to enable or disable the input.
     */
    private void loadConversation(String conversationId) {
        if (!User.Companion.isLogged()) {
            return;
        }

        if (portal.enablePublicChatAttachments()) {
            attachmentRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            attachmentRelativeLayout.setVisibility(View.GONE);
        }

        showIndeterminateProgressBar();
        // Removes the join-prompt click that disableMessaging may have set, so the new membership
        // check alone decides how the input behaves.
        clearEditTextClick();

        Conversation.Companion.find(conversationId, new GetCallback<Conversation>() {
            @Override
            public void done(Conversation conversation, ParseException e) {
                if (e == null) {
                    ConversationGroupActivity.this.conversation = conversation;
                    bindConversationHeader();
                    // Messages load without waiting for the member lookup, so a user who is not a
                    // member can still read the conversation.
                    loadMessages(0, true);

                    ConversationGroupActivity.this.conversation.findMember(new GetCallback<Member>() {
                        @Override
                        public void done(Member member, ParseException e) {
                            if (e == null) {
                                ConversationGroupActivity.this.member = member;

                                // An inactive member, or one the lookup does not find, gets the
                                // input disabled and the join prompt. Other lookup errors leave
                                // the input as it was.
                                if (!ConversationGroupActivity.this.member.isActive()) {
                                    disableMessaging();
                                } else {
                                    ConversationGroupActivity.this.member.updateConversationLastMessageReadAt(null);
                                    ViewHelper.enableEditText(newMessageEditText);

                                    if (pendingKeyboardFocus) {
                                        ViewHelper.showKeyboard(getActivity(), newMessageEditText);
                                    }
                                }
                            } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                                disableMessaging();
                            }

                            // Reset after every lookup so that a keyboard request never carries
                            // over to a later, unrelated reload.
                            pendingKeyboardFocus = false;

                            // Recomputes the visibility of the leave action now that member may
                            // have changed.
                            invalidateOptionsMenu();
                        }
                    });
                }
            }
        });
    }

    /**
     * Disables typing, makes a tap on the input reopen the join prompt, and shows the prompt right
     * away.
     */
    private void disableMessaging() {
        ViewHelper.disableEditText(newMessageEditText);
        setJoinClick();
        showJoinDialog();
    }

    private void setJoinClick() {
        newMessageEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJoinDialog();
            }
        });
    }

    private void clearEditTextClick() {
        newMessageEditText.setOnClickListener(null);
    }

    /**
     * Only the join option acts; the cancel option's handler is empty.
     */
    private void showJoinDialog() {
        DialogHelper.INSTANCE.showTwoOptionsDialog(getActivity(), false,
                getString(R.string.join_this_conversation),
                getString(R.string.to_participate_in_this_conversation_you_have_to_join_it_first_would_you_like_to_join_this_conversation),
                getString(R.string.join), getString(android.R.string.cancel),
                new DialogHelper.OnSimpleTwoOptionsClickListener() {
                    @Override
                    public void onOption1Click() {
                        joinConversation();
                    }

                    @Override
                    public void onOption2Click() {

                    }
                });
    }

    private void showLeaveDialog() {
        DialogHelper.INSTANCE.showTwoOptionsDialog(getActivity(), false,
                getString(R.string.leave_this_conversation),
                getString(R.string.are_you_sure_you_want_to_leave_this_conversation),
                getString(R.string.leave_this_conversation), getString(android.R.string.cancel),
                new DialogHelper.OnSimpleTwoOptionsClickListener() {
                    @Override
                    public void onOption1Click() {
                        leaveConversation();
                    }

                    @Override
                    public void onOption2Click() {

                    }
                });
    }

    /**
     * Asks the server to join. On success it reloads the conversation with pendingKeyboardFocus
     * set, so the keyboard opens if the new membership is active. Failures are ignored.
     */
    private void joinConversation() {
        if (conversation == null) {
            return;
        }

        conversation.joinGroup(new FunctionCallback<HashMap<?, ?>>() {
            @Override
            public void done(HashMap<?, ?> result, ParseException e) {
                if (e == null) {
                    pendingKeyboardFocus = true;
                    loadConversation(conversation.getObjectId());
                }
            }
        });
    }

    /**
     * Mirrors joinConversation: a successful leave triggers a full reload, and the membership
     * check that follows decides whether messaging stays enabled.
     */
    private void leaveConversation() {
        if (conversation == null) {
            return;
        }

        conversation.leaveGroup(new FunctionCallback<HashMap<?, ?>>() {
            @Override
            public void done(HashMap<?, ?> result, ParseException e) {
                if (e == null) {
                    pendingKeyboardFocus = true;
                    loadConversation(conversation.getObjectId());
                }
            }
        });
    }

    /**
     * Assumes that conversation is set and that its photo is not null; it is called only from the
     * find callback, right after the assignment.
     */
    private void bindConversationHeader() {
        titleTextView.setText(conversation.getTitle());
        Image.load(getApplicationContext(), conversation.getPhoto().getThumbnailUrl(), groupPhotoImageView);
    }

    /**
     * Fetches one page of messages. With fromLocal and page 0, locally stored messages are shown
     * first when there are any, and the server page is requested in every case. A server page 0
     * replaces the list; any other page is appended. For example, a reload calls (0, false) and
     * replaces everything, while the lazy loader calls (2, false) to add a page.
     */
    private void loadMessages(final int page, boolean fromLocal) {
        if (fromLocal) {
            if (page == 0) {
                conversation.findMessagesInLocal(0, new FindCallback<Message>() {
                    @Override
                    public void done(List<Message> messages, ParseException e) {
                        // An empty local result leaves the progress bar up until the server
                        // responds.
                        if ((e == null) && messages.size() > 0) {
                            hideIndeterminateProgressBar();
                            adapter.updateDataSet(ConversationAdapter.Companion.getConversationGroupItems(messages));
                        }
                    }
                });
            }
        }

        conversation.findMessages(page, new FindCallback<Message>() {
            @Override
            public void done(List<Message> messages, ParseException e) {
                // On a server error, the list and the progress bar stay as they were.
                if (e == null) {
                    hideIndeterminateProgressBar();

                    if (page == 0) {
                        adapter.updateDataSet(ConversationAdapter.Companion.getConversationGroupItems(messages));
                    } else {
                        adapter.addItems(ConversationAdapter.Companion.getConversationGroupItems(messages));
                    }
                }
            }
        });
    }

    /**
     * Hides the badge at zero and caps the text above ten: 0 hides it, 7 shows "7", 10 shows "10"
     * and 11 shows "10+".
     */
    private void setUnreadBadge(int count) {
        if (count == 0) {
            unreadCountTextView.setText(String.valueOf(count));
            unreadBadgeRelativeLayout.setVisibility(View.INVISIBLE);
        } else {
            if (count > 10) {
                unreadCountTextView.setText("10+");
            } else {
                unreadCountTextView.setText(String.valueOf(count));
            }

            unreadBadgeRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles a push payload. When its conversationId matches this conversation, page 0 is
     * reloaded and the same null update as in onResume is made. For any other conversation, the
     * user's total unread count is fetched into the toolbar badge. Nothing happens until both
     * conversation and member are loaded. If the key is missing, getString throws a JSONException,
     * and the catch logs it.
     */
    @Override
    public void onPayloadReceived(JSONObject payload) {
        super.onPayloadReceived(payload);

        try {
            String channelName = payload.getString("conversationId");

            if ((conversation != null) && (channelName != null) && (member != null)) {
                if (channelName.equals(conversation.getObjectId())) {
                    loadMessages(0, false);
                    member.updateConversationLastMessageReadAt(null);
                } else {
                    User.Companion.getLoggedUser().countUnreadConversationsTotal(new FunctionCallback<Integer>() {
                        @Override
                        public void done(Integer result, ParseException e) {
                            if (e == null) {
                                // The cloud function's result is cast to int, so it must come back
                                // as an Integer.
                                setUnreadBadge((int) result);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * A horizontal, determinate dialog from 0 to 100 that the user cannot cancel, so the upload
     * flow must dismiss it on every path.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    /**
     * Sends a text message. It requires a logged user, a non-empty trimmed body, a loaded
     * conversation and a loaded member. The field is cleared before the server call, so a failed
     * send does not restore the text. On success, page 0 is reloaded to show the new message.
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!User.Companion.isLogged()) {
                return;
            }

            // String.trim runs first and StringHelper.trim runs on its result; a body of only
            // spaces is already empty after String.trim and is not sent.
            String body = StringHelper.trim(newMessageEditText.getText().toString().trim());

            if ((body.length() > 0) && (conversation != null) && (member != null)) {
                newMessageEditText.setText("");

                conversation.createGroupMessage(member, body, new FunctionCallback<HashMap<?, ?>>() {
                    @Override
                    public void done(HashMap<?, ?> result, ParseException e) {
                        if (e != null) {
                            Logger.error(e.getMessage());
                        } else {
                            loadMessages(0, false);
                            Logger.error(((HashMap) result).toString());
                        }
                    }
                });

                new Message().initText(conversation,body);
            }
        }
    };

    /**
     * Opens the media picker only for a logged user; selections arrive in mediaPickerCallback.
     */
    private View.OnClickListener attachClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!User.Companion.isLogged()) {
                return;
            }

            mediaPickerDialogFragment.show(getSupportFragmentManager(), "MEDIA_PICKER");
        }
    };

    private LinearLazyLoader.OnLoadMoreListener loadMoreListener = new LinearLazyLoader.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The lazy loader tracks which page comes next; this always asks the server, since the
            // local store is used only for page 0.
            loadMessages(adapter.getLazyLoader().getNextPage(), false);
        }
    };

    private MediaPickerBottomSheetDialogFragment mediaPickerDialogFragment;
    /**
     * A gallery pick and a camera shot both go to uploadGroupPhoto; multiple images, video
     * captures and dismissal are ignored.
     */
    private MediaPickerBottomSheetDialogFragment.MediaPickerCallback mediaPickerCallback =
            new MediaPickerBottomSheetDialogFragment.MediaPickerCallback() {
                @Override
                public void onSingleImageSelected(File selectedImage) {
                    uploadGroupPhoto(selectedImage);
                }

                @Override
                public void onMultipleImageSelected(List<File> selectedImages) {

                }

                @Override
                public void onPhotoShot(File photoFile) {
                    uploadGroupPhoto(photoFile);
                }

                @Override
                public void onVideoCapture(File videoFile) {

                }

                @Override
                public void onMediaPickerDismiss() {

                }
            };

    /**
     * Skips when the activity is finishing or the dialog is null or not showing. Otherwise it
     * posts the dismiss to the UI thread, and any exception thrown while posting is swallowed.
     */
    private void dismissUploadProgressDialog(final ProgressDialog progressDialog) {
        if ((!isFinishing()) && (progressDialog != null)) {
            if (progressDialog.isShowing()) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Posts a photo to the conversation and requires both conversation and member. The dialog
     * starts at 10 and upload progress moves it. Then a Photo tied to the conversation, with its
     * original and thumbnail files, is saved and attached through createGroupPhotoAttachment. The
     * dialog reaches 100 and is dismissed whether the attachment call succeeds or fails. A failed
     * upload or save only dismisses it.
     */
    private void uploadGroupPhoto(final File datPhotoFile) {
        if ((conversation == null) || (member == null) || (!member.isActive())) {
            return;
        }

        createProgressDialog();
        progressDialog.show();
        progressDialog.setProgress(10);

        PhotoUploader photoUploader = new PhotoUploader(datPhotoFile);

        photoUploader.upload(new PhotoUploader.PhotoUploadedCallback() {
            @Override
            public void done(final ParseFile parseFileOriginal, final int originalWidth, final int originalHeight,
                             final ParseFile parseFileThumbnail, final int thumbnailWidth, final int thumbnailHeight) {
                final Photo photo = new Photo();
                photo.initConversationGroupPhoto(conversation);
                photo.setOriginal(parseFileOriginal, originalWidth, originalHeight);
                photo.setThumbnail(parseFileThumbnail, thumbnailWidth, thumbnailHeight);

                photo.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e != null) {
                            dismissUploadProgressDialog(progressDialog);
                        } else {
                            conversation.createGroupPhotoAttachment(member, photo, new FunctionCallback<HashMap<?, ?>>() {
                                @Override
                                public void done(HashMap<?, ?> result, ParseException e) {
                                    if (e == null) {
                                        loadMessages(0, false);

                                        Logger.error(((HashMap) result).toString());
                                    } else {
                                        Logger.error(e.getMessage());
                                    }

                                    // Reached on both outcomes of the attachment call, so the
                                    // dialog always closes once the photo has been saved.
                                    progressDialog.setProgress(100);
                                    dismissUploadProgressDialog(progressDialog);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(ParseException e) {
                dismissUploadProgressDialog(progressDialog);
            }

            // Maps upload progress from 0 to 100 onto the dialog: 0 gives 10, 50 gives 52 (52.5
            // truncated) and 100 gives 95, leaving the last step for the attachment call.
            @Override
            public void progress(int progress) {
                // Upload progress fills the range between 10 and 95
                progressDialog.setProgress((int) (10.0f + ((float) progress * 0.85f)));
                Logger.error(progress);
            }
        });
    }
}
