/*
 * Builds the "我的" profile page, which shows the user's name, login name, avatar, points and QR
 * code, routes its rows to other screens, and handles avatar change and logout. onCreateView
 * inflates once, and initView binds fields, sets listeners and starts an auto-refresh whose
 * handler, setPage, copies getUserInfo() values into the header. An avatar change goes from
 * modifyAvatar through onActivityResult and a crop step to updataHead, which uploads through
 * DataControl and refreshes again. The popups are built lazily and kept in fields so later calls
 * and onDetach can reach them, while the red dots follow PushMsgCache and onPushReceiver.
 */
package com.torvifen.qcxg.page.base.xsgw.fragment;

import android.Manifest;
import android.app.Activity;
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
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPushReceiver;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.page.BaseFragment;
import com.torvifen.qcxg.page.base.LoginActivity;
import com.torvifen.qcxg.page.base.common.addressList.AddressListActivity;
import com.torvifen.qcxg.page.base.common.esc.ErShouCheActivity;
import com.torvifen.qcxg.page.base.common.gwrb.GWRB_1_Activity;
import com.torvifen.qcxg.page.base.common.photopicker.utils.PermissionsConstant;
import com.torvifen.qcxg.page.base.common.point.Point_1_Activity;
import com.torvifen.qcxg.page.base.common.set.ChangePasswordActivity;
import com.torvifen.qcxg.page.base.common.set.SetActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_JKBMActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_XGBActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_WPDCActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.ImageUtil;
import com.torvifen.qcxg.util.MyAnnotation.JumpByClick;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.SPUtil;
import com.torvifen.qcxg.util.okhttpfinal.FileDownloadCallback;
import com.torvifen.qcxg.util.okhttpfinal.HttpRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

@SuppressWarnings("ALL")
public class MyFragment extends BaseFragment implements IPushReceiver {
    private View view;

    private TextView name;
    private SimpleDraweeView avatarImage;
    private TextView loginname;
    private PopupWindow mPopupWindow;
    private PopupWindow mpop, longClickPopupWindow;

    @Mapping(id = R.id.pulltorefresh)
    private PtrClassicFrameLayout pulltorefresh;
    @Mapping(id = R.id.index_esc)
    @JumpByClick(target = ErShouCheActivity.class)
    private LinearLayout esc;
    @Mapping(id = R.id.code_image)
    private ImageView code;
    @Mapping(id = R.id.reddot)
    private ImageView reddot;
    @Mapping(id = R.id.reddot_esc)
    private ImageView esc_reddot;

    /**
     * Created in initView and used by exit and updataHead, so both rely on initView having run
     * first.
     */
    private DataControl data;
    /**
     * Set by modifyAvatar and then used as the camera output file, the crop target and the upload
     * source, so it must keep its value between modifyAvatar and the later onActivityResult and
     * permission callbacks.
     */
    private String headPath;

    /**
     * Four distinct request codes let onActivityResult tell a capture or pick result apart from
     * the crop that follows it; the permission request uses its own code, 2.
     */
    private final int CAMERCODE = 1000;
    private final int ALBUMCODE = 2000;
    private final int CUT_CAMERCODE = 3000;
    private final int CUT_ALBUMCODE = 4000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same reuse as in the other tab fragments: a cached view is detached from its previous
        // parent before it is returned.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.xsgw_fragment_my, null);
            initView();
        }
        return view;
    }

    private void initView() {
        // This call must come before any use of the @Mapping fields below, such as code, reddot
        // and pulltorefresh.
        DataCollectionUtil.setQuoteByFragment(this, view);
        data = new DataControl(This);

        TextView title = view.findViewById(R.id.bar_top_2_tv);
        title.setText("我的");

        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUserCode();
            }
        });

        PushMsgCache.read1(getUserInfo().getAu_id(), "systemMessage");
        // A feed count of zero or less hides the dot with INVISIBLE, which keeps its layout space.
        if (getUserInfo().getFeed() > 0) {
            reddot.setVisibility(View.VISIBLE);
        } else {
            reddot.setVisibility(View.INVISIBLE);
        }

        // 修改资料
        view.findViewById(R.id.index1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
            }
        });

        // 积分
        TextView jifenTxt = view.findViewById(R.id.jifenTxt);
        // The points are set once here and setPage does not update them; for example, 120 becomes
        // the text "120分".
        jifenTxt.setText(getUserInfo().getJifen() + "分");
        view.findViewById(R.id.index2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(Point_1_Activity.class);
            }
        });

        // 官微日报
        view.findViewById(R.id.index3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(GWRB_1_Activity.class);
            }
        });

        // 外派调查
        view.findViewById(R.id.index4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(XSJL_WPDCActivity.class);
            }
        });

        // 集客报名
        view.findViewById(R.id.index5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(XSGW_JKBMActivity.class);
            }
        });

        // 相关标
        view.findViewById(R.id.index6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(XSGW_XGBActivity.class);
            }
        });

        // 通讯录
        view.findViewById(R.id.index7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(AddressListActivity.class);
            }
        });

        // 退出
        view.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing "确定", which is wired as the negative button, calls exit; "取消" only
                // closes the dialog.
                new AlertDialog.Builder(This).setTitle("是否退出")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                exit();
                            }
                        })
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        // 设置
        view.findViewById(R.id.index9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(SetActivity.class);
            }
        });

        avatarImage = view.findViewById(R.id.head);
        name = view.findViewById(R.id.name);
        loginname = view.findViewById(R.id.loginname);

        // 下拉刷新
        pulltorefresh.setLastUpdateTimeRelateObject(this);
        pulltorefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // The default handler allows a pull only when the content cannot scroll further
                // up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // No request runs here: setPage reads the cached user info and ends the refresh at
                // once.
                setPage();
            }
        });
        // Starting a refresh runs onRefreshBegin, so the header is filled on first display without
        // a pull.
        pulltorefresh.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume. Any cached "main_esc" message shows the second-hand dot, while
        // a null or empty list hides it with GONE, which removes its space, unlike reddot's
        // INVISIBLE.
        List<PushReceiverModel> list = PushMsgCache.query("main_esc");
        if (list != null && list.size() > 0) {
            esc_reddot.setVisibility(View.VISIBLE);
        } else {
            esc_reddot.setVisibility(View.GONE);
        }
    }

    /**
     * Logs out through DataControl while a loading indicator is shown. On success it clears the
     * main stack, stores 0 for "autologin", opens LoginActivity and finishes This. On failure the
     * user stays on the page and sees the server's message.
     */
    private void exit() {
        // 退出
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

    private void setPage() {
        // Concatenating with "" turns a null value into the text "null" rather than throwing, and
        // the same holds for the avatar URI below.
        name.setText("" + getUserInfo().getNickName());
        loginname.setText("" + getUserInfo().getAu_name());
        avatarImage.setImageURI(Uri.parse("" + getUserInfo().getHpic()));
        // Ends the pull animation started by autoRefresh or by the user.
        pulltorefresh.refreshComplete();
    }

    /**
     * The QR popup is built only on the first call and then reused, so its image URI is read from
     * getUserInfo() just once. A tap anywhere on the full-screen view dismisses it, and a long
     * press opens the save popup.
     */
    private void popUserCode() {
        if (mpop == null) {
            View popView = This.getLayoutInflater().inflate(R.layout.popup_window_my_usercode, null);
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mpop.dismiss();
                }
            });
            mpop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            SimpleDraweeView qrcode = popView.findViewById(R.id.qrcode);
            qrcode.setImageURI(Uri.parse(getUserInfo().getQrcode() + ""));
            popView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MyFragment.this.popLongClickView(getUserInfo().getQrcode());
                    // Returning false leaves the long press unconsumed, so on release the view's
                    // click listener also runs and dismisses mpop.
                    return false;
                }
            });

            // 设置触屏属性
            mpop.setTouchable(true);
            mpop.setOutsideTouchable(true);
            // 设置背景
            mpop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

            mpop.setFocusable(true);// 设置获得焦点，不设置在PopupWindow中按返回键无效

        }
        mpop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Unlike the other popups, this one is created anew on every long press. A tap on it starts
     * downloading url into a file named from the current time in milliseconds plus ".jpg", so
     * repeated saves do not overwrite each other.
     */
    private void popLongClickView(final String url) {
        View popView = This.getLayoutInflater().inflate(R.layout.imageview_long_show, null);
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticMethod.showLoading(This);
                final File file = new File(StaticMethod.getSaveImagePath() + System.currentTimeMillis() + ".jpg");
                HttpRequest.download(url, file, new FileDownloadCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onProgress(int progress, long networkSpeed) {
                        super.onProgress(progress, networkSpeed);
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        StaticMethod.closeLoading();
                        showMsg("保存图片失败");
                    }

                    @Override
                    public void onDone() {
                        super.onDone();
                        StaticMethod.closeLoading();
                        try {
                            // Copies the downloaded file into the media store. A
                            // FileNotFoundException is only logged, and the success message below
                            // is still shown.
                            MediaStore.Images.Media.insertImage(This.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // 最后通知图库更新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        This.sendBroadcast(intent);
                        showMsg("保存图片成功");
                    }
                });
                // The popup closes as soon as the download starts; the callbacks above report the
                // result later.
                longClickPopupWindow.dismiss();
            }
        });

        // The width of 250 dp is converted to pixels by DensityUtil, and the height wraps the
        // content.
        longClickPopupWindow = new PopupWindow(popView, DensityUtil.dp2px(This, 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        longClickPopupWindow.setTouchable(true);
        longClickPopupWindow.setOutsideTouchable(true);
        longClickPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        longClickPopupWindow.setFocusable(true);

        longClickPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * The bottom sheet is created once and holds two actions, change avatar and change password;
     * later calls only show it again.
     */
    private void initPopupWindow() {
        if (mPopupWindow == null) {
            View popView = This.getLayoutInflater().inflate(R.layout.popup_window_my_modify, null);
            mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mPopupWindow.setFocusable(true);
            mPopupWindow.setAnimationStyle(R.style.popupWindowAnimation2);


            popView.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyAvatar();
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
     * Dismisses the cached edit and QR popups if they are showing, so they do not stay attached to
     * the window once the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        if (mpop != null && mpop.isShowing()) {
            mpop.dismiss();
        }
    }

    /*
     * 修改头像
     */
    private void modifyAvatar() {
        // headPath is derived from its previous value before the choice dialog opens. Item 0 takes
        // a photo written to headPath through EXTRA_OUTPUT, and any other item opens the gallery
        // picker.
        debugE("拍照");
        headPath = StaticMethod.getHeadPath(headPath);
        new AlertDialog.Builder(This).setTitle("请选择").setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    // On SDK 16 and above the CAMERA permission is checked first. If it is
                    // missing, a request with code 2 is made and the capture resumes in
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= 16) {
                        if (ContextCompat.checkSelfPermission(This, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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
                    // The picked image comes back as a content URI in the result intent and is
                    // cropped into headPath later.
                    Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(album, ALBUMCODE);
                }
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        debugE("拍照回调");
        // The camera path is CAMERCODE, then a crop of headPath with CUT_CAMERCODE, then display
        // and upload. The album path is ALBUMCODE, then a crop of the picked URI into headPath
        // with CUT_ALBUMCODE, then the same display and upload. Results that are not RESULT_OK
        // match no branch and change nothing.
        if (requestCode == CAMERCODE && resultCode == Activity.RESULT_OK) {
            ImageUtil.cutImage(Uri.fromFile(new File(headPath)), this, CUT_CAMERCODE);
        } else if (requestCode == ALBUMCODE && resultCode == Activity.RESULT_OK) {
            ImageUtil.cutImage(data.getData(), this, CUT_ALBUMCODE, headPath);
        } else if (requestCode == CUT_ALBUMCODE && resultCode == Activity.RESULT_OK) {
            avatarImage.setImageURI(Uri.fromFile(new File(headPath)));
            updataHead(new File(headPath));
        } else if (requestCode == CUT_CAMERCODE && resultCode == Activity.RESULT_OK) {
            avatarImage.setImageURI(Uri.fromFile(new File(headPath)));
            updataHead(new File(headPath));
        }
    }

    /**
     * 跟新头像
     *
     * @param file
     */
    private void updataHead(File file) {
        StaticMethod.showLoading(This);
        // Uploads the cropped file with the user's au_id and area id, with a loading indicator
        // that is closed on both outcomes.
        data.alterHead(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), file, new IHttpResponse() {

            @Override
            public void onSucc(Object response) {
                // The URL is cut from the first "http" to one character before the end, and then
                // quotes are removed. For example, the body {"img":"httpX"} gives httpX" after the
                // substring and httpX after the replace. With no "http" in the body, hpic is left
                // as it was and no message appears.
                String img = response.toString();
                if (img != null && img.contains("http")) {
                    img = img.substring(img.indexOf("http"), img.length() - 1).replace("\"", "");
                    getUserInfo().setHpic(img);
                    // Reruns setPage so the header loads the new hpic from the user info.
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
    public void onPushReceiver(PushReceiverModel msg) {
        // Only the "carexchange" type shows the second-hand dot; other message types are ignored
        // here.
        if (msg.getMessageType().equals("carexchange")) {
            esc_reddot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 2 matches the request made in modifyAvatar. A grant repeats the same capture into
        // headPath, while a denial or an empty result array, as when the request is cancelled,
        // shows a message instead. Other codes are ignored.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headPath)));
                    startActivityForResult(camera, CAMERCODE);
                } else {
                    showMsg("获取不到拍照权限");
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
