/*
 * Opens a TCP connection on its own thread, sends one command string, then reads the reply stream
 * and cuts it into framed packets. Received bytes are held as hex in a pending buffer, so a packet
 * split across reads is completed on a later read. Packets whose type byte has high nibble 0x30 or
 * 0x40 are stepped over, while the others give up their payload after a 30-byte header. Payload is
 * handed to the TcpResult callback in batches, and connection failures become a socketClose
 * broadcast keyed by the connection index.
 */
package cn.lantaria.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class TcpConnection extends Thread {
    private String ipAddress;
    private int ipPort;
    /**
     * run overwrites this with the socket it opens itself, so close acts on the constructor's
     * socket1 only until run has connected.
     */
    public Socket socket = null;
    TcpResult tcpResult;
    InputStream is;
    ByteArrayOutputStream bos;
    String minglingstr;
    /**
     * Sent back with every onSuccess batch and put in the closeindex extra of failure broadcasts,
     * so a caller running several connections can tell them apart.
     */
    int sockerindex;
    Context context;
    public TcpConnection(String ipAddress, int ipPort, String s, Socket socket1, int sockerindex,Context context) {
        this.ipAddress = ipAddress;
        this.ipPort = ipPort;
        this.socket = socket1;
        this.minglingstr = s;
        this.sockerindex = sockerindex;
        this.context=context;
    }

    /**
     * Must be set before run delivers its first batch; onSuccess is then called on this
     * connection's thread, not the caller's.
     */
    public void setTcpResult(TcpResult tcpResult) {
        this.tcpResult = tcpResult;
    }
    @Override
    public void run() {
        super.run();
        // Payload bytes, as hex, gathered from data packets until the batch exceeds 4096 bytes.
        StringBuilder stringBuilder = new StringBuilder("");
        // Unconsumed received bytes, two hex characters per byte, so deleting i*2 characters drops
        // the first i bytes and each break below keeps only the tail still to be parsed.
        StringBuilder stringBuilderBag = new StringBuilder("");
        try {
            socket=new Socket(ipAddress,ipPort);
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(minglingstr.getBytes());
            if (socket.isConnected() && !socket.isClosed()) {

                byte[] buffer = new byte[4096];
                int k = -1;
                bos = new ByteArrayOutputStream();
                // A read that waits more than 30 seconds throws SocketTimeoutException, which ends
                // the loop and is reported as timeouterror below.
                socket.setSoTimeout(30000);
                InputStream inputStream = socket.getInputStream();
                byte[] bytesss;
                // Ends when the peer closes the stream and read returns -1; the thread then
                // finishes with no broadcast.
                while ((k = inputStream.read(buffer)) != -1) {
                    Log.i("bbbbbbbbbbbbbbb","bbbb");
                    bos = new ByteArrayOutputStream();
                    bos.reset();
                    bos.write(buffer, 0, k);
                    stringBuilderBag.append(Utils.bytesToHexString(bos.toByteArray()));
                    byte[] bytes = Utils.hexString2Bytes(stringBuilderBag.toString());
                    for (int i = 0; i < bytes.length; ) {
                        // Fewer than four bytes cannot hold a header, so they are kept for the
                        // next read.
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
                                // Packet size is a 26-byte header plus the big-endian 16-bit
                                // length at offsets 24 and 25; for example 0x00 0x10 there gives
                                // 42 bytes.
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
                                // Data packets carry their length at offsets 28 and 29: 0x01 0x40
                                // gives 30 + 320 = 350 bytes, of which the last 320 are payload.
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
                                // A batch goes out only once more than 4096 payload bytes have
                                // gathered; a smaller remainder stays in stringBuilder.
                                if (bytesss.length > 4096) {
                                    tcpResult.onSuccess(bytesss,sockerindex);
                                    stringBuilder.delete(0, stringBuilder.toString().length());
                                }
                                i = i + dataSize;
                                if (bytes.length == i) {
                                    stringBuilderBag.delete(0, i * 2);
                                }
                            }
                            continue;
                        }
                        // A byte that does not start a header is stepped over one at a time, which
                        // resynchronises after stray data.
                        i++;
                    }

                }
            }
        }catch (Exception e){
            // The exception's text picks the error code; each match sends a socketClose broadcast
            // with the index, and other exceptions end the thread without one.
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
     * Closing while run is blocked in read makes read throw SocketException, which matches none of
     * the three checks in run, so no broadcast follows.
     */
    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * run calls onSuccess with each payload batch and the connection index.
     */
    public interface TcpResult {
        void onSuccess(byte[] data,int index);

        void onFailed(String message);

        void onSoundSuccess(byte[] data);
    }

}
