/*
 * Shows one vehicle's details, lets a permitted user edit them in place and posts the edits back
 * to the NBAPI endpoint. onCreate reads the vehicle id, starts a permission check that decides
 * whether the edit button appears, and calls getValue, which loads the record and hands it through
 * analyzeJsonData to setValue to fill the read-only TextViews. The edit button switches between
 * value(), which copies each TextView into an EditText or Spinner, and setvalue(), which copies
 * the edits back and calls setServerValue; back while editing calls setvalue2, which only restores
 * visibility. The photo is replaced through the camera or album, a crop activity, and
 * onActivityResult, and the result is encoded into uploadImage when saving.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Color;
import cn.lantaria.pojo.VehicleItemize;
import cn.lantaria.pojo.Vehicle_hpzl;
import cn.lantaria.pojo.Vehicle_rylb;
import cn.lantaria.pojo.VhcTypes;
import cn.lantaria.tool.cameraUtil.CameraUtil;
import cn.lantaria.tool.cameraUtil.CropImageActivity;
import cn.lantaria.tool.cameraUtil.CropUtil;
import cn.lantaria.tool.cameraUtil.ImageShower;
import cn.lantaria.tool.cameraUtil.UniversalImageLoadTool;
import cn.lantaria.tool.timeUtil.EditTextOnClick;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ImgOutputStream;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.PhoUtil;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息界面
 * 
 */
public class VhcInfoActivity extends Activity implements View.OnClickListener {
    /**
     * Each field shown in read mode is a TextView with a matching EditText (or Spinner) at the
     * same id plus an "editText" suffix; only one of the pair is visible at a time.
     */
    @ViewInject(R.id.ex_vhcinfo_backBtn)
    private Button ex_vhcinfo_backBtn;
    @ViewInject(R.id.vhcinfo_add)
    private TextView vhcinfo_add;
    @ViewInject(R.id.ex_jiankong_vhcinfotitle)
    private TextView ex_jiankong_vhcinfotitle;
    @ViewInject(R.id.cargoType)
    private TextView cargoType;
    @ViewInject(R.id.cargoTypeeditText)
    private Spinner cargoTypeeditText;
    @ViewInject(R.id.appointTon)//核定载重
    private TextView appointTon;
    @ViewInject(R.id.appointToneditText)
    private EditText appointToneditText;
    @ViewInject(R.id.capacity)
    private TextView capacity;
    @ViewInject(R.id.capacityeditText)
    private EditText capacityeditText;
    @ViewInject(R.id.chassisCode)
    private TextView chassisCode;
    @ViewInject(R.id.chassisCodeeditText)
    private EditText chassisCodeeditText;
    @ViewInject(R.id.companyname)//企业名称
    private TextView companyname;
    @ViewInject(R.id.companynameditText)
    private EditText companynameditText;
    @ViewInject(R.id.dayN)
    private TextView dayN;
    @ViewInject(R.id.dayNeditText)
    private EditText dayNeditText;
    @ViewInject(R.id.engineCode)
    private TextView engineCode;
    @ViewInject(R.id.engineCodeeditText)
    private EditText engineCodeeditText;
    @ViewInject(R.id.fuelType)//燃油类别
    private TextView fuelType;
    @ViewInject(R.id.fuelTypeeditText)//燃油类别
    private Spinner fuelTypeeditText;
    @ViewInject(R.id.hkOil)
    private TextView hkOil;
    @ViewInject(R.id.hkOileditText)
    private EditText hkOileditText;
    @ViewInject(R.id.opLicense)//经营许可证号
    private TextView opLicense;
    @ViewInject(R.id.opLicenseeditText)
    private EditText opLicenseeditText;
    @ViewInject(R.id.passspace)//乘坐人数
    private TextView passspace;
    @ViewInject(R.id.passspaceeditText)
    private EditText passspaceeditText;
    @ViewInject(R.id.producer)
    private TextView producer;
    @ViewInject(R.id.producereditText)
    private EditText producereditText;
    /**
     * roadLicN and roadlicn are injected from the same view id, so both names refer to one
     * TextView; setValue writes through roadLicN while the edit methods use roadlicn.
     */
    @ViewInject(R.id.roadlicn)
    private TextView roadLicN;
    @ViewInject(R.id.roadlicn)
    private TextView roadlicn;
    @ViewInject(R.id.roadlicneditText)
    private EditText roadlicneditText;
    @ViewInject(R.id.roadValid)//有效期
    private TextView roadValid;
    @ViewInject(R.id.roadValideditText)
    private EditText roadValideditText;
    @ViewInject(R.id.singleDistace)
    private TextView singleDistace;
    @ViewInject(R.id.singleDistaceeditText)
    private EditText singleDistaceeditText;
    @ViewInject(R.id.techLevel)//技术等级
    private TextView techLevel;
    @ViewInject(R.id.techLeveleditText)
    private EditText techLeveleditText;
    @ViewInject(R.id.techLevelvalid)//技术等级有效期
    private TextView techLevelvalid;
    @ViewInject(R.id.techLevelvalideditText)
    private EditText techLevelvalideditText;
    @ViewInject(R.id.vehBrand)
    private TextView vehBrand;
    @ViewInject(R.id.vehBrandeditText)
    private EditText vehBrandeditText;
    @ViewInject(R.id.vehCapacity)
    private TextView vehCapacity;
    @ViewInject(R.id.vehCapacityeditText)
    private EditText vehCapacityeditText;
    @ViewInject(R.id.vehInsure)
    private TextView vehInsure;
    @ViewInject(R.id.vehInsureeditText)
    private EditText vehInsureeditText;
    @ViewInject(R.id.vehLength)
    private TextView vehLength;
    @ViewInject(R.id.vehLengtheditText)
    private EditText vehLengtheditText;
    @ViewInject(R.id.vehcode)
    private TextView vehcode;
    @ViewInject(R.id.vehcodeeditText)
    private EditText vehcodeeditText;
    @ViewInject(R.id.vehiColor)//车辆颜色
    private TextView vehiColor;
    @ViewInject(R.id.vehtype)//车辆类型
    private TextView vehtype;
    @ViewInject(R.id.vin)//车辆识别码
    private TextView vin;
    @ViewInject(R.id.vineditText)
    private EditText vineditText;
    /**
     * Tapping the image opens the picker dialog in edit mode and the full-size viewer otherwise.
     */
    @ViewInject(R.id.imgveh)
    private ImageView imgveh;
    /**
     * Vehicle id from the launching Intent; -1 when the extra is missing, and it is sent as vid on
     * load and as id on update.
     */
    private int vhcId;
    private String vhcName;
    /**
     * True between the first and second press of the edit button; onClick uses it to choose
     * between entering edit mode, saving, or discarding.
     */
    private boolean editing;
    /**
     * Loading dialog shared by getValue and setServerValue; each request replaces it with a new
     * one before showing it.
     */
    private Dialog dialog;
    private com.lidroid.xutils.BitmapUtils bitmapUtils;
    /**
     * Full image URL built in setValue and passed to ImageShower when the image is tapped outside
     * edit mode.
     */
    private String imageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vhc_info);
        ViewUtils.inject(this);
        // 首先得到BitmapUtils 实例,使用默认的缓存路径。
        bitmapUtils = new com.lidroid.xutils.BitmapUtils(this);
        // 清除缓存
        bitmapUtils.clearCache();
        Intent i = getIntent();
        vhcId = i.getIntExtra("vhcId", -1);
        vhcName = i.getStringExtra("vhcName");
        ex_jiankong_vhcinfotitle.setText(getResources().getString(R.string.ex_jiankong_vhcinfo) + "(" + vhcName + ")");
        ex_vhcinfo_backBtn.setOnClickListener(this);
        // 8 is View.GONE: the edit button stays hidden until initPower finds the required
        // permission.
        vhcinfo_add.setVisibility(8);
        vhcinfo_add.setOnClickListener(this);
        // initPower may finish after getValue's request, since both run asynchronously; the
        // button's visibility does not depend on the data being loaded.
        initPower();
        imgveh.setOnClickListener(this);
        getValue();
        // With focus in touch mode disabled a tap on these date fields fires the click handlers
        // below instead of opening the soft keyboard for typing.
        techLevelvalideditText.setFocusableInTouchMode(false);
        roadValideditText.setFocusableInTouchMode(false);
    }

    // 点击技术等级有效期输入框
    @OnClick(R.id.techLevelvalideditText)
    public void birthdayeditTextOnClick(View v) {
        // Bound by ViewUtils.inject through the @OnClick annotation, not by setOnClickListener;
        // the field itself is passed so the helper can write its result into it.
        EditTextOnClick.onClickEditText(techLevelvalideditText, VhcInfoActivity.this);
    }

    // 点击有效期输入框
    @OnClick(R.id.roadValideditText)
    public void certifDateeditTextOnClick(View v) {
        EditTextOnClick.onClickEditText(roadValideditText, VhcInfoActivity.this);
    }

    /**
     * Single dispatcher for the header buttons, the image and the three rows of the photo dialog,
     * which showDialog wires to this activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.client_cancel:
            dlg.dismiss();
            break;
        // The row with id client_del is relabelled as local pictures in showDialog, so it opens
        // the album rather than deleting anything.
        case R.id.client_del:
            // 从相册获取图片
            startActivityForResult(CameraUtil.getAlbumIntent(), REQEST_CODE_ALBUM);
            dlg.dismiss();
            break;
        // Camera capture is started with REQEST_CODE_CROP, so its result goes straight to the crop
        // step in onActivityResult.
        case R.id.client_update:
            // 调用相机
            PhoUtil.openCamera(VhcInfoActivity.this, REQEST_CODE_CROP);
            dlg.dismiss();
            break;
        // Back while editing discards the edits: setvalue2 only swaps visibility, leaving the
        // TextViews with their pre-edit text, and no request is sent.
        case R.id.ex_vhcinfo_backBtn:
            if (!editing) {
                finish();
            } else {
                setvalue2();
                editing = false;
            }
            break;
        case R.id.vhcinfo_add:
            if (!editing) {
                editing = true;
                // Copies the current TextView values into the editors and builds the two spinners.
                value();
            } else {
                editing = false;
                // croppedImagePath is set only by a successful crop and is never cleared, so after
                // one crop every later save re-encodes that same file; with no crop the upload
                // field is sent empty.
                if (croppedImagePath.equalsIgnoreCase("")) {
                    uploadImage = "";
                } else {
                    getdriverimageValue(croppedImagePath);
                }
                // Must run after uploadImage is set, because setvalue ends by calling
                // setServerValue, which sends uploadImage.
                setvalue();
            }
            break;
        case R.id.imgveh:
            if (editing) {
                showDialog(this);
            } else {
                // Viewer receives the full image URL under the key "str".
                startActivity(new Intent(this, ImageShower.class).putExtra("str", imageUrl));
            }
            break;
        }
    }

    /**
     * Local path of the last cropped image, filled by the REQEST_CODE_CROP_RESULT branch of
     * onActivityResult.
     */
    private String croppedImagePath = "";
    /**
     * Encoded image sent as uploadfileFile by setServerValue; filled from croppedImagePath when
     * the user saves.
     */
    private String uploadImage = "";

    /**
     * Delegates the encoding of the file at the given path to ImgOutputStream.imgOutputStream and
     * keeps the result for the next save.
     */
    private void getdriverimageValue(String str) {
        uploadImage = ImgOutputStream.imgOutputStream(str);
    }

    /**
     * Ids and names chosen for the coded fields: cargo type and fuel type come from the spinner
     * listeners in value(), colour and vehicle type from setValue's lookups; the ids are what
     * setServerValue sends.
     */
    private Integer hpzlid;
    private String hpzlname;
    private Integer rylbid;
    private String rylbname;
    private String colorname;
    private Integer colorid;
    private String vehtypename;
    private Integer vehtypeid;

    /**
     * Requests the vehicle record with method loadDriver and the vid, showing the loading dialog
     * until a reply or failure arrives.
     */
    private void getValue() {
        dialog = UpdateUi.createLoadingDialog(VhcInfoActivity.this, getResources().getString(R.string.dataSumbit));
        dialog.show();
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Unlike the update and permission requests, which send a fixed version of 2, this one
        // sends EXData.version.
        params.addBodyParameter("version", "" + EXData.version);
        params.addBodyParameter("method", "loadDriver");
        params.addBodyParameter("uid", "" + EXData.uid);
        params.addBodyParameter("key", "" + EXData.key);
        params.addBodyParameter("vid", "" + vhcId);
        // The logged URL omits the key parameter.
        Log.i("TAG",
                url + "?version=" + EXData.version + "&method=" + "loadDriver" + "&uid=" + EXData.uid
                        + "&vid=" + vhcId);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.show(VhcInfoActivity.this, getResources().getString(R.string.requestback));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                String mes = arg0.result;
                // A null body leaves the dialog to the dismiss already done above; no message is
                // shown.
                if (mes != null) {
                    JSONObject jsonObject = HelpUtil.getJSONObject(mes);
                    try {
                        // Only a reply with success true is parsed; a false flag or a reply
                        // without that flag just closes the dialog.
                        if (jsonObject.getBoolean("success")) {
                            JSONObject data = null;
                            // A missing "vehicle" object leaves data null instead of failing here;
                            // analyzeJsonData then handles the null.
                            try {
                                data = jsonObject.getJSONObject("vehicle");
                            } catch (Exception e) {
                            }
                            analyzeJsonData(data);
                        } else {
                            dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    // 车辆明细
    private void analyzeJsonData(JSONObject jsonObject) {
        // Parses the vehicle JSON into a VehicleItemize with Gson and stores it on the application
        // object, where setValue reads it. If jsonObject is null, toString throws and the catch
        // skips both the store and setValue; the dialog is still dismissed.
        VehicleItemize vehicleItemize = null;
        try {
            Gson gson = new Gson();
            vehicleItemize = gson.fromJson(jsonObject.toString(), VehicleItemize.class);
            // Stored globally rather than passed as an argument, so setValue always shows whatever
            // record was last loaded here.
            GlobalApplication.getInstance(getApplicationContext()).vehicle = vehicleItemize;
            if (jsonObject != null) {
                setValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }

    private void setValue() {
        // Fills the read-only TextViews from the stored record; every value is concatenated with
        // an empty string, so a null getter result appears as the text "null". Integer.parseInt on
        // a non-numeric fuel, colour or type code throws out of this method into analyzeJsonData's
        // catch, leaving the remaining fields unfilled.
        VehicleItemize vhc = GlobalApplication.getInstance(getApplicationContext()).vehicle;
        try {
            // The image URL is a fixed host and path prefix followed by the file name from
            // getImage.
            imageUrl = "http://images.example/synthReports/imageUpload/" + vhc.getImage();
            bitmapUtils.display(imgveh, imageUrl, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String arg1, Bitmap arg2,
                        BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
                    imageView.setImageBitmap(arg2);

                }

                @Override
                public void onLoadFailed(ImageView arg0, String arg1, Drawable arg2) {
                    // Failed loads fall back to the bundled tx drawable, as does any exception
                    // while starting the load below.
                    arg0.setImageResource(R.drawable.tx);
                }
            });
        } catch (Exception e) {
            imgveh.setImageResource(R.drawable.tx);
        }
        appointTon.setText(vhc.getAppointTon() + "".trim());
        capacity.setText(vhc.getCapacity() + "".trim());
        // Cargo type is stored as a code; the shown name is taken from the first entry of
        // EXData.hpzllist whose id differs from it by zero, and the text is left unchanged when
        // nothing matches.
        for (Vehicle_hpzl hpzl : EXData.hpzllist) {
            if (hpzl.getId() - vhc.getCargoType() == 0f) {
                cargoType.setText(hpzl.getName() + "".trim());
                break;
            }
        }
        chassisCode.setText(vhc.getChassisCode() + "".trim());
        companyname.setText(vhc.getCompanyname() + "".trim());
        dayN.setText(vhc.getDayN() + "".trim());
        engineCode.setText(vhc.getEngineCode() + "".trim());
        // 燃油类别
        for (Vehicle_rylb rylb : EXData.rylblist) {
            // Fuel type arrives as a string code and is parsed before matching ids in
            // EXData.rylblist; only the name is shown, and rylbid is set later by the spinner in
            // value().
            if (rylb.getId() - Integer.parseInt(vhc.getFuelType()) == 0) {
                fuelType.setText(rylb.getName() + "".trim());
                break;
            }
        }
        hkOil.setText(vhc.getHkOil() + "".trim());
        opLicense.setText(vhc.getOpLicense() + "".trim());
        passspace.setText(vhc.getPassspace() + "".trim());
        producer.setText(vhc.getProducer() + "".trim());
        roadLicN.setText(vhc.getRoadLicN() + "".trim());
        roadValid.setText(vhc.getRoadValid() + "".trim());
        singleDistace.setText(vhc.getSingleDistace() + "".trim());
        techLevel.setText(vhc.getTechLevel() + "".trim());
        techLevelvalid.setText(vhc.getTechLevelvalid() + "".trim());
        vehBrand.setText(vhc.getVehBrand() + "".trim());
        vehCapacity.setText(vhc.getVehCapacity() + "".trim());
        vehInsure.setText(vhc.getVehInsure() + "".trim());
        vehLength.setText(vhc.getVehLength() + "".trim());
        vehcode.setText(vhc.getVehcode() + "".trim());
        // 车辆颜色
        for (Color color : EXData.colorlist) {
            // Colour has no editor, so the matched id and name are kept here for setServerValue;
            // if no entry matches, colorid stays null and is sent as the text "null".
            if (color.getId() - Integer.parseInt(vhc.getVehiColor()) == 0) {
                vehiColor.setText(color.getValue() + "".trim());
                colorid = color.getId();
                colorname = color.getValue();
                break;
            }
        }
        // 车辆类型
        for (VhcTypes vhcType : EXData.vhctypelist) {
            // Vehicle type also has no editor; its id and getUse text are kept the same way as
            // colour for the update request.
            if (vhcType.getId() - Integer.parseInt(vhc.getVehtype()) == 0) {
                vehtype.setText(vhcType.getUse() + "".trim());
                vehtypeid = vhcType.getId();
                vehtypename = vhcType.getUse();
                break;
            }
        }
        vin.setText(vhc.getVin() + "".trim());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Photo source dialog created by showDialog and dismissed by onClick after any of its rows is
     * pressed.
     */
    private AlertDialog dlg;
    /**
     * Request codes for onActivityResult; the camera is launched with REQEST_CODE_CROP, so the
     * REQEST_CODE_CAMERA branch is reached only if another caller uses that code.
     */
    private static final int REQEST_CODE_CAMERA = 100;
    private static final int REQEST_CODE_ALBUM = 101;
    private static final int REQEST_CODE_CROP = 102;
    private static final int REQEST_CODE_CROP_RESULT = 103;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the current image and croppedImagePath
        // as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // Shows the file at CameraUtil's path directly, without cropping and without updating
            // croppedImagePath.
            case REQEST_CODE_CAMERA:
                String realFilePath = CameraUtil.getRealFilePath();
                if (new File(realFilePath).exists()) {
                    UniversalImageLoadTool.disPlay("file://" + realFilePath, imgveh, R.drawable.ic_launcher);
                } else {
                    return;
                }
                break;
            // Queries the chosen image's row and reads its DATA column; if several rows come back,
            // the last one's path wins, and the path is passed to the crop activity as a file URI.
            case REQEST_CODE_ALBUM:
                String imagePath = null;
                if (data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        do {
                            imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));

                        } while (cursor.moveToNext());
                    }
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("PATH", "file://" + imagePath);
                    startActivityForResult(intent, REQEST_CODE_CROP_RESULT);
                }
                break;
            case REQEST_CODE_CROP:
                // The camera wrote its picture to PhoUtil.tempFile; it is cropped only when that
                // file exists, otherwise the result is dropped.
                if (PhoUtil.tempFile.exists()) {
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("PATH", "file://" + PhoUtil.tempFile);
                    startActivityForResult(intent, REQEST_CODE_CROP_RESULT);
                } else {
                    return;
                }
                break;
            case REQEST_CODE_CROP_RESULT:
                // CropUtil reports where the crop activity saved its output; the path is kept
                // before the existence check, so a missing file still replaces croppedImagePath.
                croppedImagePath = CropUtil.getRealFilePath();
                // Only an existing cropped file is previewed; the encoding for upload waits until
                // the user saves.
                if (new File(croppedImagePath).exists()) {
                    UniversalImageLoadTool.disPlay("file://" + croppedImagePath, imgveh, R.drawable.ic_launcher);
                } else {
                    return;
                }

                break;
            }
        }
    }

    public void showDialog(Activity activity) {
        // Builds a full-width dialog pinned to the bottom of the screen with three rows: camera,
        // album and cancel.
        dlg = new AlertDialog.Builder(activity).create();
        // show() comes before the window's content is replaced because AlertDialog installs its
        // own layout when it is first shown, which would overwrite an earlier setContentView.
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口大小
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.item_client_update);
        window.setGravity(Gravity.BOTTOM);
        // The shared item_client_update layout is reused; its first two rows are relabelled here
        // for re-shooting and for local pictures.
        TextView update = (TextView) window.findViewById(R.id.client_update);
        update.setText(getResources().getString(R.string.chongxinshangchuan));
        TextView del = (TextView) window.findViewById(R.id.client_del);
        del.setText(getResources().getString(R.string.benditupian));
        TextView cancel = (TextView) window.findViewById(R.id.client_cancel);
        update.setOnClickListener(this);
        del.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * 设置值
     */
    private void setvalue() {
        // Leaves edit mode by copying each EditText back into its TextView and swapping
        // visibility; the spinner fields take the names last chosen through their listeners, and
        // the request is sent only after every TextView holds the new text because setServerValue
        // reads the TextViews, not the editors.
        vhcinfo_add.setText(getResources().getString(R.string.xiugai));
        roadlicn.setVisibility(View.VISIBLE);
        roadlicneditText.setVisibility(View.GONE);
        roadlicn.setText(roadlicneditText.getText().toString());
        companyname.setVisibility(View.VISIBLE);
        companynameditText.setVisibility(View.GONE);
        companyname.setText(companynameditText.getText().toString());
        appointTon.setVisibility(View.VISIBLE);
        appointToneditText.setVisibility(View.GONE);
        appointTon.setText(appointToneditText.getText().toString());
        cargoType.setVisibility(View.VISIBLE);
        cargoTypeeditText.setVisibility(View.GONE);
        // hpzlname and rylbname are set by the spinner listeners in value(); before any selection
        // event they are null and the TextView is cleared.
        cargoType.setText(hpzlname);
        chassisCode.setVisibility(View.VISIBLE);
        chassisCodeeditText.setVisibility(View.GONE);
        chassisCode.setText(chassisCodeeditText.getText().toString());
        dayN.setVisibility(View.VISIBLE);
        dayNeditText.setVisibility(View.GONE);
        dayN.setText(dayNeditText.getText().toString());
        engineCode.setVisibility(View.VISIBLE);
        engineCodeeditText.setVisibility(View.GONE);
        engineCode.setText(engineCodeeditText.getText().toString());
        fuelType.setVisibility(View.VISIBLE);
        fuelTypeeditText.setVisibility(View.GONE);
        fuelType.setText(rylbname);
        hkOil.setVisibility(View.VISIBLE);
        hkOileditText.setVisibility(View.GONE);
        hkOil.setText(hkOileditText.getText().toString());
        opLicense.setVisibility(View.VISIBLE);
        opLicenseeditText.setVisibility(View.GONE);
        opLicense.setText(opLicenseeditText.getText().toString());
        passspace.setVisibility(View.VISIBLE);
        passspaceeditText.setVisibility(View.GONE);
        passspace.setText(passspaceeditText.getText().toString());
        producer.setVisibility(View.VISIBLE);
        producereditText.setVisibility(View.GONE);
        producer.setText(producereditText.getText().toString());
        roadValid.setVisibility(View.VISIBLE);
        roadValideditText.setVisibility(View.GONE);
        roadValid.setText(roadValideditText.getText().toString());
        singleDistace.setVisibility(View.VISIBLE);
        singleDistaceeditText.setVisibility(View.GONE);
        singleDistace.setText(singleDistaceeditText.getText().toString());
        techLevel.setVisibility(View.VISIBLE);
        techLeveleditText.setVisibility(View.GONE);
        techLevel.setText(techLeveleditText.getText().toString());
        techLevelvalid.setVisibility(View.VISIBLE);
        techLevelvalideditText.setVisibility(View.GONE);
        techLevelvalid.setText(techLevelvalideditText.getText().toString());
        vehBrand.setVisibility(View.VISIBLE);
        vehBrandeditText.setVisibility(View.GONE);
        vehBrand.setText(vehBrandeditText.getText().toString());
        vehCapacity.setVisibility(View.VISIBLE);
        vehCapacityeditText.setVisibility(View.GONE);
        vehCapacity.setText(vehCapacityeditText.getText().toString());
        vehInsure.setVisibility(View.VISIBLE);
        vehInsureeditText.setVisibility(View.GONE);
        vehInsure.setText(vehInsureeditText.getText().toString());
        vehLength.setVisibility(View.VISIBLE);
        vehLengtheditText.setVisibility(View.GONE);
        vehLength.setText(vehLengtheditText.getText().toString());
        vehcode.setVisibility(View.VISIBLE);
        vehcodeeditText.setVisibility(View.GONE);
        vehcode.setText(vehcodeeditText.getText().toString());
        // Colour and type keep the names found in setValue, as they have no editors.
        vehiColor.setVisibility(View.VISIBLE);
        vehiColor.setText(colorname);
        vehtype.setVisibility(View.VISIBLE);
        vehtype.setText(vehtypename);
        vin.setVisibility(View.VISIBLE);
        vineditText.setVisibility(View.GONE);
        vin.setText(vineditText.getText().toString());
        capacity.setVisibility(View.VISIBLE);
        capacityeditText.setVisibility(View.GONE);
        capacity.setText(capacityeditText.getText().toString());
        /* 网络请求车辆信息数据 */
        setServerValue();
    }

    /**
     * 设置值
     */
    private void setvalue2() {
        // Leaves edit mode without saving: only visibility is restored, so the TextViews keep the
        // values they had before editing and the EditText contents are discarded.
        vhcinfo_add.setText(getResources().getString(R.string.xiugai));
        roadlicn.setVisibility(View.VISIBLE);
        roadlicneditText.setVisibility(View.GONE);
        companyname.setVisibility(View.VISIBLE);
        companynameditText.setVisibility(View.GONE);
        appointTon.setVisibility(View.VISIBLE);
        appointToneditText.setVisibility(View.GONE);
        cargoType.setVisibility(View.VISIBLE);
        cargoTypeeditText.setVisibility(View.GONE);
        chassisCode.setVisibility(View.VISIBLE);
        chassisCodeeditText.setVisibility(View.GONE);
        dayN.setVisibility(View.VISIBLE);
        dayNeditText.setVisibility(View.GONE);
        engineCode.setVisibility(View.VISIBLE);
        engineCodeeditText.setVisibility(View.GONE);
        fuelType.setVisibility(View.VISIBLE);
        fuelTypeeditText.setVisibility(View.GONE);
        hkOil.setVisibility(View.VISIBLE);
        hkOileditText.setVisibility(View.GONE);
        opLicense.setVisibility(View.VISIBLE);
        opLicenseeditText.setVisibility(View.GONE);
        passspace.setVisibility(View.VISIBLE);
        passspaceeditText.setVisibility(View.GONE);
        producer.setVisibility(View.VISIBLE);
        producereditText.setVisibility(View.GONE);
        roadValid.setVisibility(View.VISIBLE);
        roadValideditText.setVisibility(View.GONE);
        singleDistace.setVisibility(View.VISIBLE);
        singleDistaceeditText.setVisibility(View.GONE);
        techLevel.setVisibility(View.VISIBLE);
        techLeveleditText.setVisibility(View.GONE);
        techLevelvalid.setVisibility(View.VISIBLE);
        techLevelvalideditText.setVisibility(View.GONE);
        vehBrand.setVisibility(View.VISIBLE);
        vehBrandeditText.setVisibility(View.GONE);
        vehCapacity.setVisibility(View.VISIBLE);
        vehCapacityeditText.setVisibility(View.GONE);
        vehInsure.setVisibility(View.VISIBLE);
        vehInsureeditText.setVisibility(View.GONE);
        vehLength.setVisibility(View.VISIBLE);
        vehLengtheditText.setVisibility(View.GONE);
        vehcode.setVisibility(View.VISIBLE);
        vehcodeeditText.setVisibility(View.GONE);
        vehiColor.setVisibility(View.VISIBLE);
        vehtype.setVisibility(View.VISIBLE);
        vin.setVisibility(View.VISIBLE);
        vineditText.setVisibility(View.GONE);
        capacity.setVisibility(View.VISIBLE);
        capacityeditText.setVisibility(View.GONE);
    }

    private void setServerValue() {
        // Posts every field with method updateVehicleDetail, plus the image and the session's uid,
        // key and sid.
        dialog = UpdateUi.createLoadingDialog(VhcInfoActivity.this, getResources().getString(R.string.dataSumbit));
        dialog.show();
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", "" + 2);
        params.addBodyParameter("method", "updateVehicleDetail");
        params.addBodyParameter("id", "" + vhcId);
        // Text fields are read from the TextViews that setvalue has just refreshed, each passed
        // through ImgOutputStream.getStr before being sent.
        params.addBodyParameter("vehcode", ImgOutputStream.getStr(vehcode.getText().toString()));
        params.addBodyParameter("vehBrand", ImgOutputStream.getStr(vehBrand.getText().toString()));
        params.addBodyParameter("producer", ImgOutputStream.getStr(producer.getText().toString()));
        // Coded fields are sent as their ids: vehicle type and colour from setValue, cargo and
        // fuel from the spinners.
        params.addBodyParameter("vehtype", "" + vehtypeid);
        params.addBodyParameter("opLicense", ImgOutputStream.getStr(opLicense.getText().toString()));
        params.addBodyParameter("techLevel", ImgOutputStream.getStr(techLevel.getText().toString()));
        params.addBodyParameter("techLevelvalid", ImgOutputStream.getStr(techLevelvalid.getText().toString()));
        params.addBodyParameter("vin", ImgOutputStream.getStr(vin.getText().toString()));
        params.addBodyParameter("capacity", ImgOutputStream.getStr(capacity.getText().toString()));
        params.addBodyParameter("hkOil", ImgOutputStream.getStr(hkOil.getText().toString()));
        params.addBodyParameter("vehLength", ImgOutputStream.getStr(vehLength.getText().toString()));
        params.addBodyParameter("vehiColor", "" + colorid);
        params.addBodyParameter("fuelType", "" + rylbid);
        params.addBodyParameter("engineCode", ImgOutputStream.getStr(engineCode.getText().toString()));
        params.addBodyParameter("chassisCode", ImgOutputStream.getStr(chassisCode.getText().toString()));
        params.addBodyParameter("singleDistace", ImgOutputStream.getStr(singleDistace.getText().toString()));
        params.addBodyParameter("cargoType", "" + hpzlid);
        params.addBodyParameter("appointTon", ImgOutputStream.getStr(appointTon.getText().toString()));
        params.addBodyParameter("passspace", ImgOutputStream.getStr(passspace.getText().toString()));
        params.addBodyParameter("dayN", ImgOutputStream.getStr(dayN.getText().toString()));
        params.addBodyParameter("vehCapacity", ImgOutputStream.getStr(vehCapacity.getText().toString()));
        params.addBodyParameter("companyname", ImgOutputStream.getStr(companyname.getText().toString()));
        params.addBodyParameter("roadLicN", ImgOutputStream.getStr(roadLicN.getText().toString()));
        params.addBodyParameter("roadValid", ImgOutputStream.getStr(roadValid.getText().toString()));
        params.addBodyParameter("vehInsure", ImgOutputStream.getStr(vehInsure.getText().toString()));
        params.addBodyParameter("uid", "" + EXData.uid);
        params.addBodyParameter("key", EXData.key);
        params.addBodyParameter("sid", "" + EXData.sid);
        // Empty when no crop was made, so the server receives the image field only after the user
        // picked and cropped a photo.
        params.addBodyParameter("uploadfileFile", ImgOutputStream.getStr(uploadImage));
        // The screen already shows the edited values, so success just closes the dialog and
        // nothing is reloaded; the stored record on the application object keeps the old values.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.show(VhcInfoActivity.this, getResources().getString(R.string.requestback));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String mes = arg0.result;
                if (mes != null) {
                    JSONObject jsonObject = HelpUtil.getJSONObject(mes);
                    try {
                        if (jsonObject.getBoolean("success")) {
                            dialog.dismiss();
                        } else {
                            // On a false success flag the server's errerType text is shown; if
                            // that key is missing, the exception path only closes the dialog.
                            ToastUtils.show(VhcInfoActivity.this, jsonObject.getString("errerType"));
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    private boolean start = false;

    /**
     * 去值
     */
    private void value() {
        // Enters edit mode: the header button gets the finish label, each TextView's text is
        // copied into its EditText, and the cargo and fuel spinners are rebuilt from the global
        // lists each time this runs.
        vhcinfo_add.setText(getResources().getString(R.string.wancheng));
        roadlicn.setVisibility(View.GONE);
        roadlicneditText.setVisibility(View.VISIBLE);
        roadlicneditText.setText(roadlicn.getText().toString());
        companyname.setVisibility(View.GONE);
        companynameditText.setVisibility(View.VISIBLE);
        companynameditText.setText(companyname.getText().toString());
        appointTon.setVisibility(View.GONE);
        appointToneditText.setVisibility(View.VISIBLE);
        appointToneditText.setText(appointTon.getText().toString());
        cargoType.setVisibility(View.GONE);
        cargoTypeeditText.setVisibility(View.VISIBLE);
        // The spinner is filled with fresh Vehicle_hpzl objects holding the same id and name as
        // EXData.hpzllist.
        List<Vehicle_hpzl> spinnerlist = new ArrayList<Vehicle_hpzl>();
        for (int i = 0; i < EXData.hpzllist.size(); i++) {
            spinnerlist.add(new Vehicle_hpzl(EXData.hpzllist.get(i).getId(), EXData.hpzllist.get(i).getName()));
        }
        // 为下拉列表定义一个适配器
        adapterSpinnerhpzl =
                new ArrayAdapter<Vehicle_hpzl>(VhcInfoActivity.this, android.R.layout.simple_spinner_item, spinnerlist);
        adapterSpinnerhpzl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Set just before setAdapter so the first selection callback after the adapter is attached
        // is treated as the initial one, below.
        cargoSpinnerReady = true;
        cargoTypeeditText.setAdapter(adapterSpinnerhpzl);
        cargoTypeeditText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // First callback: defaults to the first entry of EXData.hpzllist, then searches
                // the adapter for the item whose trimmed name equals the displayed cargo type. For
                // example, if the text matches the item at index 2, setSelection(2, true) selects
                // it and hpzlid takes that item's id.
                if (cargoSpinnerReady) {
                    cargoSpinnerReady = false;
                    SpinnerAdapter adapter = cargoTypeeditText.getAdapter();
                    int count = adapter.getCount();
                    Vehicle_hpzl spinnerItem = EXData.hpzllist.get(0);
                    hpzlid = spinnerItem.getId();
                    hpzlname = spinnerItem.getName();
                    for (int i = 0; i < count; i++) {
                        Vehicle_hpzl item = (Vehicle_hpzl) adapter.getItem(i);
                        if (cargoType.getText().toString().trim().equals(item.getName().trim())) {
                            // The flag is already false, so the selection callback this triggers
                            // goes through the else branch and reads the same item by position.
                            cargoTypeeditText.setSelection(i, true);// 默认选中项
                            hpzlid = item.getId();
                            hpzlname = item.getName();
                            break;
                        }
                    }
                } else {
                    // Later callbacks come from the user picking an entry; its id and name become
                    // the values sent on save.
                    Vehicle_hpzl spinnerItem = (Vehicle_hpzl) parent.getAdapter().getItem(position);
                    hpzlid = spinnerItem.getId();
                    hpzlname = spinnerItem.getName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        chassisCode.setVisibility(View.GONE);
        chassisCodeeditText.setVisibility(View.VISIBLE);
        chassisCodeeditText.setText(chassisCode.getText().toString());
        dayN.setVisibility(View.GONE);
        dayNeditText.setVisibility(View.VISIBLE);
        dayNeditText.setText(dayN.getText().toString());
        engineCode.setVisibility(View.GONE);
        engineCodeeditText.setVisibility(View.VISIBLE);
        engineCodeeditText.setText(engineCode.getText().toString());
        // 燃油类别
        fuelType.setVisibility(View.GONE);
        fuelTypeeditText.setVisibility(View.VISIBLE);
        // Fuel type repeats the cargo pattern with EXData.rylblist, fuelSpinnerReady and
        // rylbid/rylbname.
        List<Vehicle_rylb> spinnerlist1 = new ArrayList<Vehicle_rylb>();
        for (int i = 0; i < EXData.rylblist.size(); i++) {
            spinnerlist1.add(new Vehicle_rylb(EXData.rylblist.get(i).getId(), EXData.rylblist.get(i).getName()));
        }
        // 为下拉列表定义一个适配器
        adapterSpinnerrylb =
                new ArrayAdapter<Vehicle_rylb>(VhcInfoActivity.this, android.R.layout.simple_spinner_item, spinnerlist1);
        adapterSpinnerrylb.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Reset each time edit mode starts, so the spinner re-matches the displayed fuel name when
        // its new adapter is attached.
        fuelSpinnerReady = true;
        fuelTypeeditText.setAdapter(adapterSpinnerrylb);
        fuelTypeeditText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Falls back to the first list entry when no name matches, so rylbid is never left
                // null once a callback has run.
                if (fuelSpinnerReady) {
                    fuelSpinnerReady = false;
                    SpinnerAdapter adapter = fuelTypeeditText.getAdapter();
                    int count = adapter.getCount();
                    Vehicle_rylb spinnerItem = EXData.rylblist.get(0);
                    rylbid = spinnerItem.getId();
                    rylbname = spinnerItem.getName();
                    for (int i = 0; i < count; i++) {
                        Vehicle_rylb item = (Vehicle_rylb) adapter.getItem(i);
                        if (fuelType.getText().toString().trim().equals(item.getName().trim())) {
                            fuelTypeeditText.setSelection(i, true);// 默认选中项
                            rylbid = item.getId();
                            rylbname = item.getName();
                            break;
                        }
                    }
                } else {
                    Vehicle_rylb spinnerItem = (Vehicle_rylb) parent.getAdapter().getItem(position);
                    rylbid = spinnerItem.getId();
                    rylbname = spinnerItem.getName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        hkOil.setVisibility(View.GONE);
        hkOileditText.setVisibility(View.VISIBLE);
        hkOileditText.setText(hkOil.getText().toString());
        opLicense.setVisibility(View.GONE);
        opLicenseeditText.setVisibility(View.VISIBLE);
        opLicenseeditText.setText(opLicense.getText().toString());
        passspace.setVisibility(View.GONE);
        passspaceeditText.setVisibility(View.VISIBLE);
        passspaceeditText.setText(passspace.getText().toString());
        producer.setVisibility(View.GONE);
        producereditText.setVisibility(View.VISIBLE);
        producereditText.setText(producer.getText().toString());
        roadValid.setVisibility(View.GONE);
        roadValideditText.setVisibility(View.VISIBLE);
        roadValideditText.setText(roadValid.getText().toString());
        singleDistace.setVisibility(View.GONE);
        singleDistaceeditText.setVisibility(View.VISIBLE);
        singleDistaceeditText.setText(singleDistace.getText().toString());
        techLevel.setVisibility(View.GONE);
        techLeveleditText.setVisibility(View.VISIBLE);
        techLeveleditText.setText(techLevel.getText().toString());
        techLevelvalid.setVisibility(View.GONE);
        techLevelvalideditText.setVisibility(View.VISIBLE);
        techLevelvalideditText.setText(techLevelvalid.getText().toString());
        vehBrand.setVisibility(View.GONE);
        vehBrandeditText.setVisibility(View.VISIBLE);
        vehBrandeditText.setText(vehBrand.getText().toString());
        vehCapacity.setVisibility(View.GONE);
        vehCapacityeditText.setVisibility(View.VISIBLE);
        vehCapacityeditText.setText(vehCapacity.getText().toString());
        vehInsure.setVisibility(View.GONE);
        vehInsureeditText.setVisibility(View.VISIBLE);
        vehInsureeditText.setText(vehInsure.getText().toString());
        vehLength.setVisibility(View.GONE);
        vehLengtheditText.setVisibility(View.VISIBLE);
        vehLengtheditText.setText(vehLength.getText().toString());
        vehcode.setVisibility(View.GONE);
        vehcodeeditText.setVisibility(View.VISIBLE);
        vehcodeeditText.setText(vehcode.getText().toString());
        // Colour and type have no editor views and stay visible as plain text during editing.
        vehiColor.setVisibility(View.VISIBLE);
        vehtype.setVisibility(View.VISIBLE);
        vin.setVisibility(View.GONE);
        vineditText.setVisibility(View.VISIBLE);
        vineditText.setText(vin.getText().toString());
        capacity.setVisibility(View.GONE);
        capacityeditText.setVisibility(View.VISIBLE);
        capacityeditText.setText(capacity.getText().toString());
    }

    /**
     * One-shot flags marking the next spinner callback as the initial selection; only the cargo
     * and fuel flags are read by the listeners.
     */
    private boolean cargoSpinnerReady = true, fuelSpinnerReady = true, colorSpinnerReady = true,
            vhcTypeSpinnerReady = true;
    private ArrayAdapter<Vehicle_hpzl> adapterSpinnerhpzl;// 数字字典spinner适配器
    private ArrayAdapter<Vehicle_rylb> adapterSpinnerrylb;// 数字字典spinner适配器
    private ArrayAdapter<Color> adapterSpinnercolor;// 数字字典spinner适配器
    private ArrayAdapter<VhcTypes> adapterSpinnervhctype;// 数字字典spinner适配器

    // 获得权限
    private void initPower() {
        // Permission ids are cached in the application's intlist; the server is asked only while
        // that list is empty, otherwise the cached ids decide at once.
        if (GlobalApplication.getInstance().intlist.size() == 0) {
            String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // The permission request sends version 2 and method loadPermission with the session's
            // uid, key and sid.
            params.addBodyParameter("version", "" + 2);
            params.addBodyParameter("method", "loadPermission");
            params.addBodyParameter("uid", "" + EXData.uid);
            params.addBodyParameter("key", EXData.key);
            params.addBodyParameter("sid", "" + EXData.sid);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                private Intent intent = null;

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String mes = arg0.result;
                    if (mes != null) {
                        JSONObject jsonObject = HelpUtil.getJSONObject(mes);
                        try {
                            // Each entry in data is an object whose integer id is appended to the
                            // global list, so later screens reuse the ids without another request.
                            if (jsonObject.getBoolean("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = HelpUtil.getJSONObject(jsonArray.get(i).toString());
                                    int id = json.getInt("id");
                                    GlobalApplication.getInstance().intlist.add(id);
                                }
                                // The edit button appears only when JsonUitl.is accepts id
                                // 10103020; otherwise it stays hidden from onCreate.
                                if (JsonUitl.is(10103020)) {
                                    vhcinfo_add.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                }

                // A failed permission request leaves the cache empty and the edit button hidden;
                // the next screen that checks will ask again.
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                }
            });
        } else {
            // Uses the ids cached by an earlier load without contacting the server.
            if (JsonUitl.is(10103020)) {
                vhcinfo_add.setVisibility(View.VISIBLE);
            }
        }
    }
}
