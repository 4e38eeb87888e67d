/*
 * Provides a screen for composing a bulletin with a headline, a body and up to four photos, and
 * for sending it. The list selectedPhotos is both the photo state and the grid adapter's data. A
 * trailing RAISE entry in it stands for the add-photo tile whenever fewer than four photos are
 * chosen. Tapping that tile checks the storage-read permission and opens the picker. The picker's
 * result comes back through onActivityResult, which rebuilds the list and puts the tile back.
 * Sending checks both fields, compresses the photos on a worker thread, then posts everything
 * through DataControl.getBulletinPublish, while isSend blocks repeat sends until a callback
 * arrives.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.photopicker.PhotoPicker;
import com.torvifen.qcxg.page.base.common.photopicker.PhotoPreview;
import com.torvifen.qcxg.page.base.common.photopicker.utils.AndroidLifecycleUtils;
import com.torvifen.qcxg.page.base.common.photopicker.utils.PermissionsConstant;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.Luban.Luban;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XSJL_SendBBSActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;

    @Mapping(id = R.id.bar_top_5_send, defaultValue = "发送")
    private TextView send;

    @Mapping(id = R.id.xsjl_headline_et)
    private EditText head;

    @Mapping(id = R.id.xsjl_content_et)
    private EditText content;

    @Mapping(id = R.id.bar_top_5_tv, defaultValue = "发送公告")
    private TextView title;


    private DataControl data;
    /**
     * Set to true when a send starts and reset in both sendBBS callbacks, so taps on send in
     * between do nothing.
     */
    private boolean isSend;
    private MyRecyclerAdapter photoAdapter;
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Passed to the picker as its selection limit; recoverInitialPage and the send code also test
     * against a literal 4 for the same limit.
     */
    private final int PHOTO_COUNT = 4;
    // 加图片的标志
    private final String RAISE = "raise";

    public XSJL_SendBBSActivity() {
        super("XSJL_SendBBSActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_send_bbs);

        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        // Seeds the list with the sentinel alone, so the grid first shows only the add tile.
        selectedPhotos.add(RAISE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        photoAdapter = new MyRecyclerAdapter(XSJL_SendBBSActivity.this, selectedPhotos);
        // Four columns, so up to four photos fit in a single row.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(photoAdapter);
        // RecyclerView has no item-click callback, so RecyclerItemClickListener turns single taps
        // into onItemClick calls with the adapter position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < selectedPhotos.size()) {
                    // 加载
                    if (RAISE.equals(selectedPhotos.get(position))) {
                        // From JELLY_BEAN on, read access to external storage is checked at
                        // runtime; older versions open the picker directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            if (ContextCompat.checkSelfPermission(XSJL_SendBBSActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {

                                openPicker();
                            } else {
                                // Request code 3 is the one onRequestPermissionsResult checks
                                // before opening the picker.
                                ActivityCompat.requestPermissions(
                                        XSJL_SendBBSActivity.this, PermissionsConstant.PERMISSIONS_EXTERNAL_READ,
                                        3);
                            }
                        } else {
                            openPicker();
                        }

                    } else {
                        // A tap on a real photo opens the preview at that index over the whole
                        // list.
                        PhotoPreview.builder()
                                .setPhotos(selectedPhotos)
                                .setCurrentItem(position)
                                .start(XSJL_SendBBSActivity.this);
                    }
                }
            }
        }));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(head.getText().toString().trim())) {
                    showMsg("请输入公告标题");
                    head.requestFocus();
                } else if (TextUtils.isEmpty(content.getText().toString().trim())) {
                    showMsg("请输入公告内容");
                    content.requestFocus();
                } else {
                    if (!isSend) {
                        isSend = true;
                        // 发送
                        StaticMethod.showLoading(This);
                        // A single entry can only be the sentinel, because recoverInitialPage
                        // appends it after one to three photos; so size > 1 means at least one
                        // real photo.
                        if (selectedPhotos != null && selectedPhotos.size() > 1) {
                            final int i1;
                            // Counts the real photos, which excludes a trailing sentinel: [a, b,
                            // raise] gives 2, [a, b, c, raise] gives 3, and [a, b, c, d] gives 4.
                            if (selectedPhotos.size() == 4
                                    && !RAISE.equals(selectedPhotos.get(selectedPhotos.size() - 1))) {
                                i1 = selectedPhotos.size();
                            } else {
                                i1 = selectedPhotos.size() - 1;
                            }

                            final List<File> files = new ArrayList<File>();
                            // 压缩完成后调用回调
                            new Thread() {
                                @Override
                                public void run() {
                                    // Compression runs off the UI thread; each compressed file is
                                    // stored at the same index as its source path, so the order of
                                    // files matches the grid.
                                    for (int i = 0; i < i1; i++) {
                                        Luban luban = Luban.get(This);
                                        File file = luban.thirdCompress(new File(selectedPhotos.get(i)));
                                        files.add(i, file);
                                    }
                                    // sendBBS reads the EditTexts and shows messages, so it is
                                    // posted back to the UI thread once every file is ready.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMsg("公告发送中...");
                                            sendBBS(files);
                                        }
                                    });

                                }
                            }.start();

                        } else {
                            // With no photos the request is sent at once with a null file list,
                            // and no worker thread is started.
                            sendBBS(null);
                        }


                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // For 666, the list is replaced only when the result carries a photo list; for 233 it
            // is cleared even when none arrives. Either way recoverInitialPage then restores the
            // sentinel, and the adapter is told that its data changed.
            if (requestCode == 233 || requestCode == 666) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                if (requestCode == 666) {
                    if (photos != null) {
                        selectedPhotos.clear();
                    }
                } else {
                    selectedPhotos.clear();
                }
                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                recoverInitialPage();
                photoAdapter.notifyDataSetChanged();
            }
        } else {
            // openPicker removed the sentinel before launching, so a cancelled result only needs
            // the sentinel put back.
            recoverInitialPage();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Matches the request code used in the item-click handler; on denial the grid is restored
        // and a toast explains the failure.
        if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPicker();
            } else {
                recoverInitialPage();
                Toast.makeText(XSJL_SendBBSActivity.this, "获取不到权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return false;
    }

    /**
     * Strips the trailing sentinel so that the picker receives only real paths as its
     * preselection; the sentinel comes back through recoverInitialPage when the result arrives.
     */
    private void openPicker() {
        if (selectedPhotos.size() > 0) {
            if (RAISE.equals(selectedPhotos.get(selectedPhotos.size() - 1))) {
                selectedPhotos.remove(RAISE);
            }
        }
        PhotoPicker.builder()
                .setPhotoCount(PHOTO_COUNT)
                .setShowCamera(true)
                .setSelected(selectedPhotos)
                .start(XSJL_SendBBSActivity.this);
    }

    /**
     * 恢复第一页的数据
     */
    private void recoverInitialPage() {
        // An empty list becomes [raise]; one to three entries without a trailing sentinel get one
        // appended, e.g. [a, b, c] becomes [a, b, c, raise]; four or more entries are left alone
        // because the limit has been reached.
        if (selectedPhotos.size() == 0) {
            selectedPhotos.add(RAISE);
        } else if (selectedPhotos.size() < 4) {
            if (!RAISE.equals(selectedPhotos.get(selectedPhotos.size() - 1))) {
                selectedPhotos.add(RAISE);
            }
        }

    }

    /**
     * Sends the user id, the untrimmed headline and body, and the files, which are null when there
     * are no photos. Success closes the loading view, shows a toast and finishes; failure clears
     * isSend so that the user can retry.
     */
    private void sendBBS(List<File> files) {
        data.getBulletinPublish(getUserInfo().getAu_id(), head.getText().toString(),
                content.getText().toString(), files, new IHttpResponse() {
                    @Override
                    public void onSucc(Object succObj) {
                        isSend = false;
                        StaticMethod.closeLoading();
                        StaticMethod.showMSG(This, "发送成功！");
                        activityFinish();
                    }

                    @Override
                    public void onFail(String failObj) {
                        isSend = false;
                        StaticMethod.closeLoading();
                        showMsg(failObj);
                    }
                });
    }

    /**
     * The callback that RecyclerItemClickListener invokes with the tapped child view and its
     * layout position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Holds the same list object as selectedPhotos, so the activity's edits show up after
     * notifyDataSetChanged without handing over a new list.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyViewHolder> {
        private ArrayList<String> photoPaths = new ArrayList<>();
        private LayoutInflater inflater;
        private Context mContext;

        public MyRecyclerAdapter(Context context, ArrayList<String> photoPaths) {
            this.mContext = context;
            this.photoPaths = photoPaths;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getItemCount() {
            return photoPaths.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The sentinel is drawn with the add drawable only when it is the last entry; every
            // other entry is treated as a file path and loaded with Glide, using a 10% thumbnail
            // plus placeholder and error images.
            if (position == photoPaths.size() - 1 && RAISE.equals(photoPaths.get(position))) {
                holder.ivPhoto.setImageResource(R.drawable.raise);
            } else {
                Uri uri = Uri.fromFile(new File(photoPaths.get(position)));
                final boolean canLoadImage = AndroidLifecycleUtils.canLoadImage(holder.ivPhoto.getContext());
                // Loading is skipped when AndroidLifecycleUtils.canLoadImage returns false for the
                // view's context.
                if (canLoadImage) {
                    Glide.with(mContext)
                            .load(uri)
                            .centerCrop()
                            .thumbnail(0.1f)
                            .placeholder(R.drawable.picker_ic_photo_black)
                            .error(R.drawable.picker_ic_broken_image_black)
                            .into(holder.ivPhoto);
                }
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.picker_item_photo, parent, false);
            MyViewHolder holder = new MyViewHolder(itemView);
            return holder;
        }

        /**
         * Reuses the picker's item layout but hides its selection overlay, because this grid shows
         * no selection state.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivPhoto;
            private View vSelected;

            public MyViewHolder(View itemView) {
                super(itemView);
                ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
                vSelected = itemView.findViewById(R.id.v_selected);
                vSelected.setVisibility(View.GONE);
            }
        }

    }

    class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        GestureDetector mGestureDetector;
        private OnItemClickListener mListener;

        public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
            mListener = listener;
            // The detector returns true only on a single tap-up, so onInterceptTouchEvent fires a
            // click for a tap and not for scrolls or long presses.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            // The tap is consumed (true) only when it lands on a child and a listener is set;
            // otherwise the RecyclerView handles the event normally.
            if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
                mListener.onItemClick(childView, view.getChildLayoutPosition(childView));
                return true;
            }
            return false;
        }

        /**
         * Left empty because taps are handled entirely in onInterceptTouchEvent.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
