/*
 * Shows the driver record for one vehicle and, when the user has the required permission, lets
 * them edit it and send it back. onCreate reads the vehicle id and name from the launching intent.
 * initPower decides whether the edit toggle (driver_add) appears. getValue posts a loadDriver
 * request, Gson turns the reply into the application-wide driver object, and setValue copies it
 * into read-only text views. Tapping the toggle flips the `is` flag: value() swaps every view for
 * a pre-filled editor, and the next tap runs setvalue(), which copies the edits back and posts
 * them through setServerValue. A new photo passes through camera or album, then the crop activity,
 * and onActivityResult; the cropped file path is left in fileName4 for encoding on save.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.DriverItemize;
import cn.lantaria.pojo.YDriveType;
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

public class VhcDriverActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener{
	/**
	 * Holds the bottom photo-source dialog built by showDialog; the client_update, client_del and
	 * client_cancel branches of onClick dismiss it, so those clicks can only arrive while it
	 * exists.
	 */
	private AlertDialog dlg = null;
	/**
	 * Request codes that route results in onActivityResult; camera capture is launched with
	 * REQEST_CODE_CROP, so its result goes straight to the crop step rather than the camera
	 * branch.
	 */
	private static final int REQEST_CODE_CAMERA = 100;  
	private static final int REQEST_CODE_ALBUM = 101;  
	private static final int REQEST_CODE_CROP = 102;  
	private static final int REQEST_CODE_CROP_RESULT = 103;
	
	@ViewInject(R.id.ex_vhcderive_backBtn)
	private Button ex_vhcderive_backBtn;
	@ViewInject(R.id.ex_jiankong_derivetitle)
	private TextView ex_jiankong_derivetitle;
	/**
	 * Taken from the "vhcId" intent extra, -1 when absent; sent as vid when loading and as id when
	 * saving.
	 */
	private int vhcId;
	private String vhcName;
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.driver_add)
	private TextView driver_add;
	
	
	@ViewInject(R.id.driverimage)
	private  ImageView driverimage;
	
	@ViewInject(R.id.sexman)
	private  RadioButton sexman;
	@ViewInject(R.id.sexwoman)
	private  RadioButton sexwoman;
	
	//界面查看text
	@ViewInject(R.id.birthday)
	private  TextView birthday;
	@ViewInject(R.id.certifDate)
	private  TextView certifDate;
	@ViewInject(R.id.certifValid)
	private  TextView certifValid;
	@ViewInject(R.id.certifValidEnd)
	private  TextView certifValidEnd;
	@ViewInject(R.id.driverCode)
	private  TextView driverCode;
	@ViewInject(R.id.driverNum)
	private  TextView driverNum;
	@ViewInject(R.id.group)
	private  TextView group;
	@ViewInject(R.id.idCard)
	private  TextView idCard;
	@ViewInject(R.id.name)
	private  TextView name;
	@ViewInject(R.id.qualif)
	private  TextView qualif;
	@ViewInject(R.id.remark)
	private  TextView remark;
	@ViewInject(R.id.sex)
	private  TextView sex;
	@ViewInject(R.id.telhpone)
	private  TextView telhpone;
	@ViewInject(R.id.titleLetter)
	private  TextView titleLetter;
	@ViewInject(R.id.veh)
	private  TextView veh;
	@ViewInject(R.id.YDriveType)
	private  TextView YDriveType;
	@ViewInject(R.id.YDriverNum)
	private  TextView YDriverNum;
	
	//界面编辑text
	@ViewInject(R.id.birthdayeditText)
	private  EditText birthdayeditText;
	@ViewInject(R.id.certifDateeditText)
	private  EditText certifDateeditText;
	@ViewInject(R.id.certifValideditText)
	private  EditText certifValideditText;
	@ViewInject(R.id.certifValidEndeditText)
	private  EditText certifValidEndeditText;
	@ViewInject(R.id.driverCodeeditText)
	private  EditText driverCodeeditText;
	@ViewInject(R.id.driverNumeditText)
	private  EditText driverNumeditText;
	@ViewInject(R.id.groupeditText)
	private  EditText groupeditText;
	@ViewInject(R.id.idCardeditText)
	private  EditText idCardeditText;
	@ViewInject(R.id.nameeditText)
	private  EditText nameeditText;
	@ViewInject(R.id.qualifeditText)
	private  EditText qualifeditText;
	@ViewInject(R.id.remarkeditText)
	private  EditText remarkeditText;
	@ViewInject(R.id.telhponeeditText)
	private  EditText telhponeeditText;
	@ViewInject(R.id.titleLettereditText)
	private  EditText titleLettereditText;
	@ViewInject(R.id.veheditText)
	private  EditText veheditText;
	@ViewInject(R.id.YDriveTypeeditText)
	private  Spinner YDriveTypeeditText;
	@ViewInject(R.id.YDriverNumeditText)
	private  EditText YDriverNumeditText;
	
	
	@ViewInject(R.id.sexeditText)
	private  RadioGroup sexeditText;
	
	private DriverItemize  driver;
	/**
	 * Path of the last cropped photo; it stays empty until a crop result arrives, and an empty
	 * value means the save sends no new image.
	 */
	private String fileName4 = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_vhc_driver);
		// Must follow setContentView: it fills the @ViewInject fields and binds the @OnClick
		// methods from the inflated layout, so any earlier use of those fields would see null.
		ViewUtils.inject(this);
		bitmapUtils = new BitmapUtils(this); 
		// Clears cached bitmaps, so the driver photo is fetched again instead of reusing an
		// earlier copy stored under the same URL.
		bitmapUtils.clearCache();//清除图片缓存
		Intent intent=this.getIntent();
		vhcId=intent.getIntExtra("vhcId", -1);
		vhcName=intent.getStringExtra("vhcName");
		ex_jiankong_derivetitle.setText(getResources().getString(R.string.ex_jiankong_derive)+"("+vhcName+")");
		ex_vhcderive_backBtn.setOnClickListener(this);
		// The edit toggle starts hidden and is shown only by initPower once permission is
		// confirmed; its clicks still go to onClick.
		driver_add.setVisibility(View.GONE);
		driver_add.setOnClickListener(this);
		
		// initPower may answer from a network callback, so the toggle can appear after the screen
		// is already showing.
		initPower();
		driverimage.setOnClickListener(this);
		sexman.setOnClickListener(this);
		sexwoman.setOnClickListener(this);
		getValue();
		
		// The date editors cannot take focus from a touch, so tapping them raises no keyboard; the
		// @OnClick methods below pass the tap to EditTextOnClick instead.
		birthdayeditText.setFocusableInTouchMode(false);
		certifDateeditText.setFocusableInTouchMode(false);
		certifValideditText.setFocusableInTouchMode(false);
		certifValidEndeditText.setFocusableInTouchMode(false);
		
	}


	/**
	 * Shared loading dialog, reassigned by both getValue and setServerValue; every callback
	 * dismisses whichever instance the field holds when it runs.
	 */
	private  Dialog dialog;
	/**
	 * Shows the loading dialog, then posts loadDriver with the EXData credentials and this
	 * vehicle's id; the reply reaches analyzeJsonData, then setValue. A network failure only
	 * closes the dialog and shows a toast.
	 */
	private void getValue() {
		dialog=UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		
		String url="http://"+EXData.sip+":89/gpsonline/NBAPI";

    	HttpUtils httpUtils=new HttpUtils();
		RequestParams params = new RequestParams();
		 params.addBodyParameter("version", ""+EXData.version);
		 params.addBodyParameter("method","loadDriver");
		 params.addBodyParameter("uid",""+EXData.uid);
		 params.addBodyParameter("key",""+EXData.key);
		 params.addBodyParameter("vid",""+vhcId);
		 // The logged query string leaves out the key parameter that is actually sent.
		 Log.i("TAG", url+"?version=" + EXData.version + "&method=loadDriver&uid=" + EXData.uid +"&vid="+vhcId);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Closed as soon as any reply arrives; the image callbacks in setValue call
				// dismiss on the same instance again later.
				dialog.dismiss();
				String json=responseInfo.result;
				if(json!=null){
				    JSONObject jsonObject=HelpUtil.getJSONObject(json);
    				try {
						if(jsonObject.getBoolean("success")){
						   JSONObject data=null;
						   // A missing "driver" entry leaves data null, and analyzeJsonData is
						   // still called with it.
						   try {
							   data=jsonObject.getJSONObject("driver");
						   } catch (Exception e) {
							data=null;
						}
						   
						   analyzeJsonData(data);	
						}else{
							dialog.dismiss();
						}
						
					} catch (JSONException e) {
						dialog.dismiss();
					}
				
				}
			}

			@Override
			public void onFailure(HttpException e, String s){
				dialog.dismiss();
				ToastUtils.show(VhcDriverActivity.this,getResources().getString(R.string.requestback));
			}
		});
	}
	/**
	 * 解析json数据
	 */
	private void analyzeJsonData(JSONObject json) {
		// Gson maps the driver JSON onto DriverItemize and stores it in GlobalApplication, where
		// setValue reads it. With a null argument, json.toString() throws, so the catch only
		// closes the dialog and no field is filled.
		try {
			Gson gson=new Gson();
			DriverItemize driver2 = gson.fromJson(json.toString(), DriverItemize.class);
			GlobalApplication.getInstance(this.getApplicationContext()).driver=driver2;
			if(json!=null){
				setValue();
			}

		}
		catch (Exception e) {
			dialog.dismiss();
			e.printStackTrace();
		}

	}


	/**
	 * URL of the driver photo shown now; when not editing, tapping the photo opens it in
	 * ImageShower.
	 */
	String imageUrl="";
	
	/**
	 * True while the edit form is showing; onClick uses it to choose what the photo, back and
	 * toggle taps do.
	 */
	boolean is=false;
	/**设置司机信息 **/
	private void setValue() {
		// Reads the driver from GlobalApplication rather than from a parameter, so it must run
		// after analyzeJsonData has stored it.
		DriverItemize driver=GlobalApplication.getInstance(this.getApplicationContext()).driver;
		try {
			imageUrl="http://app.tracker.example/synthReports/imageUpload/" + driver.getImage();
			// The photo loads asynchronously; both the success and failure callbacks close the
			// loading dialog, and a failed load shows the tx drawable.
			bitmapUtils.display(driverimage, imageUrl,
					new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView view, String uri,
								Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							view.setImageBitmap(bitmap);
							dialog.dismiss();
						}

						@Override
						public void onLoadFailed(ImageView view, String uri,
								Drawable drawable) {
							view.setImageResource(R.drawable.tx);
							dialog.dismiss();
						}
					});

		
		}catch (Exception e) {
			driverimage.setImageResource(R.drawable.tx);
			dialog.dismiss();
		}
		
		String vhcType = driver.getYDriveType();
		// Reduces the stored type to A, B or C ignoring case: "b" becomes "B", and anything else,
		// such as "X", becomes "C". The result preselects the spinner later and is sent unchanged
		// if the user never picks another type.
		ydkey = vhcType.equalsIgnoreCase("A") ? "A" : vhcType.equalsIgnoreCase("B") ? "B" : "C";
		if(vhcType.equalsIgnoreCase("A")){
			YDriveType.setText(getResources().getString(R.string.vhcType4));
		}else if(vhcType.equalsIgnoreCase("B")){
			YDriveType.setText(getResources().getString(R.string.vhcType8));
		}else{
			YDriveType.setText(getResources().getString(R.string.vhcType_35));
		}
		
		
		
		YDriverNum.setText(driver.getYDriverNum());
		
		birthday.setText(driver.getBirthday());
		certifDate.setText(driver.getCertifDate());
		certifValid.setText(driver.getCertifValid());
		certifValidEnd.setText(driver.getCertifValidEnd());
		driverCode.setText(driver.getDriverCode());
		driverNum.setText(driver.getDriverNum());
		group.setText(driver.getGroup());
		idCard.setText(driver.getIdCard());
		name.setText(driver.getName());
		qualif.setText(driver.getQualif());
		remark.setText(driver.getRemark());
		// Sex must be a numeric string: 1 shows the first label and any other number the second; a
		// non-numeric value throws NumberFormatException, which nothing here catches.
		int sexs = Integer.parseInt(driver.getSex());
		sex.setText((sexs==1?"男":"女"));
		// Keeps the raw sex string so value() can preselect the matching radio button.
		this.sexs=driver.getSex();
		telhpone.setText(driver.getTelhpone());
		titleLetter.setText(driver.getTitleLetter());
		veh.setText(driver.getVeh());
		
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.driverimage:
			// While editing, tapping the photo offers camera or album; otherwise it opens the
			// current photo full size.
			if(is){
			showDialog(VhcDriverActivity.this);
			}else{
				startActivity(new Intent(VhcDriverActivity.this,ImageShower.class).putExtra("str", imageUrl));
			}
			break;
		case R.id.ex_vhcderive_backBtn:
			// Back while editing cancels: setvalue2 hides the editors without copying them back,
			// so the text views keep their earlier values and nothing is sent.
			if(!is){
			finish();
			}else{
				setvalue2();
				is=false;
			}
			break;
		case R.id.client_update:

			// The camera is launched with REQEST_CODE_CROP, so its result goes to the branch that
			// checks PhoUtil.tempFile and starts cropping.
			PhoUtil.openCamera(VhcDriverActivity.this, REQEST_CODE_CROP);
			dlg.dismiss();
			break;
		case R.id.client_del:

			startActivityForResult(CameraUtil.getAlbumIntent(), REQEST_CODE_ALBUM);
			dlg.dismiss();

			break;
		case R.id.client_cancel:

			dlg.dismiss();
			break;
		case R.id.driver_add:
			// The first tap enters editing; the second saves. The image is encoded before setvalue
			// because setServerValue reads jsyuploadfileFil. An empty fileName4 clears it, so a
			// photo encoded by an earlier save is not sent again.
			if(!is){
				is=true;
				value();
			}else{
				is=false;
				if(fileName4.equalsIgnoreCase("")){
					jsyuploadfileFil="";
				}else{
					getdriverimageValue(fileName4);
				}
				setvalue();
			}
			break;
		case R.id.sexman:
			// sexd records the radio choice, 1 or 0; setvalue and setServerValue use it in place
			// of the displayed text.
			sexd=1;
			break;
		case R.id.sexwoman:
			sexd=0;
			break;
		default:
			break;
		}
	}
	/**
	 * Stores whatever ImgOutputStream.imgOutputStream returns for the file at this path;
	 * setServerValue sends it as jsyuploadfileFile.
	 */
	private void getdriverimageValue(String fileName2) {
		String imageName = fileName2;
		jsyuploadfileFil=ImgOutputStream.imgOutputStream(imageName);
		
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);  
		if(resultCode != RESULT_OK) return;  
		switch (requestCode) {  
		case REQEST_CODE_CAMERA:  
			String fileName = CameraUtil.getRealFilePath();
			if (new File(fileName).exists()) {
				UniversalImageLoadTool.disPlay("file://" + fileName,
						driverimage, R.drawable.ic_launcher);
			}
			break;
		case REQEST_CODE_ALBUM:
			Intent intent5=new Intent(this,CropImageActivity.class);
			String path=null;
			if(data!=null){
				Uri originalUri = data.getData();       // 获得图片的uri 

				Cursor cursor = getContentResolver().query(originalUri, null, null, null, null); 
				System.out.println("URI="+originalUri); 
				if (cursor.moveToFirst()) { 
					do { 
						int colu=cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA); 

						path = cursor.getString(colu); 
					} while (cursor.moveToNext()); 
				} 
				System.out.println("路径="+path); 
				intent5.putExtra("PATH","file://" + path);
				startActivityForResult(intent5, REQEST_CODE_CROP_RESULT);
			}
			break;  
		// Crops only when PhoUtil.tempFile exists; otherwise the camera result is dropped with no
		// message.
		case REQEST_CODE_CROP:  
			if (PhoUtil.tempFile.exists()) {  
				//进行裁剪  
				Intent intent= new Intent(VhcDriverActivity.this,CropImageActivity.class);
				intent.putExtra("PATH", "file://" + PhoUtil.tempFile);  
				startActivityForResult(intent, REQEST_CODE_CROP_RESULT);  
			}  
			break;  
		case REQEST_CODE_CROP_RESULT:  
			// fileName4 is assigned before the existence check, so a later save still tries to
			// encode it even when the preview is not updated.
			fileName4 = CropUtil.getRealFilePath();  
			if (new File(fileName4).exists()) {  
				UniversalImageLoadTool.disPlay("file://" + fileName4, driverimage, R.drawable.ic_launcher);  
			}
			break;  
		default:  
			break;  
		}  

	} 
	/**
	 * Returns the DATA column of the first row; when the query throws or returns null, it falls
	 * back to the URI's own path.
	 */
	private String getRealPathFromURI(Uri contentUri) {  
		Cursor cursor = null;  
		try {  
			cursor = getContentResolver().query(contentUri, null, null, null, null);  
		} catch (Throwable e) {  
			e.printStackTrace();  
			cursor = null;  
		}  
		if (null == cursor) {  
			return contentUri.getPath();  
		}  
		cursor.moveToFirst();  
		String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));  
		cursor.close();  
		return path;  
	}  
	@SuppressWarnings("deprecation")
	public  void showDialog(Activity activity){
		dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.item_client_update);
		window.setGravity(Gravity.BOTTOM);

		TextView tv_update = (TextView) window
				.findViewById(R.id.client_update);
		// The option labels come from string resources; all three options send their clicks to
		// this activity's onClick, which matches them by id.
		tv_update.setText(getResources().getString(R.string.chongxinshangchuan));
		TextView btn_del = (TextView) window.findViewById(R.id.client_del);
		btn_del.setText(getResources().getString(R.string.benditupian));
		TextView btn_btn = (TextView) window.findViewById(R.id.client_cancel);
		tv_update.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		btn_btn.setOnClickListener(this);

	}
	/**
	 * Encoded image for the jsyuploadfileFile parameter; empty when the save carries no new photo.
	 */
	private String jsyuploadfileFil="";
	/**
	 * Commits the edit: copies each editor's text into its view, hides the editors, takes the type
	 * label from ydname and the sex from sexd, then uploads. setServerValue reads the views, so
	 * all copying must finish before the call at the end.
	 */
	private void setvalue() {
		driver_add.setText(getResources().getString(R.string.xiugai));
		name.setVisibility(View.VISIBLE);
		nameeditText.setVisibility(View.GONE);
		name.setText(nameeditText.getText().toString());
		
		telhpone.setVisibility(View.VISIBLE);
		telhponeeditText.setVisibility(View.GONE);
		telhpone.setText(telhponeeditText.getText().toString());
		
		driverCode.setVisibility(View.VISIBLE);
		driverCodeeditText.setVisibility(View.GONE);
		driverCode.setText(driverCodeeditText.getText().toString());
		
		YDriveType.setVisibility(View.VISIBLE);
		YDriveTypeeditText.setVisibility(View.GONE);
		YDriveType.setText(ydname);
		
		YDriverNum.setVisibility(View.VISIBLE);
		YDriverNumeditText.setVisibility(View.GONE);
		YDriverNum.setText(YDriverNumeditText.getText().toString());
		
		birthday.setVisibility(View.VISIBLE);
		birthdayeditText.setVisibility(View.GONE);
		birthday.setText(birthdayeditText.getText().toString());
		
		certifDate.setVisibility(View.VISIBLE);
		certifDateeditText.setVisibility(View.GONE);
		certifDate.setText(certifDateeditText.getText().toString());
		
		certifValid.setVisibility(View.VISIBLE);
		certifValideditText.setVisibility(View.GONE);
		certifValid.setText(certifValideditText.getText().toString());
		
		certifValidEnd.setVisibility(View.VISIBLE);
		certifValidEndeditText.setVisibility(View.GONE);
		certifValidEnd.setText(certifValidEndeditText.getText().toString());
		
		driverNum.setVisibility(View.VISIBLE);
		driverNumeditText.setVisibility(View.GONE);
		driverNum.setText(driverNumeditText.getText().toString());
		
		group.setVisibility(View.VISIBLE);
		groupeditText.setVisibility(View.GONE);
		group.setText(groupeditText.getText().toString());
		
		idCard.setVisibility(View.VISIBLE);
		idCardeditText.setVisibility(View.GONE);
		idCard.setText(idCardeditText.getText().toString());
		
		qualif.setVisibility(View.VISIBLE);
		qualifeditText.setVisibility(View.GONE);
		qualif.setText(qualifeditText.getText().toString());
		
		remark.setVisibility(View.VISIBLE);
		remarkeditText.setVisibility(View.GONE);
		remark.setText(remarkeditText.getText().toString());
		
		sex.setVisibility(View.VISIBLE);
		sexeditText.setVisibility(View.GONE);
		// Updates sexs so the next edit preselects the radio button that was just saved.
		sexs=sexd+"";
		if(sexd==0){
			sex.setText(getResources().getString(R.string.woman));
		}else{
			sex.setText(getResources().getString(R.string.man));
		}
		
		titleLetter.setVisibility(View.VISIBLE);
		titleLettereditText.setVisibility(View.GONE);
		titleLetter.setText(titleLettereditText.getText().toString());
		
		veh.setVisibility(View.VISIBLE);
		veheditText.setVisibility(View.GONE);
		veh.setText(veheditText.getText().toString());
		
	
		//上传服务器.更改
		setServerValue();
	}

	
	/**
	 * Posts updateDriverDetail with every field read back from the display views, each passed
	 * through ImgOutputStream.getStr; the type goes as the key ydkey and sex as sexd. On success
	 * the dialog only closes; when the reply reports no success, the server's errerType text is
	 * shown as a toast.
	 */
	private void setServerValue() {
		dialog=UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
		dialog.show();

		String url="http://"+EXData.sip+":89/gpsonline/NBAPI";

    	HttpUtils httpUtils=new HttpUtils();
		RequestParams params = new RequestParams();
		 params.addBodyParameter("version", "2");
		 params.addBodyParameter("method","updateDriverDetail");
		 params.addBodyParameter("tableName","driveritemize");


		 // The record is addressed by the vehicle id, the same value sent as vid when loading.
		 params.addBodyParameter("id",""+vhcId);
		 
		 params.addBodyParameter("driverCode",ImgOutputStream.getStr(driverCode.getText().toString()));
		 params.addBodyParameter("driverNum",ImgOutputStream.getStr(driverNum.getText().toString()));
		 
		 params.addBodyParameter("veh",ImgOutputStream.getStr(veh.getText().toString()));
		 // The server names this parameter ggroup, not group.
		 params.addBodyParameter("ggroup",ImgOutputStream.getStr(group.getText().toString()));
		 params.addBodyParameter("certifDate",ImgOutputStream.getStr(certifDate.getText().toString()));
		 params.addBodyParameter("certifValid",ImgOutputStream.getStr(certifValid.getText().toString()));
		 params.addBodyParameter("YDriverNum",ImgOutputStream.getStr(YDriverNum.getText().toString()));
		 params.addBodyParameter("YDriveType",ydkey);
		 params.addBodyParameter("titleLetter",ImgOutputStream.getStr(titleLetter.getText().toString()));
		 params.addBodyParameter("qualif",ImgOutputStream.getStr(qualif.getText().toString()));
		 params.addBodyParameter("name",ImgOutputStream.getStr(name.getText().toString()));
		 params.addBodyParameter("sex",sexd+"");
		 params.addBodyParameter("birthday",ImgOutputStream.getStr(birthday.getText().toString()));
		 params.addBodyParameter("idCard",ImgOutputStream.getStr(idCard.getText().toString()));
		 
		 params.addBodyParameter("telhpone",ImgOutputStream.getStr(telhpone.getText().toString()));
		 params.addBodyParameter("remark",ImgOutputStream.getStr(remark.getText().toString()));
		 params.addBodyParameter("certifValidEnd",ImgOutputStream.getStr(certifValidEnd.getText().toString()));

		 params.addBodyParameter("uid",""+EXData.uid);
		 params.addBodyParameter("key",EXData.key);
		 params.addBodyParameter("sid",""+EXData.sid);
			 
		 params.addBodyParameter("jsyuploadfileFile",ImgOutputStream.getStr(jsyuploadfileFil));
		 
		 
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json=responseInfo.result;
				if(json!=null){
				    JSONObject jsonObject=HelpUtil.getJSONObject(json);
    				try {
						// The views already show the edited values before the reply arrives; a
						// failed save leaves them as edited.
						if(jsonObject.getBoolean("success")){
							
							dialog.dismiss();
 
						}else{
							ToastUtils.show(VhcDriverActivity.this,jsonObject.getString("errerType"));
							dialog.dismiss();
						}
						
					} catch (Exception e) {
					
						dialog.dismiss();
						
					}
				
				}
			}

			@Override
			public void onFailure(HttpException e, String s){
				dialog.dismiss();
				ToastUtils.show(VhcDriverActivity.this,getResources().getString(R.string.requestback));
			}
		});
		
		
	}
	/**
	 * Returns to view mode by swapping visibility only; the editors' contents are neither copied
	 * nor sent.
	 */
	private void setvalue2() {
		driver_add.setText(getResources().getString(R.string.xiugai));
		name.setVisibility(View.VISIBLE);
		nameeditText.setVisibility(View.GONE);
		telhpone.setVisibility(View.VISIBLE);
		telhponeeditText.setVisibility(View.GONE);
		driverCode.setVisibility(View.VISIBLE);
		driverCodeeditText.setVisibility(View.GONE);
		YDriveType.setVisibility(View.VISIBLE);
		YDriveTypeeditText.setVisibility(View.GONE);
		YDriverNum.setVisibility(View.VISIBLE);
		YDriverNumeditText.setVisibility(View.GONE);
		birthday.setVisibility(View.VISIBLE);
		birthdayeditText.setVisibility(View.GONE);
		certifDate.setVisibility(View.VISIBLE);
		certifDateeditText.setVisibility(View.GONE);
		certifValid.setVisibility(View.VISIBLE);
		certifValideditText.setVisibility(View.GONE);
		certifValidEnd.setVisibility(View.VISIBLE);
		certifValidEndeditText.setVisibility(View.GONE);
		driverNum.setVisibility(View.VISIBLE);
		driverNumeditText.setVisibility(View.GONE);
	group.setVisibility(View.VISIBLE);
		groupeditText.setVisibility(View.GONE);
		idCard.setVisibility(View.VISIBLE);
		idCardeditText.setVisibility(View.GONE);
		qualif.setVisibility(View.VISIBLE);
		qualifeditText.setVisibility(View.GONE);
		remark.setVisibility(View.VISIBLE);
		remarkeditText.setVisibility(View.GONE);
		sex.setVisibility(View.VISIBLE);
		sexeditText.setVisibility(View.GONE);
		titleLetter.setVisibility(View.VISIBLE);
		titleLettereditText.setVisibility(View.GONE);
		veh.setVisibility(View.VISIBLE);
		veheditText.setVisibility(View.GONE);
		
	}
	/**
	 * Enters edit mode, pre-filling each editor from its text view. The type spinner gets a new
	 * adapter with entries A, B and C each time, and start is reset so its first selection moves
	 * to the stored key.
	 */
	private void value() {
		driver_add.setText(getResources().getString(R.string.wancheng));
		name.setVisibility(View.GONE);
		nameeditText.setVisibility(View.VISIBLE);
		
		nameeditText.setText(name.getText().toString());
		telhpone.setVisibility(View.GONE);
		telhponeeditText.setVisibility(View.VISIBLE);
		telhponeeditText.setText(telhpone.getText().toString());
		
		driverCode.setVisibility(View.GONE);
		driverCodeeditText.setVisibility(View.VISIBLE);
		driverCodeeditText.setText(driverCode.getText().toString());
		
		YDriveType.setVisibility(View.GONE);
		YDriveTypeeditText.setVisibility(View.VISIBLE);
		
		
		//spinner 数据存放集合
    	List<YDriveType> list= new ArrayList<YDriveType>();  
    	list.add(new YDriveType("A","大型客车"));
    	list.add(new YDriveType("B","大型货车"));
    	list.add(new YDriveType("C","小型汽车"));
    	adapterSpinner=new ArrayAdapter<YDriveType>(VhcDriverActivity.this,android.R.layout.simple_spinner_item, list);
    
    	adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	// Reset before setAdapter: the spinner reports position 0 once it is laid out, and with
    	// start false that first callback jumps to ydkey instead.
    	start = false;
    	YDriveTypeeditText.setAdapter(adapterSpinner);
    	YDriveTypeeditText.setOnItemSelectedListener(this);
		
    	
		YDriverNum.setVisibility(View.GONE);
		YDriverNumeditText.setVisibility(View.VISIBLE);
		YDriverNumeditText.setText(YDriverNum.getText().toString());
		
		
		birthday.setVisibility(View.GONE);
		birthdayeditText.setVisibility(View.VISIBLE);
		birthdayeditText.setText(birthday.getText().toString());
		
		certifDate.setVisibility(View.GONE);
		certifDateeditText.setVisibility(View.VISIBLE);
		certifDateeditText.setText(certifDate.getText().toString());
		
		certifValid.setVisibility(View.GONE);
		certifValideditText.setVisibility(View.VISIBLE);
		certifValideditText.setText(certifValid.getText().toString());
		
		certifValidEnd.setVisibility(View.GONE);
		certifValidEndeditText.setVisibility(View.VISIBLE);
		certifValidEndeditText.setText(certifValidEnd.getText().toString());
		
		driverNum.setVisibility(View.GONE);
		driverNumeditText.setVisibility(View.VISIBLE);
		driverNumeditText.setText(driverNum.getText().toString());
		
		group.setVisibility(View.GONE);
		groupeditText.setVisibility(View.VISIBLE);
		groupeditText.setText(group.getText().toString());
		
		idCard.setVisibility(View.GONE);
		idCardeditText.setVisibility(View.VISIBLE);
		idCardeditText.setText(idCard.getText().toString());
		
		qualif.setVisibility(View.GONE);
		qualifeditText.setVisibility(View.VISIBLE);
		qualifeditText.setText(qualif.getText().toString());
		
		remark.setVisibility(View.GONE);
		remarkeditText.setVisibility(View.VISIBLE);
		remarkeditText.setText(remark.getText().toString());
		
		sex.setVisibility(View.GONE);
		sexeditText.setVisibility(View.VISIBLE);
		// "1" checks the first radio and any other value the second; sexd is set to match, so
		// saving without touching the radios sends the same sex again.
		if(sexs.equalsIgnoreCase("1")){
			sexman.setChecked(true);
			sexwoman.setChecked(false);
			sexd=1;
		}else{
			sexwoman.setChecked(true);
			sexman.setChecked(false);
			sexd=0;
		}
		
		titleLetter.setVisibility(View.GONE);
		titleLettereditText.setVisibility(View.VISIBLE);
		titleLettereditText.setText(titleLetter.getText().toString());
		
		veh.setVisibility(View.GONE);
		veheditText.setVisibility(View.VISIBLE);
		veheditText.setText(veh.getText().toString());
	}
	/**
	 * Each date editor passes its own field and this activity to EditTextOnClick when tapped.
	 */
	@OnClick(value = { R.id.birthdayeditText })  
	public void birthdayeditTextOnClick(View v) 
	{ 
		EditTextOnClick.onClickEditText(birthdayeditText, this);
	}
	@OnClick(value = { R.id.certifDateeditText })  
	public void certifDateeditTextOnClick(View v) 
	{ 
		EditTextOnClick.onClickEditText(certifDateeditText, this);
	}
	@OnClick(value = { R.id.certifValideditText })  
	public void certifValideditTextOnClick(View v) 
	{ 
		EditTextOnClick.onClickEditText(certifValideditText, this);
	}
	@OnClick(value = { R.id.certifValidEndeditText })  
	public void certifValidEndeditTextOnClick(View v) 
	{ 
		EditTextOnClick.onClickEditText(certifValidEndeditText, this);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		 // For a stored key of "B", the first callback arrives for position 0.
		 // setSpinnerItemSelectedByKey moves the selection to 1, but this call still reads item 0,
		 // so ydkey becomes "A" until the callback for position 1 sets "B" and its label.
		 if(!start){
	            setSpinnerItemSelectedByKey(YDriveTypeeditText, ydkey);
	            start = true;
	        }
		YDriveType item = ((ArrayAdapter<YDriveType>)parent.getAdapter()).getItem(position);
		ydkey = item.getKey();
		ydname = item.getValue();
		
	}
	/**
	 * Display label of the chosen type, used by setvalue; only onItemSelected assigns it.
	 */
	private String ydname;
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		Log.i("TAG", "----------------------------");
		
	}
	private ArrayAdapter<YDriveType> adapterSpinner;
	/*
	 * spinner 初始化时 没有设置相关的选中项，只是第一次加载的时候选中第一个
	 */
	private boolean start = false;
	/**
	 * Key of the driver type: "A" by default, overwritten from the loaded driver and by spinner
	 * choices, and sent as the YDriveType parameter.
	 */
	private String ydkey="A";
	/**
	 * Searches the adapter in order, treating every item as a YDriveType, and selects the first
	 * one whose key equals the given key; when nothing matches, the selection is left as it was.
	 */
	public static void setSpinnerItemSelectedByKey(Spinner spinner, String key){
        SpinnerAdapter apsAdapter = spinner.getAdapter();
        int k = apsAdapter.getCount();
        for (int i = 0; i < k; i++) {
            if (key.equals(((YDriveType) apsAdapter.getItem(i)).getKey())) {
                spinner.setSelection(i, true);// 默认选中项
                break;
            }
        }
    }

	/**
	 * Turns a URI into a file path: null gives null; no scheme or the file scheme gives the URI
	 * path; the content scheme gives the DATA column of the first row when present; any other
	 * scheme gives null.
	 */
	public  static  String getRealFilePath(final Context context, final Uri uri ) {
		if ( null == uri ) return null;
		final String scheme = uri.getScheme();
		String data = null;
		if ( scheme == null )
			data = uri.getPath();
		else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
			data = uri.getPath();
		} else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
			Cursor cursor = context.getContentResolver().query( uri, new String[] { ImageColumns.DATA }, null, null, null );
			if ( null != cursor ) {
				if ( cursor.moveToFirst() ) {
					int index = cursor.getColumnIndex( ImageColumns.DATA );
					if ( index > -1 ) {
						data = cursor.getString( index );
					}
				}
				cursor.close();
			}
		}
		return data;
	}
	/**
	 * 1 by default, matching the default sexs of "1".
	 */
	private int sexd=1;
	private String sexs="1";
	/**
	 * Permission ids are cached in GlobalApplication.intlist and fetched only while that list is
	 * empty. After a fetch, each returned id is appended, and JsonUitl.is(10103020) decides
	 * whether the edit toggle is shown. A failed request or a JSON error leaves the toggle hidden
	 * with no message.
	 */
	private void initPower() {
		if(GlobalApplication.getInstance().intlist.size()==0){
			String url="http://"+EXData.sip+":89/gpsonline/NBAPI";
			HttpUtils httpUtils=new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("version", "2");
			params.addBodyParameter("method","loadPermission");
			params.addBodyParameter("uid",""+EXData.uid);
			params.addBodyParameter("key",EXData.key);
			params.addBodyParameter("sid",""+EXData.sid);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				private Intent intent=null;
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String json=responseInfo.result;
					if(json!=null){
						JSONObject jsonObject=HelpUtil.getJSONObject(json);
						try {
							if(jsonObject.getBoolean("success")){
								JSONArray  data=jsonObject.getJSONArray("data");
								for(int i=0;i<data.length();i++)
								{
									// Each array element is turned into text and parsed again as
									// an object to read its id.
									String c = data.get(i)+"";
									JSONObject obj=HelpUtil.getJSONObject(c);
									int perId = obj.getInt("id");
									GlobalApplication.getInstance().intlist.add(perId);	
								}
								
								
								if(JsonUitl.is(10103020)){
									driver_add.setVisibility(View.VISIBLE);
								}		
							}
						} catch (JSONException e) {
						}

					}
				}
				@Override
				public void onFailure(HttpException e, String s){
				}
			});
		}else{
			if(JsonUitl.is(10103020)){
				driver_add.setVisibility(View.VISIBLE);
			}	
		}

	}

}
