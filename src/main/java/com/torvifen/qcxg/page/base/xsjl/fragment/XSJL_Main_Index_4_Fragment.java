/*
 * Builds the user's profile tab and handles the avatar change and logout flows. The name, login
 * name, avatar and points come from the cached getUserInfo(), and some entries are shown or hidden
 * by role id. onCreateView inflates the layout once and keeps it; initView binds the annotated
 * fields and starts an automatic pull-to-refresh whose handler fills in the profile. The avatar
 * change runs popup → camera or album → crop → upload, and every step reads the shared headPath
 * for its file location. A successful upload stores the returned URL in the user info and
 * refreshes the page; logout calls the server, clears the activity stack and the autologin flag,
 * then opens the login screen.
 */
package com.torvifen.qcxg.page.base.xsjl.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.page.BaseFragment;
import com.torvifen.qcxg.page.base.LoginActivity;
import com.torvifen.qcxg.page.base.common.addressList.AddressListActivity;
import com.torvifen.qcxg.page.base.common.esc.ErShouCheActivity;
import com.torvifen.qcxg.page.base.common.functioncontorl.FunctionControlActivity;
import com.torvifen.qcxg.page.base.common.photopicker.utils.PermissionsConstant;
import com.torvifen.qcxg.page.base.common.point.Point_1_Activity;
import com.torvifen.qcxg.page.base.common.set.ChangePasswordActivity;
import com.torvifen.qcxg.page.base.common.set.SetActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_ReportActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_WPDCActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_XCKCActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_YXKCActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.ImageUtil;
import com.torvifen.qcxg.util.MyAnnotation.JumpByClick;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.SPUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.List;

public class XSJL_Main_Index_4_Fragment extends BaseFragment {

    @Mapping(id = R.id.pulltorefresh)
    private PtrClassicFrameLayout pulltorefresh;

    @Mapping(id = R.id.head)
    private SimpleDraweeView head;
    @Mapping(id = R.id.name)
    private TextView name;
    @Mapping(id = R.id.loginname)
    private TextView loginName;
    @Mapping(id = R.id.bar_top_2_tv)
    private TextView title;
    @Mapping(id = R.id.lin10)
    private TextView line10;
    @Mapping(id = R.id.reddot)
    private ImageView reddot;

    @Mapping(id = R.id.index1)
    private LinearLayout index1;
    @Mapping(id = R.id.index2)
    private LinearLayout index2;
    @Mapping(id = R.id.index2_tv)
    private TextView tv2;
    @JumpByClick(target = XSJL_WPDCActivity.class)
    @Mapping(id = R.id.index3)
    private LinearLayout index3;
    @JumpByClick(target = XSJL_XCKCActivity.class)
    @Mapping(id = R.id.index4)
    private LinearLayout index4;
    @JumpByClick(target = XSJL_YXKCActivity.class)
    @Mapping(id = R.id.index5)
    private LinearLayout index5;
    @JumpByClick(target = AddressListActivity.class)
    @Mapping(id = R.id.index7)
    private LinearLayout index7;
    @Mapping(id = R.id.index_gnkz)
    @JumpByClick(target = FunctionControlActivity.class)
    private LinearLayout gnkz;
    @Mapping(id = R.id.line_gnkz)
    private TextView line_gnkz;
    @JumpByClick(target = SetActivity.class)
    @Mapping(id = R.id.index9)
    private LinearLayout index9;
    @JumpByClick(target = XSJL_ReportActivity.class)
    @Mapping(id = R.id.index10)
    private LinearLayout index10;
    @Mapping(id = R.id.index_esc)
    @JumpByClick(target = ErShouCheActivity.class)
    private LinearLayout esc;

    /**
     * Shown or hidden in onResume, depending on whether any push messages are queued under
     * "main_esc".
     */
    @Mapping(id = R.id.esc_reddot)
    private ImageView esc_reddot;

    /**
     * The root view is kept across onCreateView calls, so the layout is inflated and initView runs
     * only once per fragment instance.
     */
    private View view;


    /**
     * Created on the first avatar tap and reused after that; onDetach dismisses it if it is
     * showing.
     */
    private PopupWindow mPopupWindow;

    private DataControl data;


    /**
     * The file path shared by the camera output, the crop output and the upload. It is reset each
     * time btn1 is tapped and read again in the result and permission callbacks, so those
     * callbacks depend on it still holding the same value.
     */
    private String headPath;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so a reused root must be detached from its old
        // container before it is returned; adding it again while attached throws
        // IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.xsjl_main_index_4_fragment, null);
            initView();
        }
        return view;
    }

    private void initView() {
        // The annotated fields are used right after this call, so it must run before any of them.
        DataCollectionUtil.setQuoteByFragment(this,view);
        title.setText("我的");
        data = new DataControl(This);

        index1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
            }
        });
        // The points text is set only here. setPage does not update it, so it keeps the value from
        // when the view was first built.
        tv2.setText(getUserInfo().getJifen()+"分");

        index2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(Point_1_Activity.class);
            }
        });

        // The dot appears only for a positive feed count. Zero or below makes it INVISIBLE, which
        // keeps its layout space.
        if(getUserInfo().getFeed()>0){
            reddot.setVisibility(View.VISIBLE);
        }else {
            reddot.setVisibility(View.INVISIBLE);
        }
        // Only role "3" sees the function-control entry and its divider. Roles "3" and "5" both
        // see the report entry, so role "5" gets the report but not function control.
        if ("3".equals(getUserInfo().getRole_id())) {
            gnkz.setVisibility(View.VISIBLE);
            line_gnkz.setVisibility(View.VISIBLE);
        }else {
            gnkz.setVisibility(View.GONE);
            line_gnkz.setVisibility(View.GONE);
        }
        if ("3".equals(getUserInfo().getRole_id())|| "5".equals(getUserInfo().getRole_id())) {
            line10.setVisibility(View.VISIBLE);
            index10.setVisibility(View.VISIBLE);
        }else {
            line10.setVisibility(View.GONE);
            index10.setVisibility(View.GONE);
        }

        PushMsgCache.read1(getUserInfo().getAu_id(), "systemMessage");
        view.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm label is on the negative button and is the one that calls exit();
                // the cancel label on the positive button only dismisses the dialog.
                new AlertDialog.Builder(This).
                        setTitle("是否退出")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exit();
                            }
                        }).
                        setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });


        pulltorefresh.setLastUpdateTimeRelateObject(this);
        pulltorefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // setPage reads only the cached user info, so a refresh makes no network call.
                setPage();
            }
        });
        // Triggers onRefreshBegin → setPage at once, which is how the profile first gets filled
        // in.
        pulltorefresh.autoRefresh();
    }

    /**
     * Logout is done on the server first. On success the main activity stack is torn down, the
     * stored "autologin" value is set to 0, LoginActivity is opened and the host activity
     * finishes. On failure the loading dialog closes, the server message is shown and nothing is
     * cleared.
     */
    private void exit() {
        StaticMethod.showLoading(This);
        data.exit(getUserInfo().getAu_id(), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                StaticConstant.MainStack.DestoryStack();
                SPUtil.put(This, "autologin", 0);
                Intent i = new Intent();
                i.setClass(This, LoginActivity.class);
                startActivity(i);
                This.finish();
            }

            @Override
            public void onFail(String response) {
                StaticMethod.closeLoading();
                showMsg(response);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is checked on every resume, so the dot follows messages added or consumed while
        // other screens were open. A null or empty list hides it.
        List<PushReceiverModel> pushList = PushMsgCache.query("main_esc");
        if (pushList != null && pushList.size() > 0) {
            esc_reddot.setVisibility(View.VISIBLE);
        } else {
            esc_reddot.setVisibility(View.GONE);
        }
    }

    private void setPage() {
        // The pull animation ends at once because the fill below is synchronous.
        pulltorefresh.refreshComplete();
        // The "" + prefix turns a null field into the text "null" instead of throwing.
        name.setText("" + getUserInfo().getNickName());
        loginName.setText("" + getUserInfo().getAu_name());

        head.setImageURI(Uri.parse("" + getUserInfo().getHpic()));
        // Role "19" loses the points entry. Nothing here makes it visible again.
        if ("19".equals(getUserInfo().getRole_id()) ) {
            index2.setVisibility(View.GONE);
        }
    }


    //****************************头像更换PopupWindow*****************
    private void initPopupWindow() {
        // The popup and its listeners are built only once; later taps just show it again.
        if (mPopupWindow == null) {
            View popView = This.getLayoutInflater().inflate(R.layout.popup_window_my_modify, null);
            mPopupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            // A non-null background drawable is what lets outside touches dismiss a PopupWindow on
            // older platform versions.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    (Bitmap) null));
            mPopupWindow.setFocusable(true);
            mPopupWindow.setAnimationStyle(R.style.popupWindowAnimation2);
            popView.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is recomputed from its previous value before a source is chosen, so
                    // the camera, the crop and the permission retry all use this value.
                    headPath = StaticMethod.getHeadPath(headPath);
                    new AlertDialog.Builder(This).setTitle("请选择").setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            // Index 0 is the camera item and index 1 the album.
                            if (i == 0) {
                                // On API 16 and above, the camera permission is checked first. If
                                // it is missing, a request is made with code 2, and
                                // onRequestPermissionsResult opens the camera once it is granted.
                                // Below 16 the camera opens directly.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    // SDK >= 16 Camera permission check..
                                    if (ContextCompat.checkSelfPermission(This,
                                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // With EXTRA_OUTPUT set, the camera writes the full image
                                        // to headPath, and the result intent carries no image.
                                        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headPath)));
                                        startActivityForResult(camera, CAMERCODE);
                                    } else {
                                        requestPermissions(PermissionsConstant.PERMISSIONS_CAMERA, 2);
                                    }
                                } else {
                                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headPath)));
                                    startActivityForResult(camera, CAMERCODE);
                                }
                            } else {
                                // The album returns the chosen image as a content URI in the
                                // result intent's data.
                                Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(album, ALBUMCODE);
                            }
                        }
                    }).show();
                }
            });
            popView.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activityRoute(ChangePasswordActivity.class);
                }
            });
        }
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Request codes chain the steps: a camera result (1000) is cropped under 3000, and an album
     * result (2000) is cropped under 4000.
     */
    private final int CAMERCODE = 1000;
    private final int ALBUMCODE = 2000;
    private final int CUT_CAMERCODE = 3000;
    private final int CUT_ALBUMCODE = 4000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // -1 is Activity.RESULT_OK, so cancelled or failed results match no branch and are
        // ignored. The camera image is already at headPath and is cropped in place. The album URI
        // is cropped with headPath passed as the output.
        if (requestCode == CAMERCODE && resultCode == -1) {
            //相机回传照片
            ImageUtil.cutImage(Uri.fromFile(new File(headPath)), this, CUT_CAMERCODE);
        } else if (requestCode == ALBUMCODE && resultCode == -1) {
            //相册回传照片
            ImageUtil.cutImage(dataIntent.getData(), this, CUT_ALBUMCODE, headPath);
        } else if (requestCode == CUT_ALBUMCODE && resultCode == -1) {
            //相册裁切照片后回传
            head.setImageURI(Uri.fromFile(new File(headPath)));
            // Both crop branches end the same way: the local file is shown right away and then
            // uploaded.
            updataHead(new File(headPath));
        } else if (requestCode == CUT_CAMERCODE && resultCode == -1) {
            //相机裁切照片后回传
            head.setImageURI(Uri.fromFile(new File(headPath)));
            updataHead(new File(headPath));
        }
    }

    private void updataHead(File file) {
        StaticMethod.showLoading(This);
        data.alterHead(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), file, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {

                String img = response.toString();
                if (img != null && img.contains("http")) {
                    img = img.substring(img.indexOf("http"), img.length() - 1).replace("\"", "");
                    getUserInfo().setHpic(img);
                    // Reruns setPage, which reloads the avatar from the newly stored hpic.
                    pulltorefresh.autoRefresh();
                    showMsg("修改成功");
                }
                StaticMethod.closeLoading();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                StaticMethod.closeLoading();
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismissing the popup here keeps it from staying attached to a window whose activity is
        // going away.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 2 matches the request made in the camera branch. An empty result array (a cancelled
        // request) is treated as denied, and only the first result is checked.
        if (requestCode == 2) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headPath)));
                startActivityForResult(camera, CAMERCODE);
            } else {
                showMsg("获取不到拍照权限");
            }

        }
    }
}
