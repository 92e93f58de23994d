/*
 * Opens each screen with the intent it reads, waits until a label shows somewhere in its view
 * tree, recreates the activity, and waits for the same label in the new instance. The label is
 * text that only appears once the screen's pages have loaded. Passing therefore means the rebuilt
 * screen gets its pages back, not only its empty frame. setUp gives every test a reset stub server
 * and a logged-in user, so screens that load from the server have data and a session.
 */
package com.galnelor.aino.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galnelor.aino.TestHelp;
import com.galnelor.aino.bean.Packages;
import com.galnelor.aino.bean.Report;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.galnelor.aino.TestHelp.find;
import static com.galnelor.aino.TestHelp.waitFor;

/**
 * Screens whose pages are inner fragments come back whole when the system recreates them (after
 * a rotation or when the process was restored).
 */
@RunWith(RobolectricTestRunner.class)
public class RecreateTest {

    /**
     * Runs before each test: the shared stub server goes back to its seeded state first, then a
     * user logs in against it, so each screen starts from the same data.
     */
    @Before
    public void setUp() {
        TestHelp.server().reset();
        TestHelp.login();
    }

    @Test
    public void reportDetail() {
        Report report = new Report();
        report.reportId = "r013";
        report.name = "张伟";
        report.date = "1681952400";
        report.updateTime = report.date;
        recreated(ReportDetailActivity.class, new Intent().putExtra("reportTAG", report), "数据对比");
    }

    @Test
    public void exampleReportDetail() {
        recreated(ExampleReportDetailActivity.class, new Intent().putExtra("reportTAG", "r902"), "数据对比");
    }

    @Test
    public void coupons() {
        recreated(CouponActivity.class, new Intent(), "无门槛使用");
    }

    @Test
    public void orders() {
        recreated(OrderRecordActivity.class, new Intent(), "父母关爱套餐(男)");
    }

    @Test
    public void packageDetail() {
        Packages p = new Packages();
        p.displayName = "入职体检套餐";
        p.malePackageId = "g01m";
        p.femalePackageId = "g01f";
        recreated(PackageDetailActivity.class, new Intent().putExtra("PackageTAG", p), "幽门螺杆菌检测(C13呼气)");
    }

    /** Opens the screen, waits for its pages, recreates it and waits for them again. */
    private static <T extends Activity> void recreated(Class<T> cls, Intent intent, String label) {
        // Callers pass intents that carry only extras, so the component is set here to make the
        // intent name the screen, as a launched intent would.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        // laid out before the first answer, as on a device
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).visible().resume();
        // The first wait checks the original instance, so a label missing after recreation cannot
        // be blamed on a screen that never loaded at all.
        waitFor(() -> find(controller.get().getWindow().getDecorView(), label) != null);
        controller.recreate();
        // The decor view is read only after recreate, because controller.get() now returns the new
        // activity; a view taken before it would belong to the destroyed instance.
        View root = controller.get().getWindow().getDecorView();
        waitFor(() -> find(root, label) != null);
    }
}
