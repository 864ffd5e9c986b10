/*
 * Sends one request to the host and port held in GlobalValue and returns the decoded reply. It
 * completes the Params fields first and then writes the request XML. Reading goes on until the
 * server closes the connection. Because the Params object is changed in place, the caller sees the
 * serial, phone and link-man values that were sent.
 */
package com.minoto.sdandroidClient.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.minoto.sdandroidClient.Utils.EncryptUtils;
import com.minoto.sdandroidClient.Utils.SerialIDUtil;
import com.minoto.sdandroidClient.Utils.XMLUtils;
import com.minoto.sdandroidClient.domain.Params;
import com.minoto.sdandroidClient.global.GlobalValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class Request {

    public static String sendRequestAndGetResponseXML(Context context,
            Params params) throws IOException, SocketTimeoutException,
            ConnectException {
        BufferedReader reader = null;
        Socket socket = null;
        StringBuilder responseMSG = null;
        
        socket = new Socket();
        try {
            // The port is kept as a string in GlobalValue and parsed here on every call.
            InetSocketAddress socketAddress = new InetSocketAddress(
                    GlobalValue.address,
                    Integer.parseInt(GlobalValue.port));
            socket.setSoTimeout(20000);
            socket.setTcpNoDelay(false); // 启用 Nagle 缓冲
            socket.connect(socketAddress, 20000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OutputStream op = socket.getOutputStream();
        try {
            // If the serial lookup fails, the request goes out without a serial. A long toast is
            // shown on the main thread because Toast needs a Looper thread.
            if (params.getSerialNO() == null
                    || "".equalsIgnoreCase(params.getSerialNO())) {
                params.setSerialNO(SerialIDUtil.getSerialNo(context));
            }
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(
                            context,
                            "无法获取IMEI或MAC地址,请确认网络是否畅通,WiFi是否开启!",
                            Toast.LENGTH_LONG).show();
                }
            });
        }
        // Empty and null values are both replaced, with an empty string as the last fallback.
        if (params.getPhoneNO() == null
                || "".equalsIgnoreCase(params.getPhoneNO()))
            params.setPhoneNO(GlobalValue.phoneNO == null ? "" : GlobalValue.phoneNO);
        if (params.getLinkMan() == null
                || "".equalsIgnoreCase(params.getLinkMan()))
            params.setLinkMan(GlobalValue.linkMan == null ? "" : GlobalValue.linkMan);
        // 发送字符串的数据包
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android, matching the
            // UTF-8 reader used for the reply.
            op.write(XMLUtils.buildRequestXMl(params).getBytes());
            op.flush();
            responseMSG = new StringBuilder(2048);
            reader = new BufferedReader(new InputStreamReader(socket
                    .getInputStream(), "UTF-8"), 2048);
            for (int c; (c = reader.read()) != -1;) {
                 responseMSG.append((char) c);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure after sending keeps the partial reply. For example, if the server sends
            // 300 characters and then stalls for 20 seconds, the read throws
            // SocketTimeoutException and the method returns the decode of those 300 characters.
            if (responseMSG == null) {
                throw e; // 请求未发出: 交给调用者
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (reader != null) {
                op.close();
            }
            // Closing the socket also closes its input and output streams.
            if (socket != null) {
                socket.close();
            }
        }
        return EncryptUtils.decode(responseMSG.toString());
    }
}
