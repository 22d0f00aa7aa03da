package com.norvilio.music.view.nine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.norvilio.music.R;
import com.norvilio.music.view.BGAPPToolbarActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Photo preview: pages through the photos under the toolbar, whose title tells which one shows
 * ("2/5"). Opened through its IntentBuilder.
 */
public class TestBGAPhotoPreviewActivity extends BGAPPToolbarActivity {
    private static final String EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";
    private static final String EXTRA_SAVE_IMG_DIR = "EXTRA_SAVE_IMG_DIR";

    public ArrayList<String> previewPhotos;
    public int currentPosition;
    public ViewPager photoPager;

    @Override
    public void initArguments(Bundle savedInstanceState) {
        previewPhotos = getIntent().getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS);
        if (previewPhotos == null) {
            previewPhotos = new ArrayList<>();
        }
        currentPosition = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);
    }

    /**
     * Nothing to listen to before the views exist; the pager's listener is set in initViews.
     */
    @Override
    public void initListeners() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_preview);
        photoPager = findViewById(R.id.hvp_photo_preview_content);
        photoPager.setAdapter(new PhotoPagerAdapter(previewPhotos));
        photoPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        photoPager.setCurrentItem(currentPosition);
        showTitle(photoPager.getCurrentItem());
    }

    public void showTitle(int position) {
        setTitle((previewPhotos.isEmpty() ? 0 : position + 1) + "/" + previewPhotos.size());
    }

    /**
     * Builds the Intent that opens the preview: several photos with the one to show first, or a
     * single photo.
     */
    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, TestBGAPhotoPreviewActivity.class);
        }

        public IntentBuilder previewPhotos(ArrayList<String> previewPhotos) {
            intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, previewPhotos);
            return this;
        }

        public IntentBuilder previewPhoto(String photoPath) {
            ArrayList<String> photos = new ArrayList<>();
            photos.add(photoPath);
            intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, photos);
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            intent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
            return this;
        }

        /**
         * Where photos could be saved; callers pass null, and the preview offers no saving.
         */
        public IntentBuilder saveImgDir(File saveImgDir) {
            intent.putExtra(EXTRA_SAVE_IMG_DIR, saveImgDir);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
