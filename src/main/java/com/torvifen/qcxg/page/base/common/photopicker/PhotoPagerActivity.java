/*
 * Reads its photo list and mode flags from the intent in onCreate, then shows them through the
 * inner PhotoAdapter, whose count and content always follow the photos field. deletePhoto and
 * activityFinish both work on that same list, so the list returned is whatever is left after
 * deletions. Saving a photo passes through savePath: the long-press dialog stores the path, then
 * either calls savePhoto directly or asks for storage permission. In the second case
 * onRequestPermissionsResult resumes from that stored path. savePhoto downloads on a background
 * thread and reports back through toast, which posts to the UI thread.
 */
package com.torvifen.qcxg.page.base.common.photopicker;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.PhotoLibModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.photopicker.utils.PermissionsConstant;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages through the photos PhotoPreview passed, opening on the current item. "删除" takes the shown
 * photo out of the list, and closing returns the photos left under
 * PhotoPicker.KEY_SELECTED_PHOTOS. For a single photo-library photo, "删除" instead returns its
 * photo_id for the caller to delete, and "设为头像" makes it the customer's avatar on the server
 * and returns RESULT_TO_REFRESH. With long-click-to-save a long press saves the photo to the
 * gallery.
 */
public class PhotoPagerActivity extends BaseActivity {

    /**
     * Differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell an avatar change
     * from a deletion or a plain close.
     */
    public static final int RESULT_TO_REFRESH = 2;

    @Mapping(id = R.id.pager_back)
    private TextView back;
    @Mapping(id = R.id.pager_title)
    private TextView title;
    @Mapping(id = R.id.pager_avatar)
    private TextView avatar;
    @Mapping(id = R.id.pager_delete)
    private TextView delete;
    @Mapping(id = R.id.pager_view)
    private ViewPager viewPager;

    /**
     * The very list handed back on close; deletions change it in place.
     */
    private ArrayList<String> photos;
    /**
     * Picks between the two result paths, in deletePhoto and in activityFinish.
     */
    private boolean showSingle;
    private boolean longClickToSave;
    /**
     * Parsed only when showSingle is set; otherwise it stays null.
     */
    private PhotoLibModel.ListBean photoBean;
    /**
     * Carries the chosen page's path across the permission request, since the permission callback
     * has no page position.
     */
    private String savePath;

    public PhotoPagerActivity() {
        super("PhotoPagerActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pager);
        DataCollectionUtil.setQuoteByActivity(this);

        photos = getIntent().getStringArrayListExtra(PhotoPreview.EXTRA_PHOTOS);
        showSingle = getBoolean(PhotoPreview.EXTRA_SHOW_SINGLE);
        longClickToSave = getBoolean(PhotoPreview.EXTRA_LONG_CLICK_SAVE);
        if (showSingle) {
            photoBean = getGson().fromJson(getString(PhotoPreview.EXTRA_SINGLE_BEAN), PhotoLibModel.ListBean.class);
        }
        // Read straight from the intent with a default of true, unlike the other flags read
        // through getBoolean.
        delete.setVisibility(getIntent().getBooleanExtra(PhotoPreview.EXTRA_SHOW_DELETE, true) ? View.VISIBLE : View.GONE);
        avatar.setVisibility(getBoolean(PhotoPreview.EXTRA_SET_AS_AVATAR) ? View.VISIBLE : View.GONE);

        viewPager.setAdapter(new PhotoAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        // For a start item of 0 the pager is already there and sends no page-selected callback, so
        // showTitle is called explicitly below.
        viewPager.setCurrentItem(getIntent().getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0));
        showTitle();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button has no listener and only dismisses the dialog.
                new AlertDialog.Builder(This).setMessage("确定删除这张图片吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deletePhoto();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activityFinish sets no result in single mode, so the RESULT_TO_REFRESH set on
                // success is what the caller receives.
                new DataControl(This).photoLibSetAvatar(getString(PhotoPreview.EXTRA_UID), photoBean.getPhoto_id(), new IHttpResponse() {
                    @Override
                    public void onSucc(Object object) {
                        showMsg("设置头像成功");
                        setResult(RESULT_TO_REFRESH);
                        activityFinish();
                    }

                    @Override
                    public void onFail(String msg) {
                        showMsg(msg);
                    }
                });
            }
        });
    }

    private void showTitle() {
        // Shows the position 1-based: page 0 of 3 reads "1/3".
        title.setText((viewPager.getCurrentItem() + 1) + "/" + photos.size());
    }

    private void deletePhoto() {
        // Single mode leaves the list untouched and hands the deletion to the caller by photo_id.
        if (showSingle) {
            Intent intent = new Intent();
            intent.putExtra("photo_id", photoBean.getPhoto_id());
            setResult(RESULT_OK, intent);
            activityFinish();
            return;
        }
        int index = viewPager.getCurrentItem();
        photos.remove(index);
        if (photos.size() == 0) {
            // Deleting the last photo closes the screen, and activityFinish returns an empty list.
            activityFinish();
        } else {
            // A fresh adapter is set because PagerAdapter's default getItemPosition keeps existing
            // pages, so notifyDataSetChanged alone would keep showing the removed photo. Example:
            // with 3 photos, deleting index 2 leaves 2, the pager moves to min(2, 1) = 1, and the
            // title reads "2/2".
            viewPager.setAdapter(new PhotoAdapter());
            viewPager.setCurrentItem(Math.min(index, photos.size() - 1));
            showTitle();
        }
    }

    /**
     * Closing hands back the photos left, except for a single library photo, whose results are
     * set by its own buttons.
     */
    @Override
    public void activityFinish() {
        // In list mode the current list is returned as RESULT_OK on every close, the back button
        // included.
        if (!showSingle) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos);
            setResult(RESULT_OK, intent);
        }
        super.activityFinish();
    }

    private void savePhoto(final String path) {
        // Glide's downloadOnly(...).get() blocks until the file is ready, so it must not run on
        // the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = Glide.with(getApplicationContext()).load(path)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    // Copies the cached file into the media store, using its file name as the
                    // title.
                    MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                    // Runs on the worker thread, so the message goes through toast, which posts to
                    // the UI thread.
                    toast("保存图片成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("图片保存失败");
                }
            }
        }.start();
    }

    private void toast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMsg(msg);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 4 matches the request code used for the storage request in the long-press dialog.
        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                savePhoto(savePath);
            } else {
                showMsg("获取不到权限");
            }
        }
    }

    class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(This);
            // fitCenter keeps the aspect ratio, unlike the tutorial's FIT_XY pages.
            Glide.with(This)
                    .load(photos.get(position))
                    .fitCenter()
                    .placeholder(R.drawable.picker_ic_photo_black)
                    .error(R.drawable.picker_ic_broken_image_black)
                    .into(imageView);
            if (longClickToSave) {
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new AlertDialog.Builder(This).setItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Below Android 10 writing to the gallery needs the storage
                                // permission.
                                savePath = photos.get(position);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(This,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    savePhoto(savePath);
                                } else {
                                    ActivityCompat.requestPermissions(This, PermissionsConstant.PERMISSIONS_EXTERNAL_WRITE, 4);
                                }
                            }
                        }).show();
                        // Returning true consumes the long press so no click follows it.
                        return true;
                    }
                });
            }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, because that view is also the page key.
            container.removeView((View) object);
        }
    }
}
