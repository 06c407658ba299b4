/*
 * Plays a vehicle's recorded H.264 video by hardware decoding. One second after onCreate it opens
 * a TcpConnection1 that sends a request command built from the vehicle id and channel. Each
 * received chunk reaches onSuccess, which appends it to a hex-text buffer, cuts it at heads found
 * by findHead, and feeds each piece through decodeLoop into a MediaCodec that renders to the
 * SurfaceView. That codec exists only between surfaceCreated and surfaceDestroyed. Pause, resume
 * and speed commands travel separately as HTTP POSTs built by getData1 and sent by ruquest, and a
 * "socketClose" broadcast reports connection errors and closes the socket.
 */
package cn.lantaria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.data.LishishipinData;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.TcpConnection1;
import cn.lantaria.util.Utils;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.json.JSONObject;

//播放视频 H264硬解码
public class LishiShiPinPlayActivity extends Activity implements TcpConnection1.TcpResult, View.OnClickListener{
    ByteArrayOutputStream coderesult = null;
    /**
     * Holds every received byte not yet decoded, as hex text with two characters per byte, so
     * deleting N bytes means deleting 2*N characters.
     */
    StringBuilder stringBuilder = new StringBuilder();
    int offset = 0;
    byte[] bytes0 = null;
    Button backVhcinfo;
    int accout = 0;
    /**
     * False until the first decoded frame is output on a connection; decodeLoop then sets it so
     * the UI switch runs only once, and the reconnect path in onClick resets it.
     */
    boolean isshowFlag = false;
    Context context;
    /**
     * Frame counter read and incremented by decodeLoop to build presentation timestamps.
     */
    int mCount = 0;
    /**
     * Fixed size used only to build the decoder's MediaFormat in surfaceCreated.
     */
    private static final int VIDEO_WIDTH = 1920;
    private static final int VIDEO_HEIGHT = 1088;
    private SurfaceHolder mSurfaceHolder;
    private Thread mDecodeThread;
    private MediaCodec mCodec;
    private SurfaceView mSurface = null;
    private RelativeLayout relativeLayouyt;
    private int FrameRate = 15;  //控制传入时间 控制播放帧率
    /**
     * Multiplied by mCount to give each queued frame's presentation time; for example, the tenth
     * frame queued (mCount 9) gets 9 * 30 = 270.
     */
    private final static int TIME_INTERNAL = 30; //控制显示时间 播放间隔
    /**
     * Left false, so surfaceCreated sets no codec-specific data on the format.
     */
    private Boolean UseSPSandPPS =  false;//标记PPS SPS 是否进行拼接
    ImageButton lefttui;
    ImageButton rightjin;
    TextView text;
    private IntentFilter intentFilter;
    Socket socket = null;
    TcpConnection1 tcpConnection;
    TextView dis;
    LinearLayout jintuilinear;
    /**
     * Request command sent over TCP; onCreate sets it to
     * "*ex,requestvideo,<vehiclegprs>,<tongdao>#".
     */
    String minglingstr = "";
    private ImageButton zanting;
    private ImageButton guanbi;
    private SharedPreferences shipinIpPreferences = null;
    private SharedPreferences shipinPortPreferences = null;
    private SharedPreferences shezhiplaytimePreferences = null;

    private String ip = "";
    private String port = "";
    private ImageButton play;
    private LinearLayout firstLiear;
    private LinearLayout firstoneLiear;
    String vehiclegprs = "";
    String tongdao = "1";
    //是否开始播放
    boolean isplay = false;
    /**
     * Stays true until the first frame of the first connection is shown; after that, each first
     * frame on a new connection also sends getData1(2,true).
     */
    boolean isfirstIsplay = true;
    /**
     * Two-hex-digit button code placed in each control frame: "01" after flag 1, "00" after flag
     * 2.
     */
    String anniu = "00";
    /**
     * Two-hex-digit speed code "01" to "05" that follows jindunum.
     */
    String beisu = "01";

    LishishipinData lishishipinData = null;

    String mobileId = "-1";
    Receiver receiver;
    /**
     * Speed step kept between 1 and 5; onClick refuses to go below 1 or above 5.
     */
    int jindunum = 1;
    /**
     * Receives one chunk from TcpConnection1 and passes it, with the current buffer fields, to
     * datachuli. The length argument is not used. Any exception from parsing or decoding is
     * printed and dropped, and the chunk's hex text stays in stringBuilder for the next call.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onSuccess(byte[] bytes ,int lenght) {
        try{
            datachuli(stringBuilder,bytes0,offset,accout,bytes, mCodec,0);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Appends the chunk as hex, converts the whole buffer back to bytes, and finds the next head
     * after position accout. While the returned index is above 0, bytes [accout, index) go to
     * decodeLoop. If the decoder took them, their 2*index hex characters are removed so the next
     * frame starts at byte 0. If no input buffer was free, nothing is removed, and the next search
     * from 0 finds the same head, so the same piece is retried. Example: 500 buffered bytes with a
     * head at 200 queue bytes 0 to 199 and leave 300. A result of 0 ends the loop and keeps the
     * tail for the next chunk.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void datachuli(StringBuilder stringBuilder, byte[] bytes0, int offset, int accout, byte[] bytes, MediaCodec mCodec,int mCount) {

        stringBuilder.append(Utils.bytesToHexString(bytes));
        bytes0 = Utils.hexString2Bytes(stringBuilder.toString());
        int index = findHead(bytes0,accout,bytes0.length);

        while (index>0){
            boolean isshow =  new decodeThread().decodeLoop(bytes0,accout,index -accout, mCodec,mCount);
            if (isshow){
                stringBuilder.delete(0, index *2);
                bytes0 = Utils.hexString2Bytes(stringBuilder.toString());
            }

            index = findHead(bytes0,0,bytes0.length);
            accout = 0;

        }

    };

    /**
     * Works on the hex text of bytes. It skips the first 2*count+6 characters (count bytes plus
     * three more), searches the rest, and halves the hex position to get a byte index. Example:
     * count 0 with a match 10 characters into the remainder gives (6+10)/2 = 8. If bytes is
     * shorter than count+3, substring throws, and onSuccess catches the exception.
     */
    public int findHead(byte[] bytes,int count,int length){
        String  yuanshi = Utils.bytesToHexString(bytes);
        String yuan = yuanshi.substring(2*count+2+4,yuanshi.length());
        int index = 0;
        if(yuan.indexOf("")>-1){
           index = 2*count+2+4+yuan.indexOf("");
        }else if(yuan.indexOf("")>-1){
            index = 2*count+2+4+yuan.indexOf("");
        }

        return index/2;
    }


    /**
     * Reads the vehicle id, channel, record object and mobile id from the launching Intent. It
     * then registers the close receiver, sets up the full-screen layout, resolves the server
     * address and ties the decoder's life to the surface.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stringBuilder = new StringBuilder();
        vehiclegprs = getIntent().getStringExtra("vehiclegprs");
        // The channel extra defaults to 1 and is kept as a decimal string for the request command.
        tongdao = getIntent().getIntExtra("tongdao",1)+"";
        lishishipinData = (LishishipinData) getIntent().getSerializableExtra("obj");
        mobileId = getIntent().getStringExtra("mobileId");
        intentFilter = new IntentFilter();
        // Matches broadcasts handled by Receiver, which reports socket errors.
        intentFilter.addAction("socketClose");
        receiver = new Receiver();
        registerReceiver(receiver, intentFilter);
        context = this;
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen on while video plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_lishi_shi_pin_play);
        backVhcinfo = findViewById(R.id.back);
        backVhcinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LishiShiPinPlayActivity.this.finish();
            }
        });

        initview();
        coderesult = new ByteArrayOutputStream();
        // Preference files are named with EXData.uid as a prefix, so each user keeps their own
        // video IP, port and play-time settings.
        shipinIpPreferences = getSharedPreferences(EXData.uid+"shipinIP", Context.MODE_PRIVATE);
        shipinPortPreferences = getSharedPreferences(EXData.uid + "shipinPort", Context.MODE_PRIVATE);
        shezhiplaytimePreferences = getSharedPreferences(EXData.uid + "shezhiplaytime", Context.MODE_PRIVATE);

        // An empty stored IP falls back to EXData.sip, and an empty stored port falls back to
        // 9917.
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

        //组装命令
        minglingstr = "*ex,requestvideo,"+vehiclegprs+","+tongdao+"#";
         Log.i("34535===",minglingstr);

        // mCodec is set only inside surfaceCreated, so chunks can be decoded only after the
        // surface exists.
        mSurfaceHolder = mSurface.getHolder();
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // A failure to create the decoder is only printed.
                    mCodec = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", VIDEO_WIDTH, VIDEO_HEIGHT);
                if (UseSPSandPPS)
                {
                    // 拼接 sps 和 pps
                    mediaFormat.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
                    mediaFormat.setByteBuffer("",ByteBuffer.wrap(new byte[]{}));
                }
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE,FrameRate);//控制传入时间
                // Passing the surface means each output buffer released with render=true is drawn
                // straight onto the SurfaceView.
                mCodec.configure(mediaFormat, holder.getSurface(), null, 0);

                startDecodingThread();
                mCodec.start();
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The codec must be stopped before it is released; a released codec cannot be
                // reused.
                mCodec.stop();
                mCodec.release();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });

        // Sleeps for one second off the main thread, then builds and starts the connection on the
        // UI thread. This gives surfaceCreated a chance to set mCodec, but it does not guarantee
        // that it has.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    sleep(1000);
                    LishiShiPinPlayActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A stored port that is not numeric makes parseInt throw on the UI
                            // thread.
                            tcpConnection = new TcpConnection1(ip, Integer.parseInt(port),
                                    minglingstr,socket,0,context,lishishipinData, vehiclegprs,mobileId);
                            // Received chunks come back to this activity's onSuccess.
                            tcpConnection.setTcpResult(LishiShiPinPlayActivity.this);
                            tcpConnection.start();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }

        }.start();

    }

    /**
     * Returns the low byte of s as two lowercase hex digits; null counts as 0. Examples: 5 gives
     * "05", 300 (0x12c) gives "2c", and -1 gives "ff".
     */
    public String getHexString(Integer s) {
        if (s == null) {
            s = 0;
        }
        String ss = Integer.toHexString(s);
        if (ss.length() == 1) {
            ss = "0" + ss;
        } else {
            ss = ss.substring(ss.length() - 2, ss.length());
        }
        return ss;
    }
    /**
     * XOR of every byte returned by Utils.hexString2Bytes for the string, used as the control
     * frame's check byte. A null or empty byte array gives 0. Example: bytes {0x01, 0x02, 0x04}
     * give 0x07.
     */
    private int getXYValue(String string) {
        int xorIndex = 0;
        byte[] xorByte = Utils.hexString2Bytes(string);
        if (xorByte != null && xorByte.length > 0) {
            int xor = (xorByte[0]) & 0xFF;
            for (int i = 1, len = xorByte.length; i < len; i++) {
                xor = xor ^ (xorByte[i] & 0xFF);
            }
            xorIndex = xor;
        }
        return xorIndex;
    }

    /**
     * Builds a control frame and sends it through ruquest. Flag 1 sets button code "01", flag 2
     * sets "00", flag 3 lowers the speed step by one, and flag 4 raises it by one. The frame is
     * the 12-character id + "0061" + channel + button + speed + check byte.
     */
    public void getData1(int flag,boolean isshipin) {
        String prefix = vehiclegprs;
        // Left-pads the id with zeros to 12 characters, for example "12345" becomes
        // "000000012345". The padding count uses the trimmed length, but the untrimmed id is
        // appended.
        if(vehiclegprs.trim().length()<12){
            StringBuilder sb = new StringBuilder();
            for(int i=0;i<12-vehiclegprs.trim().length();i++){
                sb.append("0");
            }
            prefix = sb.toString()+vehiclegprs;
        }
        // Reads the channel again from the Intent and encodes it as two hex digits, for example 1
        // gives "01".
        String tong =  getHexString(getIntent().getIntExtra("tongdao",1));
        //01  01  00
        if(flag==1){
            anniu = "01";
        }else if(flag==2){
            anniu = "00";
        }else if(flag==3){

            if(jindunum==2){
                jindunum = 1;
                beisu = "01";
                text.setText("");
            }else if(jindunum==3){
                jindunum = 2;
                beisu="02";
                text.setText("");
            }else if(jindunum==4){
                jindunum = 3;
                beisu="03";
                text.setText("");
            }else if(jindunum==5){
                jindunum = 4;
                beisu="04";
                text.setText("");
            }

        }else if(flag==4){
            if(jindunum==1){
                jindunum = 2;
                beisu="02";
                text.setText("");
            }else if(jindunum==2){
                jindunum=3;
                beisu="03";
                text.setText("");
            }else if(jindunum==3){
                jindunum=4;
                beisu="04";
                text.setText("");
            }else if(jindunum==4){
                jindunum=5;
                beisu="05";
                text.setText("");
            }
        }


        // Check byte over the frame body. Example: id "12345", channel 1, button "00", speed "02"
        // give bytes 00 00 00 01 23 45 00 61 01 00 02, which XOR to 0x05, so "05" is appended.
        String juresult = getHexString(getXYValue(prefix+"0061"+tong+anniu+beisu));
        String juFjr = "";
        // Speed changes are sent only while isplay is true, but jindunum and beisu have already
        // changed above. Flags 1 and 2 are always sent.
        if(flag==3||flag==4){
            if(isplay){
                juFjr = prefix+"0061"+tong+anniu+beisu+juresult+"";
                Log.i("",juFjr);
                ruquest(juFjr,flag,isshipin);
            }

        }else{
            juFjr = prefix+"0061"+tong+anniu+beisu+juresult+"";
            Log.i("",juFjr);
            ruquest(juFjr,flag,isshipin);
        }

    }

    /**
     * Wraps the frame in a command with id 7052, adds the user id and mobile id, and POSTs it as
     * method "sendCmd" with version, uid and key to port 89 on EXData.sip. A failed request or a
     * reply without a true "success" shows the minglingfalse message. A successful reply changes
     * buttons only for flag 1, and for flag 2 when the frame was not sent automatically by
     * decodeLoop (isshipin false).
     */
    public void ruquest(String juFjr,int flag,boolean isshipin) {

        final String msg = vehiclegprs + ",<cmd><id>7052</id><param>" + juFjr + "</param><param></param></cmd>," + EXData.uid + "," + mobileId+"";
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        Log.i("", url + "," + juFjr);
        Log.i("", msg);
        Log.i("", EXData.cid + "," + EXData.uid + "".trim());
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("version", EXData.version+"");
        params.addBodyParameter("method", "sendCmd");
        params.addBodyParameter("uid", EXData.uid + "".trim());
        params.addBodyParameter("key", EXData.key + "".trim());
        params.addBodyParameter("cmd", msg);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.i("34355===",arg1);
                        HelpUtil.makeText(context, context.getResources().getString(R.string.minglingfalse));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> rs) {
                        JSONObject js = HelpUtil.getJSONObject(rs.result);
                        System.out.println(""+rs.result);
                        Log.i("",rs.result);
                        Log.i("",rs.result);
                        if (HelpUtil.convertBooleanKey(js, "success")) {
                            if(flag==1){
                                // After a successful flag-1 command the play button hides and
                                // zanting shows; flag 2 does the reverse.
                                isplay = false;
                                play.setVisibility(View.GONE);
                                zanting.setVisibility(View.VISIBLE);
                            }else if(flag==2){
                                if(isshipin){

                                }else{
                                    play.setVisibility(View.VISIBLE);
                                    zanting.setVisibility(View.GONE);
                                    isplay = true;
                                }
                            }
                        }else{
                            HelpUtil.makeText(context, context.getResources().getString(R.string.minglingfalse));
                        }
                    }
                });

    }









    /**
     * Looks up the views and makes this activity the click handler for the surface, zanting,
     * guanbi, play, lefttui and rightjin.
     */
    private void initview() {
        relativeLayouyt = findViewById(R.id.relativeLayouyt);
        mSurface = findViewById(R.id.surfaceview);
        zanting = (ImageButton) findViewById(R.id.zanting);
        mSurface.setOnClickListener(LishiShiPinPlayActivity.this);
        zanting.setOnClickListener(LishiShiPinPlayActivity.this);

        guanbi = (ImageButton) findViewById(R.id.guanbi);
        guanbi.setOnClickListener(LishiShiPinPlayActivity.this);

        play = (ImageButton) findViewById(R.id.play);
        play.setOnClickListener(LishiShiPinPlayActivity.this);

        firstLiear = (LinearLayout) findViewById(R.id.firstLiear);
        firstoneLiear = (LinearLayout) findViewById(R.id.firstoneLiear);
        dis = (TextView) findViewById(R.id.dis);

        jintuilinear = (LinearLayout) findViewById(R.id.jintuilinear);
        lefttui = (ImageButton) findViewById(R.id.lefttui);
        lefttui.setOnClickListener(LishiShiPinPlayActivity.this);

        rightjin = (ImageButton) findViewById(R.id.rightjin);
        rightjin.setOnClickListener(LishiShiPinPlayActivity.this);

        text = (TextView) findViewById(R.id.text);
    }


    /**
     * 启动解码线程
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void startDecodingThread() {
        mDecodeThread = new Thread(new decodeThread());
        mDecodeThread.start();
    }

    /**
     * 把接收到的数据解码
     */
    private class decodeThread implements Runnable {

        byte[] bts = null;
        /**
         * Copies length bytes of bufff into a free decoder input buffer, waiting at most 100
         * microseconds, and stamps it with mCount * TIME_INTERNAL. It then renders every output
         * buffer that is ready. The return value tells datachuli whether the bytes were accepted
         * and can be removed from the buffer.
         */
        @SuppressLint("WrongConstant")
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        private boolean decodeLoop(byte[] bufff, int offset,int length, MediaCodec mCodec,int mCount) {
            ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
            int inputIndex = mCodec.dequeueInputBuffer(100); //获取输入buff
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputIndex];
                ((Buffer) inputBuffer).clear(); //清空
                inputBuffer.put(bufff,offset,length);//为buff 添加数据
                mCodec.queueInputBuffer(inputIndex, offset, length, LishiShiPinPlayActivity.this.mCount * TIME_INTERNAL, 0);//将数据传入解码器中
                LishiShiPinPlayActivity.this.mCount++; //时间增量
            }
            // the output is drained even when no input buffer is free, so the decoder can free one
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();//输出缓冲区信息
            // The first output wait lasts up to 100 microseconds; later polls use 0, so the loop
            // ends as soon as no frame is ready or the codec returns a status code below 0.
            int outputIndex = mCodec.dequeueOutputBuffer(bufferInfo, 100);//获取解析器解码数据

            while (outputIndex >= 0) {
                // On the first rendered frame of a connection, the UI thread hides the "dis" view,
                // sets isplay and makes the surface background transparent. After a reconnect, it
                // also sends flag 2 with isshipin true, which leaves the buttons untouched.
                if(!isshowFlag){
                    isshowFlag = true;
                    LishiShiPinPlayActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("5511==6=","==6==");
                            if(!isfirstIsplay){
                                Log.i("422===","55");
                                Log.i("5511==7=","==7==");
                                getData1(2,true);
                            }
                            dis.setVisibility(View.GONE);
                            isplay = true;
                            if(mSurface.getBackground()!=null){
                                mSurface.getBackground().setAlpha(0);
                            }
                            isfirstIsplay = false;
                        }
                    });
                }
                mCodec.releaseOutputBuffer(outputIndex, true);//渲染到 Surface 并释放缓冲区
                outputIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
            }

            return  inputIndex >= 0;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void run() {
        }
    }

    /**
     * Routes clicks by view id. A surface tap reveals the controls. zanting sends flag 2 while the
     * socket is connected and open; otherwise it reconnects. play sends flag 1. lefttui and
     * rightjin change speed, but only within steps 1 to 5.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.surfaceview:
                tubiaoxianshi(zanting,dis,play,jintuilinear);
                break;
            case R.id.zanting:
                //在socket没链接时  zanting图片消失
                if(tcpConnection!=null&&tcpConnection.socket!=null&&tcpConnection.socket.isConnected()&&!tcpConnection.socket.isClosed()){
                    Log.i("5511==5=","==5==");
                    getData1(2,false);
                }else{
                    Log.i("5511==2=","==2==");
                    zanting.setVisibility(View.GONE);
                    play.setVisibility(View.GONE);
                    // Reset so that the first frame of the new connection runs the one-time UI
                    // update in decodeLoop again.
                    isshowFlag = false;
                    //由于断开时保存了画面 再次开启时隐藏
                    if(mSurface.getBackground()!=null){
                        Log.i("5511==3=","==3==");
                        mSurface.getBackground().setAlpha(0);
                    }else {
                        Log.i("5511==4=","==4==");
                        dis.setVisibility(View.VISIBLE);
                    }

                    // The new connection replaces the old reference and feeds the same decoder and
                    // the same stringBuilder.
                    tcpConnection = new TcpConnection1(ip, Integer.parseInt(port), minglingstr,
                            socket,0,context,lishishipinData,vehiclegprs,mobileId);
                    tcpConnection.setTcpResult(this);
                    tcpConnection.start();
                }
                break;
            case R.id.play:
                getData1(1,false);
                break;
            case R.id.lefttui:
                if(jindunum==1){
                    HelpUtil.makeText(context, context.getResources().getString(R.string.zuixiaospeed));
                }else{
                    getData1(3,false);
                }
                break;
            case R.id.rightjin:
                if(jindunum==5){
                    HelpUtil.makeText(context, context.getResources().getString(R.string.zuidaspeed));
                }else{
                    getData1(4,false);
                }
                break;
        }
    }

    //出现隐藏图标
    public void tubiaoxianshi( final ImageButton zantingshow,final TextView dis,final ImageButton play,final LinearLayout jintuilinear){
        if(dis.getVisibility()==View.GONE){
            if(isplay){
                if(play.getVisibility()==View.GONE){
                    play.setVisibility(View.VISIBLE);
                }
            }else{
                if(zantingshow.getVisibility()==View.GONE){
                    zantingshow.setVisibility(View.VISIBLE);
                }
            }

            jintuilinear.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    zantingshow.setVisibility(View.GONE);
                    play.setVisibility(View.GONE);
                    jintuilinear.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }

    @Override
    public void onFailed(String message) {
    }

    @Override
    public void onSoundSuccess(byte[] data) {

    }


    /**
     * Closes the TCP socket only if it exists and is still connected and open; a close failure is
     * only printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            if(tcpConnection!=null){
                if(tcpConnection.socket!=null){
                    if(tcpConnection.socket.isConnected()&&!tcpConnection.socket.isClosed()){
                        tcpConnection.socket.close();
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }





    /**
     * Runs on the main thread for each "socketClose" broadcast. It hides "dis" and shows zanting,
     * whose click handler reconnects when the socket is down. It shows a toast for "timeouterror",
     * "iperror" or "porterror", then closes the socket if it is still open. A missing "error"
     * extra makes equals throw NullPointerException.
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
                dis.setVisibility(View.GONE);
                zanting.setVisibility(View.VISIBLE);
                Toast toast;
                if (intent.getStringExtra("error").equals("timeouterror")) {
                    toast = Toast.makeText(context, LishiShiPinPlayActivity.this.getResources().getString(R.string.shipinout), Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    if (intent.getStringExtra("error").equals("iperror")) {
                        toast = Toast.makeText(context, LishiShiPinPlayActivity.this.getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT);
                        toast.show();
                    }else if (intent.getStringExtra("error").equals("porterror")) {
                        toast = Toast.makeText(context, LishiShiPinPlayActivity.this.getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                try {

                    if(tcpConnection!=null){
                        if(tcpConnection.socket!=null){
                            if(tcpConnection.socket.isConnected()&&!tcpConnection.socket.isClosed()){
                                tcpConnection.socket.close();
                            }
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }

}
