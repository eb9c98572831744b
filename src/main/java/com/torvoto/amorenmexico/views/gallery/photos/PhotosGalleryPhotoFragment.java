/*
 * Shows one photo with a zoomable image, a circular download progress bar and an optional likes
 * count. The photo arrives through the fragment arguments and is read when the view is created.
 * Its original file is then fetched in the background, with progress fed to the bar. A failed
 * fetch resets the bar to zero and makes it a tap target that restarts the same load.
 */
package com.torvoto.amorenmexico.views.gallery.photos;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.models.Photo;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lylc.widget.circularprogressbar.CircularProgressBar;
import com.parse.GetFileCallback;
import com.parse.ParseException;
import com.parse.ProgressCallback;

import java.io.File;

public class PhotosGalleryPhotoFragment extends Fragment {

    private Photo photo;

    private SubsamplingScaleImageView imageView;
    private CircularProgressBar progressBar;
    private RelativeLayout likesContainer;
    private TextView likesText;

    /**
     * Passes the photo in the arguments bundle under the key photo, which onViewCreated reads
     * back; the framework keeps arguments when it recreates the fragment.
     */
    public static PhotosGalleryPhotoFragment newInstance(Photo photo) {
        PhotosGalleryPhotoFragment fragment = new PhotosGalleryPhotoFragment();
        Bundle args = new Bundle();
        args.putParcelable("photo", photo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_photos_gallery_item_photo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageView = view.findViewById(R.id.imageView);
        progressBar = view.findViewById(R.id.progressBar);
        likesContainer = view.findViewById(R.id.likesContainer);
        likesText = view.findViewById(R.id.likesText);

        // Leaves photo unchanged when there is no photo argument, in which case loadImage returns
        // without loading.
        if (getArguments() != null && getArguments().getParcelable("photo") != null) {
            photo = getArguments().getParcelable("photo");
        }

        try {
            loadImage();
        } catch (Exception e) {}
    }

    private void loadImage() {
        // Needs both the photo and its original file; without either, the bar and image stay as
        // the layout defines them.
        if (photo == null || photo.forceGetOriginal() == null) return;

        // The likes container is only ever made visible here, so a zero count keeps the visibility
        // set in the layout.
        if (photo.getLikesCount() > 0) {
            likesText.setText(String.valueOf(photo.getLikesCount()));
            likesContainer.setVisibility(View.VISIBLE);
        }

        photo.forceGetOriginal().getFileInBackground(new GetFileCallback() {
            @Override
            public void done(File file, ParseException e) {
                // The callback can arrive after the fragment is detached, so the views are touched
                // only while isAdded is true.
                if (e == null && isAdded()) {
                    try {
                        // Source loaded.
                        imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
                        // Hide the progress bar and show the loaded image.
                        progressBar.setVisibility(View.INVISIBLE);
                        imageView.setVisibility(View.VISIBLE);
                    } catch (Exception ignored) {
                        showRetry();
                    }
                } else if (isAdded()) {
                    showRetry();
                }
            }
        }, new ProgressCallback() {
            @Override
            public void done(Integer progressPercent) {
                updateProgress(progressPercent);
            }
        });

        // Show a small initial progress value.
        updateProgress(1);
    }

    private void showRetry() {
        // Reset the progress and let a tap on it load the image again.
        updateProgress(0);
        // Clears the listener on the first tap so repeated taps start only one new load; if that
        // load also fails, showRetry sets the listener again.
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setOnClickListener(null);
                loadImage();
            }
        });
    }

    /**
     * Ignores updates once the fragment is detached, since download progress can still arrive
     * then.
     */
    private void updateProgress(int progress) {
        if (isAdded()) {
            progressBar.setProgress(progress);
        }
    }
}
