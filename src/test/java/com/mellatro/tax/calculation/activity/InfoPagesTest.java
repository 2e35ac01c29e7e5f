/*
 * Robolectric tests of the web info pages, the about screen and the feedback screen. A WebView
 * shadow records each evaluateJavascript call in a static list instead of running it. page()
 * starts PrivacyActivity with an optional type, fires onPageFinished by hand, and checks that each
 * recorded script calls a function defined in the loaded asset file. Tests that show the kefu QQ
 * first fetch it through KefuConfig and wait for the value the server returns.
 */
package com.mellatro.tax.calculation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.TestSupport;
import com.mellatro.tax.calculation.user.KefuConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InfoPagesTest.ScriptsWebView.class)
public class InfoPagesTest {
    @Implements(WebView.class)
    public static class ScriptsWebView extends ShadowWebView {
        /**
         * The list is static because Robolectric creates the shadow and the test reaches it only
         * through the class; it is cleared in setUp and before each simulated load.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
        }
    }

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        ScriptsWebView.scripts.clear();
    }

    private static void kefuFromServer() {
        // Set to null first so the wait below can succeed only after the fetch has stored the
        // server's value.
        KefuConfig.kefuQq = null;
        KefuConfig.fetchKefuQq();
        TestSupport.settle(() -> "800000000".equals(KefuConfig.kefuQq));
    }

    /** Opens the page of this type, finishes its load and returns the asset shown, the title and the scripts run. */
    private static String page(Integer type) throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class);
        // With no extra, the activity falls back to its default page, which pageByType shows is
        // the privacy policy.
        if (type != null) intent.putExtra("type", type);
        PrivacyActivity activity = TestSupport.start(PrivacyActivity.class, intent);
        WebView web = activity.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // Drops scripts run during setup so that only those run on page finish are counted.
        ScriptsWebView.scripts.clear();
        // Robolectric does not really load pages, so the client's finish callback is called
        // directly.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        String asset;
        // The loaded URL is an asset path; stripping the asset prefix reads the same file.
        try (InputStream in = activity.getAssets().open(url.replace("file:///android_asset/", ""))) {
            asset = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String script : ScriptsWebView.scripts) {
            // Takes the name before '(' and requires "function name" in the asset, so a script
            // aimed at a function the page does not define fails.
            assertTrue(script, asset.contains("function " + script.substring(0, script.indexOf('('))));
        }
        QMUITopBarLayout bar = activity.findViewById(R.id.topBar);
        // Joins the URL, the top bar title and the script count with spaces, so each page needs
        // only one assertion.
        return url + " " + bar.getTitleView().getText() + " " + ScriptsWebView.scripts.size();
    }

    // The purchase notes page gets company, app name, QQ and the VIP text injected once loaded.
    @Test
    public void purchaseNotesInjected() throws IOException {
        kefuFromServer();
        assertEquals("file:///android_asset/vip.html 购买须知 5", page(2));
        // assertEquals compares the lists in order; the QQ goes in twice, through both setQQ and
        // setqq.
        assertEquals(List.of("setCompany('个税计算开发团队')", "textModify('个税计算')", "setQQ('800000000')",
                "setVipContent('个税统计，精确计算，缴纳明细，无广告打扰')", "setqq('800000000')"), ScriptsWebView.scripts);
    }

    // The page by type; 0 and no type the privacy policy, any other the user agreement, each with three scripts.
    @Test
    public void pageByType() throws IOException {
        // A null type and 0 both give the privacy policy, while 1 and 7 both give the user
        // agreement.
        assertEquals("file:///android_asset/privacy_policy.html 隐私政策 3", page(null));
        assertEquals("file:///android_asset/privacy_policy.html 隐私政策 3", page(0));
        assertEquals("file:///android_asset/user_agreement.html 用户协议 3", page(1));
        assertEquals("file:///android_asset/user_agreement.html 用户协议 3", page(7));
    }

    // About us shows the version, the kefu QQ from the server and the service hours.
    @Test
    public void aboutUs() {
        kefuFromServer();
        AboutUsActivity about = TestSupport.start(AboutUsActivity.class);
        assertEquals("V1.2", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals("客服QQ: 800000000", ((TextView) about.findViewById(R.id.tv_customer_service)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.tv_service_des)).getText().toString().contains("工作日9:00-12:00,14:00-18:00"));
    }

    // Feedback submit thanks with a toast and closes.
    @Test
    public void feedbackThanksAndCloses() {
        FeedbackActivity feedback = TestSupport.start(FeedbackActivity.class);
        ((EditText) ((ViewGroup) feedback.findViewById(R.id.tvSubmit).getParent()).getChildAt(1)).setText("多谢");
        feedback.findViewById(R.id.tvSubmit).performClick();
        assertEquals("谢谢您的宝贵建议~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
