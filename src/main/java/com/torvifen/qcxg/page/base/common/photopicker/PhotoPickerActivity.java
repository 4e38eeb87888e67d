/*
 * Loads every image path from the media store into photos once in onCreate and shows them through
 * the inner grid adapter, which marks each cell by checking selected. Grid taps change selected
 * and then refresh both the grid and the done button's count. The camera button checks for camera
 * permission and, if needed, asks for it under code 2 before openCamera. openCamera stores the
 * target path in cameraPath, and onActivityResult later adds that path to selected and returns the
 * list. Both the done button and the camera result end in returnSelected, which puts selected into
 * the result intent.
 */
package com.torvifen.qcxg.page.base.common.photopicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.photopicker.utils.PermissionsConstant;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the device's images, newest first, opened by PhotoPicker. Tapping a cell checks or
 * unchecks it; "完成" returns the checked paths, and a photo taken with "拍照" is returned at once
 * together with them.
 */
public class PhotoPickerActivity extends BaseActivity {

    /**
     * Request code for the capture intent, checked in onActivityResult.
     */
    private static final int CAMERA_CODE = 1;

    @Mapping(id = R.id.picker_back)
    private TextView back;
    @Mapping(id = R.id.picker_camera)
    private TextView camera;
    @Mapping(id = R.id.picker_done)
    private TextView done;
    @Mapping(id = R.id.picker_grid)
    private GridView grid;

    /**
     * Image paths in media-store order; grid positions index straight into this list.
     */
    private ArrayList<String> photos = new ArrayList<>();
    /**
     * Checked paths in the order they were checked, seeded from the caller's list and returned as
     * they stand.
     */
    private ArrayList<String> selected = new ArrayList<>();
    /**
     * Taken from the intent with a default of 1, so a caller that never sets a count gets single
     * choice.
     */
    private int maxCount;
    /**
     * The camera writes to this file and returns no path, so the path must be kept from openCamera
     * until onActivityResult.
     */
    private String cameraPath;

    public PhotoPickerActivity() {
        super("PhotoPickerActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        DataCollectionUtil.setQuoteByActivity(this);

        maxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 1);
        if (getIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS) != null) {
            selected.addAll(getIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS));
        }
        camera.setVisibility(getBoolean(PhotoPicker.EXTRA_SHOW_CAMERA) ? View.VISIBLE : View.GONE);

        // Only the file path column is read, newest first by DATE_ADDED; a null cursor leaves the
        // grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }

        final PhotoAdapter adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                // Example with maxCount 3 and 3 checked: tapping a checked cell unchecks it, and
                // tapping a fourth shows the limit message. With maxCount 1, a tap replaces the
                // current choice.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (maxCount <= 1) {
                    selected.clear();
                    selected.add(path);
                } else if (selected.size() >= maxCount) {
                    showMsg("最多只能选择" + maxCount + "张图片");
                } else {
                    selected.add(path);
                }
                // Redraws every visible cell so the markers follow selected.
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        // Shows the starting count, which includes any paths the caller passed in.
        showCount();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked the picker closes without a result.
                if (selected.size() > 0) {
                    returnSelected();
                } else {
                    activityFinish();
                }
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(This, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // Request code 2 is matched in onRequestPermissionsResult, which opens the
                    // camera once the permission is granted.
                    ActivityCompat.requestPermissions(This, PermissionsConstant.PERMISSIONS_CAMERA, 2);
                }
            }
        });
    }

    private void showCount() {
        // Math.max keeps a limit of 0 or less shown as "/1", in line with the single-choice rule.
        done.setText("完成(" + selected.size() + "/" + Math.max(maxCount, 1) + ")");
    }

    private void openCamera() {
        cameraPath = StaticMethod.getHeadPath(null);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture app saves the full image to cameraPath instead of returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
        startActivityForResult(intent, CAMERA_CODE);
    }

    private void returnSelected() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected);
        setResult(RESULT_OK, intent);
        activityFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the picker open with the selection as it was.
        if (requestCode == CAMERA_CODE && resultCode == RESULT_OK) {
            // The new photo takes the last place when the limit is already reached.
            if (maxCount <= 1) {
                selected.clear();
            } else if (selected.size() >= maxCount) {
                // Example with maxCount 3 and 3 checked: the most recently checked path is
                // dropped, and the camera photo brings the count back to 3.
                selected.remove(selected.size() - 1);
            }
            selected.add(cameraPath);
            returnSelected();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "获取不到权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled cells; every field below is set again, so old state never shows
            // through.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.picker_item_photo, parent, false);
            }
            ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
            View vSelected = convertView.findViewById(R.id.v_selected);
            String path = photos.get(position);
            Glide.with(This)
                    .load(new File(path))
                    .centerCrop()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.picker_ic_photo_black)
                    .error(R.drawable.picker_ic_broken_image_black)
                    .into(ivPhoto);
            // The marker shows only on checked cells.
            vSelected.setSelected(selected.contains(path));
            vSelected.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
