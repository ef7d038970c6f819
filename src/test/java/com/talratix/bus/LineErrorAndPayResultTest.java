/*
 * Checks two small flows. The first is the line-error report screen, whose report goes as a SOAP
 * call to the feedback service on the local server. The second is the payment result screens
 * reached when a WeChat or Alipay mini program returns. The error tests fill the form, press
 * submit and read the recorded request through PageWait. The payment tests build the return intent
 * the way each platform delivers it, then read the result label shown for each errCode.
 */
package com.talratix.bus;

import static com.talratix.bus.PageWait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import com.talratix.bus.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LineErrorAndPayResultTest {
    @Before
    public void setUp() {
        Clicks.enable();
        PageWait.serverStart();
    }

    /**
     * Builds the report screen as the line screen passes it: id, direction, station, number and
     * name. The id is the only value the tests vary, with 0 for no line.
     */
    private static CorrectErrorActivity lineError(int lineId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CorrectErrorActivity.class).putExtra("buslineID", lineId)
                .putExtra("dir", "上行").putExtra("station", "东莱街").putExtra("buslineNum", "1路").putExtra("buslineName", "火车站—北海公园");
        return Robolectric.buildActivity(CorrectErrorActivity.class, i).setup().get();
    }

    @Test
    public void lineErrorReportGoesToTheFeedbackServer() throws Exception {
        CorrectErrorActivity a = lineError(1);
        // The line label joins number and name with two spaces; the station label shows the
        // station extra as given.
        assertEquals("1路  火车站—北海公园", ((TextView) a.findViewById(R.id.correct_error_line_tv)).getText().toString());
        assertEquals("东莱街", ((TextView) a.findViewById(R.id.correct_error_station_tv)).getText().toString());
        ((EditText) a.findViewById(R.id.correct_error_tel_et)).setText("13800000000");
        ((EditText) a.findViewById(R.id.correct_error_edit_et)).setText("东莱街站 <已迁> 到港城大道");
        a.findViewById(R.id.correct_error_right_button).performClick();
        // The screen finishes only on a successful submit, so waiting on isFinishing also waits
        // for the server's answer.
        until(a::isFinishing);
        assertEquals("提交成功,感谢您的参与！", ShadowToast.getTextOfLatestToast());
        Map<String, String> call = PageWait.lastCall("/SynBusSoftWebservice/services/FeedBackService");
        assertEquals("http://www.soapvendor.example/", call.get("header.soapaction"));
        // The body carries line id, direction, text, station and phone as in1 to in5, with the
        // angle brackets in the text XML-escaped.
        assertTrue(call.get("body"), call.get("body").contains("<in1>1</in1><in2>上行</in2><in3>东莱街站 &lt;已迁&gt; 到港城大道</in3><in4>东莱街</in4><in5>13800000000</in5>"));
    }

    @Test
    public void lineErrorNeedsTextAndReportsAFailedSubmit() throws Exception {
        CorrectErrorActivity a = lineError(0); // no line: the server refuses the report
        a.findViewById(R.id.correct_error_right_button).performClick();
        // Empty text is refused before any request: a toast, and no call to the feedback service.
        assertEquals("请填写纠错内容", ShadowToast.getTextOfLatestToast());
        assertTrue(PageWait.calls("/FeedBackService").isEmpty());

        ((EditText) a.findViewById(R.id.correct_error_edit_et)).setText("站名错误");
        a.findViewById(R.id.correct_error_right_button).performClick();
        // A refused report only toasts; the screen stays open.
        until(() -> "提交失败，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertTrue(a.findViewById(R.id.correct_error_right_button).isClickable()); // may be sent again
    }

    /** The intent WeChat sends back after a mini program ran, built by the WeChat SDK's own channel. */
    private static WXEntryActivity weChatReturns(String extMsg) {
        // The payment result travels as a JSON extMsg, packed into the bundle with the SDK's own
        // toBundle. MMessageActV2.send then starts an activity in this package, which the shadow
        // records instead of launching.
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = extMsg;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=null";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The started intent must name WXEntryActivity, and the screen is built from that same
        // intent.
        Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    private static String result(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void weChatMiniProgramPaymentResultIsShown() {
        // errCode 0000 shows 支付成功, and the back button finishes the screen.
        WXEntryActivity a = weChatReturns("{\"errCode\":\"0000\",\"errStr\":\"\"}");
        assertEquals("支付成功", result(a, R.id.wxpayresult_result));
        a.findViewById(R.id.wxpayresult_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void weChatAndAlipayResultCodes() {
        // The mapping as checked: 1000 means cancel. Another code shows 支付失败: followed by errStr
        // when given, or by the code itself when Alipay sends none (2001). A message with no code,
        // an empty one for WeChat or a link without a query for Alipay, shows 未知错误.
        assertEquals("支付取消", result(weChatReturns("{\"errCode\":\"1000\",\"errStr\":\"用户取消\"}"), R.id.wxpayresult_result));
        assertEquals("支付失败:订单支付失败", result(weChatReturns("{\"errCode\":\"2003\",\"errStr\":\"订单支付失败\"}"), R.id.wxpayresult_result));
        assertEquals("支付失败:未知错误", result(weChatReturns(""), R.id.wxpayresult_result));

        assertEquals("支付取消", result(alipayReturns("com.talratix.bus.longkou://pay?errCode=1000&errStr=cancel"), R.id.alipayresult_result));
        assertEquals("支付失败:2001", result(alipayReturns("com.talratix.bus.longkou://pay?errCode=2001"), R.id.alipayresult_result));
        assertEquals("支付失败:未知错误", result(alipayReturns("com.talratix.bus.longkou://pay"), R.id.alipayresult_result));
    }

    /** The deep link Alipay opens when its mini program ends, resolved as Android would. */
    private static AlipayMiniProgramCallbackActivity alipayReturns(String link) {
        // The link is resolved through the package manager first, so the manifest's intent filter
        // must route the pay scheme to this activity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(AlipayMiniProgramCallbackActivity.class.getName(), target);
        return Robolectric.buildActivity(AlipayMiniProgramCallbackActivity.class, view).setup().get();
    }

    @Test
    public void alipayMiniProgramPaymentResultIsShown() {
        // errCode 0000 with errStr success shows 支付成功, and back finishes the screen.
        AlipayMiniProgramCallbackActivity a = alipayReturns("com.talratix.bus.longkou://pay?errCode=0000&errStr=success");
        assertEquals("支付成功", result(a, R.id.alipayresult_result));
        a.findViewById(R.id.alipayresult_back).performClick();
        assertTrue(a.isFinishing());
    }
}
