/*
 * Collects vehicle details for an existing customer and submits them through
 * DataControl.zhangWeiCheZhu to convert that customer into a car owner. The details are plate,
 * VIN, owner number, three dates and a model. The model is picked on XYCXActivity2 and read back
 * in onResume from SPUtil keys, which sets brand/model ids and raises fix so sendData takes the
 * saved names instead of the "brand"/"model" strings. Each date row opens a DateTimePickerDialog
 * and writes the picked date into its TextView. Submitting always passes through showDialog, and
 * success routes to KHZL_ZWCZ_SA_Activity with "uid" set.
 */
package com.torvifen.qcxg.page.base.common.khzl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.xycl.XYCXActivity2;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DateTimePickerDialog;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.SPUtil;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class: KHZL_ZWCZ_Activity
 * Describe: 客户转为车主
 */

public class KHZL_ZWCZ_Activity extends BaseActivity {
    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_5_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_5_send)
    private TextView send;
    @Mapping(id = R.id.chepai)
    private EditText chepai;
    @Mapping(id = R.id.chexing)
    private TextView chexing;
    @Mapping(id = R.id.chezhubianhao)
    private EditText chezhubianhao;
    @Mapping(id = R.id.vin)
    private EditText vin;
    @Mapping(id = R.id.tbsj)
    private TextView tbsj;
    @Mapping(id = R.id.spsj)
    private TextView spsj;
    @Mapping(id = R.id.lzrq)
    private TextView lzrq;
    @Mapping(id = R.id.zhuangweichezhutext)
    private TextView zhuangweichezhutext;

    /**
     * Bound to the yxcx view, but clicking it opens the date picker that fills tbsj.
     */
    @Mapping(id = R.id.yxcx)
    private View tbsj_ll;
    /**
     * Bound to guest_source_ll; clicking it opens model selection in XYCXActivity2, whose result
     * comes back through SPUtil.
     */
    @Mapping(id = R.id.guest_source_ll)
    private View yxcx_ll;
    @Mapping(id = R.id.spsjview)
    private View spsjview_ll;
    @Mapping(id = R.id.lzrqview)
    private View lzrqview_ll;
    private DataControl data;
    private String mname;
    /**
     * Brand and model ids stay 0 until onResume reads a returned selection; sendData sends them in
     * either branch.
     */
    private int model;
    private String bname;
    private int brand;
    /**
     * Incremented on each resume that finds a returned selection; any value above zero makes
     * sendData read the brand and model names from SPUtil.
     */
    private int fix = 0;
    private String carname;
    private int carid;

    public KHZL_ZWCZ_Activity() {
        super(KHZL_ZWCZ_Activity.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zwcz);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        title.setText("转为车主");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });
        send.setText("完成");
        // The top-bar button starts hidden, so confirmation is normally reached through
        // zhuangweichezhutext.
        send.setVisibility(View.GONE);
        send.setTextColor(getResources().getColor(R.color.darkgreen));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticMethod.hideInputMethod(getApplicationContext(), send);
                showDialog();
            }
        });
        zhuangweichezhutext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticMethod.hideInputMethod(This, zhuangweichezhutext);
                showDialog();
            }
        });
        yxcx_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page type and isType flag are set as parameters for XYCXActivity2 before
                // routing; its choice arrives later through the "youcanshu" flag read in onResume.
                openTempStack();
                setInt("pageType", 0);
                setBoolean("isType", true);
                activityRoute(XYCXActivity2.class);
            }
        });
        spsjview_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticMethod.hideInputMethod(getApplicationContext(), spsjview_ll);
                // The picker opens on tomorrow's date; Calendar.add rolls past month ends, so the
                // 31st becomes the 1st of the next month.
                Calendar rightNow = Calendar.getInstance();
                rightNow.add(Calendar.DAY_OF_MONTH, 1);
                final DateTimePickerDialog dialog = new DateTimePickerDialog(StaticMethod.CalenderConvertString(rightNow, "yyyy-MM-dd"), "yyyy-MM-dd", 2,
                        false, false, This);
                dialog.show();
                // Only the OK button writes the picked date; cancel closes the dialog and keeps
                // the previous text.
                dialog.dialog.findViewById(R.id.timepicker_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.CloseDialog();
                        spsj.setText(dialog.GetSelectTime());
                    }
                });
                dialog.dialog.findViewById(R.id.timepicker_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.CloseDialog();
                    }
                });
            }
        });
        tbsj_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticMethod.hideInputMethod(getApplicationContext(), tbsj_ll);
                // Same picker setup as the spsj row, writing into tbsj.
                Calendar rightNow = Calendar.getInstance();
                rightNow.add(Calendar.DAY_OF_MONTH, 1);
                final DateTimePickerDialog dialog = new DateTimePickerDialog(StaticMethod.CalenderConvertString(rightNow, "yyyy-MM-dd"), "yyyy-MM-dd", 2,
                        false, false, This);
                dialog.show();
                dialog.dialog.findViewById(R.id.timepicker_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.CloseDialog();
                        tbsj.setText(dialog.GetSelectTime());
                    }
                });
                dialog.dialog.findViewById(R.id.timepicker_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.CloseDialog();
                    }
                });
            }
        });
        lzrqview_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticMethod.hideInputMethod(getApplicationContext(), lzrqview_ll);
                // Same picker setup as the spsj row, writing into lzrq.
                Calendar rightNow = Calendar.getInstance();
                rightNow.add(Calendar.DAY_OF_MONTH, 1);
                final DateTimePickerDialog dialog = new DateTimePickerDialog(StaticMethod.CalenderConvertString(rightNow, "yyyy-MM-dd"), "yyyy-MM-dd", 2,
                        false, false, This);
                dialog.show();
                dialog.dialog.findViewById(R.id.timepicker_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.CloseDialog();
                        lzrq.setText(dialog.GetSelectTime());
                    }
                });
                dialog.dialog.findViewById(R.id.timepicker_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.CloseDialog();
                    }
                });
            }
        });
    }

    private void showDialog() {
        // "确定" is attached as the negative button and runs sendData; "取消" is the positive button
        // and finishes the screen, dropping what was entered.
        new AlertDialog.Builder(This).setTitle("是否确定将客户转为车主？")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendData();
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishThis();
                dialog.dismiss();
            }
        }).show();
    }

    private void sendData() {
        String tempbname, tempmname;
        // A selection made on this screen wins; otherwise the names passed to this screen as
        // "brand" and "model" are used.
        if (fix > 0) {
            tempbname = SPUtil.get(This, "_tjyh_bname", "").toString();
            tempmname = SPUtil.get(This, "_tjyh_mname", "").toString();
        } else {
            tempbname = getString("brand");
            tempmname = getString("model");
        }
        // Checks run in order: a VIN that isNotNull rejects stops here, then one under 6
        // characters, e.g. "AB123" with 5, is refused; there is no upper limit.
        if (!isNotNull(vin.getText().toString().trim())) {
            showMsg("亲，VIN号未填写哟");
        } else if (isNotNull(vin.getText().toString().trim()) && vin.getText().toString().trim().length() < 6) {
            showMsg("亲，请输入正确的6位车架号");
        } else if (isNotNull(chepai.getText().toString().trim())) {
            data.zhangWeiCheZhu(getString("aid"), getString("uid"), chepai.getText().toString().trim(), vin.getText().toString().trim(),
                    chezhubianhao.getText().toString().trim(), brand, tempbname, model, tempmname, spsj.getText().toString().trim(),
                    tbsj.getText().toString().trim(), lzrq.getText().toString().trim(), new IHttpResponse() {
                        @Override
                        public void onSucc(Object response) {
                            showMsg("已成功转为车主，还可以再选顾问哦");
                            // Re-stores the current "uid" as a parameter, which
                            // KHZL_ZWCZ_SA_Activity declares as required.
                            setString("uid", getString("uid"));
                            activityRoute(KHZL_ZWCZ_SA_Activity.class);
                        }

                        @Override
                        public void onFail(String response) {
                            showMsg(response);
                        }
                    });
        } else {
            data.zhangWeiCheZhu(getString("aid"), getString("uid"), chepai.getText().toString().trim(), vin.getText().toString().trim(),
                    chezhubianhao.getText().toString().trim(), brand, tempbname, model, tempmname, spsj.getText().toString().trim(),
                    tbsj.getText().toString().trim(), lzrq.getText().toString().trim(), new IHttpResponse() {
                        @Override
                        public void onSucc(Object response) {
                            showMsg("已成功转为车主，还可以再选顾问哦");
                            setString("uid", getString("uid"));
                            activityRoute(KHZL_ZWCZ_SA_Activity.class);
                        }

                        @Override
                        public void onFail(String response) {
                            showMsg(response);
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty "youcanshu" flag means a selection was saved; Integer.parseInt throws
        // NumberFormatException if the brand or model key is empty or not numeric.
        if (!SPUtil.get(This, "youcanshu", "").toString().equals("")) {
            fix++;
            brand = Integer.parseInt(SPUtil.get(This, "_tjyh_brand", "").toString());
            bname = SPUtil.get(This, "_tjyh_bname", "").toString();
            model = Integer.parseInt(SPUtil.get(This, "_tjyh_model", "").toString());
            mname = SPUtil.get(This, "_tjyh_mname", "").toString();
            chexing.setText(mname);
            SPUtil.remove(This, "_tjyh_carname");
        }
        // The flag is cleared on every resume, so one saved selection is applied once.
        SPUtil.remove(This, "youcanshu");
    }

    private void finishThis() {
        StaticMethod.hideInputMethod(getApplicationContext(), back);
        activityFinish();
    }

    /* 正则匹配通用 */
    public boolean startCheck(String reg, String string) {
        // matches() requires the whole string to fit the pattern, e.g. a valid plate followed by a
        // space fails; the pattern is compiled on each call.
        boolean tem = false;
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(string);
        tem = matcher.matches();
        return tem;
    }

    //车牌号验证
    public boolean checkCarNO(String carno) {
        // Seven characters: one CJK ideograph, one letter, then five letters or digits, or four of
        // them plus a trailing ideograph.
        String regex = "^[\u4E00-\u9FA5]{1}[a-zA-Z]{1}([a-zA-Z0-9]{5}|[a-zA-Z0-9]{4}[\u4E00-\u9FA5]{1})$";
        return startCheck(regex, carno);
    }

    public boolean checkOneCarNO(String carno) {
        // One ideograph, one letter, four letters or digits, then one of the two listed
        // characters.
        String regex = "^[\u4E00-\u9FA5]{1}[a-zA-Z]{1}[a-zA-Z0-9]{4}(练|警)$";
        return startCheck(regex, carno);
    }

    public boolean checkTwoCarNO(String carno) {
        // The listed leading character followed by exactly six letters or digits.
        String regex = "^使[a-zA-Z0-9]{6}$";
        return startCheck(regex, carno);
    }

    public boolean checkThreeCarNO(String carno) {
        // Literal "WJ", one ideograph, then five letters or digits.
        String regex = "^WJ[\u4E00-\u9FA5]{1}[a-zA-Z0-9]{5}$";
        return startCheck(regex, carno);
    }

    public boolean checkFourCarNO(String carno) {
        // Literal "WJ", two digits, then five letters or digits.
        String regex = "^WJ[0-9]{2}[a-zA-Z0-9]{5}$";
        return startCheck(regex, carno);
    }

    public boolean checkFiveCarNO(String carno) {
        // Literal "WJ", two digits, one of the seven listed characters, then four letters or
        // digits.
        String regex = "^WJ[0-9]{2}(消|边|通|森|金|警|电)[a-zA-Z0-9]{4}$";
        return startCheck(regex, carno);
    }

    public boolean checkSixCarNO(String carno) {
        // Two letters followed by five letters or digits.
        String regex = "^[a-zA-Z]{2}[a-zA-Z0-9]{5}$";
        return startCheck(regex, carno);
    }

}
