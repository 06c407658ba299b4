/*
 * Plays up to four live H.264 video channels for one vehicle in a grid of SurfaceViews, with
 * per-channel state kept in parallel fields suffixed none, 1, 2 and 3. Each surface's holder
 * callback creates and configures an AVC MediaCodec bound to that surface when it appears and
 * releases it when it is destroyed. A TcpConnection per channel sends a request command and hands
 * received bytes to onSuccess with the channel index 0 to 3. onSuccess either stops a channel
 * whose play time has run out or passes the bytes to datachuli, which buffers them, cuts them at
 * the positions findHead reports and feeds each slice through decodeLoop to the codec. Channel 0
 * is requested about one second after onCreate, the others when their play button is tapped, and
 * "socketClose" broadcasts reset a channel's controls and show an error toast.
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
import cn.lantaria.util.TcpConnection;
import cn.lantaria.util.Utils;
import cn.lantaria.widget.TigsDialog;
import cn.calrivex.monitor.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 视频传输显示
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class ShiPinActivity extends Activity implements TcpConnection.TcpResult, View.OnClickListener
{
    /**
     * Holder for decodeLoop, which is called directly from datachuli on a fresh instance for every
     * slice of stream data.
     */
    private class decodeThread implements Runnable
    {
        byte[] exdata = null;

        /**
         * Queues exdata[offsetSrc, offsetSrc+len) as one input buffer and renders every decoded
         * frame that is already waiting. Returns true only when an input buffer became free within
         * the 100 microsecond wait. False means the slice was not consumed, so datachuli keeps it
         * buffered. s is the channel index and only selects which loading text to hide when the
         * first frame is rendered.
         */
        @SuppressLint("WrongConstant")
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        private boolean decodeLoop(byte[] exdata, int offsetSrc, int len, MediaCodec mCodec, final int s)
        {

            // The array is indexed by the buffer index that dequeueInputBuffer returns on the next
            // line.
            ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
            // The timeout is in microseconds, and a negative result means no empty input buffer is
            // free yet.
            int inputBufferIndex = mCodec.dequeueInputBuffer(100);
            if (inputBufferIndex >= 0)
            {  //判断是否有可用的空buff
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                // clear() resets the position to 0 so that put writes the slice from the start of
                // the buffer.
                inputBuffer.clear();
                inputBuffer.put(exdata, offsetSrc, len);//添加数据到buff中
                // The presentation time is mCount * TIME_INTERNAL, so the third slice ever queued
                // (mCount 2) gets 60. mCount is shared by all four channels, which means the
                // timestamps of one channel skip values whenever other channels are also decoding.
                mCodec.queueInputBuffer(inputBufferIndex, offsetSrc, len, mCount * TIME_INTERNAL, 0); //将buff入队列
                mCount++;
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // Waits up to 100 microseconds for decoded output. Any negative status, such as
                // try-again or a format change, ends the loop below without rendering anything.
                int outIndex = mCodec.dequeueOutputBuffer(info, 100);//出队拿到解码后的buff
                // Drains every output buffer that is ready, not just the frame for the slice just
                // queued.
                while (outIndex >= 0)
                {
                    // The flag is set before the runnable is posted, so the UI update for channel
                    // 0 is posted only once per stream. The xuanji dialog clears the flag so the
                    // update can happen again after the stream is switched.
                    if(s==0&&!isshowFlag)
                    {
                        isshowFlag=true;
                        // View changes must run on the UI thread, so they are posted there.
                        runOnUiThread(new Runnable() {

                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void run()
                            {
                                // Hides the loading text and makes the surface's background
                                // transparent so it no longer covers the rendered video.
                                dis.setVisibility(View.GONE);
                                if(mSurface.getBackground()!=null)
                                {
                                    mSurface.getBackground().setAlpha(0);
                                }

                            }
                        });
                    }
                    // Same first-frame handling as channel 0, for channel 1 with isshowFlag1, dis1
                    // and mSurface1.
                    if(s==1&&!isshowFlag1)
                    {
                        isshowFlag1=true;
                        runOnUiThread(new Runnable() {

                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void run() {
                                dis1.setVisibility(View.GONE);
                                if(mSurface1.getBackground()!=null)
                                {
                                    mSurface1.getBackground().setAlpha(0);
                                }


                            }
                        });
                    }
                    // Same first-frame handling as channel 0, for channel 2.
                    if(s==2&&!isshowFlag2)
                    {
                        isshowFlag2=true;
                        runOnUiThread(new Runnable() {

                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void run() {
                                dis2.setVisibility(View.GONE);
                                if(mSurface2.getBackground()!=null)
                                {
                                    mSurface2.getBackground().setAlpha(0);
                                }

                            }
                        });
                    }
                    // Same first-frame handling as channel 0, for channel 3.
                    if(s==3&&!isshowFlag3)
                    {
                        isshowFlag3=true;
                        runOnUiThread(new Runnable() {

                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void run() {
                                dis3.setVisibility(View.GONE);
                                if(mSurface3.getBackground()!=null)
                                {
                                    mSurface3.getBackground().setAlpha(0);
                                }
                            }
                        });
                    }


                    // Passing true renders the frame onto the Surface the codec was configured
                    // with in surfaceCreated.
                    mCodec.releaseOutputBuffer(outIndex, true);
                    // Later polls use a zero timeout, so the loop only collects frames that are
                    // already finished.
                    outIndex = mCodec.dequeueOutputBuffer(info, 0);
                }
                // The input slice was accepted, even when no frame came out yet.
                return true;
            }
            return false;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void run()
        {
        }


    }


    /**
     * 连接关闭广播
     */
    Receiver receiver;
    /**
     * 广播过滤器
     */
    private IntentFilter intentFilter;

    ByteArrayOutputStream coderesult = null;

    /**
     * Per-channel receive buffers holding the bytes still to be decoded as hex text, two
     * characters per byte, so a length of 20 means 10 bytes.
     */
    StringBuilder stringBuilder = new StringBuilder();
    StringBuilder stringBuilder1 = new StringBuilder();
    StringBuilder stringBuilder2 = new StringBuilder();
    StringBuilder stringBuilder3 = new StringBuilder();
    /**
     * Per-channel search start positions that onSuccess passes into datachuli as offset.
     */
    int offset = 0;
    int offset1 = 0;
    int offset2 = 0;
    int offset3 = 0;
    /**
     * Per-channel byte arrays that onSuccess passes into datachuli, which rebuilds the array from
     * the hex buffer on every call.
     */
    byte[] bytes0 = null;
    byte[] bytes1 = null;
    byte[] bytes2 = null;
    byte[] bytes3 = null;
    /**
     * Per-channel values that datachuli uses as the starting search offset.
     */
    int accout = 0;
    int accout1 = 0;
    int accout2 = 0;
    int accout3 = 0;
    /**
     * Per-channel first-frame flags. decodeLoop sets them when the first frame renders, and the
     * xuanji selection handlers clear them.
     */
    boolean isshowFlag = false;
    boolean isshowFlag1 = false;
    boolean isshowFlag2 = false;
    boolean isshowFlag3 = false;
    /**
     * Running count of queued input slices across all channels, used to build presentation
     * timestamps.
     */
    int mCount = 0;


    /**
     * Layout that is hidden while any cell is fullscreen and shown again when it shrinks back.
     */
    private RelativeLayout relativeLayouyt;
    /**
     * The two rows of the grid: firstLiear holds the channel 0 and 1 cells, seconedLiear holds the
     * channel 2 and 3 cells, as the fullscreen handlers pair them.
     */
    private LinearLayout firstLiear;
    private LinearLayout seconedLiear;
    private LinearLayout firstoneLiear;
    private LinearLayout firsttwoLiear;
    private LinearLayout seconedoneLiear;
    private LinearLayout seconedtwoLiear;

    /**
     * Play buttons. They are visible while a channel is stopped, and tapping one requests that
     * channel.
     */
    private ImageButton zanting;  //播放按钮
    private ImageButton zanting1;  //播放按钮
    private ImageButton zanting2;  //播放按钮
    private ImageButton zanting3;  //播放按钮
    /**
     * Close buttons. They stop a channel's connection and restore its idle look.
     */
    private ImageButton guanbi;  //关闭按钮
    private ImageButton guanbi1;
    private ImageButton guanbi2;
    private ImageButton guanbi3;
    /**
     * Fullscreen toggle buttons. Their icon switches between the suoxiao and quanping drawables.
     */
    private ImageButton quanpingduofang;  //全屏按钮
    private ImageButton quanpingduofang1;  //全屏按钮
    private ImageButton quanpingduofang2;  //全屏按钮
    private ImageButton quanpingduofang3;  //全屏按钮
    /**
     * Buttons that open a dialog listing XuanjiList. They are shown only when that list is not
     * empty.
     */
    private ImageButton xuanji;  //选集按钮
    private ImageButton xuanji1;  //选集按钮
    private ImageButton xuanji2;  //选集按钮
    private ImageButton xuanji3;  //选集按钮

    /**
     * Per-channel fullscreen state. True means the cell currently fills the screen, so the next
     * tap shrinks it.
     */
    boolean booleanflagone = false;
    boolean booleanflagtwo = false;
    boolean booleanflagthree = false;
    boolean booleanflagfour = false;

    /**
     * Fixed dimensions passed to every decoder's MediaFormat.
     */
    private static final int VIDEO_WIDTH = 1920;
    private static final int VIDEO_HEIGHT = 1088;
    /**
     * Step added to the presentation timestamp for each queued slice.
     */
    private static final int TIME_INTERNAL = 30;
    private SurfaceView mSurface = null;
    private SurfaceView mSurface1 = null;
    private SurfaceView mSurface2 = null;
    private SurfaceView mSurface3 = null;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceHolder mSurfaceHolder1;
    private SurfaceHolder mSurfaceHolder2;
    private SurfaceHolder mSurfaceHolder3;
    /**
     * Replaced by a new thread each time any surface is created.
     */
    private Thread mDecodeThread;
    private Thread mDecodeThread1;
    private DataInputStream mInputStream = null;
    private MediaCodec mCodec;
    private MediaCodec mCodec1;
    private MediaCodec mCodec2;
    private MediaCodec mCodec3;

    /**
     * Written into each decoder format as KEY_FRAME_RATE.
     */
    private int FrameRate = 15;
    /**
     * Kept false, so the block that sets codec-specific buffers in every surfaceCreated is
     * skipped.
     */
    private Boolean UseSPSandPPS = false;
    Button backVhcinfo;
    /**
     * Passed into each TcpConnection constructor. onDestroy closes the connection's own socket
     * field instead.
     */
    Socket socket = null;
    Socket socket1 = null;
    Socket socket2 = null;
    Socket socket3 = null;
    /**
     * Vehicle identifier from the launching intent, inserted into every request command.
     */
    String vehiclegprs;
    /**
     * Request commands in the form *ex,requestvideo,<vehiclegprs>,<number>,<ip>,<port>,<uid>#. The
     * number starts at 1 for channel 0 and can be replaced from the xuanji dialog.
     */
    String minglingstr = "";
    String minglingstr1 = "";
    String minglingstr2 = "";
    String minglingstr3 = "";
    /**
     * One connection per channel. The index given at construction (0 to 3) is the s value that
     * onSuccess later receives.
     */
    TcpConnection tcpConnection;
    TcpConnection tcpConnection1;
    TcpConnection tcpConnection2;
    TcpConnection tcpConnection3;
    /**
     * Per-channel loading texts. tubiaoxianshi treats a visible one as "not yet playing".
     */
    TextView dis;
    TextView dis1;
    TextView dis2;
    TextView dis3;
    Context context;

    /**
     * Per-user preference files. Their names are prefixed with EXData.uid, so each user keeps
     * separate server and play-time settings.
     */
    private SharedPreferences shipinIpPreferences = null;
    private SharedPreferences shipinPortPreferences = null;
     /**
     * 用来保存播放时间的轻量级数据库
     */
    private SharedPreferences shezhiplaytimePreferences = null;

    /**
     * Video server address and port, filled in onCreate from preferences or defaults and reused by
     * every connection.
     */
    private String ip = "";
    private String port = "";
    /**
     * 每个视频通道的开始播放时间
     */

    long time1 = 0;
    /**
     * time1 to time4 hold each channel's request time in milliseconds. A value of 0 means stopped,
     * which switches off the play-time check in onSuccess.
     */
    long time2 = 0;
    long time3 = 0;
    long time4 = 0;
    /**
     * 视频播放的时长
     */
    long playtime = 1 * 60 * 60 * 1000;

    /**
     * 获取当前时间
     */
    public long getCurrentTime() {
        // Milliseconds since the epoch, the same unit as time1 to time4 and playtime.
        return new Date().getTime();
    }

    /**
     * Labels "1" to "n" built in onCreate from the datecode extra. The picked label becomes the
     * number in the request command.
     */
    private List<String> XuanjiList=new ArrayList<>();


    /**
     * Callback from TcpConnection with one received chunk and the channel index s. For the
     * matching channel it first checks the play-time limit, then either stops the channel (UI work
     * posted with runOnUiThread) or appends the chunk to that channel's decode pipeline. Any
     * exception is printed and that chunk is dropped, while later chunks are still processed.
     */
    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onSuccess(byte[] cmd, int s) {
        try {
            if (s == 0) {
                Log.i("54545====", time1 + "," + (time1 + playtime) + "," + getCurrentTime());
                // Expiry check. For example, with time1 = 1,000,000 and the default playtime of
                // 3,600,000, chunks arriving after 4,600,000 stop the channel. time1 != 0 skips
                // channels that were never started or were closed.
                if (time1 + playtime < getCurrentTime() && time1 != 0) {
                    Log.i("", time1 + playtime + "," + getCurrentTime());
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Zeroing time1 stops this branch from being taken again until the
                            // channel is restarted.
                            time1 = 0;
                            tcpConnection.close();
                            // Covers the surface with the idle background and shows the play
                            // button so the user can request the channel again.
                            mSurface.setBackgroundColor(R.color.surbg);
                            zanting.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // Still within the limit, so the chunk goes to channel 0's buffer and decoder.
                    datachuli(stringBuilder, bytes0, offset, accout, cmd, mCodec, 0);
                }
            } else if (s == 1) {
                // Same expiry handling for channel 1, using time2.
                if (time2 + playtime < getCurrentTime() && time2 != 0) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            time2 = 0;
                            tcpConnection1.close();
                            mSurface1.setBackgroundColor(R.color.surbg);
                            zanting1.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    datachuli(stringBuilder1, bytes1, offset1, accout1, cmd, mCodec1, 1);
                }
            } else if (s == 2) {
                // Same expiry handling for channel 2, using time3.
                if (time3 + playtime < getCurrentTime() && time3 != 0) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            time3 = 0;
                            tcpConnection2.close();

                            mSurface2.setBackgroundColor(R.color.surbg);
                            zanting2.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    datachuli(stringBuilder2, bytes2, offset2, accout2, cmd, mCodec2, 2);
                }
            } else if (s == 3) {
                // Same expiry handling for channel 3, using time4.
                if (time4 + playtime < getCurrentTime() && time4 != 0) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            time4 = 0;
                            tcpConnection3.close();

                            mSurface3.setBackgroundColor(R.color.surbg);
                            zanting3.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    datachuli(stringBuilder3, bytes3, offset3, accout3, cmd, mCodec3, 3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Required by TcpConnection.TcpResult. This activity ignores sound data.
     */
    @Override
    public void onSoundSuccess(byte[] result) {

    }

    /**
     * Required by TcpConnection.TcpResult. Connection failures reach this screen through the
     * "socketClose" broadcast instead.
     */
    @Override
    public void onFailed(String result) {

    }

    /**
     * Appends s to the channel's hex buffer, then repeatedly cuts off the bytes before the next
     * header that findHead reports and decodes them. For example, with 10 buffered bytes and
     * findHead returning 6, bytes 0 to 5 go to decodeLoop and 12 hex characters are deleted,
     * leaving 4 bytes. The search then restarts at 0 and stops when findHead returns 0, so a
     * trailing partial unit waits for the next chunk. If decodeLoop returns false, nothing is
     * deleted and the same slice is retried.
     */
    public void datachuli(StringBuilder stringBuilder, byte[] bytes, int offset, int accout, byte[] s, MediaCodec mediaCodec, int index) {
        // Keeping the data as hex text lets a cut be a simple StringBuilder.delete of twice the
        // byte count.
        stringBuilder.append(Utils.bytesToHexString(s));
        // Rebuilds the full byte array from everything still buffered, including data left over
        // from earlier chunks.
        bytes = Utils.hexString2Bytes(stringBuilder.toString());
        offset = accout;
        // Byte index of the next header after offset, or 0 if there is none.
        accout = findHead(bytes, offset, bytes.length);
        while (accout > 0) {
            if (new decodeThread().decodeLoop(bytes, offset, accout - offset, mediaCodec, index)) {
                // Removes the decoded bytes from the front of the buffer: accout bytes are accout
                // * 2 hex characters.
                stringBuilder.delete(0, accout * 2);
                bytes = Utils.hexString2Bytes(stringBuilder.toString());
            }
            // After a cut the buffer begins at a header, so the next search starts from byte 0.
            offset = 0;
            accout = findHead(bytes, offset, bytes.length);
        }
    }


    /**
     * Finds the next header in buftmp at or after byte offset+3, so a header sitting at offset
     * itself is not returned again. It works on the hex form, so character positions are halved
     * back into byte indexes. For example, offset 0 and a match at character 10 of the remainder
     * give (10 + 6) / 2 = 8. Returns 0 when neither marker occurs. A buffer shorter than offset+3
     * bytes makes substring throw, and onSuccess catches that.
     */
    public int findHead(byte[] buftmp, int offset, int length) {
        String headstr = "";
        headstr = Utils.bytesToHexString(buftmp);
        headstr = headstr
                .substring((offset + 3) * 2, headstr.length());
        // The first marker is tried first. The second is used only when the first does not occur
        // in the remainder.
        if (headstr.indexOf("") > -1) {
            return (headstr.indexOf("") + (offset + 3) * 2) / 2;
        } else if (headstr.indexOf("") > -1) {
            return (headstr.indexOf("") + (offset + 3) * 2) / 2;
        } else
            return 0;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresh receive buffers for all four channels at every creation.
        stringBuilder = new StringBuilder();
        stringBuilder1 = new StringBuilder();
        stringBuilder2 = new StringBuilder();
        stringBuilder3 = new StringBuilder();

        vehiclegprs = this.getIntent().getStringExtra("vehiclegprs");
        // The datecode extra decides how many entries the select dialog offers.
        String allstring=this.getIntent().getStringExtra("datecode");
        // Takes the text two characters past the marker's position and keeps its leading run of
        // digits. For example, a leading "4" yields the labels "1" to "4".
        if(allstring.indexOf("")>-1)
        {
            allstring=allstring.substring(allstring.indexOf("")+2,allstring.length());  //截取拼接字符串
            StringBuilder allb=new StringBuilder();
            for(int i=0;i<allstring.length();i++)
            {
                if(!Character.isDigit(allstring.charAt(i)))
                {
                    break;
                }
                allb.append(allstring.charAt(i));
            }
            allstring=allb.toString();

            for (int i=0;i<Integer.valueOf(allstring);i++)         //还原最多上传的视频数量
            {
                XuanjiList.add(String.valueOf(i+1));
            }

        }else {
            // Without the marker the list stays empty, so tubiaoxianshi never shows the select
            // buttons.
            XuanjiList.clear();    //没有的话清空
        }


        // Listens for "socketClose" broadcasts, handled by Receiver. onDestroy unregisters it.
        intentFilter = new IntentFilter();
        intentFilter.addAction("socketClose");

        receiver = new Receiver();
        registerReceiver(receiver, intentFilter);
        context = this;
        // Fullscreen window, and the screen stays on while video plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be inflated before initview looks up its views.
        setContentView(R.layout.activitu_shipinview);
        backVhcinfo = findViewById(R.id.back);
        backVhcinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShiPinActivity.this.finish();
            }
        });

        //初始化视频图层
        initview();

        coderesult = new ByteArrayOutputStream();

        shipinIpPreferences = context.getSharedPreferences(
                EXData.uid + "shipinIP", MODE_PRIVATE);
        shipinPortPreferences = context.getSharedPreferences(
                EXData.uid + "shipinPort", MODE_PRIVATE);
        shezhiplaytimePreferences = context.getSharedPreferences(
                EXData.uid + "shezhiplaytime", MODE_PRIVATE);


        // An empty or missing saved IP falls back to EXData.sip.
        if (shipinIpPreferences.getString("shipinIp", "").length() == 0) {
            ip = EXData.sip;
        } else {
            ip = shipinIpPreferences.getString("shipinIp", "");
        }
        // An empty or missing saved port falls back to 9917.
        if (shipinPortPreferences.getString("shipinPort", "").length() == 0) {
            port = "9917";
        } else {
            port = shipinPortPreferences.getString("shipinPort", "");
        }

        // The saved value is in minutes, so "30" gives 30 * 60 * 1000 = 1,800,000 ms. A missing
        // value keeps one hour, and non-numeric text makes parseInt throw.
        if (shezhiplaytimePreferences.getString("shezhiplaytime", "").length() == 0) {
            playtime = 1 * 60 * 60 * 1000;
        } else {
            playtime = Integer.parseInt(shezhiplaytimePreferences.getString("shezhiplaytime", "")) * 60 * 1000;
        }


        // Command numbers 1 to 4 belong to connection indexes 0 to 3, so minglingstr serves
        // channel 0.
        minglingstr = "*ex,requestvideo," + vehiclegprs + ",1," + ip + "," + port+","+ EXData.uid + "#";
        minglingstr1 = "*ex,requestvideo," + vehiclegprs + ",2," + ip + "," + port+","+ EXData.uid + "#";
        minglingstr2 = "*ex,requestvideo," + vehiclegprs + ",3," + ip + "," + port+","+ EXData.uid + "#";
        minglingstr3 = "*ex,requestvideo," + vehiclegprs + ",4," + ip + "," + port+","+ EXData.uid + "#";

        //实例化SurfaceHolder
        mSurfaceHolder = mSurface.getHolder();
        mSurfaceHolder1 = mSurface1.getHolder();
        mSurfaceHolder2 = mSurface2.getHolder();
        mSurfaceHolder3 = mSurface3.getHolder();
        // Owns channel 0's decoder lifecycle. The codec is created, configured on this surface and
        // started in surfaceCreated, and stopped and released in surfaceDestroyed. It can be used
        // by decodeLoop only between those two callbacks.
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.i("", "32424");
                try {
                    // A failed creation is only printed, and the following lines use whatever
                    // mCodec then holds.
                    mCodec = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The decoder is configured for a fixed 1920x1088 AVC stream whatever the
                // surface's own size.
                final MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, VIDEO_WIDTH, VIDEO_HEIGHT);
                if (UseSPSandPPS) {
                    format.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
                    format.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
                }
                format.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
                // Binding the holder's Surface lets releaseOutputBuffer(..., true) draw frames
                // onto this view. Flags 0 configure a decoder.
                mCodec.configure(format, holder.getSurface(), null, 0);
                startDecodingThread();
                // start() must follow configure() before decodeLoop can dequeue buffers.
                mCodec.start();
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.i("", "32424");
                // Stop comes before release. After release the codec cannot be used again until
                // the surface is recreated.
                mCodec.stop();
                mCodec.release();
            }
        });
        // Same decoder lifecycle as channel 0, for channel 1 with mCodec1.
        mSurfaceHolder1.addCallback(new SurfaceHolder.Callback() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    mCodec1 = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                final MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, VIDEO_WIDTH, VIDEO_HEIGHT);
                if (UseSPSandPPS) {
                    format.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
                    format.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
                }
                format.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
                mCodec1.configure(format, holder.getSurface(), null, 0);
                startDecodingThread();
                mCodec1.start();
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mCodec1.stop();
                mCodec1.release();
            }
        });
        // Same decoder lifecycle as channel 0, for channel 2 with mCodec2.
        mSurfaceHolder2.addCallback(new SurfaceHolder.Callback() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    mCodec2 = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                final MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, VIDEO_WIDTH, VIDEO_HEIGHT);
                if (UseSPSandPPS) {
                    format.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
                    format.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
                }
                format.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
                mCodec2.configure(format, holder.getSurface(), null, 0);
                startDecodingThread();
                mCodec2.start();
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mCodec2.stop();
                mCodec2.release();
            }
        });
        // Same decoder lifecycle as channel 0, for channel 3 with mCodec3.
        mSurfaceHolder3.addCallback(new SurfaceHolder.Callback() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    mCodec3 = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                final MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, VIDEO_WIDTH, VIDEO_HEIGHT);
                if (UseSPSandPPS) {
                    format.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
                    format.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
                }
                format.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
                mCodec3.configure(format, holder.getSurface(), null, 0);
                startDecodingThread();
                mCodec3.start();
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mCodec3.stop();
                mCodec3.release();
            }
        });

        // Requests channel 0 automatically about one second after creation, sleeping on a
        // background thread so the UI thread is not blocked.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(1000);
                    // The connection is built and started on the UI thread.
                    runOnUiThread(new Runnable() {

                        @SuppressLint("ResourceAsColor")
                        @Override
                        public void run() {
                            // The play-time limit counts from this request.
                            time1 = getCurrentTime();
                            // Index 0 ties every chunk from this connection to channel 0 in
                            // onSuccess.
                            tcpConnection = new TcpConnection(ip, Integer.parseInt(port), minglingstr, socket, 0, context);
                            tcpConnection.setTcpResult(ShiPinActivity.this);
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
     * Binds all grid views. Every surface and overlay button uses this activity's onClick, which
     * tells them apart by view id.
     */
    private void initview() {
        relativeLayouyt = findViewById(R.id.relativeLayouyt);
        mSurface = findViewById(R.id.surfaceview);
        mSurface1 = findViewById(R.id.surfaceview1);
        mSurface2 = findViewById(R.id.surfaceview2);
        mSurface3 = findViewById(R.id.surfaceview3);
        zanting = findViewById(R.id.zanting);
        zanting1 = findViewById(R.id.zanting1);
        zanting2 = findViewById(R.id.zanting2);
        zanting3 = findViewById(R.id.zanting3);
        mSurface.setOnClickListener(this);
        mSurface1.setOnClickListener(this);
        mSurface2.setOnClickListener(this);
        mSurface3.setOnClickListener(this);
        zanting.setOnClickListener(this);
        zanting1.setOnClickListener(this);
        zanting2.setOnClickListener(this);
        zanting3.setOnClickListener(this);


        guanbi = findViewById(R.id.guanbi);
        guanbi1 = findViewById(R.id.guanbi1);
        guanbi2 = findViewById(R.id.guanbi2);
        guanbi3 = findViewById(R.id.guanbi3);
        guanbi.setOnClickListener(this);
        guanbi1.setOnClickListener(this);
        guanbi2.setOnClickListener(this);
        guanbi3.setOnClickListener(this);
        xuanji = findViewById(R.id.xuanji);
        xuanji1 = findViewById(R.id.xuanji1);
        xuanji2 = findViewById(R.id.xuanji2);
        xuanji3 = findViewById(R.id.xuanji3);
        xuanji.setOnClickListener(this);
        xuanji1.setOnClickListener(this);
        xuanji2.setOnClickListener(this);
        xuanji3.setOnClickListener(this);

        quanpingduofang = findViewById(R.id.quanpingduofang);
        quanpingduofang1 = findViewById(R.id.quanpingduofang1);
        quanpingduofang2 = findViewById(R.id.quanpingduofang2);
        quanpingduofang3 = findViewById(R.id.quanpingduofang3);
        quanpingduofang.setOnClickListener(this);
        quanpingduofang1.setOnClickListener(this);
        quanpingduofang2.setOnClickListener(this);
        quanpingduofang3.setOnClickListener(this);

        firstLiear = findViewById(R.id.firstLiear);
        firstoneLiear = findViewById(R.id.firstoneLiear);
        firsttwoLiear = findViewById(R.id.firsttwoLiear);
        seconedLiear = findViewById(R.id.seconedLiear);
        seconedoneLiear = findViewById(R.id.seconedoneLiear);
        seconedtwoLiear = findViewById(R.id.seconedtwoLiear);
        dis = findViewById(R.id.dis);
        dis1 = findViewById(R.id.dis1);
        dis2 = findViewById(R.id.dis2);
        dis3 = findViewById(R.id.dis3);

    }

    /**
     * Called from every surfaceCreated. Each call overwrites mDecodeThread with a new thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void startDecodingThread() {
        mDecodeThread = new Thread(new decodeThread());
        mDecodeThread.start();
    }

    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        // Dispatches every grid tap by view id. Each channel has the same set of cases: play,
        // close, surface tap, fullscreen and select.
        switch (v.getId()) {
            // Play for channel 0. The surface's background is made transparent if it has one,
            // otherwise the loading text is shown. Then the channel is requested again with a
            // fresh start time.
            case R.id.zanting:
                if(mSurface.getBackground()!=null)
                {
                    mSurface.getBackground().setAlpha(0);
                }
                else {
                    dis.setVisibility(View.VISIBLE);
                }

                time1 = getCurrentTime();
                tcpConnection = new TcpConnection(ip, Integer.parseInt(port), minglingstr, socket, 0, context);
                tcpConnection.setTcpResult(ShiPinActivity.this);
                tcpConnection.start();
                zanting.setVisibility(View.GONE);
                break;
            // Play for channel 1. Unlike the others, the button is hidden before the connection
            // starts.
            case R.id.zanting1:
                zanting1.setVisibility(View.GONE);
                if(mSurface1.getBackground()!=null)
                {
                    mSurface1.getBackground().setAlpha(0);
                }
                else {
                    dis1.setVisibility(View.VISIBLE);
                }
                time2 = getCurrentTime();
                tcpConnection1 = new TcpConnection(ip, Integer.parseInt(port), minglingstr1, socket1, 1, this);
                tcpConnection1.setTcpResult(ShiPinActivity.this);
                tcpConnection1.start();
                break;
            // Play for channel 2, as for channel 0.
            case R.id.zanting2:
                if(mSurface2.getBackground()!=null)
                {
                    mSurface2.getBackground().setAlpha(0);
                }
                else {
                    dis2.setVisibility(View.VISIBLE);
                }
                time3 = getCurrentTime();
                tcpConnection2 = new TcpConnection(ip, Integer.parseInt(port), minglingstr2, socket2, 2, this);
                tcpConnection2.setTcpResult(ShiPinActivity.this);
                tcpConnection2.start();
                zanting2.setVisibility(View.GONE);
                break;
            // Play for channel 3, as for channel 0.
            case R.id.zanting3:
                if(mSurface3.getBackground()!=null)
                {
                    mSurface3.getBackground().setAlpha(0);
                }
                else {
                    dis3.setVisibility(View.VISIBLE);
                }
                time4 = getCurrentTime();
                tcpConnection3 = new TcpConnection(ip, Integer.parseInt(port), minglingstr3, socket3, 3, this);
                tcpConnection3.setTcpResult(ShiPinActivity.this);
                tcpConnection3.start();
                zanting3.setVisibility(View.GONE);
                break;
            // Close for channel 0. Zeroing time1 switches off the expiry check, the connection is
            // closed, and the idle background and play button return.
            case R.id.guanbi:
                time1 = 0;
                tcpConnection.close();
                mSurface.setBackgroundColor(R.color.surbg);
                zanting.setVisibility(View.VISIBLE);
                break;
            // Close for channel 1, as for channel 0.
            case R.id.guanbi1:
                time2 = 0;
                tcpConnection1.close();
                mSurface1.setBackgroundColor(R.color.surbg);
                zanting1.setVisibility(View.VISIBLE);

                break;
            // Close for channel 2, as for channel 0.
            case R.id.guanbi2:
                time3 = 0;
                tcpConnection2.close();
                mSurface2.setBackgroundColor(R.color.surbg);
                zanting2.setVisibility(View.VISIBLE);
                break;
            // Close for channel 3, as for channel 0.
            case R.id.guanbi3:
                time4 = 0;
                tcpConnection3.close();
                mSurface3.setBackgroundColor(R.color.surbg);
                zanting3.setVisibility(View.VISIBLE);
                break;

            // Tapping a surface reveals that channel's overlay controls through tubiaoxianshi.
            case R.id.surfaceview:

                tubiaoxianshi(zanting,guanbi,quanpingduofang,dis,xuanji);
                break;
            case R.id.surfaceview1:

                tubiaoxianshi(zanting1,guanbi1,quanpingduofang1,dis1,xuanji1);
                break;
            case R.id.surfaceview2:

                tubiaoxianshi(zanting2,guanbi2,quanpingduofang2,dis2,xuanji2);
                break;
            case R.id.surfaceview3:

                tubiaoxianshi(zanting3,guanbi3,quanpingduofang3,dis3,xuanji3);
                break;
            // Fullscreen toggle for channel 0, which uses the first row and its first cell. The
            // flag records the state so the next tap reverses it.
            case R.id.quanpingduofang:
                if(!booleanflagone)  //判断当前的状态是否为全屏
                {
                    quanpingchangekongjiankuangao(firstLiear,firstoneLiear);  //执行全屏处理
                    booleanflagone=true;
                    quanpingduofang.setBackground(context.getDrawable(R.drawable.suoxiao));
                }
                else {
                    suofangchangekongjiankuangao(firstLiear,firstoneLiear);  //执行缩放处理
                    booleanflagone=false;
                    quanpingduofang.setBackground(context.getDrawable(R.drawable.quanping));
                }
                break;
            // Channel 1 uses the first row and its second cell.
            case R.id.quanpingduofang1:
                if(!booleanflagtwo)
                {
                    quanpingchangekongjiankuangao(firstLiear,firsttwoLiear);
                    booleanflagtwo=true;
                    quanpingduofang1.setBackground(context.getDrawable(R.drawable.suoxiao));
                }
                else {
                    suofangchangekongjiankuangao(firstLiear,firsttwoLiear);
                    booleanflagtwo=false;
                    quanpingduofang1.setBackground(context.getDrawable(R.drawable.quanping));
                }
                break;
            // Channel 2 uses the second row and its first cell.
            case R.id.quanpingduofang2:
                if(!booleanflagthree)
                {
                    quanpingchangekongjiankuangao(seconedLiear,seconedoneLiear);
                    booleanflagthree=true;
                    quanpingduofang2.setBackground(context.getDrawable(R.drawable.suoxiao));
                }
                else {
                    suofangchangekongjiankuangao(seconedLiear,seconedoneLiear);
                    booleanflagthree=false;
                    quanpingduofang2.setBackground(context.getDrawable(R.drawable.quanping));
                }
                break;
            // Channel 3 uses the second row and its second cell.
            case R.id.quanpingduofang3:
                if(!booleanflagfour)
                {
                    quanpingchangekongjiankuangao(seconedLiear,seconedtwoLiear);
                    booleanflagfour=true;
                    quanpingduofang3.setBackground(context.getDrawable(R.drawable.suoxiao));
                }
                else {
                    suofangchangekongjiankuangao(seconedLiear,seconedtwoLiear);
                    booleanflagfour=false;
                    quanpingduofang3.setBackground(context.getDrawable(R.drawable.quanping));
                }
                break;
            // Select dialog for channel 0. Picking an entry closes the current stream, clears
            // isshowFlag so the loading text is hidden again on the next first frame, and rebuilds
            // minglingstr with the picked label. For example, index 2 picks "3". It then
            // reconnects with a new start time.
            case R.id.xuanji:
                TigsDialog dialog = new TigsDialog(context, this,XuanjiList);
                dialog.setOnMySimpleDialogListener(new TigsDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onItemClick(int index) {
                        time1 = 0;
                        tcpConnection.close();
                        isshowFlag=false;
                        dis.setVisibility(View.VISIBLE);
                        mSurface.setBackgroundColor(R.color.surbg);
                        minglingstr = "*ex,requestvideo," + vehiclegprs + "," + Integer.valueOf(XuanjiList.get(index))+ "," + ip + "," + port+","+ EXData.uid + "#";
                        time1 = getCurrentTime();
                        tcpConnection = new TcpConnection(ip, Integer.parseInt(port), minglingstr, socket, 0, context);
                        tcpConnection.setTcpResult(ShiPinActivity.this);
                        tcpConnection.start();
                    }
                });
                break;
            // Select dialog for channel 1, as for channel 0.
            case R.id.xuanji1:
                TigsDialog dialog1 = new TigsDialog(context, this,XuanjiList);
                dialog1.setOnMySimpleDialogListener(new TigsDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onItemClick(int index) {
                        time2 = 0;
                        tcpConnection1.close();
                        isshowFlag1=false;
                        dis1.setVisibility(View.VISIBLE);
                        mSurface1.setBackgroundColor(R.color.surbg);
                        minglingstr1 = "*ex,requestvideo," + vehiclegprs + "," + Integer.valueOf(XuanjiList.get(index))+ "," + ip + "," + port+","+ EXData.uid + "#";
                        time2 = getCurrentTime();
                        tcpConnection1 = new TcpConnection(ip, Integer.parseInt(port), minglingstr1, socket1, 1, context);
                        tcpConnection1.setTcpResult(ShiPinActivity.this);
                        tcpConnection1.start();
                    }
                });
                break;
            // Select dialog for channel 2, as for channel 0.
            case R.id.xuanji2:
                TigsDialog dialog2 = new TigsDialog(context, this,XuanjiList);
                dialog2.setOnMySimpleDialogListener(new TigsDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onItemClick(int index) {
                        time3 = 0;
                        tcpConnection2.close();
                        dis2.setVisibility(View.VISIBLE);
                        isshowFlag2=false;
                        mSurface2.setBackgroundColor(R.color.surbg);
                        minglingstr2 = "*ex,requestvideo," + vehiclegprs + "," + Integer.valueOf(XuanjiList.get(index))+ "," + ip + "," + port+","+ EXData.uid + "#";
                        time3 = getCurrentTime();
                        tcpConnection2 = new TcpConnection(ip, Integer.parseInt(port), minglingstr2, socket2, 2, context);
                        tcpConnection2.setTcpResult(ShiPinActivity.this);
                        tcpConnection2.start();
                    }
                });
                break;
            // Select dialog for channel 3, as for channel 0.
            case R.id.xuanji3:
                TigsDialog dialog3 = new TigsDialog(context, this,XuanjiList);
                dialog3.setOnMySimpleDialogListener(new TigsDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onItemClick(int index) {
                        time4 = 0;
                        tcpConnection3.close();
                        dis3.setVisibility(View.VISIBLE);
                        isshowFlag3=false;
                        mSurface3.setBackgroundColor(R.color.surbg);
                        minglingstr3 = "*ex,requestvideo," + vehiclegprs + "," + Integer.valueOf(XuanjiList.get(index))+ "," + ip + "," + port+","+ EXData.uid + "#";
                        time4 = getCurrentTime();
                        tcpConnection3 = new TcpConnection(ip, Integer.parseInt(port), minglingstr3, socket3, 3, context);
                        tcpConnection3.setTcpResult(ShiPinActivity.this);
                        tcpConnection3.start();
                    }
                });
                break;

        }
    }

    /**
     * 视频图层的图标显示动作
     * @param zanting
     * @param guanbi
     * @param quanpingduofang
     * @param dis
     * @param xuanji
     */
    public void  tubiaoxianshi(final ImageButton zanting,final ImageButton guanbi,final ImageButton quanpingduofang,TextView dis,final ImageButton xuanji){
        // Acts only while the channel is playing: the play button is hidden and the loading text
        // is already gone. Close and fullscreen appear, and select appears only if XuanjiList has
        // entries. After 3000 ms close and select are hidden again, while fullscreen stays
        // visible. Every qualifying tap posts another timer.
        if (zanting.getVisibility() == View.GONE&&dis.getVisibility()==View.GONE) {
            if (guanbi.getVisibility() == View.GONE) {
                guanbi.setVisibility(View.VISIBLE);
                quanpingduofang.setVisibility(View.VISIBLE);
                if(XuanjiList.size()>0)
                {
                    xuanji.setVisibility(View.VISIBLE);
                }

            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    guanbi.setVisibility(View.GONE);
                    xuanji.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * 全屏的窗口管理
     * @param firstLiear  第一层图层
     * @param secondLiear  第二层图层
     */
    public void quanpingchangekongjiankuangao(LinearLayout firstLiear,LinearLayout secondLiear)
    {
        // The cast requires the row's parent to be a LinearLayout. Hiding relativeLayouyt and
        // making both the row and the cell MATCH_PARENT lets the chosen cell fill the screen.
        LinearLayout.LayoutParams flfirstLiearl = (LinearLayout.LayoutParams) firstLiear.getLayoutParams();
        relativeLayouyt.setVisibility(View.GONE);
        flfirstLiearl.height = LinearLayout.LayoutParams.MATCH_PARENT;
        flfirstLiearl.width = LinearLayout.LayoutParams.MATCH_PARENT;
        firstLiear.setLayoutParams(flfirstLiearl);

        LinearLayout.LayoutParams flfirstoneLiearlp = (LinearLayout.LayoutParams) secondLiear.getLayoutParams();

        flfirstoneLiearlp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        flfirstoneLiearlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        secondLiear.setLayoutParams(flfirstoneLiearlp);
        }

    /**
     * 缩放的窗口管理
     * @param firstLiear  第一层图层
     * @param secondLiear  第二层图层
     */
    public void suofangchangekongjiankuangao(LinearLayout firstLiear,LinearLayout secondLiear)
    {
        // Reverses quanpingchangekongjiankuangao. relativeLayouyt is shown again, the row's height
        // is set to 0 and the cell's width to 0, and the other dimension of each stays
        // MATCH_PARENT.
        relativeLayouyt.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams flfirstLiearl = (LinearLayout.LayoutParams) firstLiear.getLayoutParams();
        flfirstLiearl.height = 0;
        flfirstLiearl.width = LinearLayout.LayoutParams.MATCH_PARENT;
        firstLiear.setLayoutParams(flfirstLiearl);

        LinearLayout.LayoutParams flfirstoneLiearlp = (LinearLayout.LayoutParams) secondLiear.getLayoutParams();
        flfirstoneLiearlp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        flfirstoneLiearlp.width = 0;
        secondLiear.setLayoutParams(flfirstoneLiearlp);

    }

    /**
     * Handles "socketClose" broadcasts. closeindex selects the channel, and its default of -1
     * matches none. The channel's loading text is hidden and its play button shown. timeouterror
     * shows a channel-specific message, iperror and porterror share one message, and any other
     * error value shows no toast.
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int index = intent.getIntExtra("closeindex",-1);
            if(index==0)
            {
                dis.setVisibility(View.GONE);
                zanting.setVisibility(View.VISIBLE);
                if(intent.getStringExtra("error").equals("timeouterror"))
                {
                    Toast.makeText(context, getResources().getString(R.string.shipinoneout), Toast.LENGTH_SHORT).show();
                }
                else if(intent.getStringExtra("error").equals("iperror"))
                {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                }
                else if(intent.getStringExtra("error").equals("porterror"))
                {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                }
            }
            // Same handling for channel 1.
            if(index==1)
            {
                dis1.setVisibility(View.GONE);
                zanting1.setVisibility(View.VISIBLE);
                if(intent.getStringExtra("error").equals("timeouterror"))
                {
                    Toast.makeText(context, getResources().getString(R.string.shipintwoout), Toast.LENGTH_SHORT).show();
                }
                else if(intent.getStringExtra("error").equals("iperror"))
                {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                }
                else if(intent.getStringExtra("error").equals("porterror"))
                {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                }

            }
            // Same handling for channel 2.
            if(index==2)
            {
                dis2.setVisibility(View.GONE);
                zanting2.setVisibility(View.VISIBLE);
                if(intent.getStringExtra("error").equals("timeouterror"))
                {
                    Toast.makeText(context, getResources().getString(R.string.shipinthreeout), Toast.LENGTH_SHORT).show();
                }
                else if(intent.getStringExtra("error").equals("iperror"))
                {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                }
                else if(intent.getStringExtra("error").equals("porterror"))
                {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                }
            }
            // Same handling for channel 3.
            if(index==3)
            {
                dis3.setVisibility(View.GONE);
                zanting3.setVisibility(View.VISIBLE);
                if(intent.getStringExtra("error").equals("timeouterror"))
                {
                    Toast.makeText(context, getResources().getString(R.string.shipinfourout), Toast.LENGTH_SHORT).show();
                }
                else if(intent.getStringExtra("error").equals("iperror"))
                {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                }
                else if(intent.getStringExtra("error").equals("porterror"))
                {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Unregisters the close receiver and closes each connection's socket that is still connected
     * and open. A single try wraps all four, so an IOException on one leaves the later sockets as
     * they are.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        try {
            if (tcpConnection != null && tcpConnection.socket != null && tcpConnection.socket.isConnected() && !tcpConnection.socket.isClosed()) {
                tcpConnection.socket.close();
            }
            if (tcpConnection1 != null && tcpConnection1.socket != null && tcpConnection1.socket.isConnected() && !tcpConnection1.socket.isClosed()) {
                tcpConnection1.socket.close();
            }
            if (tcpConnection2 != null && tcpConnection2.socket != null && tcpConnection2.socket.isConnected() && !tcpConnection2.socket.isClosed()) {
                tcpConnection2.socket.close();
            }
            if (tcpConnection3 != null && tcpConnection3.socket != null && tcpConnection3.socket.isConnected() && !tcpConnection3.socket.isClosed()) {
                tcpConnection3.socket.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
