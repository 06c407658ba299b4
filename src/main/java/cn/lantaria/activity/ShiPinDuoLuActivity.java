/*
 * Plays several H.264 video channels side by side in a grid, with one channel optionally enlarged
 * in a full-screen dialog. For each channel, play() opens a TcpConnection that sends a request
 * command. Each received chunk reaches onSuccess with its channel index. datachuli then adds the
 * chunk to that channel's hex buffer, findHead splits the buffer into units, and decodeLoop feeds
 * each unit to the channel's MediaCodec, which renders to a SurfaceView. Per-channel state lives
 * in parallel lists indexed from 0 to EXData.shipinlushu-1, and the grid's views live in static
 * EXData lists that the adapter fills. onCreate must build the lists first. initDataValue then
 * runs from the adapter callback to create the command strings and the surface callbacks that
 * create the decoders.
 */
package cn.lantaria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.adapter.ShiPinDuoLuAdapter;
import cn.lantaria.data.EXData;
import cn.lantaria.util.MyDialog;
import cn.lantaria.util.TcpConnection;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.Utils;
import cn.calrivex.monitor.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//视频多路
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class ShiPinDuoLuActivity extends Activity implements TcpConnection.TcpResult, View.OnClickListener {
    Context context;
    Button backVhcinfo;
    /**
     * Every decoder, grid or full screen, is configured with a 1920x1088 AVC format, whatever the
     * size of the incoming stream.
     */
    private static final int VIDEO_WIDTH = 1920;
    private static final int VIDEO_HEIGHT = 1088;
    /**
     * Spacing between presentation timestamps: input number n is queued at n*30, so the tenth
     * buffer (n=9) gets 270.
     */
    private static final int TIME_INTERNAL = 30;
    /**
     * Reassigned inside initDataValue's loop to each channel's holder in turn, so afterwards it
     * refers to the last channel's holder.
     */
    private SurfaceHolder mSurfaceHolder; //显示H264--------------------1
    private MediaCodec mCodec;

    private SurfaceHolder mSurfaceHolder2; //显示H264--------------------2
    private MediaCodec mCodec1;

    private SurfaceHolder mSurfaceHolder3; //显示H264--------------------3
    private MediaCodec mCodec2;

    /**
     * Holder of the full-screen dialog's SurfaceView, set each time showquanpinghuamian runs and
     * set to null when the dialog is shrunk.
     */
    private SurfaceHolder mquanpingHolder; //显示H264--------------------4
    private MediaCodec mCodec3;


    /**
     * Decoder most recently created by a grid surface callback; adddata copies it into mCodecList
     * before it is configured.
     */
    private MediaCodec mCodecs;
    /**
     * Separate decoder for the full-screen dialog; onSuccess feeds it the same chunks as the
     * enlarged channel's grid decoder.
     */
    private MediaCodec quanpingmCodecs;

    PopupWindow mPopUpWindow;
    private ImageButton xuanji;
    private ImageButton xuanji1;
    private ImageButton xuanji2;
    private ImageButton xuanji3;

    ByteArrayOutputStream coderesult = null;
    int offset = 0;
    int offset1 = 0;
    int offset2 = 0;
    int offset3 = 0;
    byte[] bytes0 = null;
    byte[] bytes1 = null;
    byte[] bytes2 = null;
    byte[] bytes3 = null;
    int accout = 0;
    int accout1 = 0;
    int accout2 = 0;
    int accout3 = 0;
    boolean isshowFlag = false;
    boolean isshowFlag1 = false;
    boolean isshowFlag2 = false;
    boolean isshowFlag3 = false;
    private Thread mDecodeThread; //显示H264--------------------5
    private Thread mDecodeThread1; //显示H264--------------------6

    int mCount = 0;

    //分割线================4
    private RelativeLayout relativeLayouyt;
    private LinearLayout firstLiear;    //上半部分linear
    private LinearLayout firstoneLiear; //上半部分左
    private LinearLayout firsttwoLiear; //上半部分右
    private LinearLayout seconedLiear;  //下半部分linear
    private LinearLayout seconedoneLiear;   //下半部分左
    private LinearLayout seconedtwoLiear;   //下半部分右
    boolean booleanflagone = false;
    boolean booleanflagtwo = false;
    boolean booleanflagthree = false;
    boolean booleanflagfour = false;

    //分割线================5
    private SurfaceView mquanpingSurface = null;
    private SurfaceView mSurface1 = null;
    private SurfaceView mSurface2 = null;
    private SurfaceView mSurface3 = null;
    private DataInputStream mInputStream = null;
    /**
     * Passed as KEY_FRAME_RATE in every decoder format.
     */
    private int FrameRate = 15;

    /**
     * While false, the decoder formats carry no codec-specific buffers, so the decoder has to get
     * its parameter sets from the stream itself.
     */
    private Boolean UseSPSandPPS = false;
    /**
     * Hex text of received but not yet decoded bytes for the full-screen decoder; datachuli
     * appends to it and trims it.
     */
    StringBuilder stringBuilderquanping = new StringBuilder();
    byte[] bytesquanping = null;

    Socket socket = null;
    Socket socket1 = null;
    Socket socket2 = null;
    Socket socket3 = null;
    String vehiclegprs;

    TcpConnection tcpConnection;
    TcpConnection tcpConnection1;
    TcpConnection tcpConnection2;
    TcpConnection tcpConnection3;

    String minglingstr = "";
    String minglingstr1 = "";
    String minglingstr2 = "";
    String minglingstr3 = "";

    //网络视频设置流地址端口
    private SharedPreferences shipinIpPreferences = null;
    private SharedPreferences shipinPortPreferences = null;
    //网络视频设置播放时间
    private SharedPreferences shezhiplaytimePreferences = null;
    private String ip = "";
    private String port = "";
    /**
     * One entry per camera, "1" to "n", where n is parsed from the datecode extra in onCreate.
     */
    private List<String> XuanjiList = new ArrayList<>();
    /**
     * Pending hex data for each channel; an entry is trimmed only after decodeLoop accepts a unit.
     */
    List<StringBuilder> StringBuilderList = new ArrayList<>();
    List<byte[]> bytesList = new ArrayList<>();
    List<Integer> offsetList = new ArrayList<>();
    List<Integer> accoutList = new ArrayList<>();
    /**
     * Filled by adddata in the order the grid surfaces are created; index i matches channel i only
     * if surfaces are created in channel order.
     */
    List<MediaCodec> mCodecList = new ArrayList<>();
    List<SurfaceView> surfaceViewList = new ArrayList<>();
    /**
     * One slot per channel, null until play() stores a new connection there.
     */
    List<TcpConnection> tcpConnections = new ArrayList<>();
    List<String> minglingstrs = new ArrayList<>();
    List<SurfaceHolder> SurfaceHolderList = new ArrayList<>();
    List<Socket> socketList = new ArrayList<>();
    /**
     * Per channel, true once the first decoded frame has hidden the channel's status text.
     */
    List<Boolean> isshowFlagList = new ArrayList<>();
    private Integer mCodecIndex = 0;
    /**
     * Channel last played or enlarged; onSuccess also sends this channel's chunks to the
     * full-screen decoder.
     */
    private Integer positionIndex = 0;
    /**
     * Makes the grid surfaceDestroyed callbacks release all decoders only once; onResume sets it
     * back to true.
     */
    boolean isfistr = true;
    View mContentView = null;
    private IntentFilter intentFilter;
    Receiver receiver;

    private GridView shipingridview;
    ShiPinDuoLuAdapter shiPinDuoLuAdapter;

    /**
     * Receives each chunk for channel socketindex. First it feeds the full-screen decoder if that
     * channel is enlarged, then the channel's grid decoder, unless the play time has run out. View
     * changes go through runOnUiThread, and any exception, such as a parse error on a short
     * buffer, is caught and logged.
     */
    @Override
    public void onSuccess(byte[] bytes, final int socketindex) {
        try {
            // Full-screen routing only while the dialog exists and is not paused or closed.
            if (mquanpingSurface!=null&&shipinquanpingbloo) {
                Log.i("455====45==", ""+positionIndex);
                if (positionIndex==socketindex) {
                    Log.i("455====1==", timelist.get(socketindex) + playtime +","+getCurrentTime());
                    // timelist holds the start time in ms, and 0 means idle. With playtime
                    // 3,600,000 and a start at T, the first chunk after T+3,600,000 stops the
                    // display.
                    if (timelist.get(socketindex) + playtime < getCurrentTime() && timelist.get(socketindex) != 0) {
                        runOnUiThread(new Runnable() {
                            @SuppressLint("ResourceAsColor")
                            @Override
                            public void run() {
                                Log.i("455====", timelist.get(socketindex) + playtime+","+getCurrentTime());
                                shipinquanpingbloo = false;
                                mquanpingSurface.setBackgroundColor(R.color.surbg);
                                quanpingzanting.setVisibility(View.VISIBLE);
                            }
                        });
                    }else {
                        // Offset and accout are 0, and index -1 matches no channel, so decodeLoop
                        // never changes a grid channel's status flags for the full-screen decoder.
                        datachuli(stringBuilderquanping,bytesquanping,0,0,bytes,quanpingmCodecs,-1);
                    }
                }
            }
            // Runs the body only for the channel equal to socketindex, so an index outside 0 to
            // shipinlushu-1 is ignored.
            for (int i = 0; i < EXData.shipinlushu; i++) {
                if (socketindex == i) {
                    // A value of 100, set by the full-screen close button, is also treated as
                    // expired here: 100+playtime is long past, so the next chunk closes the
                    // connection and resets the channel.
                    if (timelist.get(socketindex) + playtime < getCurrentTime() && timelist.get(socketindex) != 0) {
                        runOnUiThread(new Runnable() {
                            @SuppressLint("ResourceAsColor")
                            @Override
                            public void run() {
                                // Resetting to 0 first keeps later chunks from matching the expiry
                                // test again and lets play() start the channel afresh.
                                timelist.set(socketindex, Long.valueOf(0));
                                if (tcpConnections.get(socketindex) != null) {
                                    tcpConnections.get(socketindex).close();
                                }
                                EXData.SurfaceViewList.get(socketindex).setBackgroundColor(R.color.surbg);
                                EXData.zantingList.get(socketindex).setVisibility(View.VISIBLE);
                            }
                        });
                    }else {
                        // offsetList and accoutList are passed as int values, so changes datachuli
                        // makes to accout are not stored back into the lists.
                        datachuli(StringBuilderList.get(i),bytesList.get(i),offsetList.get(i),accoutList.get(i),bytes,mCodecList.get(i),i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSoundSuccess(byte[] bytes) {


    }

    @Override
    public void onFailed(String errInfo) {

    }

    /**
     * Milliseconds since the epoch, the same unit as timelist and playtime.
     */
    public long getCurrentTime() {
        return new Date().getTime();
    }

    /**
     * Play limit in ms; the default is one hour, and onCreate replaces it with the stored minutes
     * value when one is set.
     */
    long playtime = 1 * 60 * 60 * 1000;
    /**
     * Per-channel start time: 0 when idle, the current time from play(), or 100 after a
     * full-screen close.
     */
    List<Long> timelist = new ArrayList<>();

    //拼接收到的数据，按头码分段送入解码
    public void datachuli(StringBuilder stringBuilder,byte[] bytes0,int offset, int accout,byte[] bytes,MediaCodec mCodec,int i) {
                stringBuilder.append(Utils.bytesToHexString(bytes));
                byte[] bytesdata = Utils.hexString2Bytes(stringBuilder.toString());
                int temp = findHead(bytesdata, accout, bytesdata.length);
                // findHead returns 0 when no later head is found, which ends the loop and leaves
                // the last partial unit buffered for the next chunk.
                while (temp > 0) {
                    if (new decodeThread().decodeLoop(bytesdata, accout, temp - accout, mCodec,i)) {
                        stringBuilder.delete(0, temp * 2);
                        bytesdata = Utils.hexString2Bytes(stringBuilder.toString());
                    }
                    temp = findHead(bytesdata, 0, bytesdata.length);
                    // After the first pass the builder begins at a head, so later searches and
                    // spans start at byte 0.
                    accout = 0;
                }

    }

    /**
     * 根据buffer获取到头码
     */
    public int findHead(byte[] buffer, int index, int length) {
        String strvalu = Utils.bytesToHexString(buffer);
        String bufferstr = strvalu.substring(index * 2 + 6, strvalu.length());

        if (bufferstr.indexOf("") > -1) {
            int bufindex = bufferstr.indexOf("") + index * 2 + 6;
            index = bufindex;
        } else if (bufferstr.indexOf("") > -1) {
            int bufindex = bufferstr.indexOf("") + index * 2 + 6;
            index = bufindex;
        } else {
            index = 0;
        }
        // Hex positions are two characters per byte, so halving turns the character index into a
        // byte index.
        return index / 2;
    }

    /**
     * Sets up the per-channel lists, the close-broadcast receiver, the grid adapter and its
     * callbacks, and the server address and play limit read from per-user preferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static EXData view lists are cleared because the new grid adapter fills them again
        // for this screen.
        EXData.SurfaceViewList.clear();
        EXData.disList.clear();
        EXData.guanbiList.clear();
        EXData.zantingList.clear();
        EXData.quanpingduofangList.clear();

        context = this;
        // Gives every channel index a slot before any callback reads it with get(i) or set(i).
        for (int i = 0; i < EXData.shipinlushu; i++) {
            timelist.add(Long.valueOf(0));
            StringBuilder stringBuilder = new StringBuilder();
            StringBuilderList.add(i, stringBuilder);
            bytesList.add(i, null);
            offsetList.add(i, 0);
            accoutList.add(i, 0);
            isshowFlagList.add(isshowFlag);
            tcpConnections.add(i, null);
            socketList.add(i, null);
        }

        vehiclegprs = getIntent().getStringExtra("vehiclegprs");
        // The extra must be present. The digits that follow the found marker give the camera
        // count, and a non-digit right after the marker makes Integer.valueOf throw.
        String datecode = getIntent().getStringExtra("datecode");
        if (datecode.indexOf("") > -1) {
            int temp = datecode.indexOf("");
            String str = datecode.substring(temp + 2, datecode.length());
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (Character.isDigit(c)) {
                    builder.append(str.charAt(i));
                } else {
                    break;
                }
            }
            String resultStr = builder.toString();
            int plunum = Integer.valueOf(resultStr);
            for (int i = 0; i < plunum; i++) {
                XuanjiList.add(String.valueOf(i + 1));
            }
        } else {
            XuanjiList.clear();
        }
        //注册广播接受
        intentFilter = new IntentFilter();
        intentFilter.addAction("socketClose");
        receiver = new Receiver();
        registerReceiver(receiver, intentFilter);
        //去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //禁止锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activitu_shipinduoluview);
        shipingridview = findViewById(R.id.shipingridview);

        // One placeholder per channel, used only to size the grid.
        List<String> lushuList = new ArrayList<>();
        for (int i = 0; i < EXData.shipinlushu; i++) {
            lushuList.add(String.valueOf("0"));
        }
        Log.i("duolulist==", "" + lushuList.size());
        shiPinDuoLuAdapter = new ShiPinDuoLuAdapter(context, lushuList);
        shipingridview.setAdapter(shiPinDuoLuAdapter);

        shiPinDuoLuAdapter.setmOnClickLitener(new ShiPinDuoLuAdapter.OnClickLitener() {
            @Override
            public void zantingOnClick(View v, int posotion) {
                System.out.println("" + EXData.disList.size() + "position==" + posotion);
                ImageView imageButton = (ImageView) v;
                play(imageButton, posotion);
            }

            @Override
            public void surfaceViewOnClick(View v, int posotion) {
                // Shows the close and shrink icons of the tapped tile, if it is playing.
                tubiaoxianshi(EXData.zantingList.get(posotion), EXData.guanbiList.get(posotion), EXData.quanpingduofangList.get(posotion), EXData.disList.get(posotion));
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void guanbiOnClick(View v, int posotion) {
                // Marks the channel idle before closing so that onSuccess stops using it and the
                // play button can restart it.
                timelist.set(posotion, Long.valueOf(0));
                if (tcpConnections.get(posotion) != null) {
                    tcpConnections.get(posotion).close();
                }
                EXData.SurfaceViewList.get(posotion).setBackgroundColor(R.color.surbg);
                EXData.zantingList.get(posotion).setVisibility(View.VISIBLE);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void quanpingOnClick(View v, final int posotion) {
                // Enlarges only a channel that is already playing. It hides the grid and header
                // and resets quanpingistrue, so the new dialog's decoder is released when its
                // surface goes away.
                positionIndex = posotion;
                if (timelist.get(positionIndex) == 0) {
                    ToastUtils.show(context, "请先开始播放视频");
                } else {
                    if (relativeLayouyt.getVisibility() == View.VISIBLE) {
                        relativeLayouyt.setVisibility(View.GONE);
                    }
                    if (shipingridview.getVisibility() == View.VISIBLE) {
                        shipingridview.setVisibility(View.GONE);
                    }
                    quanpingistrue = true;
                    showquanpinghuamian();
                }
            }

            @Override
            public void initData() {
                // Called by the adapter once EXData.SurfaceViewList is filled; initDataValue
                // depends on those views.
                initDataValue();
            }
        });


        backVhcinfo = (Button) findViewById(R.id.back);
        backVhcinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initview();
        coderesult = new ByteArrayOutputStream();

        // Preference files are named per user id. The IP falls back to EXData.sip and the port to
        // 9917. The play time is in minutes: a stored 5 gives 300,000 ms, and a non-numeric value
        // makes parseInt throw.
        shipinIpPreferences = getSharedPreferences(EXData.uid + "shipinIP", this.MODE_PRIVATE);
        shipinPortPreferences = getSharedPreferences(EXData.uid + "shipinPort", this.MODE_PRIVATE);
        shezhiplaytimePreferences = getSharedPreferences(EXData.uid + "shezhiplaytime", this.MODE_PRIVATE);
        if (shipinIpPreferences.getString("shipinIp", "").length() == 0) {
            ip = EXData.sip;
        } else {
            ip = shipinIpPreferences.getString("shipinIp", "");
        }
        if (shipinPortPreferences.getString("shipinPort", "").length() == 0) {
            port = "9917";
        } else {
            port = shipinPortPreferences.getString("shipinPort", "");
        }
        if (shezhiplaytimePreferences.getString("shezhiplaytime", "").length() == 0) {
            playtime = 1 * 60 * 60 * 1000;
        } else {
            int sheshiplay = (Integer.parseInt(shezhiplaytimePreferences.getString("shezhiplaytime", "")) * 60 * 1000);
            playtime = sheshiplay;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("45=====", "1122");
        // When EXData.fistadapter is false, the decoder list is emptied and the release guard
        // reset, so the next surface callbacks rebuild both.
        if (!EXData.fistadapter) {
            isfistr = true;
            mCodecList.clear();
        }
    }


    //播放
    public void play(ImageView surfaceView, int position) {
        positionIndex = position;
        surfaceView.setVisibility(View.GONE);
        // A tile with a background has it made transparent; otherwise the channel's status text is
        // shown until the first frame arrives.
        if (EXData.SurfaceViewList.get(position).getBackground()!=null){
            EXData.SurfaceViewList.get(position).getBackground().setAlpha(0);
        } else {
            EXData.disList.get(position).getText().toString();
            EXData.disList.get(position).setVisibility(View.VISIBLE);
        }
        timelist.set(position, getCurrentTime());
        TcpConnection mtcpConnection = tcpConnections.get(position);
        mtcpConnection = new TcpConnection(ip, Integer.parseInt(port), minglingstrs.get(position), socketList.get(position), position, context);
        mtcpConnection.setTcpResult(this);
        mtcpConnection.start();

        tcpConnections.set(position, mtcpConnection);
    }

    //初始化置数据
    public void initDataValue() {
        minglingstrs.clear();
        SurfaceHolderList.clear();
        for (int i = 0; i < EXData.shipinlushu; i++) {
            // The channel number in the command is 1-based, so index 2 requests channel 3.
            minglingstr = "*ex,requestvideo," + vehiclegprs + "," + (i + 1) + "," + ip + "," + port + "," + EXData.uid + "#";
            minglingstrs.add(i, minglingstr);
            SurfaceHolder mSurfaceHolder = EXData.SurfaceViewList.get(i).getHolder();
            SurfaceHolderList.add(i, mSurfaceHolder);
        }
        for (int i = 0; i < EXData.shipinlushu; i++) {
            mCodecIndex = i;
            mSurfaceHolder = SurfaceHolderList.get(i);
            mSurfaceHolder.addCallback(new SurfaceHolder.Callback() { //SurfaceHolder.Callback可以理解为一个监听器
                @RequiresApi(api = 16)
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Log.i("45=====2=", "1122");
                    try {
                        // adddata runs right after creation, so the decoder is in mCodecList even
                        // if configure fails afterwards.
                        mCodecs = MediaCodec.createDecoderByType("video/avc");
                        adddata();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //configure
                    MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", VIDEO_WIDTH, VIDEO_HEIGHT);
                    if (UseSPSandPPS) {
                        byte[] header_sps = {};
                        byte[] header_pps = {};
                        mediaFormat.setByteBuffer("", ByteBuffer.wrap(header_sps));
                        mediaFormat.setByteBuffer("", ByteBuffer.wrap(header_pps));
                    }
                    mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
                    // Configuring with the holder's surface makes releaseOutputBuffer(..., true)
                    // draw frames directly onto that tile.
                    mCodecs.configure(mediaFormat, holder.getSurface(), null, 0); //第二个参数为视频呈现所在的surface
                    startDecodingThread();
                    mCodecs.start();
                    System.out.println("mCodecs1==" + String.valueOf(mCodecs));
                }

                @Override
                public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
                    System.out.println("surfaceChanged");
                }

                @RequiresApi(api = 16)
                @Override
                public void surfaceDestroyed(SurfaceHolder arg0) {
                    Log.i("45=====3=", "1122");
                    // The first destroyed grid surface stops and releases every decoder, and the
                    // flag blocks a second release. mCodecList must hold shipinlushu decoders
                    // here, or get(n) throws.
                    if (isfistr){
                        isfistr = false;
                        for (int n = 0; n < EXData.shipinlushu; n++) {
                            Log.i("45=====4=", "1122");
                            System.out.println("mCodecs==1=" + n);
                            mCodecList.get(n).stop();
                            mCodecList.get(n).release();
                        }
                    }
                }
            });
        }
    }

    boolean quanpingistrue = true;
    boolean shipinquanpingbloo = false;
    ImageButton quanpingzanting;

    /**
     * Opens the enlarged view of channel positionIndex in a non-cancelable dialog, with its own
     * surface and decoder, and forces landscape orientation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void showquanpinghuamian() {
        // Turns on full-screen routing in onSuccess before the decoder exists; onSuccess checks
        // for a null surface but not for a null decoder.
        shipinquanpingbloo = true;
        final MyDialog dialog = new MyDialog(ShiPinDuoLuActivity.this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_duolushipin, null);
        LinearLayout linear = (LinearLayout) linearLayout.findViewById(R.id.linear);
        DisplayMetrics dm = new DisplayMetrics();
        //显示的区域
        int height = 0;
        int width = 0;
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        width = dm.widthPixels;

        LinearLayout.LayoutParams params1;
        params1 = (LinearLayout.LayoutParams) linear.getLayoutParams();
        params1.setMargins(0, 0, 0, 0);
        // Width and height are swapped because the screen turns to landscape: on a 1080x1920
        // portrait screen the layout becomes 1920 wide and 1080 high.
        params1.height = width;
        params1.width = height;
        linear.setLayoutParams(params1);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mquanpingSurface = (SurfaceView) linearLayout.findViewById(R.id.surfaceview);
        mquanpingHolder = mquanpingSurface.getHolder();
        mquanpingHolder.addCallback(new SurfaceHolder.Callback() { //SurfaceHolder.Callback可以理解为一个监听器
            @RequiresApi(api = 16)
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    quanpingmCodecs = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //configure
                MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", VIDEO_WIDTH, VIDEO_HEIGHT);
                if (UseSPSandPPS) {
                    byte[] header_sps = {};
                    byte[] header_pps = {};
                    mediaFormat.setByteBuffer("", ByteBuffer.wrap(header_sps));
                    mediaFormat.setByteBuffer("", ByteBuffer.wrap(header_pps));
                }
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
                quanpingmCodecs.configure(mediaFormat, holder.getSurface(), null, 0); //第二个参数为视频呈现所在的surface
                startDecodingThread();
                quanpingmCodecs.start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
                System.out.println("surfaceChanged");
            }

            @RequiresApi(api = 16)
            @Override
            public void surfaceDestroyed(SurfaceHolder arg0) {
                // Releases this dialog's decoder once, even if the surface is destroyed again.
                if (quanpingistrue) {
                    quanpingistrue = false;
                    quanpingmCodecs.stop();
                    quanpingmCodecs.release();
                }
            }
        });
        quanpingzanting = (ImageButton) linearLayout.findViewById(R.id.zanting);
        quanpingzanting.setVisibility(View.GONE);
        final ImageButton quanpingguanbi = (ImageButton) linearLayout.findViewById(R.id.guanbi);
        quanpingguanbi.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                // 100 is non-zero and long past, so the grid branch of onSuccess closes the
                // channel on its next chunk, while the dialog stops decoding at once.
                timelist.set(positionIndex, Long.valueOf(100));
                shipinquanpingbloo = false;
                mquanpingSurface.setBackgroundColor(R.color.surbg);
                quanpingzanting.setVisibility(View.VISIBLE);
            }
        });
        final ImageButton quanpingsuoxiao = (ImageButton) linearLayout.findViewById(R.id.quanpingduofang);
        Drawable drawable = context.getDrawable(R.drawable.suoxiao);
        quanpingsuoxiao.setBackgroundDrawable(drawable);
        quanpingsuoxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the surface and holder to null makes onSuccess skip full-screen routing,
                // and the grid and header are shown again in portrait.
                dialog.cancel();
                mquanpingSurface = null;
                mquanpingHolder = null;
                shipinquanpingbloo = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (shipingridview.getVisibility() == View.GONE) {
                    shipingridview.setVisibility(View.VISIBLE);
                }
                if (relativeLayouyt.getVisibility() == View.GONE) {
                    relativeLayouyt.setVisibility(View.VISIBLE);
                }
            }
        });

        TextView disTextView = (TextView) linearLayout.findViewById(R.id.dis);
        if (mquanpingSurface.getBackground() != null) {
            mquanpingSurface.getBackground().setAlpha(0);
        }
        quanpingzanting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the connection only if the grid path has already reset the channel to
                // 0, then turns routing back on.
                if (timelist.get(positionIndex) == 0) {
                    play(EXData.zantingList.get(positionIndex), positionIndex);
                }
                shipinquanpingbloo = true;
                quanpingzanting.setVisibility(View.GONE);
                if (mquanpingSurface.getBackground() != null) {
                    mquanpingSurface.getBackground().setAlpha(0);
                }
            }
        });

        final LinearLayout firstoneLiear = (LinearLayout) linearLayout.findViewById(R.id.firstoneLiear);

        firstoneLiear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while paused. Otherwise the close and shrink icons appear, and
                // only the close icon is hidden again after 3 s.
                if (quanpingzanting.getVisibility() == View.GONE) {
                    if (quanpingguanbi.getVisibility() == View.GONE) {
                        quanpingguanbi.setVisibility(View.VISIBLE);
                        quanpingsuoxiao.setVisibility(View.VISIBLE);
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            quanpingguanbi.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        });
        // The content view is set after show(), so the layout goes into the dialog once the
        // dialog's window exists.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(linearLayout);
    }

    /**
     * Appends the latest grid decoder, which sets the position each channel has in mCodecList.
     */
    private void adddata() {
        System.out.println("mCodecs0==" + mCodecs);
        mCodecList.add(mCodecs);
        System.out.println("" + mCodecList.size());
    }

    private void initview() {
        relativeLayouyt = (RelativeLayout) this.findViewById(R.id.relativeLayouyt);
        firstLiear = (LinearLayout) this.findViewById(R.id.firstLiear);
        firstoneLiear = (LinearLayout) this.findViewById(R.id.firstoneLiear);
        firsttwoLiear = (LinearLayout) this.findViewById(R.id.firsttwoLiear);
        seconedLiear = (LinearLayout) this.findViewById(R.id.seconedLiear);
        seconedoneLiear = (LinearLayout) this.findViewById(R.id.seconedoneLiear);
        seconedtwoLiear = (LinearLayout) this.findViewById(R.id.seconedtwoLiear);
    }

    /**
     * 开始解码线程
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void startDecodingThread() {
        mDecodeThread = new Thread(new decodeThread());
        mDecodeThread.start();
    }


    //H264数据解码
    private class decodeThread implements Runnable {
        byte[] bts = null;

        @SuppressLint("WrongConstant")
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        private boolean decodeLoop(byte[] buffer, int offset, int size, MediaCodec mCodec, final int sindex) {
            boolean result = false;
            System.out.println("mCodecf==" + String.valueOf(mCodec));
            ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
            //获取可用的inputBuffer，等待时间单位为微秒
            int inputBufferIndex = mCodec.dequeueInputBuffer(100);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(buffer, offset, size); //向输入缓冲区填入数据
                // Data is written at the buffer's start, while the offset argument is the caller's
                // start offset; datachuli always passes 0 after its first pass.
                mCodec.queueInputBuffer(inputBufferIndex, offset, size, mCount * TIME_INTERNAL, 0);//通知MediaDecode解码刚刚传入的数据
                mCount++;
                //获取解码输出，等待时间单位为微秒
                //此处建议不要填-1 有些时候并没有数据输出，那么它就会一直卡在这 等待
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 100);
                //循环取出所有已解码的输出缓冲区并渲染
                while (outputBufferIndex >= 0) {
                    // On the first frame of a real channel (sindex 0 or more), the status text is
                    // hidden and the background cleared on the UI thread; -1 matches no channel.
                    for (int i = 0; i < EXData.shipinlushu; i++) {
                        if (sindex == i) {
                            if (!isshowFlagList.get(i)) {
                                isshowFlagList.set(i, true);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        EXData.disList.get(sindex).setVisibility(View.GONE);
                                        if (EXData.SurfaceViewList.get(sindex).getBackground() != null) {
                                            EXData.SurfaceViewList.get(sindex).getBackground().setAlpha(0);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    mCodec.releaseOutputBuffer(outputBufferIndex, true);
                    // Later dequeues use a zero timeout, so the loop stops as soon as no decoded
                    // frame is ready.
                    outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
                }
                result = true;
            }
            return result;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void run() {
        }
    }

    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * Shows a tile's close and shrink icons only when it is playing (play button hidden) and has
     * shown a frame (status text hidden), then hides both after 10 s.
     */
    public void tubiaoxianshi(final ImageButton zantingButton, final ImageButton guanbiButton, final ImageButton suoxiaoButton, final TextView disTV) {
        if (zantingButton.getVisibility() == View.GONE) {
            if (disTV.getVisibility() == View.GONE) {
                if (guanbiButton.getVisibility() == View.GONE) {
                    guanbiButton.setVisibility(View.VISIBLE);
                    suoxiaoButton.setVisibility(View.VISIBLE);
                }
            } else {
                // While the status text is visible, it returns before scheduling the hide.
                return;
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    guanbiButton.setVisibility(View.GONE);
                    suoxiaoButton.setVisibility(View.GONE);
                }
            }, 10000);
        }
    }

    /**
     * Closes every connected, still-open socket; the first IOException ends the loop for the
     * channels after it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            for (int i = 0; i < tcpConnections.size(); i++) {
                tcpConnection = tcpConnections.get(i);
                if (tcpConnection != null && tcpConnection.socket != null &&
                        tcpConnection.socket.isConnected() && !tcpConnection.socket.isClosed()) {
                    tcpConnection.socket.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String stringvalue(String stringvalue) {
        return null;
    }

    /**
     * Handles "socketClose" broadcasts. The default index -1 matches no channel. For a valid index
     * it hides the status text, shows the play button, and posts a toast chosen by the error
     * extra, with the 1-based channel number for timeouts.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int closeindex = intent.getIntExtra("closeindex", -1);
            for (int i = 0; i < EXData.shipinlushu; i++) {
                if (closeindex == i) {
                    EXData.disList.get(closeindex).setVisibility(View.GONE);
                    EXData.zantingList.get(closeindex).setVisibility(View.VISIBLE);
                    int number = i + 1;
                    if (intent.getStringExtra("error").equals("timeouterror")) {
                        Toast.makeText(context, "" + number + "", Toast.LENGTH_SHORT).show();
                    } else if (intent.getStringExtra("error").equals("iperror")) {
                        Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                    } else if (intent.getStringExtra("error").equals("porterror")) {
                        Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
