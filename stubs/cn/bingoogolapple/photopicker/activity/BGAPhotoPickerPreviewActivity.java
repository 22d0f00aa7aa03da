/*
 * Keeps one selectedPhotos list that every tick edits and both leaving paths return. After each
 * page change and each tick, showState rebuilds the page title, the "完成" counter and the checkbox
 * from the pager's current index, so the three always agree.
 */
package cn.bingoogolapple.photopicker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.norvilio.music.R;
import com.norvilio.music.view.nine.PhotoPagerAdapter;

import java.util.ArrayList;

/**
 * Stand-in for BGAPhotoPicker's BGAPhotoPickerPreviewActivity (not served): pages through the
 * photos, lets the user tick and untick each (up to the max count) and hands the ticked ones back,
 * RESULT_OK from "完成" and RESULT_CANCELED from back; getSelectedPhotos reads them.
 */
public class BGAPhotoPickerPreviewActivity extends AppCompatActivity {
    private static final String EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    private static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";
    private static final String EXTRA_IS_FROM_TAKE_PHOTO = "EXTRA_IS_FROM_TAKE_PHOTO";

    private ArrayList<String> previewPhotos;
    private ArrayList<String> selectedPhotos;
    private int maxChooseCount;
    private ViewPager pager;
    private TextView titleText;
    private TextView submitText;
    private CheckBox chooseBox;

    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bga_pp_activity_photo_picker_preview);
        Intent intent = getIntent();
        // Copies, so ticking here never changes the caller's own lists.
        previewPhotos = copy(intent.getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS));
        selectedPhotos = copy(intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS));
        maxChooseCount = intent.getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1);
        pager = findViewById(R.id.bga_pp_pager);
        titleText = findViewById(R.id.bga_pp_title);
        submitText = findViewById(R.id.bga_pp_submit);
        chooseBox = findViewById(R.id.bga_pp_choose);
        findViewById(R.id.bga_pp_back).setOnClickListener(v -> onBackPressed());
        submitText.setOnClickListener(v -> finishWith(RESULT_OK));
        chooseBox.setOnClickListener(v -> toggleCurrent());
        pager.setAdapter(new PhotoPagerAdapter(previewPhotos));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showState();
            }
        });
        pager.setCurrentItem(intent.getIntExtra(EXTRA_CURRENT_POSITION, 0));
        showState();
    }

    private static ArrayList<String> copy(ArrayList<String> photos) {
        return photos == null ? new ArrayList<>() : new ArrayList<>(photos);
    }

    private void toggleCurrent() {
        if (previewPhotos.isEmpty()) {
            return;
        }
        String photo = previewPhotos.get(pager.getCurrentItem());
        if (selectedPhotos.contains(photo)) {
            selectedPhotos.remove(photo);
        } else if (selectedPhotos.size() >= maxChooseCount) {
            Toast.makeText(this, "您最多只能选择" + maxChooseCount + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selectedPhotos.add(photo);
        }
        showState();
    }

    private void showState() {
        int position = pager.getCurrentItem();
        titleText.setText((previewPhotos.isEmpty() ? 0 : position + 1) + "/" + previewPhotos.size());
        submitText.setText("完成(" + selectedPhotos.size() + "/" + maxChooseCount + ")");
        chooseBox.setChecked(!previewPhotos.isEmpty() && selectedPhotos.contains(previewPhotos.get(position)));
    }

    private void finishWith(int resultCode) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED);
    }

    /**
     * Builds the Intent that opens the preview.
     */
    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPickerPreviewActivity.class);
        }

        public IntentBuilder previewPhotos(ArrayList<String> previewPhotos) {
            intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, previewPhotos);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
            return this;
        }

        public IntentBuilder maxChooseCount(int maxChooseCount) {
            intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            intent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
            return this;
        }

        /**
         * Kept in the Intent; the preview pages the same way either way.
         */
        public IntentBuilder isFromTakePhoto(boolean isFromTakePhoto) {
            intent.putExtra(EXTRA_IS_FROM_TAKE_PHOTO, isFromTakePhoto);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
