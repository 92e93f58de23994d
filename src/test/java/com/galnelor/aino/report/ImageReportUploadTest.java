/*
 * Runs the image report flow from the Report tab against the stub server, then checks what the
 * server holds. The test picks a member, a date and an organisation, adds pictures through pick
 * and uploads. It then reads the created report from server.state(). It reopens that report from
 * the image report list, adds one picture and deletes another, each time waiting for the server
 * list and the grid to agree. pick stands in for the gallery by answering the
 * PhotoSelectorActivity request with PhotoModel paths, and picture writes small files in the cache
 * directory for those paths.
 */
package com.galnelor.aino.report;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.TestHelp;
import com.galnelor.aino.activity.ExampleImgReportActivity;
import com.galnelor.aino.activity.MainActivity;
import com.galnelor.aino.activity.ReportListActivity;
import com.galnelor.aino.bean.Report;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import stubserver.StubServer;

import static com.galnelor.aino.TestHelp.next;
import static com.galnelor.aino.TestHelp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding an image report from the Report tab, then adding to and deleting from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageReportUploadTest {

    /**
     * Kept so the test can read server.state() after the upload.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestHelp.server();
        server.reset();
    }

    @Test
    public void createImageReportWithPicturesThenAddAndDelete() throws Exception {
        TestHelp.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.addreport).performClick();
        ExampleImgReportActivity screen = next(ExampleImgReportActivity.class);
        TextView upload = (TextView) screen.findViewById(R.id.top_right_text);
        // Upload stays off until every field is set and there is at least one picture; it is still
        // off after the three fields alone.
        assertFalse(upload.isEnabled());

        // member, date and organisation
        screen.findViewById(R.id.member).performClick();
        // Item 0 is the first member in the chooser; the created report's mid is later checked as
        // 2001.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("张伟", ((TextView) screen.findViewById(R.id.member_edit)).getText().toString());
        screen.findViewById(R.id.date).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, so the named constant is used instead of a number.
        picker.updateDate(2024, Calendar.MARCH, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView date = (TextView) screen.findViewById(R.id.date_edit);
        waitFor(() -> date.getText().length() > 0);
        // The label has a zero-padded month and day and ends in two spaces.
        assertEquals("2024年03月15日  ", date.getText().toString());
        ((EditText) screen.findViewById(R.id.apartment_edit)).setText("社区医院");
        assertFalse(upload.isEnabled());

        // two pictures from the gallery, through the add cell
        pick(screen, picture("a"), picture("b"));
        assertEquals("已添加2张图片", ((TextView) screen.findViewById(R.id.pic_num)).getText().toString());
        // Two pictures, with all fields set, turn upload on.
        assertTrue(upload.isEnabled());

        // upload: the report is created, each picture sent, and the screen closes
        upload.performClick();
        waitFor(screen::isFinishing);
        JsonArray reports = server.state().getAsJsonArray("reports");
        // The new report is the last entry in the server's reports array.
        JsonObject created = reports.get(reports.size() - 1).getAsJsonObject();
        assertEquals("2001", created.get("mid").getAsString());
        assertEquals("社区医院", created.get("medicalOrganization").getAsString());
        Calendar day = Calendar.getInstance();
        // The server holds the date in seconds; multiplying by 1000 gives the milliseconds
        // Calendar takes. Only the day of the month is compared.
        day.setTimeInMillis(created.get("date").getAsLong() * 1000);
        assertEquals(15, day.get(Calendar.DAY_OF_MONTH));
        assertEquals(2, created.getAsJsonArray("urlList").size());

        // it is in the image-report list; opened, a picture added is sent at once, one deleted goes
        main.findViewById(R.id.reportimg).performClick();
        ReportListActivity list = next(ReportListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // The list holds two image reports and its order is not assumed, so the row is chosen by
        // matching reportId.
        int row = ((Report) rows.getAdapter().getItem(0)).reportId.equals(created.get("reportId").getAsString()) ? 0 : 1;
        rows.performItemClick(null, row, row);
        ExampleImgReportActivity report = next(ExampleImgReportActivity.class);
        GridView grid = (GridView) report.findViewById(R.id.grid);
        // Three cells: the add cell at index 0 plus the two pictures.
        waitFor(() -> grid.getAdapter().getCount() == 3);

        pick(report, picture("c"));
        // On an existing report a picked picture is sent at once, so the server list grows to 3
        // without another tap on upload.
        waitFor(() -> created.getAsJsonArray("urlList").size() == 3);

        String first = created.getAsJsonArray("urlList").get(0).getAsJsonObject().get("url").getAsString();
        // deleting is open again once the app has the upload's answer
        waitFor(() -> grid.getChildCount() == 4 && grid.getChildAt(1).findViewById(R.id.delete).getVisibility() == View.VISIBLE);
        grid.getChildAt(1).findViewById(R.id.delete).performClick();
        waitFor(() -> created.getAsJsonArray("urlList").size() == 2 && grid.getAdapter().getCount() == 3);
        // The url read before deleting is no longer in the server list.
        assertFalse(created.getAsJsonArray("urlList").toString().contains(first));
    }

    /** Taps the add cell, chooses the gallery and returns the given files as its result. */
    private static void pick(Activity screen, String... paths) {
        GridView grid = (GridView) screen.findViewById(R.id.grid);
        waitFor(() -> grid.getChildCount() > 0);
        // Child 0 is the add cell; its image opens the source dialog, where pic is the gallery
        // choice.
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pic).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PhotoSelectorActivity.class.getName(), request.intent.getComponent().getClassName());
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (String path : paths) photos.add(new PhotoModel(path));
        // The result arrives as the selector would send it: a photos extra holding the PhotoModel
        // list.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
    }

    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file holds a short text that includes its name, so the pictures differ in
            // content as well as in path.
            out.write(("picture " + name).getBytes("UTF-8"));
        }
        return file.getPath();
    }
}
