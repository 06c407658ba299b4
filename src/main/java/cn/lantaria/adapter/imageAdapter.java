/*
 * Shows a list of image URIs as grid cells, loading each through Glide, and lets the user delete a
 * picture or tap the add-picture placeholder to open the Matisse picker for more. mSelected is the
 * displayed data and is edited in place. Deleting a cell also drops that URI from the camera list
 * and, for remote photos, from the parallel photo and URL lists at the same index. Task type, task
 * status, terstorestate and state together decide whether deleting and picking are allowed;
 * chageterstorestate and setState change two of them and redraw.
 */
package cn.lantaria.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantaria.widget.ExpandableGridView;
import cn.calrivex.monitor.R;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

public class imageAdapter extends BaseAdapter{
	/**
	 * Holds the same list object the caller passed in, so every removal or append done here is
	 * visible to the caller.
	 */
	List<Uri> mSelected=null;
	Context context;
	LinearLayout otherLinearLayout;
	int otheroriginheight;
	ExpandableGridView gview;
	int renwuleixing,renwuzhuangtai;
	List<Uri> xiangjiArray;
	int terstorestate=-1;
	Uri parse;
	int REQUEST_CODE_CHOOSE;
	/**
	 * Parallel to httpurlarray: the same index in both lists describes the same remote photo, and
	 * the delete handler relies on this pairing.
	 */
	List<Uri> httpphotoarray;
	List<String> httpurlarray;
	int state;
	/**
	 * Upper limit on the number of grid cells, used to work out how many more images the picker
	 * may return.
	 */
	int account=0;
	public imageAdapter(Context context, List<Uri> photodata,
			LinearLayout publictwoLinearLayout, int publicoriginheight,
			ExpandableGridView gview, int renwuleixing, int renwuzhuangtai, List<Uri> xiangjiarray, List<Uri> http_photo_array, List<String> http_url_array, Uri parsetel,int REQUEST_CODE_CHOOSE,int terstorestate,int state,int account) {
		this.mSelected =photodata;
		this.context = context;
		this.otherLinearLayout = publictwoLinearLayout;
		this.otheroriginheight = publicoriginheight;
		this.gview = gview;
		this.renwuleixing = renwuleixing;
		this.renwuzhuangtai = renwuzhuangtai;
		this.xiangjiArray = xiangjiarray;
		this.httpphotoarray = http_photo_array;
		this.httpurlarray = http_url_array;
		this.parse = parsetel;
		this.REQUEST_CODE_CHOOSE=REQUEST_CODE_CHOOSE;
		this.terstorestate=terstorestate;
		this.state=state;
		this.account=account;
	}
	/**
	 * Replaces terstorestate and redraws every cell so the read-only check in getView is applied
	 * again.
	 */
	public void chageterstorestate(int terstorestate){
		this.terstorestate=terstorestate;
		notifyDataSetChanged();
	}
	public void setState(int state){
		this.state=state;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mSelected.size();
	}

	@Override
	public Object getItem(int position) {
		return mSelected.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Replaced by the tagged holder when a recycled view is passed in, so only new views call
		// findViewById.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.imgeview, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			holder.deletephoto = (TextView) convertView.findViewById(R.id.deletephoto);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Glide
		.with(context)
		.load(mSelected.get(position))
		.centerCrop()
		.into(holder.imageView);
		// 添加图片的占位图不显示删除按钮
		if(mSelected.get(position).toString().contains("android.resource://cn.calrivex.monitor/2131099788")){
			Log.i("vvvvvxxx===", mSelected.get(position).toString());
			holder.deletephoto.setVisibility(View.GONE);
		}else{
			holder.deletephoto.setVisibility(View.VISIBLE);
		}
		// && binds tighter than ||, so cells are read-only for type 2 with state -1, type 2 with
		// state set and status 1, type 1 with status 1, or type 1 with terstorestate 2; the delete
		// button is then hidden even on real photos.
		if(renwuleixing==2&&state==-1||renwuleixing==2&&state!=-1&&renwuzhuangtai==1||renwuleixing==1&&renwuzhuangtai==1||renwuleixing==1&&terstorestate==2){
			Log.i("vvvvvxxx111111===", mSelected.get(position).toString());
			if(holder.deletephoto.getVisibility()==View.VISIBLE){
				holder.deletephoto.setVisibility(View.GONE);
			}
		}
		holder.deletephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(xiangjiArray.contains(mSelected.get(position))){
					xiangjiArray.remove(mSelected.get(position));
				}
				if(httpphotoarray.contains(mSelected.get(position))){
					// The index is read before removal so the URL at the matching position in
					// httpurlarray can be removed too.
					int  http_index = httpphotoarray.indexOf(mSelected.get(position));
					httpphotoarray.remove(mSelected.get(position));
					httpurlarray.remove(http_index);
				}
				// remove(int) drops the cell by position, while the two lists above are searched
				// by the URI value.
				mSelected.remove(position);
				boolean isimageadd=false;
				// Example: [a, b, placeholder] minus a leaves [b, placeholder], and nothing is
				// appended; a full list [a, b, c] minus b becomes [a, c] and then [a, c, parse],
				// so an add slot is always restored.
				for(int i=0;i<mSelected.size();i++)
				{
					if(mSelected.get(i).toString().contains("android.resource://cn.calrivex.monitor/2131099788")){
						isimageadd=true;
						break;
					}
				}
				// 列表中没有添加图片的占位图时补回
				if(isimageadd==false){
					mSelected.add(parse);
				}
				notifyDataSetChanged();
			}
		});
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 当前任务状态不允许修改图片时不响应点击
				if(renwuleixing==2&&state==-1||renwuleixing==2&&state!=-1&&renwuzhuangtai==1||renwuleixing==1&&renwuzhuangtai==1||renwuleixing==1&&terstorestate==2) {
				}else{
					Log.i("fffffffffff11111====", position+","+mSelected.get(position));
					Log.i("fffffffffff====", position+","+ mSelected.get(position).compareTo(mSelected.get(position))+",="+mSelected.get(position).getPort()+","+mSelected.get(position).hashCode()+","+mSelected.get(position).describeContents());
					if(mSelected.get(position).toString().contains("android.resource://cn.calrivex.monitor/2131099788")){
						Log.i("fffffffffff2222222====",position+","+String.valueOf(mSelected.get(position)));
						int xdyx=1;
						// The placeholder is in the list here, so the free slots are account minus
						// the real photos, i.e. account - size + 1; with account 9 and size 3 the
						// picker allows 7, and with size equal to account it allows 1.
						if(mSelected.size()-account>0){
							xdyx=0;
						}else{
							xdyx=Math.abs(mSelected.size()-account)+1;
						}
						// context must be an Activity or this cast fails; chosen images come back
						// to that Activity's onActivityResult under REQUEST_CODE_CHOOSE.
						Matisse.from((Activity) context)//由那个Activity调用
								.choose(MimeType.ofImage())//or().of() 是否只显示选择的类型的文件，默认为ofAll()显示所有图片和视频
								.countable(true)// true:选中后显示数字;false:选中后显示对号
								.capture(true)//选择照片时，是否显示拍照，如果设置为true则必须在下面设置captureStrategy
								.maxSelectable(xdyx)//可以选择的最大数目
								.gridExpectedSize(360)//图片显示表格的大小
								.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//图像选择和预览活动所需的方向
								.thumbnailScale(0.85f)//缩放比例
								.theme(R.style.Matisse_Dracula)//主题  暗色主题 R.style.Matisse_Dracula   亮色主题 R.style.Matisse_Zhihu
								.imageEngine(new GlideEngine())//图片加载引擎
								.capture(true)
								.captureStrategy(new CaptureStrategy(true,"cn.calrivex.monitor.fileprovider"))
								.forResult(REQUEST_CODE_CHOOSE);//回掉onActivityResult
					}
				}
			}
		});
		return convertView;
	}
	/**
	 * Stored as the view's tag so recycled cells reuse their looked-up child views.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView deletephoto;
	}
}
