/*
 * Loads the default level stored for the user's area under the key "xg_default_level", shows it as
 * the selected entry of a four-item spinner, and writes the chosen entry back when the save button
 * is tapped. onCreate sets the views up, queues the loading indicator and calls getData. The
 * getData callbacks close the indicator and pass the server value to switchChange, which turns it
 * into a spinner index. setData sends the selected position plus one and finishes the screen only
 * on success.
 */
package com.torvifen.qcxg.page.base.common.functioncontorl;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.ConfigInfoModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

/**
 * 新增潜客等级
 */
public class XZQKDJFunctionActivity extends BaseActivity {
    public XZQKDJFunctionActivity() {
        super("XZQKDJFunctionActivity");
    }

    @Mapping(id = R.id.bar_top_5_tv, defaultValue = "新增潜客等级")
    private TextView title;

    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;

    @Mapping(id = R.id.bar_top_5_send, defaultValue = "保存")
    private TextView send;

    @Mapping(id = R.id.level)
    private Spinner level;

    private PublicDataControl data;

    private ConfigInfoModel info;

    /**
     * Order matters: a spinner position p is saved as the value p + 1, and switchChange maps
     * server values back to these positions.
     */
    private String[] levels = {
            "H级", "A级", "B级", "C级"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xzqkdjfunction);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new PublicDataControl(This);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        ArrayAdapter adapter = new ArrayAdapter(This, R.layout.spinner_checked_text, levels);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        level.setAdapter(adapter);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
            }
        });
        // Queued through the title view's post, so the loading indicator is shown after onCreate
        // returns rather than while the layout is still being set up; getData's callbacks close
        // it.
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(This);
            }
        });
        getData();
    }

    /**
     * Maps a stored value to a spinner position: 1 gives 0, 2 gives 1, 3 gives 2. Any other value,
     * such as 0, 4 or 7, falls to the default branch and selects position 3, the last entry.
     */
    private void switchChange(int levelid) {
        switch (levelid) {
            case 1:
                level.setSelection(0);
                break;
            case 2:
                level.setSelection(1);
                break;
            case 3:
                level.setSelection(2);
                break;
            default:
                level.setSelection(3);
                break;
        }
    }

    /**
     * Both callbacks close the loading indicator. On success the parsed model is kept in info and
     * its value drives the spinner; on failure the spinner keeps its initial selection and the
     * server message is shown.
     */
    private void getData() {
        data.getConfigInfo(getUserInfo().getA_areaid(), "xg_default_level", new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                info = getGson().fromJson(response.toString(), ConfigInfoModel.class);
                switchChange(info.getValue());
                StaticMethod.closeLoading();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                StaticMethod.closeLoading();
            }
        });
    }

    private void setData() {
        StaticMethod.showLoading(This);
        // Selecting "B级" (position 2) sends 3, which switchChange maps back to position 2 the next
        // time the screen loads.
        data.setConfigInfo(getUserInfo().getA_areaid(), "xg_default_level", level.getSelectedItemPosition() + 1, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                showMsg("设置成功");
                StaticMethod.closeLoading();
                // The screen closes only after a successful save; on failure it stays open so the
                // user can retry.
                This.activityFinish();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                StaticMethod.closeLoading();
            }
        });
    }
}
