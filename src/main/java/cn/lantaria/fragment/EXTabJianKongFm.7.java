package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.lantaria.activity.BubbleAcitivty;
import cn.lantaria.activity.EXGuiJiActivity;
import cn.lantaria.activity.LishishipinActivity;
import cn.lantaria.activity.OBDViewActivity;
import cn.lantaria.activity.SheZhiQiPaoActivity;
import cn.lantaria.activity.ShiPinActivity;
import cn.lantaria.activity.ShiPinDuoLuActivity;
import cn.lantaria.activity.VhcDetailActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.layout.VhcPhotosActivity;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.util.DownShowDialog;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMapLongClickListener;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMap.OnMarkerDragListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import org.xutils.x;

/**
 * 地图监控fragment
 */
@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements OnMapLoadedListener,
        OnMarkerClickListener, InfoWindowAdapter, OnInfoWindowClickListener,
        OnCameraChangeListener, OnMapLongClickListener,
        OnMarkerDragListener, OnClickListener, OnMapTouchListener,
		OnMapClickListener  {

    /**
     * Static and never assigned in this class, so it defaults to 0.
     */
    private static int REQUEST_CODE;

    RelativeLayout bottomlinear;
    Button button_daohang;
    private Button button_zhuizong;
    public UserSetting userSetting;

    public TextView ex_gongneng;
    public SlidingMenu ex_tab_jiankong;

    /**
     * 车辆 当前选中车辆
     */
    public Vehicle selectVehicle;

    // 定位按钮
    public TextView locationBtn;
    private Button shipin;
    TextView shitxt, huifangtxt, quxiaotxt;
    private Context context;

    private Button simka;

    private AlertDialog paizhaodlg;

    // 0 表示未追踪
    private int ZHUIZONG_STATE = 0;

    /**
     * 上次获取sim信息的号码
     */
    private String simString = "";

    /**
     * Static flag shared by all instances. It is set to true when the navigation button is
     * pressed.
     */
    public static boolean isok = false;

    /**
     * 渲染车辆信息窗口
     */
    public void renderVhc(Marker marker, View view) {
        // The marker title is the vehicle key with every lowercase "s" removed, e.g. "s123"
        // becomes "123". The trajectory button looks up EXData.shebei_map with this key, so titles
        // must be built to match it.
        final String id = marker.getTitle().replaceAll("s", "");
        // Nothing is rendered unless a vehicle is selected. With no selection the passed view
        // keeps whatever content and listeners it already had.
        if (selectVehicle != null) {
            shichang();
            // This compares references, not string contents. An equal number held in a different
            // String object still counts as changed and starts another SIM query.
            if (simString != selectVehicle.getMobile()) {
                // The number is stored before the background task starts, so showing the same
                // vehicle again does not queue a second query while the first is still running.
                simString = selectVehicle.getMobile();
                // EXData.simString shows a placeholder text until simKa() finishes on the xutils
                // task thread.
                EXData.simString = context.getString(R.string.simhuoquzhong);
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        simKa();
                    }
                });
            }

            final Button guanzhubt = (Button) view.findViewById(R.id.guanzhubtn);

            // The follow button's background shows the current follow state. The click handler
            // reads selectVehicle again at click time, so it sees any later change.
            if (selectVehicle.getisIscard()) {
                guanzhubt.setBackgroundResource(R.drawable.guanwei);

            } else {
                guanzhubt.setBackgroundResource(R.drawable.weiguanzhu);

            }
            // The follow toggle and the data-submit button appear only when EXData.kind is 0.
            if (EXData.kind == 0) {
                guanzhubt.setVisibility(View.VISIBLE);
                guanzhubt.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Log.i("rgg1=", ""
                                + guanzhubt.getBackground().getCurrent()
                                .getConstantState());
                        Log.i(
                                "rgg=",
                                ""
                                        + getResources().getDrawable(
                                        R.drawable.weiguanzhu)
                                        .getConstantState());
                        // The branch depends only on getisIscard(). The two Log calls above only
                        // log; they do not affect the outcome.
                        if (!selectVehicle.getisIscard()) {
                            addguanzhu(guanzhubt);  //关注
                        } else {
                            cancleguanzhu(guanzhubt);
                        }
                    }
                });

            } else {
                guanzhubt.setVisibility(View.GONE);

            }
            // 渲染paopaoInfo
            EXMapTool.InitWindowInfo(context, selectVehicle, view, userSetting);
            //直客提交数据
            if (EXData.kind == 0) {
                locationBtn = (TextView) view.findViewById(R.id.locationBtn);
                if (locationBtn.getVisibility() == View.GONE) {
                    locationBtn.setVisibility(View.VISIBLE);
                }
                locationBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ToastUtils.show(context, context.getString(R.string.dataSumbit));
                        DanloadVehiclesByRangeInUser();
                    }
                });
            }

            final Button button_xiangxi = (Button) view.findViewById(R.id.sharebtn);
            button_xiangxi.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    fenxiangquanxian();
                }
            });
            final Button button_bubble = (Button) view.findViewById(R.id.bubblebtn);
            button_bubble.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent it = new Intent(getActivity(), BubbleAcitivty.class);
                    getActivity().startActivityForResult(it, 10000);
                }
            });
            Button button_needshow2 = (Button) view.findViewById(R.id.button_xiangxi);
            button_needshow2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, VhcDetailActivity.class);
                    intent.putExtra("vehicle", selectVehicle);
                    getActivity().startActivityForResult(intent, 10000);

                }
            });
            Button button_needshow3 = (Button) view
                    .findViewById(R.id.button_guanli);
            button_needshow3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    sheBeiGuanLi();
                }
            });
            Button button_needshow4 = (Button) view.findViewById(R.id.button_guiji);
            button_needshow4.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    //车辆轨迹
                    Vehicle vehicle = EXData.shebei_map.get(id);
                    Intent intent = new Intent(getActivity(),
                            EXGuiJiActivity.class);
                    intent.putExtra("id", vehicle.getId());
                    intent.putExtra("name", vehicle.getName());
                    getActivity().startActivity(intent);
                }
            });
            // 车辆指令
            Button button_needshow5 = (Button) view.findViewById(R.id.button_mingling);
            button_needshow5.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            OrderViewActivty.class);
                    intent.putExtra("vhcId", selectVehicle.getId());
                    UtilData.vhcOrderId = selectVehicle.getId();
                    intent.putExtra("vhc_mobileId", selectVehicle.getMobileId());
                    intent.putExtra("vhc_gprs", selectVehicle.getGprs());
                    intent.putExtra("vhc_name", selectVehicle.getName());
                    intent.putExtra("vhc_lat", selectVehicle.getLat().doubleValue());
                    intent.putExtra("vhc_lng", selectVehicle.getLng().doubleValue());
                    // REQUEST_CODE is a static int that is never assigned in this class, so it
                    // stays 0 unless set elsewhere.
                    getActivity().startActivityForResult(intent, REQUEST_CODE);
                }
            });
            // 图库
            Button button_needshow6 = (Button) view.findViewById(R.id.button_tuku);
            button_needshow6.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(),
                            VhcPhotosActivity.class);
                    intent.putExtra("vhcId", selectVehicle.getId());
                    intent.putExtra("vhcGprs", selectVehicle.getGprs());
                    intent.putExtra("vhcName", selectVehicle.getName());
                    getActivity().startActivityForResult(intent, 10002);
                }
            });
            // OBD
            Button button_needshow7 = (Button) view.findViewById(R.id.button_obd);
            button_needshow7.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            // The null check must come before the comparison. getMobileId()
                            // unboxes for == 251, and a null would throw.
                            if (selectVehicle.getMobileId() != null
                                    && selectVehicle.getMobileId() == 251) {
                                System.out.println("vid是=="+selectVehicle.getId());
                                System.out.println("MobileId=="+selectVehicle.getMobileId());
                                Intent intent = new Intent(getActivity(), OBDViewActivity.class);
                                // The id is passed as a String here. Other screens receive it in
                                // its own type.
                                intent.putExtra("vhcId", selectVehicle.getId() + "");
                              getActivity().startActivity(intent);

                            } else {
                                loadOBDBySheBei();
                            }
                        }
                    });

            Button button_needshow8 = (Button) view.findViewById(R.id.button_daohang);
            button_needshow8.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // isok is static, so it is set for every instance as soon as navigation is
                    // requested, even if it then falls back to the locating toast.
                    isok = true;
                    // Only the longitude is null-checked. The target adds the Lat_xz and Lng_xz
                    // offsets to the raw coordinates, e.g. lat 23.10 with offset 0.003 gives
                    // 23.103.
                    if (selectVehicle.getLng() != null && EXData.dangqianLatLng != null) {
                        autonAvi(new LatLng(EXData.dangqianLatLng.latitude, EXData.dangqianLatLng.longitude), new LatLng(selectVehicle.getLat()+selectVehicle.getLat_xz(), selectVehicle.getLng()+selectVehicle.getLng_xz()));
                    } else {
                        Toast.makeText(getActivity(), "定位中", Toast.LENGTH_LONG)
                                .show();
                    }
                }

            });

            simka = (Button) view.findViewById(R.id.button_simka);
            simka.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            if (EXData.kind == 0) {
                                // Users with utype 0, 1 or 2 open the SIM screen directly. A utype
                                // of -1 or 10 must pass the JsonUitl.is(991030) check. Any other
                                // utype does nothing.
                                if (EXData.utype != -1 && EXData.utype != 10) {
                                    if (EXData.utype == 0 || EXData.utype == 1
                                            || EXData.utype == 2) {
                                        Intent intent = new Intent(
                                                getActivity(),
                                                cn.lantaria.activity.SimSelectActivity.class);
                                        intent.putExtra("vehicle", selectVehicle);
                                        context.startActivity(intent);
                                    }
                                } else {
                                    if (JsonUitl.is(991030)) {
                                        Intent intent = new Intent(
                                                getActivity(),
                                                cn.lantaria.activity.SimSelectActivity.class);
                                        intent.putExtra("vehicle", selectVehicle);
                                        context.startActivity(intent);
                                    } else {
                                        ToastUtils.show(context,context
                                                .getResources().getString(
                                                        R.string.powersim));
                                    }
                                }
                            } else if (EXData.kind == 1) {
                                if (EXData.simPermissions) {
                                    Intent intent = new Intent(getActivity(),
                                            cn.lantaria.activity.SimSelectActivity.class);
                                    intent.putExtra("vehicle", selectVehicle);
                                    context.startActivity(intent);
                                } else {
                                    ToastUtils.show(context,context
                                            .getResources().getString(
                                                    R.string.powersim));
                                }
                            }

                        }
                    });

            shipin = (Button) view.findViewById(R.id.button_shipin);
            // shitxt, huifangtxt, quxiaotxt and bottomlinear are not assigned in this method. They
            // must already be bound before renderVhc runs, or these calls throw.
            shitxt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    bottomlinear.setVisibility(View.GONE);
                    System.out.println("Datecode==" + selectVehicle.getDatecode());
                    // The shared video lists are cleared and fistadapter is reset before either
                    // video screen opens, so no state from a previous vehicle carries over.
                    EXData.SurfaceViewList.clear();
                    EXData.disList.clear();
                    EXData.guanbiList.clear();
                    EXData.zantingList.clear();
                    EXData.quanpingduofangList.clear();
                    EXData.fistadapter = true;
                    Log.i("545====", selectVehicle.getName() + ","
                            + selectVehicle.getDatecode());
                    if (selectVehicle.getDatecode() != null
                            && selectVehicle.getDatecode().length() > 0) {
                        // "CH" 之后为视频路数
                        String kkk = "";
                        if (selectVehicle.getDatecode().indexOf("CH") > -1) {

                            int chIndex = selectVehicle.getDatecode().indexOf("CH");
                            kkk = selectVehicle.getDatecode().substring(chIndex + 2,
                                    selectVehicle.getDatecode().length());
                        }
                        Log.i("545====1=", kkk + "");
                        System.out.println("Datecode1==" + kkk);
                        // If there is no "CH", or nothing follows it, kkk stays empty and the
                        // single-channel screen opens.
                        if (kkk.length() > 0) {
                            // Integer.valueOf throws NumberFormatException if the text after "CH"
                            // is not a plain integer, e.g. "CH8A".
                            int k = Integer.valueOf(kkk);
                            if (k > 4) {
                                EXData.shipinlushu = Integer.valueOf(kkk);
                                Intent intent = new Intent(getActivity(),
                                        ShiPinDuoLuActivity.class);
                                intent.putExtra("vehiclegprs",
                                        selectVehicle.getGprs());
                                intent.putExtra("datecode",
                                        selectVehicle.getDatecode());
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(),
                                        ShiPinActivity.class);
                                intent.putExtra("vehiclegprs",
                                        selectVehicle.getGprs());
                                intent.putExtra("datecode",
                                        selectVehicle.getDatecode());
                                context.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(getActivity(),
                                    ShiPinActivity.class);
                            intent.putExtra("vehiclegprs",
                                    selectVehicle.getGprs());
                            intent.putExtra("datecode",
                                    selectVehicle.getDatecode());
                            context.startActivity(intent);
                        }

                    } else {
                        Intent intent = new Intent(getActivity(),
                                ShiPinActivity.class);
                        intent.putExtra("vehiclegprs", selectVehicle.getGprs());
                        intent.putExtra("datecode", selectVehicle.getDatecode());
                        context.startActivity(intent);
                    }

                }

            });

            huifangtxt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    bottomlinear.setVisibility(View.GONE);

                    Intent intent = new Intent(getActivity(),
                            LishishipinActivity.class);
                    intent.putExtra("vehiclegprs", selectVehicle.getGprs());
                    intent.putExtra("vhcId", selectVehicle.getId());
                    intent.putExtra("vhcname", selectVehicle.getName());
                    Log.i("34355===6=", selectVehicle.getId().toString());
                    intent.putExtra("vhc_mobileId", selectVehicle.getMobileId());
                    getActivity().startActivity(intent);

                }
            });

            quxiaotxt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    bottomlinear.setVisibility(View.GONE);

                }
            });

            // The video button only shows the bottom panel. The live, history and cancel entries
            // in that panel hide it again.
            shipin.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    bottomlinear.setVisibility(View.VISIBLE);

                }
            });

            button_zhuizong = (Button) view.findViewById(R.id.button_zhuizong);
            button_zhuizong.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // ZHUIZONG_STATE 0 means not tracking. openZhuiZong and cancelZhuiZong are
                    // expected to update it.
                    if (ZHUIZONG_STATE == 0) {
                        openZhuiZong();
                    } else {
                        cancelZhuiZong();
                    }
                }
            });
            Button button_needshow9 = (Button) view.findViewById(R.id.button_jiejing);
            button_needshow9.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(getActivity(),
                                    cn.lantaria.activity.BaiDuJieJingActivity.class);
                            intent.putExtra("lat", selectVehicle.getLat()+selectVehicle.getLat_xz());
                            intent.putExtra("lng", selectVehicle.getLng()+selectVehicle.getLng_xz());
                            intent.putExtra("vhcName", selectVehicle.getName());
                            getActivity().startActivity(intent);

                        }
                    });

            Button button_needshow10 = (Button) view.findViewById(R.id.button_hujiao);
            button_needshow10.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {

                            // Whitespace-only numbers count as empty. The number is not trimmed
                            // before the tel: URI is built.
                            if (selectVehicle.getPhone() != null
                                    && !selectVehicle.getPhone().trim().equals("")) {
                                call("tel:" + selectVehicle.getPhone());
                            } else {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.konghaoma),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            Button button_needshow11 = (Button) view.findViewById(R.id.button_shezhi);
            button_needshow11.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            SheZhiQiPaoActivity.class);
                    intent.putExtra("userSetting", userSetting);
                    getActivity().startActivityForResult(intent, 10000);
                }
            });
            Button button_needshow12 = (Button) view.findViewById(R.id.button_paizhao);
            button_needshow12.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    paizhaodlg = DownShowDialog.showDialog(context, paizhaolistener, "拍照", "相册");
                }
            });
            Button button_needshow13 = (Button) view.findViewById(R.id.button_gengduo);
            button_needshow13.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ex_gongneng.setText(getActivity().getResources().getString(
                            R.string.ex_jiankong_gongneng)
                            + "("
                            + selectVehicle.getName()
                            + ")");
                    ex_tab_jiankong.showRightView();
                }
            });


            // Video needs shipinValue 0 and a kind other than 1. The SIM button needs only
            // simValue 0.
            if (EXData.shipinValue == 0 && EXData.kind != 1) {   //判断视频是否有权限
                shipin.setVisibility(View.VISIBLE);
            } else {
                shipin.setVisibility(View.GONE);
            }

            if (EXData.simValue == 0) {   //判断流量是否有权限
                simka.setVisibility(View.VISIBLE);
            } else {
                simka.setVisibility(View.GONE);
            }
            // Both branches hide the photo button, so it is never shown whatever the kind.
            if (EXData.kind == 0) {
                button_needshow12.setVisibility(View.GONE);
            } else {
                button_needshow12.setVisibility(View.GONE);
            }

            // 位操作，按位决定各按钮是否显示
            if ((userSetting.getShowInfoBtns() & 0x01) == 0x01) {
                button_needshow4.setVisibility(View.VISIBLE);
            } else {
                button_needshow4.setVisibility(View.GONE);

            }
            if ((userSetting.getShowInfoBtns() & 0x02) == 0x02) {
                button_needshow5.setVisibility(View.VISIBLE);
            } else {
                button_needshow5.setVisibility(View.GONE);

            }
            if ((userSetting.getShowInfoBtns() & 0x04) == 0x04) {
                button_needshow6.setVisibility(View.VISIBLE);
            } else {
                button_needshow6.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 0x08) == 0x08) {
                button_needshow7.setVisibility(View.VISIBLE);
            } else {
                button_needshow7.setVisibility(View.GONE);

            }
            if ((userSetting.getShowInfoBtns() & 0x10) == 0x10) {
                button_needshow8.setVisibility(View.VISIBLE);
            } else {
                button_needshow8.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 0x20) == 0x20) {
                button_zhuizong.setVisibility(View.VISIBLE);
            } else {
                button_zhuizong.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 0x040) == 0x040) {
                button_needshow9.setVisibility(View.VISIBLE);
            } else {
                button_needshow9.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 0x080) == 0x080) {
                button_needshow10.setVisibility(View.VISIBLE);
            } else {
                button_needshow10.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 0x100) == 0x100) {
                button_needshow3.setVisibility(View.VISIBLE);
            } else {
                button_needshow3.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 0x200) == 0x200) {
                button_needshow2.setVisibility(View.VISIBLE);
            } else {
                button_needshow2.setVisibility(View.GONE);
            }

        }
    }

}
