/*
 * Wraps one DatagramSocket bound to a free local port at construction. send addresses each
 * datagram by host name and port, receive blocks for the next datagram from any sender and returns
 * it as text, and close releases the port. A timeout set through setSoTimeout applies to every
 * later receive.
 */
package cn.lantaria.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * UDP客户端接口
 */
public class UdpClientSocket {

	/**
	 * Shared by both receive methods; a datagram longer than 1024 bytes is cut to this size.
	 */
	private byte[] buffer = new byte[1024];
	private DatagramSocket ds = null;

	/**
	 * 默认构造函数
	 * 
	 * @throws Exception
	 */
	public UdpClientSocket() throws Exception {
		ds = new DatagramSocket();
	}

	/**
	 * 设置超时时间
	 * 
	 * @param timeout
	 * @throws Exception
	 */
	public final void setSoTimeout(int timeout) throws Exception {
		ds.setSoTimeout(timeout);
	}

	/**
	 * 获取设置的超时时间
	 * 
	 * @return timeout
	 * @throws Exception
	 */
	public final int getSoTimeout() throws Exception {
		return ds.getSoTimeout();
	}

	/**
	 * 获取Socket
	 * 
	 * @return socket
	 */
	public final DatagramSocket getSocket() {
		return this.ds;
	}

	/**
	 * 发送数据
	 * 
	 * @param ip
	 * @param port
	 * @param dd
	 */
	public final DatagramPacket send(String ip, int port, byte[] dd) {
		// Stays null if the host name cannot be resolved. If sending fails after that, the built
		// packet is still returned, so a non-null result does not mean it was sent.
		DatagramPacket dp = null;
		try {
			dp = new DatagramPacket(dd, dd.length, InetAddress.getByName(ip), port);
			ds.send(dp);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dp;
	}

	/**
	 * 接收返回数据
	 * 
	 * @return received text
	 * @throws IOException
	 */
	public final String receive() throws IOException {
		// Blocks until a datagram arrives, or throws SocketTimeoutException once a positive
		// timeout expires.
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		ds.receive(packet);
		String backmsg = new String(packet.getData(), 0, packet.getLength(), "");
		return backmsg;
	}

	/**
	 * 接收返回数据
	 * 
	 * @param ip
	 * @param port
	 * @return received text
	 * @throws Exception
	 */
	public final String receive(String ip, int port) throws Exception {
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		ds.receive(packet);
		String backmsg = new String(packet.getData(), 0, packet.getLength(), "");
		return backmsg;
	}

	/**
	 * 关闭套接字
	 */
	public final void close() {
		try {
			ds.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		UdpClientSocket udp = new UdpClientSocket();
		String sip = "", sms = "";
		int port = 89;
		udp.send(sip, port, sms.getBytes());

		while (true) {
			String bsms = udp.receive(sip, port);
			System.out.println("" + bsms);
		}
	}
}
