/*
 * Collects a user-written correction about a bus line, and optionally a station, and posts it as a
 * SOAP feedBack request from a background thread, reporting the outcome back on the UI thread.
 * onCreate reads the line, station and direction values from the launching Intent, fills the
 * header views and wires the back and submit buttons. Submitting runs sendFeedback, which builds
 * the envelope from the view texts and stored fields. The worker thread then sends 1 or 0 to
 * httpHandler, which re-enables the button and either finishes with a thanks toast or shows a
 * failure toast.
 */
package com.talratix.bus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talratix.bus.db.BusXmlParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

public class CorrectErrorActivity extends JDActivity {

    String buslineNum;
    String buslineName;
    /**
     * Defaults to 0 when the Intent carries no "buslineID" extra; sent unescaped as in1.
     */
    int buslineid;
    TextView timeView;
    TextView lineView;
    TextView stationView;
    EditText telText;
    EditText contentText;
    /**
     * May be null; it decides whether the station row is shown and is sent as in4, where escapeXml
     * turns null into the text "null".
     */
    String stationName;

    LinearLayout stationLayout;

    TextView backView;
    TextView commitView;
    /**
     * Created with the no-argument constructor while the activity is being constructed, so
     * messages posted from the worker thread are handled on that thread's looper, where touching
     * views is allowed.
     */
    Handler httpHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Re-enabled on every outcome so that a failed submission can be retried; sendFeedback
            // disabled it before starting the request.
            commitView.setClickable(true);
            // 1 is sent only when the server reply parses to 1; every other reply and every
            // exception path sends 0.
            if(msg.what == 1) {
                Toast.makeText(CorrectErrorActivity.this, "提交成功,感谢您的参与！", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(CorrectErrorActivity.this, "提交失败，请稍后再试。", Toast.LENGTH_LONG).show();
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.correct_error);

        // getStringExtra returns null for an absent extra, which later shows as "null" in the line
        // label.
        buslineNum = getIntent().getStringExtra("buslineNum");
        buslineName = getIntent().getStringExtra("buslineName");
        buslineid = getIntent().getIntExtra("buslineID", 0);
        stationName = getIntent().getStringExtra("station");

        timeView = (TextView) findViewById(R.id.correct_error_time_tv);
        lineView = (TextView) findViewById(R.id.correct_error_line_tv);
        stationView = (TextView) findViewById(R.id.correct_error_station_tv);
        telText = (EditText) findViewById(R.id.correct_error_tel_et);
        contentText = (EditText) findViewById(R.id.correct_error_edit_et);
        stationLayout = (LinearLayout) findViewById(R.id.correct_error_station_layout);

        backView = (TextView) findViewById(R.id.correct_error_left_button);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        commitView = (TextView) findViewById(R.id.correct_error_right_button);
        commitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an empty correction blocks submission; the phone field is optional, and
                // whitespace-only content passes this length check.
                if(contentText.getText().toString() == null ||
                contentText.getText().toString().length() <= 0) {
                    Toast.makeText(CorrectErrorActivity.this, "请填写纠错内容", Toast.LENGTH_LONG).show();
                } else {
                    sendFeedback();
                }
            }

        });

        // The timestamp is taken once when the screen opens, to minute precision (year/month/day
        // then 24-hour hour:minute), and that same text is later sent as in0, so the submitted
        // time is when the screen opened, not when the user submitted.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        String time = df.format(date);
        timeView.setText(time);
        lineView.setText(buslineNum+"  "+buslineName);
        // The station row is shown only for a non-empty station name; a null or empty name hides
        // it entirely.
        if(stationName != null && stationName.length() > 0) {
            stationView.setText(stationName);
            stationLayout.setVisibility(View.VISIBLE);
        } else {
            stationLayout.setVisibility(View.GONE);
        }
    }

    // Escapes text placed inside the SOAP body
    private static String escapeXml(String text) {
        // htmlEncode escapes characters such as <, >, & and quotes so that user text cannot alter
        // the envelope's element structure; null becomes the literal text "null".
        return text == null ? "null" : TextUtils.htmlEncode(text);
    }

    private void sendFeedback() {
        Toast.makeText(this, "正在提交...", Toast.LENGTH_SHORT).show();
        // Disabled before the thread starts so that repeated taps cannot launch several requests
        // while one is in flight.
        commitView .setClickable(false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A new client is created for each submission and its connection manager is shut
                // down in the finally block.
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // 10000 ms applies to establishing the connection only; no read timeout is set
                // here.
                httpClient.getParams().setParameter(
                        CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);

                StringBuilder soapRequestData = new StringBuilder();
                // in0 is the time text from timeView, and in2 is the direction read directly from
                // the Intent's "dir" extra at send time.
                soapRequestData.append(
                        "<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                        .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">")
                        .append("<soap:Body>")
                        .append("<feedBack>")
                        .append("<in0>"+timeView.getText().toString()+"</in0>")
                        .append("<in1>"+buslineid+"</in1>")
                        .append("<in2>"+escapeXml(getIntent().getStringExtra("dir"))+"</in2>")
                        .append("<in3>"+escapeXml(contentText.getText().toString())+"</in3>")
                        .append("<in4>"+escapeXml(stationName)+"</in4>")
                        .append("<in5>"+escapeXml(telText.getText().toString())+"</in5>")
                        .append("</feedBack>")
                        .append("</soap:Body>")
                        .append("</soap:Envelope>");
                HttpPost httpPost = new HttpPost("http://feedback.transit.example:4998/SynBusSoftWebservice/services/FeedBackService");
                try {
                    /* 设置HttpPost数据类型 */
                    StringEntity xmlEntity = new StringEntity(soapRequestData.toString(), HTTP.UTF_8);
                    httpPost.addHeader("Content-Type", "text/xml; charset=utf-8");
                    httpPost.addHeader("SOAPAction", "http://www.soapvendor.example/");
                    httpPost.setEntity(xmlEntity);
                    // execute blocks until the server replies or fails, which is why this whole
                    // block runs off the main thread.
                    HttpResponse response = httpClient.execute(httpPost);
                    String soapResponseData = null;
                    try {
                        soapResponseData = EntityUtils.toString(response.getEntity());
                        // Only a parsed result of exactly 1 counts as success.
                        int s = BusXmlParser.parseXmlCorrect(soapResponseData);
                        if(s == 1) {
                            httpHandler.sendEmptyMessage(1);
                        } else {
                            httpHandler.sendEmptyMessage(0);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        httpHandler.sendEmptyMessage(0);
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        httpHandler.sendEmptyMessage(0);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    httpHandler.sendEmptyMessage(0);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    httpHandler.sendEmptyMessage(0);
                } catch (IOException e) {
                    e.printStackTrace();
                    httpHandler.sendEmptyMessage(0);
                } finally {
                    // Runs on success and failure alike, releasing the client's connections.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }).start();
    }
}
