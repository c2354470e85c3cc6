/*
 * Runs a test screen that sends text lines over a TCP socket and shows the lines the server sends
 * back. Pressing the set button copies host and port from the fields into HOST and PORT, then
 * calls set(). set() connects on a worker thread, enables the send button and starts this
 * activity's run() as the reader. The send button writes the edited text through out, and the
 * reader gathers incoming lines in content, which mHandler later shows. socket, in, out and
 * content are written by worker threads and read from the UI thread.
 */
package com.galnovia.guyang.utils.socket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.utils.MathUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class SocketDemo extends Activity implements Runnable {

    private TextView tv_msg = null;
    private EditText ed_msg = null;
    private EditText et_ip = null;
    private EditText et_port = null;
    private Button btn_send = null;
    private Button btn_set = null;

    private Socket socket = null;
    private BufferedReader in = null;
    private PrintWriter out = null;
    private String content = "";

    /**
     * These are static, so the last host and port entered stay for the whole process, across
     * instances of this activity. set() reads them when it connects.
     */
    private static String HOST = "10.0.2.2";
    private static int PORT = 9999;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.socket_test);

        tv_msg = (TextView) findViewById(R.id.tv);
        ed_msg = (EditText) findViewById(R.id.et);
        et_ip = (EditText) findViewById(R.id.et_ip);
        et_port = (EditText) findViewById(R.id.et_port);
        btn_send = (Button) findViewById(R.id.btn);
        btn_set = (Button) findViewById(R.id.btn_set);
        // Stays disabled until a connect succeeds, because the send handler uses socket and out,
        // and both stay null until then.
        btn_send.setEnabled(false);

        // Prefilled values for trying the screen. They take effect only when the user presses set.
        et_ip.setText("192.168.0.190");
        et_port.setText("12306");
        ed_msg.setText("{\"head\":{\"serialNo\":80496,\"transTime\":\"2017-03-31 18:07:24\",\"transCode\":\"100001\"},\"body\":{\"userMobile\":\"13800000000\",\"loginPasswd\":\"<password>\"},\"token\":{\"tokenId\":\"<token-id>\"},\"device\":{\"appId\":\"com.example.app.customer\",\"appVersion\":\"1.0.1\",\"deviceId\":\"000000000000000\",\"deviceNet\":\"wifi\",\"deviceType\":\"android\",\"deviceModel\":\"MI 5s Plus\",\"systemVersion\":\"6.0.1 MXB48T\"}}");


        btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                HOST = et_ip.getText().toString().trim();
                // 9999 is passed to MathUtils.parse together with the port text, the same value as
                // PORT's default.
                PORT = MathUtils.parse(9999, et_port.getText().toString().trim());
                set();
            }
        });

    }

    /**
     * Connects on a background thread, because Android rejects network I/O on the main thread.
     * Each call replaces socket, in and out and, once connected, starts another reader thread.
     */
    private void set() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = new Socket(HOST, PORT);
                    in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Auto-flush is on, so each println in the send handler reaches the socket
                    // without a separate flush().
                    out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);

                    // Views may be touched only on the main thread, so the status text and button
                    // update are posted from this worker thread.
                    tv_msg.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_msg.setText("连接成功！！");
                            btn_send.setEnabled(true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // ShowDialog can be called from this worker thread because it switches to the
                    // UI thread itself.
                    ShowDialog("login exception" + e.getMessage());
                    return;
                }
                // The reader thread is started only after a successful connect.
                new Thread(SocketDemo.this).start();
            }
        }).start();

        // Each set() call attaches a new listener in place of the old one. The listener reads
        // socket when clicked, so it uses the connection stored last.
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String msg = ed_msg.getText().toString();
                if (socket.isConnected()) {
                    if (!socket.isOutputShutdown()) {
                        // Each message goes out as one line. A newline inside the text splits it
                        // into several lines. It is written on its own thread, as in set().
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                out.println(msg);
                            }
                        }).start();
                        // The field is cleared right after the write thread starts, without
                        // waiting for the write to finish.
                        ed_msg.setText("");
                    }
                }

            }

        });
    }

    /**
     * Builds and shows the dialog through runOnUiThread, so any thread may call this. The ok
     * button's listener does nothing beyond the dialog's own close on click.
     */
    public void ShowDialog(String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(SocketDemo.this).setTitle("notification").setMessage(msg)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        });
    }

    /**
     * Created in a field initializer while the activity is being built on the main thread, so
     * handleMessage runs there. It ignores the message and shows whatever content holds.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tv_msg.setText(content);
        }
    };

    /**
     * Appends each received line to content. The screen is refreshed only when readLine() returns
     * null at end of stream, which also ends this thread, as does any exception.
     */
    @Override
    public void run() {
        try {
            while (true) {
                if (socket != null && !socket.isClosed()) {
                    if (socket.isConnected()) {
                        if (!socket.isInputShutdown()) {
                            String line = in.readLine();
                            if (line != null) {
                                // Lines arrive without their newline, so one is added back. After
                                // the lines "a" and "b", content is "a\nb\n".
                                content = content + line + "\n";
                            } else {
                                // 判断server端口是否断开
                                mHandler.sendMessage(mHandler.obtainMessage());
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
