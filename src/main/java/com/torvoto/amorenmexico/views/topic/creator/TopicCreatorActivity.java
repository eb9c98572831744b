/*
 * Lets a user write a new forum topic or edit an existing one, pick its forum from the sibling
 * forums of the starting forum, attach up to ten photos, and save it. onCreate fetches the forum,
 * whose callback fills the spinner, and, when a topicId extra is present, the topic, whose
 * callback fills the text fields and its stored photos. publish saves the topic first, then
 * uploads only the photos picked from the gallery, each becoming a Photo linked to the topic.
 * onPhotoUploaded counts finished uploads and, once the count matches the local items, opens the
 * topic screen and finishes, so the forums list, topic and uploadedCount are shared across these
 * callbacks.
 */
package com.torvoto.amorenmexico.views.topic.creator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.DialogHelper;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.libs.SnackbarHelper;
import com.torvoto.amorenmexico.libs.StringHelper;
import com.torvoto.amorenmexico.libs.ViewHelper;
import com.torvoto.amorenmexico.libs.uploader.PhotoUploader;
import com.torvoto.amorenmexico.models.Forum;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;
import com.wooplr.spotlight.SpotlightView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's listener so that removing a photo from the grid reaches onItemRemoved
 * here.
 */
public class TopicCreatorActivity extends BaseActivity implements SelectedPhotosAdapter.OnSelectedPhotosListener {

  /**
   * Sibling forums in the same order as the spinner entries; publish indexes this list by spinner
   * position, so both must be filled together.
   */
  private List<Forum> forums = new ArrayList<>();

  private SpotlightView spotlightView;
  private CoordinatorLayout coordinatorLayout;
  private Toolbar toolbar;
  private Button publishButton;
  private EditText titleEditText;
  private EditText bodyEditText;
  private Spinner forumSpinner;
  private TextView addPhotosTextView;
  private TextView addPhotosCountTextView;
  private RelativeLayout addPhotosButtonLayout;
  private ImageView addPhotosCameraIcon;
  private RecyclerView selectedPhotosRecyclerView;
  private GridLayoutManager gridLayoutManager;
  private SelectedPhotosAdapter photosAdapter;
  private ProgressBar progressBar;
  private ProgressDialog progressDialog;

  /**
   * Forum named by the forumId extra, set asynchronously; loadForumSpinner uses it to query
   * siblings and to preselect by name.
   */
  private Forum forum;
  private String topicId;
  /**
   * Null until an existing topic loads or publish creates one; when non-null, publish takes the
   * update branch.
   */
  private Topic topic;

  /**
   * Callers started with this code receive RESULT_OK from finishWithTopic.
   */
  public static final int REQUEST_CODE = 4002;
  public static final int REQUEST_CODE_OPEN_GALLERY = 4003;
  /**
   * Caps the total adapter items, stored and local together; the gallery limit is the remainder.
   */
  private static final int MAX_PHOTOS = 10;
  /**
   * Counts uploads that have ended, whether they succeeded or failed, and is compared against
   * countLocalItems.
   */
  private int uploadedCount = 0;

  /**
   * Makes a text field focusable when touched; returning false lets the touch continue to the
   * field's own handling.
   */
  private View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      view.setFocusable(true);
      view.setFocusableInTouchMode(true);
      return false;
    }
  };

  /**
   * Without a topicId extra the screen creates a new topic.
   */
  public static void open(BaseActivity activity, String forumId) {
    Intent intent = new Intent(activity, TopicCreatorActivity.class);
    intent.putExtra("forumId", forumId);
    activity.startActivityForResult(intent, REQUEST_CODE);
  }

  /**
   * With a topicId the screen edits that topic: fields are prefilled and the button reads save.
   */
  public static void open(BaseActivity activity, String forumId, String topicId) {
    Intent intent = new Intent(activity, TopicCreatorActivity.class);
    intent.putExtra("forumId", forumId);
    intent.putExtra("topicId", topicId);
    activity.startActivityForResult(intent, REQUEST_CODE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_topic_creator);

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    setBackArrow(toolbar);
    publishButton = (Button) toolbar.findViewById(R.id.publish_button);

    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
    titleEditText = (EditText) findViewById(R.id.title_edit_text);
    bodyEditText = (EditText) findViewById(R.id.body_edit_text);
    forumSpinner = (Spinner) findViewById(R.id.forum_spinner);
    addPhotosButtonLayout = (RelativeLayout) findViewById(R.id.add_photos_button_relative_layout);
    selectedPhotosRecyclerView = (RecyclerView) findViewById(R.id.selected_photos_recycler_view);
    addPhotosCameraIcon = (ImageView) findViewById(R.id.add_photos_camera_icon_image_view);
    addPhotosTextView = (TextView) findViewById(R.id.add_photos_text_view);
    addPhotosCountTextView = (TextView) findViewById(R.id.add_photos_count_text_view);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    gridLayoutManager = new GridLayoutManager(this, 3);
    selectedPhotosRecyclerView.setLayoutManager(gridLayoutManager);

    // The spinner waits for this lookup because it needs the forum; on error the spinner simply
    // stays empty.
    Forum.findOne(getIntent().getExtras().getString("forumId"), new GetCallback() {
      @Override
      public void done(ParseObject parseObject, ParseException e) {
        handleForum((Forum) parseObject, e);
      }

      // Both callback overloads route to one handler, the generic one casting its Throwable to
      // ParseException.
      @Override
      public void done(Object o, Throwable throwable) {
        handleForum((Forum) o, (ParseException) throwable);
      }

      public void handleForum(Forum forum, ParseException e) {
        if (e == null) {
          TopicCreatorActivity.this.forum = forum;
          load();
        }
      }
    });

    topicId= getIntent().getExtras().getString("topicId");
    if (topicId != null) {
      // loadPhotos reads the topic field, so it runs only inside this callback after the topic is
      // assigned.
      Topic.find(topicId, new GetCallback() {
        @Override
        public void done(ParseObject parseObject, ParseException e) {
          handleTopic((Topic) parseObject, e);
        }

        @Override
        public void done(Object o, Throwable throwable) {
          handleTopic((Topic) o, (ParseException) throwable);
        }

        public void handleTopic(Topic topic, ParseException e) {
          if (e == null) {
            TopicCreatorActivity.this.topic = topic;
            titleEditText.setText(topic.getTitle());
            bodyEditText.setText(topic.getBody());
            loadPhotos();
          }
        }
      });
    }

    photosAdapter = new SelectedPhotosAdapter(this, selectedPhotosRecyclerView);
    selectedPhotosRecyclerView.setAdapter(photosAdapter);
    photosAdapter.setOnSelectedPhotosListener(this);

    addPhotosButtonLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The picker limit is what is left under the cap: with 3 photos already in the grid, at
        // most 7 can be picked.
        GalleryConfig config = new GalleryConfig.Build()
            .limitPickPhoto(MAX_PHOTOS - photosAdapter.count())
            .singlePhoto(false)
            .filterMimeTypes(new String[] { "image/gif" })
            .build();
        GalleryActivity.openActivity(getActivity(), REQUEST_CODE_OPEN_GALLERY, config);
      }
    });

    if (topicId != null) {
      publishButton.setText(R.string.save);
    }
    publishButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        publish();
      }
    });

    // A failing intro is only logged, so the rest of the screen still works.
    try {
      showPublishButtonIntro(publishButton);
    } catch (Exception e) {
      Logger.error(e);
    }

    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    titleEditText.setOnTouchListener(touchListener);
    bodyEditText.setOnTouchListener(touchListener);
  }

  /**
   * True only when both trimmed fields are empty; a single character in either one counts as a
   * draft and triggers the discard dialog.
   */
  private boolean isContentEmpty() {
    String title = StringHelper.trim(titleEditText.getText().toString());
    String body = StringHelper.trim(bodyEditText.getText().toString());

    return title.length() <= 0 && body.length() <= 0;
  }

  @Override
  public void onBackPressed() {
    try {
      if (spotlightView != null && spotlightView.isShown()) {
        spotlightView.dispatchTouchEvent(ViewHelper.getOnTouchMotionEvent());
        return;
      }
    } catch (Exception e) {
    }

    if (!isContentEmpty()) {
      showDiscardDialog();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Calls the parent back handling directly to skip the draft check. When that finishes the
   * activity and a topic exists, which happens in edit mode or after publish created one, the
   * topic screen is reopened.
   */
  private void leaveScreen() {
    super.onBackPressed();
    // If not cancelled
    if (isFinishing() && topic != null) {
      TopicActivity.open(getActivity(), topic.getObjectId(), topic.getTitle());
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The gallery returns file path strings under "PHOTOS"; each becomes a local PhotoItem before
    // the counter is refreshed.
    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_OPEN_GALLERY) {
      List<String> photos = (List<String>) data.getSerializableExtra("PHOTOS");
      List<PhotoItem> photoItems = new ArrayList<>();
      for (String photo : photos) {
        photoItems.add(new PhotoItem(photo));
      }
      photosAdapter.updateDataSet(photoItems);
      updateAddPhotosState();
    }
  }

  /**
   * The first option discards the draft and leaves; the second only closes the dialog so writing
   * can continue.
   */
  private void showDiscardDialog() {
    DialogHelper.INSTANCE.showTwoOptionsDialog(
            getActivity(),
            false,
            null,
            getString(R.string.do_you_want_to_discard_this_question),
            getString(R.string.discard),
            getString(R.string.continue_writing),
            new DialogHelper.OnSimpleTwoOptionsClickListener() {
              @Override
              public void onOption1Click() {
                leaveScreen();
              }

              @Override
              public void onOption2Click() {
              }
            }
    );
  }

  private void loadPhotos() {
    // Fetches the topic's stored photos from page 0; these are wrapped from Photo objects, not
    // paths, so publish does not upload them again.
    topic.findPhotos(0, new FindCallback<Photo>() {
      @Override
      public void done(List<Photo> objects, ParseException e) {
        if (e == null) {
          List<PhotoItem> photoItems = new ArrayList<>();
          for (Photo photo : objects) {
            photoItems.add(new PhotoItem(photo));
          }
          photosAdapter.updateDataSet(photoItems);
          updateAddPhotosState();
        }
      }
    });
  }

  private void updateAddPhotosState() {
    int colorEnabled = ContextCompat.getColor(getActivity(), R.color.colorButton);
    int colorDisabled = ContextCompat.getColor(getActivity(), R.color.colorSecondaryText);
    // At the cap the add button is disabled and greyed; below it the button is enabled again, for
    // example after a removal.
    if (photosAdapter.count() >= MAX_PHOTOS) {
      addPhotosButtonLayout.setEnabled(false);
      addPhotosCameraIcon.setColorFilter(colorDisabled);
      addPhotosTextView.setTextColor(colorDisabled);
    } else {
      addPhotosButtonLayout.setEnabled(true);
      addPhotosCameraIcon.setColorFilter(colorEnabled);
      addPhotosTextView.setTextColor(colorEnabled);
    }

    // The counter is blank with no photos; with 4 photos it reads "(4/10)".
    if (photosAdapter.count() == 0) {
      addPhotosCountTextView.setText("");
    } else {
      addPhotosCountTextView.setText("(" + photosAdapter.count() + "/" + MAX_PHOTOS + ")");
    }
  }

  public void load() {
    loadForumSpinner();
  }

  private void loadForumSpinner() {
    List<String> categories = new ArrayList<String>();

    // The adapter is attached empty before the query, and names are added in the callback in the
    // same order as the forums list.
    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    forumSpinner.setAdapter(adapter);

    forum.findSameLevelForums(0, new FindCallback<Forum>() {
      @Override
      public void done(List<Forum> forums, ParseException e) {
        if (e == null) {
          int preselectedPosition = -1;

          TopicCreatorActivity.this.forums.clear();
          TopicCreatorActivity.this.forums.addAll(forums);
          for (int i = 0; i < forums.size(); i++) {
            adapter.add(forums.get(i).getName());

            // Preselects by name match; if several forums share the name the last wins, and with
            // no match the spinner keeps its default selection.
            if (forums.get(i).getName().equals(TopicCreatorActivity.this.forum.getName())) {
              preselectedPosition = i;
            }
          }

          if (preselectedPosition != -1) {
            forumSpinner.setSelection(preselectedPosition, false);
          }
        }
      }
    });
  }


  private void publish() {
    int selectedPosition = forumSpinner.getSelectedItemPosition();
    // Stops when forums have not loaded or the selection lies beyond the list.
    if (forums == null || forums.size() == 0 || selectedPosition > forums.size() - 1) {
      return;
    }

    Forum forum = forums.get(selectedPosition);
    String title = StringHelper.trim(titleEditText.getText().toString());
    String body = StringHelper.trim(bodyEditText.getText().toString());

    // Publishing needs both title and body, while leaving without the dialog needs both empty.
    if (title.length() == 0 || body.length() == 0) {
      SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.title_and_text_can_not_be_empty), true);
      return;
    }

    // The progress bar shows and the button stops taking clicks so a second tap cannot start
    // another save; a failed save makes it clickable again.
    progressBar.setVisibility(View.VISIBLE);
    publishButton.setClickable(false);

    if (topic != null) {
      // Editing rewrites title and body and moves the topic to the forum now selected in the
      // spinner.
      topic.setTitle(title);
      topic.setBody(body);
      topic.setForum(forum);
      topic.saveInBackground(new SaveCallback() {
        @Override
        public void done(ParseException e) {
          progressBar.setVisibility(View.GONE);
          if (e == null) {
            // With no local photos the screen finishes at once; otherwise it finishes after the
            // last upload.
            if (photosAdapter.countLocalItems() == 0) {
              finishWithTopic();
            } else {
              uploadLocalPhotos();
            }
          } else {
            Logger.error(e);
            publishButton.setClickable(true);
          }
        }
      });
    } else {
      // The new topic is assigned before saving so the save callback and the photo uploads can
      // link to it.
      topic = new Topic();
      topic.init(User.Companion.getLoggedUser(), forum, title, body);
      topic.saveInBackground(new SaveCallback() {
        @Override
        public void done(ParseException e) {
          progressBar.setVisibility(View.GONE);
          if (e == null) {
            if (photosAdapter.countLocalItems() == 0) {
              finishWithTopic();
            } else {
              uploadLocalPhotos();
            }
          } else {
            publishButton.setClickable(true);
          }
        }
      });
    }
  }

  /**
   * Starts one PhotoUploader per local item, all at once without waiting for each other. Each
   * success builds a Photo linked to the topic with original and thumbnail files; the photo save
   * result and the upload error path both call onPhotoUploaded, so the count still reaches the
   * total when some fail.
   */
  private void uploadLocalPhotos() {
    showUploadProgressDialog();
    for (PhotoItem photoItem : photosAdapter.getLocalItems()) {
      if (photoItem.getType() == PhotoItem.Type.LOCAL) {
        File file = new File(photoItem.getLocalUri());
        PhotoUploader photoUploader = new PhotoUploader(file);
        photoUploader.upload(new PhotoUploader.PhotoUploadedCallback() {
          @Override
          public void done(ParseFile originalFile, int originalWidth, int originalHeight,
                           ParseFile thumbnailFile, int thumbnailWidth, int thumbnailHeight) {
            Photo photo = new Photo();
            photo.initTopicPhoto(topic);

            photo.setOriginal(originalFile, originalWidth, originalHeight);
            photo.setThumbnail(thumbnailFile, thumbnailWidth, thumbnailHeight);
            photo.saveInBackground(new SaveCallback() {
              @Override
              public void done(ParseException e) {
                onPhotoUploaded();
              }
            });
          }

          @Override
          public void onError(ParseException e) {
            onPhotoUploaded();
          }

          @Override
          public void progress(int progress) {
          }
        });
      }
    }
  }

  /**
   * Synchronized so callbacks arriving together cannot lose an increment. With 3 local photos the
   * dialog maximum is 3 and the third call dismisses it and finishes.
   */
  private synchronized void onPhotoUploaded() {
    uploadedCount++;

    progressDialog.setProgress(uploadedCount);
    if (uploadedCount == photosAdapter.countLocalItems()) {
      dismissProgressDialog(progressDialog);

      finishWithTopic();
    }
  }

  /**
   * Sets RESULT_OK for the caller, opens the saved topic's screen and closes this one.
   */
  private void finishWithTopic() {
    setResult(RESULT_OK);
    TopicActivity.open(TopicCreatorActivity.this.getActivity(), topic.getObjectId(), topic.getTitle());
    finish();
  }

  private void showUploadProgressDialog() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getString(R.string.uploading_photos));
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setCancelable(false);
    // The maximum equals the local item count so the bar fills exactly as uploadedCount reaches
    // it.
    progressDialog.setMax(photosAdapter.countLocalItems());
    progressDialog.show();
  }

  @Override
  public void onItemRemoved(PhotoItem photo) {
    // Stored photos are marked deleted and saved right away, before any publish; local items are
    // just dropped from the grid.
    if (photo.getType() == PhotoItem.Type.EXTERNAL) {
      photo.getPhoto().setAsDeleted();
      photo.getPhoto().saveInBackground();
    }

    // Removing one may bring the count under the cap and re-enable the add button.
    updateAddPhotosState();
  }

  private void showPublishButtonIntro(View toolbar) throws Exception {
    // The spotlight needs its target attached to the window, so the intro is skipped otherwise.
    if (!ViewCompat.isAttachedToWindow(toolbar)) {
      return;
    }

    Logger.error("showPublishButtonIntro");

    final String maskColor = "#D32F2F";

    spotlightView = new SpotlightView.Builder(getActivity())
        .fadeinTextDuration(300)
        .lineAnimDuration(300)
        .introAnimationDuration(300)
        .performClick(true)
        .headingTvColor(Color.parseColor("#FFFFFF"))
        .headingTvSize(32)
        .subHeadingTvColor(Color.parseColor("#ffffff"))
        .subHeadingTvSize(16)
        .headingTvText(getString(R.string.publish))
        .subHeadingTvText(getString(R.string.when_you_are_done_writing_tap_here_to_publish_your_question))
        .maskColor(Color.parseColor(maskColor.replace("#", "#DC")))
        .target(toolbar)
        .lineAndArcColor(Color.parseColor("#7C4DFF"))
        .dismissOnTouch(true)
        .enableDismissAfterShown(true)
        .usageId("IntroTopicCreatorPublishButton")
        .show();
  }

}
