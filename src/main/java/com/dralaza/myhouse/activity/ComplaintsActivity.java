/*
 * Collects a complaint made of typed text, any pictures held in the grid and an optional voice
 * recording, and posts all three in one request. Grid items are maps whose "url" key holds a local
 * image path or null. Tapping an item launches another screen for a result, and onActivityResult
 * routes the returned image through cropping before DoPicCapUtil updates list at the slot saved in
 * templeposition. Press and release on comBtn drive RecordUtil, and bofang_btn is shown only while
 * a recording file exists. After a successful post the local picture files and the recording are
 * deleted and the screen closes.
 */
package com.dralaza.myhouse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dralaza.myhouse.BaseActivity;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.Base64Util;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.utils.imgload.DoPicCapUtil;
import com.dralaza.myhouse.utils.imgload.PictureUtil;
import com.dralaza.myhouse.utils.record.RecordUtil;
import com.dralaza.myhouse.viewcomponent.HotTalkEditGridViewAdapter;
import com.lidroid.ViewUtils;
import com.lidroid.xview.annotation.ViewInject;
import com.telretec.myhouse.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：投诉建议
 * Class:ComplaintsActivity
 */
public class ComplaintsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener {
    public static final String TAG = "ComplaintsActivity";
    @ViewInject(R.id.back_btn)
    LinearLayout back_btn;
    @ViewInject(R.id.sureComplaints)
    private TextView sureComplaints;
    @ViewInject(R.id.bofang_btn)
    private ImageButton bofang_btn;
    @ViewInject(R.id.comBtn)
    private ImageButton comBtn;
    @ViewInject(R.id.c_content)
    private EditText c_content;
    @ViewInject(com.dt.mybase.R.id.title)
    private TextView title;
    /**
     * Handles the voice note. Its file path is checked on create, read on submit and deleted after
     * a successful send.
     */
    private RecordUtil recordUtil;
    /**
     * Fixed capture target on external storage. Request 1 passes it to DoPicCapUtil.openCapture,
     * and request 2 crops the file at this path.
     */
    private Uri imageUri;
    /**
     * Grid position of the last tapped item, so crop and delete results apply to that slot. It
     * stays -1 until an item is tapped.
     */
    private int templeposition = -1;
    private GridView mGridView;
    /**
     * Backing data for the grid adapter. Each entry's "url" is an image path or null.
     */
    private List<Map<String, Object>> list;
    private HotTalkEditGridViewAdapter editAdapter;
    /**
     * Replaced by whatever DoPicCapUtil.addData returns after each crop.
     */
    private List<String> strList = new ArrayList<String>();
    private LodingWaitUtil lodUtil;
    private SharePreferenceUtil spData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.complaints_activity);
        ViewUtils.inject(this);
        spData = new SharePreferenceUtil(ComplaintsActivity.this, "DATA_MYHOUSE");
        lodUtil = new LodingWaitUtil(this);
        initData();
        initView();
        recordUtil = new RecordUtil(this);
        imageUri = Uri.parse("file:///mnt/sdcard/temp.jpg");
        // A recording file left from an earlier visit makes the play button visible at once.
        if (new File(recordUtil.getFilePath()).exists()) {
            bofang_btn.setVisibility(View.VISIBLE);
        } else {
            bofang_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Seeds the grid with a single entry whose url is null, which onItemClick treats as an empty
     * slot.
     */
    private void initData() {
        list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("url", null);
        list.add(map);
    }

    private void initView() {
        title.setText("投诉建议");
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.editGridView);
        // The adapter is built on list. Whenever onActivityResult changes or replaces list, it is
        // handed back through setList.
        editAdapter = new HotTalkEditGridViewAdapter(this, list);
        mGridView.setAdapter(editAdapter);

        mGridView.setOnItemClickListener(this);
        // comBtn gets only a touch listener, so recording follows press and release rather than
        // clicks.
        comBtn.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.back_btn: finish(); break;
            case R.id.sureComplaints: sendRequestComplaints(); break;
            case R.id.bofang_btn: recordUtil.palyRecord(); break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v,
                            int position, long id) {
        // An item with no url opens HotMenuActivity under request 1. An item that already holds a
        // picture opens HotMenuActivity2 under request 4. In both cases the position is kept for
        // the result.
        if (list.get(position).get("url") == null) {
            Intent it = new Intent(ComplaintsActivity.this, HotMenuActivity.class);
            templeposition = position;
            startActivityForResult(it, 1);
        } else {
            Intent it = new Intent(ComplaintsActivity.this, HotMenuActivity2.class);
            templeposition = position;
            startActivityForResult(it, 4);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before any request code is examined.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (data != null) {
                    DoPicCapUtil.openCapture(data, ComplaintsActivity.this, imageUri);
                }
                break;
            // Request 2 crops the image written to imageUri. Request 3 gets a path from
            // DoPicCapUtil.doPicture and crops that instead. Both crops come back as 3022.
            case 2:
                Intent intent = new Intent(ComplaintsActivity.this, CropImageActivity.class);
                intent.putExtra("PATH", imageUri.getPath());
                startActivityForResult(intent, 3022);
                break;
            case 3:
                String imgPath = DoPicCapUtil.doPicture(data, ComplaintsActivity.this);
                Intent imgWithCrop = new Intent(ComplaintsActivity.this, CropImageActivity.class);
                imgWithCrop.putExtra("PATH", imgPath);
                startActivityForResult(imgWithCrop, 3022);
                break;
            // The cropped path is scaled down through PictureUtil.getSmallBitmap and turned into a
            // string. DoPicCapUtil.addData then stores the path and the string into list at
            // templeposition.
            case 3022:
                String base64Path = data.getStringExtra("PATH");
                Bitmap bitma = PictureUtil.getSmallBitmap(base64Path);
                String pic = PictureUtil.bitmapToString(bitma);
                strList = DoPicCapUtil.addData(base64Path, pic, list, templeposition, strList);
                editAdapter.setList(list);
                break;
            // DoPicCapUtil.lookDeletePic rebuilds list for the tapped slot, and the returned list
            // replaces the field.
            case 4:
                if (data != null) {
                    list = DoPicCapUtil.lookDeletePic(data, ComplaintsActivity.this, templeposition, list);
                    editAdapter.setList(list);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 判断SD卡是否存在
        if (!Environment.getExternalStorageDirectory().exists()) {
            // Without external storage only this toast appears and nothing is recorded.
            Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
        } else {
            // DOWN, MOVE and UP/CANCEL are passed to recordUtil in turn. A cancelled gesture ends
            // the recording the same way as lifting the finger.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    recordUtil.actionDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    recordUtil.actionMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The boolean from actionUp decides the play button: true shows it, false
                    // hides it.
                    if (recordUtil.actionUp(event)) {
                        bofang_btn.setVisibility(View.VISIBLE);
                    } else {
                        bofang_btn.setVisibility(View.GONE);
                    }
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }

    /**
     * 功能:发起投诉建议请求
     */
    private void sendRequestComplaints() {
        Editable content_temple = c_content.getEditableText();//内容
        final String content = content_temple.toString();
        // Blank text stops the submit with a prompt. Pictures and a recording alone are not
        // enough.
        if (!StringUtils.isEmpty(content)) {
            final RequestParam rp = new RequestParam();
            rp.put("userId", spData.getUserId());
            rp.put("content", content);
            // The cell code is concatenated with an empty string so it is sent as text.
            rp.put("houseId", "" + spData.getCellCode());
            //拼接图片
            StringBuffer sbBuffer = new StringBuffer();
            // Each non-empty url is read from disk, Base64-encoded and appended after a comma.
            // With two pictures A and B the buffer becomes ",A,B", and substring(1) below drops
            // the leading comma to give "A,B". With no pictures the field is sent empty.
            for (int i = 0; i < list.size(); i++) {
                String picUrl = (String) list.get(i).get("url");
                if (!StringUtils.isEmpty(picUrl)) {
                    sbBuffer.append(",");
                    //转为base64
                    String imgBase64 = Base64Util.encodeBase64File(picUrl);
                    sbBuffer.append(imgBase64);
                }
            }
            if (!StringUtils.isEmpty(sbBuffer.toString())) {
                rp.put("upload", sbBuffer.toString().substring(1));
            } else {
                rp.put("upload", "");
            }
            // The recording is attached whenever its file exists, even one from an earlier visit.
            // Otherwise recordMsg is sent empty.
            File file = new File(recordUtil.getFilePath());
            String recordBase64 = null;
            if (file.exists()) {
                recordBase64 = Base64Util.encodeBase64File(recordUtil.getFilePath());
                rp.put("recordMsg", recordBase64);
            } else {
                rp.put("recordMsg", "");
            }
            AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
            mAbHttpUtil.post(DConfig.getUrl("complaint/complaintController/add.do"), rp, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {
                    super.onStart();
                    // A wait dialog covers the screen from start until onFinish.
                    lodUtil.showAlertDialog();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    lodUtil.cancelAlertDialog();
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    super.onFailure(statusCode, content, error);
                    showToast(error.getMessage());
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    try {
                        // An empty body changes nothing: no toast appears and the screen stays
                        // open.
                        if (!StringUtils.isEmpty(content)) {
                            JSONObject jsonObj = new JSONObject(content);
                            final int status = jsonObj.optInt("status");
                            final String msg = jsonObj.optString("message");
                            // Status 0 means the complaint was accepted. Any other status only
                            // shows the server message and keeps the entered data.
                            if (status == 0) {
                                //清除图片占用空间
                                for (int i = 0; i < list.size(); i++) {
                                    String picUrl = (String) list.get(i).get("url");
                                    if (!StringUtils.isEmpty(picUrl)) {
                                        DoPicCapUtil.deleteTemp(picUrl);
                                    }
                                }
                                // The sent voice note goes too, so no later complaint or booking
                                // sends it again.
                                new File(recordUtil.getFilePath()).delete();
                                showToast(msg);
                                finish();
                            } else {
                                showToast(msg);
                            }
                        }
                    } catch (JSONException e) {
                        // Unparsable JSON is reported with the parser's message, and the screen
                        // stays open.
                        e.printStackTrace();
                        showToast(e.getMessage());
                    }
                }
            });
        } else {
            ToastUtil.showShort(this, "请输入投诉内容");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // recordUtil.stopPaly is called on destroy, since palyRecord may have been started from
        // bofang_btn.
        recordUtil.stopPaly();
    }
}
