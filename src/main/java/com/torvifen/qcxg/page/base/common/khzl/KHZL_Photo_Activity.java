/*
 * Shows the photo library for the "uid" parameter as a three-column staggered grid, with an add
 * tile at the end while there are fewer than six photos. getData fetches the library and fills two
 * parallel lists, one of thumbnails and one of full URLs, which the inner adapter reads by
 * reference; the same indices also address photoLibModel's list. Tapping the add tile checks the
 * storage read permission and then opens a single-photo picker, whose result onActivityResult
 * compresses on a worker thread and uploads from the UI thread. Tapping a photo opens a preview
 * whose result deletes by id, reloads, or restores the add tile.
 */
package com.torvifen.qcxg.page.base.common.khzl;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.PhotoLibModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.photopicker.PhotoPagerActivity;
import com.torvifen.qcxg.page.base.common.photopicker.PhotoPicker;
import com.torvifen.qcxg.page.base.common.photopicker.PhotoPreview;
import com.torvifen.qcxg.page.base.common.photopicker.utils.AndroidLifecycleUtils;
import com.torvifen.qcxg.page.base.common.photopicker.utils.PermissionsConstant;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.Luban.Luban;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@NeedParameter(paras = {"uid"})
public class KHZL_Photo_Activity extends BaseActivity {

    @Mapping(id = R.id.recycler_view)
    private RecyclerView recyclerView;
    private MyRecyclerAdapter photoAdapter;
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;

    private DataControl data;
    private PhotoLibModel photoLibModel;

    // Index-aligned with photoList and photoLibModel's list, except that it may end with one extra
    // RAISE marker; the adapter uses this list's size as its item count.
    private ArrayList<String> thumbnailList = new ArrayList<>();
    private ArrayList<String> photoList = new ArrayList<>();
    // Marker stored as the last thumbnail entry so the adapter draws the add tile there instead of
    // an image.
    private final String RAISE = "raise";
    // With 5 photos the tile is appended, giving 6 grid items; with 6 photos no tile is added.
    private final int PHOTO_COUNT = 6;

    public KHZL_Photo_Activity() {
        super("KHZL_Photo_Activity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khzl_photo);

        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);

        title.setText("照片库");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // Posting to the title view queues the request on the UI thread to run after onCreate
        // returns, not inside it.
        title.post(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }

    private void getData() {
        StaticMethod.showLoading(this);
        data.getPhotoLib(getString("uid"), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());

                StaticMethod.closeLoading();

                // Clearing first makes a reload, such as the one after RESULT_TO_REFRESH, replace
                // the entries instead of appending duplicates.
                if (thumbnailList.size() > 0) {
                    thumbnailList.clear();
                }
                if (photoList.size() > 0) {
                    photoList.clear();
                }

                photoLibModel = getGson().fromJson(response.toString(), PhotoLibModel.class);

                if (photoLibModel != null && photoLibModel.getList() != null) {
                    for (int i = 0; i < photoLibModel.getList().size(); i++) {
                        // Appending "" turns a null thumbnail or URL into the text "null", so
                        // later startsWith calls never get a null string.
                        thumbnailList.add(i, photoLibModel.getList().get(i).getThumbnail() + "");

                        photoList.add(i, photoLibModel.getList().get(i).getUrl() + "");
                    }
                }

                // The literal 6 here matches PHOTO_COUNT: 4 photos give 5 entries including the
                // tile, while 6 photos give 6 entries and no tile.
                if (thumbnailList.size() < 6) {
                    thumbnailList.add(RAISE);
                }

                // A new adapter is built on each load, but it holds these same list objects, so
                // later edits followed by notifyDataSetChanged show without rebuilding it.
                photoAdapter = new MyRecyclerAdapter(This, thumbnailList, photoList);
                recyclerView.setAdapter(photoAdapter);
            }

            @Override
            public void onFail(String response) {
                StaticMethod.closeLoading();

                showMsg(response);
            }
        });
    }

    private void openPicker() {
        // Removing the tile before picking means an uploaded photo is appended at the same index
        // it gets in photoLibModel; recoverInitialPage puts the tile back after it.
        if (thumbnailList.size() > 0 && RAISE.equals(thumbnailList.get(thumbnailList.size() - 1))) {
            thumbnailList.remove(RAISE);
            photoAdapter.notifyDataSetChanged();
        }
        // Only one photo can be chosen, and onActivityResult reads just the first selected path.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setSelected(null)
                .start(This);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        //相册选择
        if (resultCode == Activity.RESULT_OK) {
            // Request code 233 carries the picked paths under SELECTED_PHOTOS; a null intent or a
            // null list does nothing here.
            if (requestCode == 233 && intent != null) {
                final List<String> photos = intent.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos != null) {
                    StaticMethod.showLoading(This);

                    // Compression runs off the UI thread; the upload call and every list change
                    // are moved back to it through runOnUiThread.
                    new Thread() {
                        @Override
                        public void run() {
                            Luban luban = Luban.get(This);
                            try {
                                // Only index 0 is used, which matches the photo count of one set
                                // in openPicker.
                                final File file = luban.thirdCompress(new File(photos.get(0)));
                                if (file != null) {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            data.uploadPhotoLib(getString("uid"), file, new IHttpResponse() {
                                                @Override
                                                public void onSucc(Object response) {
                                                    debugE(response.toString());
                                                    StaticMethod.closeLoading();
                                                    PhotoLibModel.ListBean listBean = getGson().fromJson(response.toString(), PhotoLibModel.ListBean.class);

                                                    // The model, thumbnail and URL lists are each
                                                    // appended once, so all three keep matching indices
                                                    // before the tile is re-added.
                                                    photoLibModel.getList().add(listBean);

                                                    thumbnailList.add(listBean.getThumbnail() + "");
                                                    photoList.add(listBean.getUrl() + "");

                                                    recoverInitialPage();

                                                    //添加数据源
                                                    photoAdapter.notifyDataSetChanged();
                                                }

                                                @Override
                                                public void onFail(String response) {
                                                    StaticMethod.closeLoading();
                                                    showMsg(response);

                                                    recoverInitialPage();
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    // A null compressed file is handled like an exception: the
                                    // loading dialog closes and a failure message is shown.
                                    StaticMethod.closeLoading();
                                    showMsg("图片发送失败");
                                }
                            } catch (Exception e) {
                                StaticMethod.closeLoading();
                                showMsg("图片发送失败");
                            }
                        }
                    }.start();
                }

            } else if (requestCode == 666 && intent != null) { //删除图片回调
                // -111 is the default that stands for a missing photo_id extra, and it is reported
                // as a failed delete without calling the server.
                final int photo_id = intent.getExtras().getInt("photo_id", -111);
                if (photo_id == -111) {
                    showMsg("图片删除失败");
                } else {
                    StaticMethod.showLoading(This);
                    data.deletePhotofromLib(getString("uid"), photo_id, new IHttpResponse() {
                        @Override
                        public void onSucc(Object response) {
                            debugE(response.toString());
                            showMsg("图片删除成功");
                            StaticMethod.closeLoading();

                            // The server delete succeeded, so the entry with this id is dropped at
                            // the same index from all three lists; with ids 10, 20, 30 and
                            // photo_id 20, index 1 goes from each.
                            for (int i = 0; i < photoLibModel.getList().size(); i++) {
                                if (photo_id == (photoLibModel.getList().get(i).getPhoto_id())) {
                                    thumbnailList.remove(i);
                                    photoList.remove(i);
                                    photoLibModel.getList().remove(i);
                                }
                            }

                            recoverInitialPage();

                            photoAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(String response) {
                            StaticMethod.closeLoading();
                            showMsg(response);

                            recoverInitialPage();
                        }
                    });
                }
            } else {
                // Any other request code with RESULT_OK only restores the add tile.
                recoverInitialPage();
            }
        } else {
            // Non-OK results either reload everything from the server or, for example after a
            // cancelled picker that had removed the tile, append the tile again when the list is
            // empty or below PHOTO_COUNT without it.
            if (resultCode == PhotoPagerActivity.RESULT_TO_REFRESH) {
                getData();
            } else {
                //判断最后一条是否是加号，返回不是加号
                if (thumbnailList.size() == 0) {
                    thumbnailList.add(RAISE);
                } else if (thumbnailList.size() < PHOTO_COUNT && !RAISE.equals(thumbnailList.get(thumbnailList.size() - 1))) {
                    thumbnailList.add(RAISE);
                }
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 3 is the request code the adapter passes to requestPermissions for the storage read
        // permission.
        if (requestCode == 3) {
            // Only the first grant result is checked, since one permission group is requested; an
            // empty result array counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPicker();
            } else {
                recoverInitialPage();

                Toast.makeText(this, "获取不到权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Puts the add tile back at the end if the list is empty, or if it has fewer than six entries
    // and the tile is missing. It then notifies the adapter.
    private void recoverInitialPage() {
        //恢复初始
        if (thumbnailList.size() == 0) {
            thumbnailList.add(RAISE);
        } else if (thumbnailList.size() < 6 && !RAISE.equals(thumbnailList.get(thumbnailList.size() - 1))) {
            thumbnailList.add(RAISE);
        }
        photoAdapter.notifyDataSetChanged();
    }

    // Reads the activity's thumbnail and URL lists by reference and indexes photoLibModel's list
    // by the same adapter position.
    class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyViewHolder> {

        private Context mContext;
        private LayoutInflater inflater;
        private ArrayList<String> thumbnailPaths = new ArrayList<>();
        private ArrayList<String> photoPaths = new ArrayList<>();

        public MyRecyclerAdapter(Context mContext, ArrayList<String> thumbnailPaths, ArrayList<String> photoPaths) {
            this.mContext = mContext;
            this.thumbnailPaths = thumbnailPaths;
            this.photoPaths = photoPaths;

            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getItemCount() {
            return thumbnailPaths.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The tile is recognised only at the last position, so every earlier position maps to
            // a real photo in photoLibModel.
            if (position == thumbnailPaths.size() - 1 && RAISE.equals(thumbnailPaths.get(position))) {
                holder.ivPhoto.setImageResource(R.drawable.raise);
            } else {
                Uri uri;
                // http and https thumbnails are parsed as URLs; any other value is treated as a
                // local file path.
                if (thumbnailPaths.get(position).startsWith("http:") || thumbnailPaths.get(position).startsWith("https:")) {
                    uri = Uri.parse(thumbnailPaths.get(position));
                } else {
                    uri = Uri.fromFile(new File(thumbnailPaths.get(position)));
                }
                // The Glide request is made only when canLoadImage returns true for the view's
                // context; otherwise the image view is left as it was.
                boolean canLoadImage = AndroidLifecycleUtils.canLoadImage(holder.ivPhoto.getContext());
                if (canLoadImage) {
                    Glide.with(mContext)
                            .load(uri)
                            .centerCrop()
                            .thumbnail(0.1f)
                            .placeholder(R.drawable.picker_ic_photo_black)
                            .error(R.drawable.picker_ic_broken_image_black)
                            .into(holder.ivPhoto);
                }

                // is_avatar equal to 1 marks the current avatar, which shows the selected marker;
                // any other value hides it, since holders are reused.
                if (photoLibModel.getList().get(position) != null && photoLibModel.getList().get(position).getIs_avatar() == 1) {
                    holder.vSelected.setSelected(true);
                    holder.vSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.vSelected.setSelected(false);
                    holder.vSelected.setVisibility(View.GONE);
                }
            }


            // The listener captures the position at bind time, and notifyDataSetChanged rebinds
            // every item after each list change.
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == thumbnailPaths.size() - 1 && RAISE.equals(thumbnailPaths.get(position))) {
                        //加号
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // On API 16 and above, where READ_EXTERNAL_STORAGE exists, the picker
                            // opens only once the permission is granted; otherwise
                            // onRequestPermissionsResult continues the flow.
                            if (ContextCompat.checkSelfPermission(This, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                openPicker();
                            } else {
                                ActivityCompat.requestPermissions(This,
                                        PermissionsConstant.PERMISSIONS_EXTERNAL_READ,
                                        3);
                            }
                        } else {
                            openPicker();
                        }
                    } else {
                        //图片
                        ArrayList<String> thumbnailS = new ArrayList<>();
                        // The preview gets the full-size URL, not the thumbnail, together with the
                        // model bean as JSON and the uid, so it can delete the photo or set it as
                        // the avatar.
                        thumbnailS.add(photoPaths.get(position));

                        PhotoPreview.builder()
                                .setSetAsAvatar(true)
                                .setShowSinglePhoto(true)
                                .setShowDeleteButton(true)
                                .setPhotos(thumbnailS)
                                .setSinglePhotoBean(getGson().toJson(photoLibModel.getList().get(position)))
                                .setPhotosUid(getString("uid"))
                                .setCurrentItem(position)
                                .start((Activity) mContext);
                    }
                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.picker_item_photo, parent, false);
            MyViewHolder holder = new MyViewHolder(itemView);
            return holder;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivPhoto;
            private View vSelected;

            public MyViewHolder(View itemView) {
                super(itemView);
                ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
                vSelected = (View) itemView.findViewById(R.id.v_selected);

                // The marker starts hidden, and onBindViewHolder shows it only for the avatar
                // photo.
                vSelected.setVisibility(View.GONE);
            }

        }
    }


}
