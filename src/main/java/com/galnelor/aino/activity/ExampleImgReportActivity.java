/*
 * Lets the user view and attach photos to a medical report for a family member, tracking each
 * photo's upload state in readyToUploadLocalImages. That list is shared by the grid adapter, the
 * picker result, the upload chain and the delete buttons; entry 0 is always the null add cell.
 * Status values move from 1 (queued) to 2 (sending) to 3 (uploaded, with servicePath set) or 4
 * (failed), and only non-3 entries are sent again. sendPic walks the list one entry at a time,
 * starting the next request from the previous one's callback, while startUpload locks out picking,
 * previewing and deleting.
 */
package com.galnelor.aino.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.FamilyMember;
import com.galnelor.aino.bean.ImageReport;
import com.galnelor.aino.bean.Report;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.CreateReportHttp;
import com.galnelor.aino.http.GetImageReportHttp;
import com.galnelor.aino.http.ImageReportDeleteHttp;
import com.galnelor.aino.http.ImageReportSendHttp;
import com.galnelor.aino.util.ImageUtil;
import com.galnelor.aino.view.SelectPic;
import com.galnelor.aino.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.bean.UploadImageStatus;
import com.module.core.http.MyOkHttpClient;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;
import com.module.core.view.SimpleDraweeViewProgress;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Report image screen with two modes. With a Report under reportTag, it loads that report and
 * uploads picked images at once. Without it, picked images are only queued; the upload text creates
 * the report, and the screen closes after every entry uploads.
 */
public class ExampleImgReportActivity extends BaseSlidingActivity {

    /**
     * Intent key for the Report; whether it is present decides the mode again in setTime, sendPic
     * and onActivityResult, not only in onCreate.
     */
    private static final String reportTag = "reportTag";

    /**
     * Picture cap. operate asks the picker for maxSize + 1 - size more, e.g. 4 entries (add cell
     * plus 3 photos) leave room for 12.
     */
    private static final int maxSize = 15;

    private RelativeLayout member;
    private RelativeLayout date;

    private TextView apartment_edit;
    private Calendar calendar;

    private TextView member_edit;
    private TextView date_edit;

    private GridView grid;


    private GridAdapter gridAdapter;
    /**
     * Ordered upload queue and grid data at once; entry 0 is null for the add cell, and photos
     * follow in the order they were added.
     */
    private List<UploadImageStatus> readyToUploadLocalImages;

    private FamilyMember mFamilyMember;

    /**
     * Holds the target reportId; in report mode initData swaps it for the server's copy, which
     * also carries the member, date, organization and image URLs.
     */
    private ImageReport imageReport;

    /**
     * True while the upload chain runs. It hides delete buttons, makes operate ignore taps and
     * stops the upload text from starting a second chain.
     */
    private boolean startUpload;

    private TextView pic_num;

    private TextView upload;

    /**
     * Passing a null report opens upload mode, since the extra is then never set.
     */
    public static final void startActivity(Context fatherActivity, Report report) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, ExampleImgReportActivity.class);
        if (report != null) {
            intent.putExtra(reportTag, report);
        }
        fatherActivity.startActivity(intent);
    }

    public static final void startActivity(Context fatherActivity) {
        startActivity(fatherActivity, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example_report_pic);
        ((TextView) findViewById(R.id.title)).setText(R.string.upload_reportexample_title);

        date_edit = (TextView) findViewById(R.id.date_edit);
        apartment_edit = (TextView) findViewById(R.id.apartment_edit);
        calendar = Calendar.getInstance();

        // Must exist before setTime runs, which happens from the date picker or from initData's
        // callback.
        ss = new SimpleDateFormat("yyyy年MM月dd日");

        imageReport = new ImageReport();

        if (getIntent().hasExtra(reportTag)) {
            Report report = getIntent().getParcelableExtra(reportTag);
            // Only the id is kept; initData uses it to fetch the full report.
            imageReport.reportId = report.reportId;
        }


        // Both must run before initData, whose callback writes member_edit,
        // readyToUploadLocalImages and gridAdapter.
        initTopView();
        initGridView();

        // Set on every opening of this screen, whichever mode it is in.
        MainActivity.RefreshReportList = true;

        // initUpload alone shows the upload text and wires the member, date and organization
        // inputs. In report mode those rows get no handlers, and pictures upload as soon as they
        // are picked.
        if (getIntent().hasExtra(reportTag)) {
            initData();
        } else {
            initUpload();
        }
    }

    /**
     * Upload mode: the member and date rows pick their values, and the upload text creates the
     * report, then sends the pictures to it.
     */
    private void initUpload() {
        member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read from storage on each tap. names keeps the same order as
                // familyMembers, so the dialog's which index maps straight back to a member.
                final List<FamilyMember> familyMembers = new StorageUtil<>(User.class, MyApplication.getInstance()).getItem().memberList;
                String[] names = new String[familyMembers.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = familyMembers.get(i).getName();
                }
                new AlertDialog.Builder(ExampleImgReportActivity.this).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mFamilyMember = familyMembers.get(which);
                        member_edit.setText(mFamilyMember.getName());
                        checkUploadButton();
                    }
                }).show();
            }
        });
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                        // calendar keeps the chosen day; its time in seconds is what
                        // CreateReportHttp later receives.
                        calendar.set(year, month, day);
                        setTime(calendar.getTime());
                        checkUploadButton();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
                datePickerDialog.setOnlyOldtime(true);
                datePickerDialog.setFreeSelect(true);
                datePickerDialog.show(getSupportFragmentManager(), "datepicker");
            }
        });
        apartment_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the organization text re-evaluates whether upload can be enabled.
                checkUploadButton();
            }
        });

        upload.setVisibility(View.VISIBLE);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the report exists, a tap only sends the entries that have not reached
                // status 3.
                if (imageReport.reportId != null) {
                    // Skipping a tap during a running chain keeps two sendPic chains from walking
                    // the list at once.
                    if (!startUpload) {
                        startSendPic();
                    }
                    return;
                }
                WaitDialog.build(ExampleImgReportActivity.this).show();
                MyHttpParams params = new MyHttpParams();
                params.put("mid", mFamilyMember.mid);
                // Sent as whole seconds, e.g. 86400500 ms becomes "86400".
                params.put("date", calendar.getTimeInMillis() / 1000 + "");
                params.put("medicalOrganization", apartment_edit.getText().toString());
                new CreateReportHttp().start(params, new BaseHttp.OnResponseListener<String>() {
                    @Override
                    public void onResponseListener(MyHttpResponse response, String reportId) {
                        WaitDialog.dis();
                        // A null or empty id leaves imageReport.reportId null, so the next tap
                        // tries to create the report again instead of sending pictures.
                        if (reportId != null && !"".equals(reportId)) {
                            imageReport.reportId = reportId;
                            startSendPic();
                        }
                    }
                }, ExampleImgReportActivity.this);
            }
        });
    }

    private void initData() {
        WaitDialog.build(this).show();
        MyHttpParams params = new MyHttpParams();
        params.put("reportId", imageReport.reportId);
        new GetImageReportHttp().start(params, new BaseHttp.OnResponseListener<ImageReport>() {
            @Override
            public void onResponseListener(MyHttpResponse response, ImageReport outImageReport) {
                WaitDialog.dis();

                // Only code 1 with a body is used; otherwise the screen keeps its empty fields and
                // only the add cell.
                if (response.code == 1 && outImageReport != null) {
                    imageReport = outImageReport;
                    User user = new StorageUtil<>(User.class, MyApplication.getInstance()).getItem();
                    if (user != null && user.memberList != null) {
                        List<FamilyMember> familyMembers = user.memberList;
                        for (FamilyMember familyMember : familyMembers) {
                            // The member is matched by mid; if none matches, member_edit and
                            // mFamilyMember stay unset.
                            if (familyMember.mid.equals(imageReport.mid)) {
                                mFamilyMember = familyMember;
                                member_edit.setText(familyMember.getName());
                                break;
                            }
                        }
                    }

                    try{
                        // The server date is a string of seconds. A value that does not parse
                        // throws, the exception is caught, and the date text is left as it was.
                        calendar.setTimeInMillis(Long.valueOf(imageReport.date) * 1000);
                        setTime(calendar.getTime());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    Logg.e("","imageReport.medicalOrganization=" + imageReport.medicalOrganization);
                    apartment_edit.setText(imageReport.medicalOrganization);

                    if (imageReport.urlList != null) {
                        for (ImageReport.Url url : imageReport.urlList) {
                            // Each existing server image becomes an entry built from its URL and
                            // 100, appended after the add cell.
                            readyToUploadLocalImages.add(new UploadImageStatus(url.url, 100));
                        }
                        gridAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, this);

    }

    private void initTopView() {
        member = (RelativeLayout) findViewById(R.id.member);
        member_edit = (TextView) findViewById(R.id.member_edit);
        date = (RelativeLayout) findViewById(R.id.date);
        date_edit = (TextView) findViewById(R.id.date_edit);
        calendar = Calendar.getInstance();
        upload = (TextView) findViewById(R.id.top_right_text);
    }

    private SimpleDateFormat ss;

    /**
     * In report mode the date is plain text. In upload mode the two trailing spaces are replaced
     * by a calendar icon, e.g. an 11-character date puts the ImageSpan over [11,13).
     */
    private void setTime(Date date) {

        String text = ss.format(date);
        if (getIntent().hasExtra(reportTag)) {
            date_edit.setText(text);
        } else {

            Drawable drawable = getResources().getDrawable(R.drawable.icon_datetime);   //获取资源图片
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE); //图片基线对齐

            String check = text + "  ";
            int len = text.length();
            // An empty formatted date leaves date_edit unchanged instead of showing a lone icon.
            if (len > 0) {
                SpannableString builder = new SpannableString(check);  //用string生成builder
                builder.setSpan(imgSpan, len, len + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                date_edit.setText(builder);   //设置到text
            }
        }
    }

    private void initGridView() {
        pic_num = (TextView) findViewById(R.id.pic_num);

        readyToUploadLocalImages = new ArrayList<>();
        // Entry 0 is the add cell, which the adapter shows for null.
        readyToUploadLocalImages.add(null);
        gridAdapter = new GridAdapter();
        grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(gridAdapter);
    }

    /**
     * Every entry not yet at status 3 goes back to 1 with 0 progress, so failed (4) entries are
     * retried along with new ones.
     */
    private void startSendPic() {
        startUpload = true;
        for (UploadImageStatus uploadImage : readyToUploadLocalImages) {
            if (uploadImage != null && uploadImage.status != 3) {
                uploadImage.status = 1;
                uploadImage.progress = 0;
            }
        }
        gridAdapter.notifyDataSetChanged();

        // Sending starts at index 1, past the add cell at entry 0. This matches pic_num showing
        // size - 1 and checkUploadButton requiring more than one entry.
        sendPic(1);
    }

    /**
     * Sends one entry per call and moves on only from the request's callback, so uploads run one
     * after another in list order. Past the last index the chain ends: the screen closes only in
     * upload mode and only when every photo reached 3. With [null, A at 3, B at 4] it stays open
     * for another tap.
     */
    private void sendPic(final int index) {
        if (readyToUploadLocalImages.size() <= index) {
            startUpload = false;
            boolean sendSuccess = true;
            for (UploadImageStatus uploadImage : readyToUploadLocalImages) {
                if (uploadImage != null && uploadImage.status != 3) {
                    sendSuccess = false;
                    break;
                }
            }

            if (sendSuccess) {
                if (!getIntent().hasExtra(reportTag)) {
                    finish();
                }
            }

            return;
        }

        final UploadImageStatus uploadImage = readyToUploadLocalImages.get(index);
        final int nextIndex = index + 1;

        // Entries already uploaded are skipped straight away, with no request.
        if (uploadImage.status == 3) {
            sendPic(nextIndex);
        } else {
            // Status 2 marks the entry as in flight while its request runs.
            uploadImage.status = 2;
            gridAdapter.notifyDataSetChanged();

            MyHttpParams params = new MyHttpParams();
            params.put("image", uploadImage.path);
            params.put("reportId", imageReport.reportId);
            new ImageReportSendHttp().start(params, new BaseHttp.OnResponseListener<String>() {
                        @Override
                        public void onResponseListener(MyHttpResponse response, String url) {
                            // A response with code 2 changes nothing and does not advance the
                            // chain; any other code settles the entry and moves to the next one.
                            if (response.code != 2) {
                                if (response.code == 1) {
                                    uploadImage.status = 3;
                                    uploadImage.servicePath = url;
                                } else {
                                    uploadImage.status = 4;
                                }
                                gridAdapter.notifyDataSetChanged();
                                sendPic(nextIndex);
                            }
                        }
                    }
                    , new MyOkHttpClient.ProgressRequestListener() {
                        @Override
                        public void onRequestProgress(int percent, boolean done) {
                            // Each progress tick redraws the whole grid so the cell shows the new
                            // percentage.
                            uploadImage.progress = percent;
                            gridAdapter.notifyDataSetChanged();
                        }
                    }, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picked paths are appended after existing entries. Report mode uploads them at once;
        // upload mode only re-checks the upload text.
        ImageUtil.GetPic.onGetPicByResult(this, requestCode, resultCode, data, new ImageUtil.GetPic.OnImageGetListener() {
            @Override
            public void onImageGetListener(List<String> getPaths) {
                for (String path : getPaths) {
                    readyToUploadLocalImages.add(new UploadImageStatus(path));
                }
                gridAdapter.notifyDataSetChanged();
                if (getIntent().hasExtra(reportTag)) {
                    startSendPic();
                } else {
                    checkUploadButton();
                }
            }
        });
    }

    /**
     * Upload is enabled only when there is at least one photo (size above 1 because of the add
     * cell), a chosen member, and non-empty date and organization text.
     */
    private void checkUploadButton() {
        if (
                !(readyToUploadLocalImages.size() > 1
                        && mFamilyMember != null
                        && date_edit.getText() != null && !"".equals(date_edit.getText().toString())
                        && apartment_edit.getText() != null && !"".equals(apartment_edit.getText().toString()))
                ) {
            upload.setEnabled(false);
        } else {
            upload.setEnabled(true);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void operate(UploadImageStatus nowUploadImageStatus) {
        if (!startUpload) {
            if (nowUploadImageStatus == null) {
                SelectPic.show(ExampleImgReportActivity.this, maxSize + 1 - readyToUploadLocalImages.size(), false);
            } else {
                ArrayList<String> list = new ArrayList<>();
                for (UploadImageStatus uploadImageStatus : readyToUploadLocalImages) {
                    if (uploadImageStatus != null) {
                        if (uploadImageStatus.path != null && !"".equals(uploadImageStatus.path)) {
                            list.add("file://" + uploadImageStatus.path);
                        } else if (uploadImageStatus.servicePath != null && !"".equals(uploadImageStatus.servicePath)) {
                            list.add(uploadImageStatus.servicePath);
                        }
                    }
                }

                String nowURL = "";
                if (nowUploadImageStatus.path != null && !"".equals(nowUploadImageStatus.path)) {
                    nowURL = "file://" + nowUploadImageStatus.path;
                } else if (nowUploadImageStatus.servicePath != null && !"".equals(nowUploadImageStatus.servicePath)) {
                    nowURL = nowUploadImageStatus.servicePath;
                }

                Intent intent = new Intent(ExampleImgReportActivity.this, MyGalleryUrlActivity.class);
                intent.putExtra("image_urls", list);
                intent.putExtra("current_item", list.indexOf(nowURL));
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    class GridAdapter extends BaseAdapter {

        /** The count line follows every change of the pictures shown, past the add cell. */
        @Override
        public void notifyDataSetChanged() {
            // The count excludes the add cell, e.g. 4 entries show 3.
            pic_num.setText(String.format(getResources().getString(R.string.upload_report_right), getCount() - 1));
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return readyToUploadLocalImages.size();
        }

        @Override
        public UploadImageStatus getItem(int position) {
            return readyToUploadLocalImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View converView, ViewGroup viewGrop) {
            // A new cell is inflated on every call, so each cell's listeners always belong to its
            // current entry.
            View view = LayoutInflater.from(ExampleImgReportActivity.this).inflate(R.layout.layout_item_grid_path, null);

            final SimpleDraweeViewProgress image = (SimpleDraweeViewProgress) view.findViewById(R.id.image);
            final ImageView delete = (ImageView) view.findViewById(R.id.delete);

            final UploadImageStatus uploadImageItem = getItem(position);

            delete.setVisibility(View.GONE);
            if (uploadImageItem != null) {
                // Delete is hidden during an upload so the list cannot shrink under the running
                // index.
                if (startUpload) {
                    delete.setVisibility(View.GONE);
                    delete.setOnClickListener(null);
                } else {
                    delete.setVisibility(View.VISIBLE);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An uploaded photo is first deleted on the server by its servicePath
                            // and removed locally only on code 1; unsent photos are removed at
                            // once.
                            if (uploadImageItem.status == 3) {
                                WaitDialog.build(ExampleImgReportActivity.this).show();
                                MyHttpParams params = new MyHttpParams();
                                params.put("url", uploadImageItem.servicePath);
                                new ImageReportDeleteHttp().start(params, new BaseHttp.OnResponseListener<String>() {
                                    @Override
                                    public void onResponseListener(MyHttpResponse response, String reportId) {
                                        WaitDialog.dis();
                                        if (response.code == 1) {
                                            readyToUploadLocalImages.remove(uploadImageItem);
                                            checkUploadButton();
                                            notifyDataSetChanged();
                                        }
                                    }
                                }, ExampleImgReportActivity.this);
                            } else {
                                readyToUploadLocalImages.remove(uploadImageItem);
                                checkUploadButton();
                                notifyDataSetChanged();
                            }
                        }
                    });
                }

                Uri uri;
                // An entry without a local path is shown from its server URL; otherwise it is
                // shown from the local file.
                if (uploadImageItem.path == null) {
                    uri = Uri.parse(uploadImageItem.servicePath);
                } else {
                    uri = Uri.fromFile(new File(uploadImageItem.path));
                }

                // Images are decoded at 100×100 for the grid cell rather than at full size.
                int width = 100;
                int height = 100;
                // 压缩图片
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(width, height)).build();

                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(image.getController())
                        .setImageRequest(request).build();

                image.setController(controller);
                // The cell receives the whole entry so it can show that entry's upload progress.
                image.setProgress(uploadImageItem);
            } else {
                // The null entry is the add cell and shows the add icon instead of a photo.
                image.setImageResource(R.drawable.icon_add_pic);
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the add cell and photo cells go through operate, which tells them apart
                    // by null.
                    operate(uploadImageItem);
                }
            });
            return view;
        }
    }
}
