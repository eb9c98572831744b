// Stand-in for TelegramGallery (not served), a photo picker UI: a plain list of the device's
// images (MediaStore, less the filtered mime types) to tick, up to the limit; "Done" returns the
// chosen file paths as the ArrayList<String> extra "PHOTOS", as the library does.
package com.tangxiaolv.telegramgallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalleryActivity extends Activity {
    public static final String PHOTOS = "PHOTOS";
    private static final String GALLERY_CONFIG = "GALLERY_CONFIG";

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView listView;
    private GalleryConfig config;

    public static void openActivity(Activity activity, int requestCode, GalleryConfig config) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(GALLERY_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (GalleryConfig) getIntent().getSerializableExtra(GALLERY_CONFIG);
        if (config == null) config = new GalleryConfig.Build().build();
        loadImagePaths();

        listView = new ListView(this);
        listView.setChoiceMode(config.isSinglePhoto() ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, config.isSinglePhoto()
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, paths));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.isItemChecked(position) && selectedPaths().size() > config.getLimitPickPhoto()) {
                    listView.setItemChecked(position, false);
                }
            }
        });

        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(PHOTOS, selectedPaths()));
                finish();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private void loadImagePaths() {
        List<String> excluded = Arrays.asList(config.getFilterMimeTypes() != null ? config.getFilterMimeTypes() : new String[0]);
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && !excluded.contains(cursor.getString(1))) paths.add(path);
            }
        } catch (RuntimeException e) {
            // No readable media store (no permission): the list stays empty.
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private ArrayList<String> selectedPaths() {
        ArrayList<String> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i)) selected.add(paths.get(checked.keyAt(i)));
        }
        return selected;
    }
}
