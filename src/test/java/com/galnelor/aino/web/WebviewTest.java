/*
 * Runs MyWebview under Robolectric's shadow WebView against a local StubServer, whose state
 * supplies the first banner's url, title and share fields. Each test opens the page with the same
 * MyWebview.loadUrl call that open makes, then takes the started screen from TestHelp.next. The JS
 * bridge is reached by reflection on the object registered as jsObj. call pairs each bridge call
 * with the activity it started, and screen resolves that intent against the manifest before the
 * target screen is built from it, so both the intent and the manifest entry are tested.
 * waitStarted polls for starts that have not yet been recorded when the triggering call returns.
 */
package com.galnelor.aino.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.account.ListHelp;
import com.galnelor.aino.activity.LoginActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.MyWebview;
import com.galnelor.aino.activity.PackageDetailActivity;
import com.galnelor.aino.activity.PackageOrderSuccessActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web view as the Report tab's banner opens it: title, history, share, location, and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebviewTest {
    private StubServer server;
    private JsonObject banner;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
        // The first entry of the server's banners array. Every expectation about url, title and
        // share text is read from it rather than written out.
        banner = server.state().getAsJsonArray("banners").get(0).getAsJsonObject();
    }

    @Test
    public void titleHistoryAndShare() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyWebview web = open(main);
        WebView view = (WebView) web.findViewById(R.id.h5_webview);
        // loadUrl must have passed the banner's url straight to the engine.
        assertEquals(banner.get("url").getAsString(), shadowOf(view).getLastLoadedUrl());
        // Robolectric loads no pages, so the test calls the client's onPageFinished itself; the
        // title is checked only after this call.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        assertEquals("春季体检特惠", ((TextView) web.findViewById(R.id.h5_title_text)).getText().toString());

        // the engine's history: the banner page, then a link followed in it; back returns to the
        // banner page, back again closes
        shadowOf(view).pushEntryToHistory(banner.get("url").getAsString());
        // The second entry stands for a link followed inside the banner page, so the first back
        // click has somewhere to go back to.
        shadowOf(view).pushEntryToHistory(server.baseUrl() + "h5/download");
        web.findViewById(R.id.h5_title_back).performClick();
        // After the first click, the engine must have gone back exactly once and the screen must
        // still be open.
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.h5_title_back).performClick();
        assertTrue(web.isFinishing());

        // logged out, share asks for login; logged in, it shares the banner's link
        web = open(main);
        // A new web view is opened because the second back click finished the first one.
        web.findViewById(R.id.h5_title_share).performClick();
        assertEquals("请登录后再分享", ShadowToast.getTextOfLatestToast());
        // Besides the toast, share starts LoginActivity. getNextStartedActivity also removes that
        // start from Robolectric's record, so later checks see only new starts.
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // The login happens while this screen stays open, so share must check the login state when
        // it is clicked, not when the screen was made.
        TestHelp.login();
        web.findViewById(R.id.h5_title_share).performClick();
        Intent chooser = waitStarted();
        // The shared text is the banner's shareText, a space, then its shareUrl, as
        // ListHelp.shared reads it back from the chooser.
        assertEquals(banner.get("shareText").getAsString() + " " + banner.get("shareUrl").getAsString(), ListHelp.shared(chooser));
    }

    @Test
    public void jsBridgeOpensScreens() throws Exception {
        TestHelp.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyWebview web = open(main);
        // The object the screen registered under the name jsObj, the name that page scripts call.
        Object js = shadowOf((WebView) web.findViewById(R.id.h5_webview)).getJavascriptInterface("jsObj");

        // the four tab names open the home screen on that tab
        String[] tabs = {"Report", "Examination", "Wiki", "My"};
        // The loop runs from My (3) down to Report (0), so the first screen checked needs a page
        // other than ViewPager's starting position 0. Each name's index in tabs is the pager
        // position expected.
        for (int i = 3; i >= 0; i--) {
            // For i=1 the text sent is {"pageName":"Examination","extras":{}}.
            Intent intent = call(js, "{\"pageName\":\"" + tabs[i] + "\",\"extras\":{}}");
            // The home screen is built from the resolved intent, so its tab comes only from what
            // the bridge put into that intent. The tab name is the message if the check fails.
            MainActivity home = Robolectric.buildActivity(MainActivity.class, screen(intent, MainActivity.class)).setup().get();
            assertEquals(tabs[i], i, ((ViewPager) home.findViewById(R.id.home_viewpager)).getCurrentItem());
        }

        // packageInfo opens the package's detail
        JsonObject p = new JsonObject();
        p.addProperty("displayName", "入职体检套餐");
        p.addProperty("malePackageId", "g01m");
        p.addProperty("femalePackageId", "g01f");
        // Concatenating p uses its JSON text, so packageInfo arrives as a nested JSON object
        // inside extras, not as a string.
        Intent intent = call(js, "{\"pageName\":\"PackageDetailActivity\",\"extras\":{\"packageInfo\":" + p + "}}");
        PackageDetailActivity detail = Robolectric.buildActivity(PackageDetailActivity.class, screen(intent, PackageDetailActivity.class)).setup().get();
        // The detail screen's title must be the package's displayName.
        assertEquals("入职体检套餐", ((TextView) detail.findViewById(R.id.title)).getText().toString());

        // orderId opens the pay screen of that order
        intent = call(js, "{\"pageName\":\"PackageOrderSuccessActivity\",\"extras\":{\"orderId\":\"B1004\"}}");
        PackageOrderSuccessActivity pay = Robolectric.buildActivity(PackageOrderSuccessActivity.class, screen(intent, PackageOrderSuccessActivity.class)).setup().get();
        TextView pname = (TextView) pay.findViewById(R.id.pName);
        // pName is not filled at setup time, so the test polls until the pay screen has put text
        // in it.
        TestHelp.waitFor(() -> pname.length() > 0);

        // a call without a page name, or one that isn't JSON, opens nothing
        bridge(js, "{\"extras\":{}}");
        // {pageName is not valid JSON. An exception from the bridge would make the test fail (see
        // bridge).
        bridge(js, "{pageName");
        // Neither call may start anything. The record of started activities is empty here because
        // each earlier call took its own start from it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // "Current" with action share shares the page's link
        bridge(js, "{\"pageName\":\"Current\",\"extras\":{\"action\":\"share\"}}");
        Intent chooser = waitStarted();
        // Current with action share opens no screen of the app; it starts the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(banner.get("shareText").getAsString() + " " + banner.get("shareUrl").getAsString(), ListHelp.shared(chooser));
    }

    @Test
    public void pageGetsLocationOnlyWhenTheUserAllows() {
        MyWebview web = open(Robolectric.buildActivity(MainActivity.class).setup().get());
        WebChromeClient chrome = shadowOf((WebView) web.findViewById(R.id.h5_webview)).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain);
        // Nothing may be answered until the user presses a button in the dialog this prompt shows.
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example.org", callback);
        assertTrue(answers.isEmpty());
        // Denying first: the callback must get allow false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHelp.waitFor(() -> answers.size() == 1);
        // A second prompt for the same origin must raise its own dialog. Both answers carry retain
        // false, so the first answer is not remembered for the origin.
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example.org", callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHelp.waitFor(() -> answers.size() == 2);
        // each answer is for that request only
        assertEquals(Arrays.asList("https://maps.example.org false false", "https://maps.example.org true false"), answers);
    }

    /** The web view with banner b1's page, title and share, as the Report tab's banner click opens it. */
    private MyWebview open(MainActivity main) {
        MyWebview.loadUrl(main, banner.get("url").getAsString(), banner.get("detailTitle").getAsString(),
                banner.get("shareUrl").getAsString(), banner.get("shareText").getAsString(), "1", "b1");
        // TestHelp.next gives the activity that loadUrl started, as a MyWebview.
        return TestHelp.next(MyWebview.class);
    }

    /** Calls jsObj.OpenActivityForAndroid as a page would. */
    private static void bridge(Object js, String param) throws Exception {
        // getMethod finds only public methods, so the bridge method must be public. setAccessible
        // lets the call go through even when the class that declares it is not public, such as an
        // anonymous class.
        Method open = js.getClass().getMethod("OpenActivityForAndroid", String.class);
        open.setAccessible(true);
        // An exception thrown inside the bridge comes out of invoke wrapped in
        // InvocationTargetException, and that fails the test.
        open.invoke(js, param);
    }

    /** The bridge call and the activity it started. */
    private static Intent call(Object js, String param) throws Exception {
        bridge(js, param);
        // Takes the next recorded start from the queue, so each call uses up the start its own
        // bridge call made. A call that started nothing fails, with its JSON as the message.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(param, intent);
        return intent;
    }

    /** Checks the manifest has this screen for the intent's action; the intent as the system delivers it. */
    private static Intent screen(Intent intent, Class<?> cls) {
        // Resolves the intent exactly as the bridge built it, so an action the manifest does not
        // declare gives null and fails, with the action as the message.
        ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull(intent.getAction(), r);
        assertEquals(cls.getName(), r.activityInfo.name);
        // A copy of the intent, with its action and extras, and with the resolved class set
        // explicitly, so the activity is built with it as its intent.
        return new Intent(intent).setClassName(r.activityInfo.packageName, r.activityInfo.name);
    }

    private static Intent waitStarted() {
        // peek leaves the start in the queue, so the get that follows returns that same intent.
        TestHelp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
