/*
 * Reads the same framed TCP stream as TcpConnection, but after connecting it also asks the server
 * over HTTP to send data for the time span, channel and options in a LishishipinData. getData1
 * builds that request as a hex string: a length field, the zero-padded terminal id, a fixed 0061
 * field, this socket's host and port, four one-byte options, start and end times and an XOR check
 * byte. ruquest wraps it as command 7052, posts it and reports the outcome by toast. run connects,
 * writes the command string, calls getData1, then parses packets and hands payload batches to
 * TcpResult, reporting failures as a socketClose broadcast.
 */
package cn.lantaria.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.lantaria.data.EXData;
import cn.lantaria.data.LishishipinData;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONObject;

public class TcpConnection1 extends Thread {
    private String ipAddress;
    private int ipPort;
    public Socket socket = null;
    TcpResult tcpResult;
    InputStream is;
    ByteArrayOutputStream bos;
    String minglingstr;
    int sockerindex;
    Context context;
    LishishipinData lishishipinData;
    String vehiclegprs,mobileId;

    public TcpConnection1(String ipAddress, int ipPort, String s, Socket socket1, int sockerindex, Context context, LishishipinData lishishipinData, String vehiclegprs, String mobileId) {
        this.ipAddress = ipAddress;
        this.ipPort = ipPort;
        this.socket = socket1;
        this.minglingstr = s;
        this.sockerindex = sockerindex;
        this.context = context;
        this.lishishipinData = lishishipinData;
        this.vehiclegprs=vehiclegprs;
        this.mobileId=mobileId;
    }

    public void setTcpResult(TcpResult tcpResult) {
        this.tcpResult = tcpResult;
    }

    /**
     * Returns the low byte of a as two lowercase hex digits: null gives 00, 5 gives 05, 419
     * (0x1a3) keeps only a3, and -1 gives ff out of ffffffff.
     */
    public String getHexString(Integer a) {
        String ids1 = "0";
        if (a != null) {
            ids1 = Integer.toHexString(a);
        }
        String ids = ids1;
        int n = ids.length();
        if (n == 1) {
            ids = "0" + ids;
        } else {
            ids = ids.substring(ids.length() - 2, ids.length());
        }

        return ids;
    }
    /**
     * XOR of every byte the hex string decodes to, as a value from 0 to 255; 9201 gives 0x92 ^
     * 0x01 = 0x93, and a null or empty decode gives 0.
     */
    private int getXYValue(String data) {

        int xorValue = 0;

        byte[] bytes = Utils.hexString2Bytes(data);
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                xorValue = xorValue ^ (((int) bytes[i]) & 0xff);
            }
        }
        return xorValue;
    }
    /**
     * Needs vehiclegprs, ipAddress, ipPort and lishishipinData from the constructor; start and end
     * times must keep at least two characters once separators are removed, or substring throws.
     */
    public void getData1() {
        String ID0=vehiclegprs;
        String ID="";
        // terminal id is left-padded with zeros to 12 digits
        if(ID0.trim().length()<12){
            int k=12-ID0.trim().length();
            String IID="";
            for (int i = 0; i <k; i++) {
                IID=IID+"0";
            }
            ID=IID+ID0;
        }else{
            ID=ID0;
        }
        Log.i("43434===",ipPort+","+ipAddress);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String sipPort = "";
        ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
        // One byte holding the host string's length, since write keeps only the low 8 bits; a
        // 12-character host gives 0c.
        bos1.write(ipAddress.length());
        sipPort = Utils.bytesToHexString(bos1.toByteArray());
      // The host text itself in hex, encoded with the platform default charset.
      String aa=  Utils.bytesToHexString(ipAddress.getBytes());
        ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
        // Port as two big-endian bytes: 6000 gives 17 70.
        bos2.write(ipPort>>8);
        bos2.write(ipPort);
        String IpPort= Utils.bytesToHexString(bos2.toByteArray());
        String s9="0000";
        // Each option becomes one byte through getHexString, with null giving 00.
        String sdds = getHexString(lishishipinData.getChannel());
        String sdds1 = getHexString(lishishipinData.getFiletype());
        String sdds2 = getHexString(lishishipinData.getStream());
        String sdds3 = getHexString(lishishipinData.getStorage());

        Log.i("",sdds+","+sdds1+","+sdds2+","+sdds3);
        String s10="0000";
        String ss=lishishipinData.getStarttime();
        String ss2=lishishipinData.getEndtime();
        // Removes dashes, colons and spaces, then drops the first two characters, so a value
        // shaped yyyy-MM-dd HH:mm:ss becomes 12 digits.
        String s112=ss.toString().trim().replaceAll("-","").replaceAll(":","").replaceAll(" ","");
        String s113=ss2.toString().trim().replaceAll("-","").replaceAll(":","").replaceAll(" ","");
        String s114=s112.substring(2,s112.length());
        String s115=s113.substring(2,s113.length());
        String s="";
        s=sipPort+aa+IpPort+s9+sdds+sdds1+sdds2+sdds3+s10+s114+s115;


        // Body length in bytes, at two hex characters per byte, written as two bytes high then
        // low; a 40-byte body gives 0028.
        int sds=s.length()/2;
        int jj1 = sds >> 8;//高位
        bos.write(jj1);
        int jj2 = sds;//低位
        bos.write(jj2);

        String high = Utils.bytesToHexString(bos.toByteArray());//消息长度

        Log.i("",high);
        String ss1="9201";

        // Full message for the check value: 9201, the length, the 12-digit id (6 bytes when read
        // as hex), 0061 and the body.
        String sss=ss1+high+ID+"0061"+sipPort+aa+IpPort+s9+sdds+sdds1+sdds2+sdds3+s10+s114+s115;

        // XOR check value over the whole message
        int k5=getXYValue(sss);
        String ss12=getHexString(k5);
        Log.i("54646==",ss12);
        // The string sent starts at the length field; 9201 enters the check value computed from
        // sss but is not part of s.
        s = ""
                + high
                + ID
                + "0061"
                + sipPort
                + aa
                + IpPort
                + s9
                + sdds
                + sdds1
                + sdds2
                + sdds3
                + s10
                + s114
                + s115
                + ss12+"";

        Log.i("",s);
        // The outcome arrives through the request callback in ruquest, not as a return value.
        ruquest(s);
    }
    /**
     * Posts s inside comma-joined text of vehiclegprs, a cmd element with id 7052 and s as its
     * first param, EXData.uid and mobileId. The host is EXData.sip on port 89, and the form also
     * carries version, method sendCmd, uid and key.
     */
    public void ruquest(String s){
        String total = ""+vehiclegprs+","+"<cmd><id>7052</id>" +
                "<param>"+s+"</param>" +
                "<param></param></cmd>"+","+ EXData.uid+","+mobileId;
        String chatUrl = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        Log.i("",chatUrl+","+s);
        Log.i("",total);
        Log.i("", EXData.cid+","+ EXData.uid+"");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("version", ""+ EXData.version);
        rp.addBodyParameter("method", "sendCmd");
        rp.addBodyParameter("uid", ""+ EXData.uid);
        rp.addBodyParameter("key", ""+ EXData.key);
        rp.addBodyParameter("cmd", total);
            httpUtils.send(HttpRequest.HttpMethod.POST, chatUrl, rp,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Log.i("34355===",msg);
                            // Any transport failure shows the minglingfalse string.
                            HelpUtil.makeText(context,context.getResources().getString(R.string.minglingfalse));
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            JSONObject json = HelpUtil.getJSONObject(responseInfo.result);
                            System.out.println("" + responseInfo.result);
                            Log.i("", responseInfo.result);
                            Log.i("", responseInfo.result);
                            // Only a JSON reply whose success key is true counts as accepted; any
                            // other reply shows minglingfalse.
                            if (HelpUtil.convertBooleanKey(json, "success")) {
                                HelpUtil.makeText(context, context.getResources().getString(R.string.minglingchenggong));
                            } else {
                                HelpUtil.makeText(context, context.getResources().getString(R.string.minglingfalse));
                            }
                        }

                    });

    }
    @Override
    public void run() {
        super.run();
        StringBuilder stringBuilder = new StringBuilder("");
        StringBuilder stringBuilderBag = new StringBuilder("");
        try {
            socket = new Socket(ipAddress, ipPort);
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(minglingstr.getBytes());
            Log.i("5511==0=", "==0==");
            // The HTTP request goes out only after connecting and writing minglingstr succeed. It
            // must stay before the read loop, which blocks until the stream ends.
            if (socket.isConnected() && !socket.isClosed()) {
                /**
                 * 请求历史视频
                 */
                getData1();
                byte[] buffer = new byte[4096];
                int k = -1;
                bos = new ByteArrayOutputStream();
                // Read timeout is 60 seconds here; a longer gap ends the thread with timeouterror.
                socket.setSoTimeout(60000);
                InputStream inputStream = socket.getInputStream();
                byte[] bytesss;
                while ((k = inputStream.read(buffer)) != -1) {
                    bos = new ByteArrayOutputStream();
                    bos.reset();
                    bos.write(buffer, 0, k);
                    // Pending bytes are kept as hex, so deleting i*2 characters drops the first i
                    // bytes and each break leaves only the unparsed tail for the next read.
                    stringBuilderBag.append(Utils.bytesToHexString(bos.toByteArray()));
                    byte[] bytes = Utils.hexString2Bytes(stringBuilderBag.toString());
                    for (int i = 0; i < bytes.length; ) {
                        // Under four bytes left, no header can be tested yet.
                        if ((bytes.length - i) <= 3) {
                            stringBuilderBag.delete(0, i * 2);
                            break;
                        }
                        // packet header "01cd"
                        if (bytes[i] == 0x30 && bytes[i + 1] == 0x31 && bytes[i + 2] == 0x63 && bytes[i + 3] == 0x64) {
                            if ((bytes.length - i) <= 15) {
                                stringBuilderBag.delete(0, (i) * 2);
                                break;
                            }
                            boolean isStopPackage = false;
                            // high nibble 0x30/0x40: short header, packet is skipped
                            int typeValue = bytes[i + 15] & (0xff) & (0xf0);
                            if (typeValue == 0x30 || typeValue == 0x40) {
                                if ((bytes.length - i) <= 25) {
                                    stringBuilderBag.delete(0, (i) * 2);
                                    break;
                                }
                                // Stepped-over packet size is a 26-byte header plus the big-endian
                                // length at offsets 24 and 25; for example 0x00 0x10 gives 42.
                                int dataSize = 26 + ((bytes[i + 24] & 0xff) << 8) + (bytes[i + 25] & 0xff);
                                if ((bytes.length - i) < dataSize) {
                                    stringBuilderBag.delete(0, i * 2);
                                    break;
                                }
                                if (bytes.length == dataSize) {
                                    stringBuilderBag.delete(0, dataSize * 2);
                                }
                                i = i + dataSize;
                                if (bytes.length == i) {
                                    stringBuilderBag.delete(0, i * 2);
                                }
                                isStopPackage = true;
                            }
                            if (!isStopPackage) {
                                if ((bytes.length - i) <= 29) {
                                    stringBuilderBag.delete(0, (i) * 2);
                                    break;
                                }
                                // Data packet size is a 30-byte header plus the length at offsets
                                // 28 and 29: 0x01 0x40 gives 350 bytes, of which 320 bytes of
                                // payload are appended to stringBuilder.
                                int dataSize = 30 + ((bytes[i + 28] & 0xff) << 8) + (bytes[i + 29] & 0xff);
                                if ((bytes.length - i) < dataSize) {
                                    stringBuilderBag.delete(0, i * 2);
                                    break;
                                }
                                if (bytes.length == dataSize) {
                                    stringBuilderBag.delete(0, dataSize * 2);
                                }
                                byte[] bytes1 = new byte[dataSize];
                                System.arraycopy(bytes, i, bytes1, 0, bytes1.length);//copy new bytes
                                byte[] bytes2 = new byte[bytes1.length - 30];
                                System.arraycopy(bytes1, 30, bytes2, 0, bytes2.length);
                                stringBuilder.append(Utils.bytesToHexString(bytes2));
                                bytesss = Utils.hexString2Bytes(stringBuilder.toString());
                                // Payload reaches the callback only in batches above 4096 bytes,
                                // passed with sockerindex.
                                if (bytesss.length > 4096) {
                                    tcpResult.onSuccess(bytesss, sockerindex);
                                    stringBuilder.delete(0, stringBuilder.toString().length());
                                }
                                i = i + dataSize;
                                if (bytes.length == i) {
                                    stringBuilderBag.delete(0, i * 2);
                                }
                            }
                            continue;
                        }
                        // Not a header: step one byte and keep scanning, so stray bytes are
                        // skipped.
                        i++;
                    }

                }
            }
        } catch (Exception e) {
            // The exception text decides the error code: UnknownHostException gives iperror,
            // ECONNREFUSED gives porterror and SocketTimeoutException gives timeouterror, each
            // sent as a socketClose broadcast carrying closeindex. Other exceptions end the thread
            // without a broadcast.
            Log.i("",""+e);
            if (e.toString().indexOf("UnknownHostException") > -1) {
                Intent intent = new Intent();
                intent.putExtra("closeindex", sockerindex);
                intent.putExtra("error", "iperror");
                intent.setAction("socketClose");
                context.sendBroadcast(intent);
            }
            if (e.toString().indexOf("ECONNREFUSED") > -1) {
                Intent intent = new Intent();
                intent.putExtra("closeindex", sockerindex);
                intent.putExtra("error", "porterror");
                intent.setAction("socketClose");
                context.sendBroadcast(intent);
            }
            if (e.toString().indexOf("SocketTimeoutException") > -1) {
                Intent intent = new Intent();
                intent.putExtra("closeindex", sockerindex);
                intent.putExtra("error", "timeouterror");
                intent.setAction("socketClose");
                context.sendBroadcast(intent);
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the socket field, which run replaces with its own connection; a read blocked in run
     * then fails with a SocketException that produces no broadcast.
     */
    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * run calls onSuccess on its own thread with each payload batch and the connection index.
     */
    public interface TcpResult {
        void onSuccess(byte[] data, int index);

        void onFailed(String message);

        void onSoundSuccess(byte[] data);

    }

}
