/*
 * Runs a constitution questionnaire screen that loads one question list per sex from the server,
 * shows one of them, records the user's answers and posts them to get a result. Each list starts
 * with two local header rows, a tip and a sex question, followed by the questions returned for
 * that sex. Two requests run in parallel, and a counter guarded by a lock shows the chosen list
 * only after both have answered. Picking a sex answer swaps the shown list. Every bind updates a
 * wave progress view, and the submit button is enabled only once every non-header question has an
 * answer.
 */
package com.galnelor.aino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.lib_wave.WaterWaveProgress;
import com.galnelor.aino.R;
import com.galnelor.aino.activity.base.BaseSlidingActivity;
import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.Center;
import com.galnelor.aino.bean.PhysicalAnswer;
import com.galnelor.aino.bean.PhysicalQuestion;
import com.galnelor.aino.bean.PhysicalResult;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.PhysicalQuestionHttp;
import com.galnelor.aino.http.PhysicalResultHttp;
import com.galnelor.aino.util.PixelUtil;
import com.galnelor.aino.util.TextHelp;
import com.galnelor.aino.view.WaitDialog;
import com.galnelor.aino.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhysicalDiscriminationActivity extends BaseSlidingActivity {
    
    /**
     * 表示性别     
     */
    private static final String SexTAG = "SexTAG";
    /**
     * 表示是否是重新测试
     */
    private static final String isRetestTAG = "isRetestTAG";
    private MyListView listview;
    /**
     * Id of the selected center read from storage; sent with both the question requests and the
     * submission.
     */
    private String cid;
    private Button nextStepButton;
    private WaterWaveProgress waveProgress;
    private PhyscalQuestionsAdapter adapter;
    /**
     * Position of the free-text row last touched; only that row's text watcher writes its answer,
     * and only that row gets focus back after a rebind.
     */
    private int touchedPosition = -1;
    /**
     * Id of the local sex question; it is also the JSON key under which the chosen sex name is
     * posted.
     */
    private String sexCid = "sex";
    private final static String man = "男";
    private final static String woman = "女";
    /**
     * Number of header rows (tip and sex question) at the start of each list; answers are counted
     * and submitted from this index onward.
     */
    private final int first = 2;
    /**
     * List the adapter shows; it holds the same question objects as womanlist or manlist, so
     * answers made on screen persist in those lists.
     */
    private List<PhysicalQuestion> currentList;
    private ArrayList<PhysicalQuestion> womanlist;
    private ArrayList<PhysicalQuestion> manlist;
    private String currentSex = man;
    
    private boolean isRetest;
    private String testSex;
    /**
     * Counts finished question requests; reset to 0 by initData, and the list is shown once it
     * reaches 2.
     */
    private int request = 0;
    private final Object requestLock = new Object();
    
    /**
     * Pass the preselected sex (man or woman, or the stored "1"/"0") and whether this is a retest.
     * Other values fall back to the man list.
     */
    public static final void startActivity(Context fatherActivity,String sex,boolean isRetest){
        Intent intent = new Intent();
        intent.putExtra(SexTAG, sex);
        intent.putExtra(isRetestTAG, isRetest);
        intent.setClass(fatherActivity, PhysicalDiscriminationActivity.class);
        fatherActivity.startActivity(intent);
    }
    
    @Override
    public void onBackButtonClick(View view) {
        // Same as the hardware back key: returns to the intro screen and closes this one.
        PhysicalDiscriIntroduceActivity.startActivity(this);
        PhysicalDiscriminationActivity.this.finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key event is consumed, so the default back handling does not run, and the intro
        // screen is opened in place of this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PhysicalDiscriIntroduceActivity.startActivity(this);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_discrimination);
        
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.health_report_physical_discrimination);

        // The extra may be absent, leaving testSex null, which setManOrWoman treats like the man
        // value.
        testSex = getIntent().getStringExtra(SexTAG);
        // The stored user keeps sex as "1"/"0"; "0" is a woman, as on the result screen.
        if ("0".equals(testSex)) {
            testSex = woman;
        }
        isRetest = getIntent().getBooleanExtra(isRetestTAG, false);
        // The center id comes from the stored selected center; if none is stored, cid stays null
        // and is sent that way.
        StorageUtil<Center> db = new StorageUtil<Center>(Center.class, MyApplication.getInstance());
        Center city = db.getItemByTag(Center.selectTag);
        if (city != null) {
            cid = city.cid;
        }
        currentList = new ArrayList<PhysicalQuestion>();
        listview = (MyListView) findViewById(R.id.list);
        listview.getRefreshableView().setVerticalScrollBarEnabled(true);
        adapter = new PhyscalQuestionsAdapter();
        listview.setAdapter(adapter);
        listview.hideFootView();
        // A pull-to-refresh reloads both lists from scratch, dropping any answers already given.
        listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_start() {
            @Override
            public void onGetNewRefresh() {
                initData();
            }
        });
        
        // Starts the wave at 0 of 0 until data arrives; any error from the wave view is swallowed
        // so the screen still opens.
        try {
            waveProgress = (WaterWaveProgress) findViewById(R.id.waterWaveProgress1);
            waveProgress.animateWave();
            waveProgress.setShowProgress(false);
            waveProgress.setShowNumerical(true);
            waveProgress.setMaxProgress(0);
            waveProgress.setProgress(0,"0/0");
        } catch (Exception e1) {
        }
        
        nextStepButton = (Button) findViewById(R.id.login_next_btn);
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the shown list holds at least one real question after the
                // two header rows.
                if (currentList != null) {
                    int size = currentList.size();
                    if (size > first) {
                        try {
                            JSONObject json = new JSONObject();
                            JSONArray jarry = new JSONArray();
                            // Collects every selected answer of every real question into
                            // answerList as {"aid": ...} objects, so questions with no selection
                            // add nothing.
                            for (int i = first; i < size; i++) {
                                PhysicalQuestion physcalQuestions = currentList.get(i);
                                if (physcalQuestions.hasSelect != null) {
                                    for (PhysicalAnswer physcalAnswer : physcalQuestions.hasSelect) {
                                        JSONObject item = new JSONObject();
                                        item.put("aid", physcalAnswer.aid);
                                        jarry.put(item);
                                    }
                                }
                            }
                            json.put("answerList", jarry);
                            json.put("cid", cid);
                            // The sex name is taken from the first selection of the row at index
                            // 1, the sex question; an empty selection sends "".
                            json.put(sexCid, currentList.get(1).hasSelect.size() == 0 ? "" : currentList.get(1).hasSelect.get(0).aName);
                            MyHttpParams params = new MyHttpParams();
                            // The whole request body goes out as one JSON string under the "json"
                            // parameter.
                            params.put("json", json.toString());
                            WaitDialog.build(PhysicalDiscriminationActivity.this).show();
                            new PhysicalResultHttp().start(params, new BaseHttp.OnResponseListener<PhysicalResult>() {
                                @Override
                                public void onResponseListener(MyHttpResponse response, PhysicalResult physicalResult) {
                                    WaitDialog.dis();
                                    // a failed submit leaves the answers on screen to send again
                                    if (physicalResult == null) {
                                        return;
                                    }
                                    // The result is filled with age, sex and name from the stored
                                    // user before the result screen opens; age is derived from the
                                    // stored birthday.
                                    StorageUtil<User> db = new StorageUtil<User>(User.class, MyApplication.getInstance());
                                    User user = db.getItem();
                                    physicalResult.sex = currentList.get(0).hasSelect.size() == 0 ? "" : currentList.get(0).hasSelect.get(0).aName;
                                    physicalResult.age = TextHelp.birthtoage(user.birthday);
                                    physicalResult.sex = user.sex;
                                    physicalResult.name = user.name;

                                    PhyscialResultActivity.startActivity(PhysicalDiscriminationActivity.this, physicalResult,isRetest);
                                }
                            }, PhysicalDiscriminationActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Loading starts here, once the view is created, with the refresh indicator shown while
        // both requests run.
        super.onPostCreate(savedInstanceState);
        listview.startRefresh();
        initData();
    }

    /**
	 * 初始化中医辩证的数据
	 * 
	 * @param sex
	 * @param localList
	 */
	private void initList(String sex, List<PhysicalQuestion> localList) {
		localList.clear();
		List<PhysicalAnswer> sexAnswers = new ArrayList<PhysicalAnswer>();

		if (sex.equals(PhysicalDiscriminationActivity.man)) {
			PhysicalAnswer questionAnswer = new PhysicalAnswer(
					PhysicalDiscriminationActivity.man);
			questionAnswer.check = true;
			sexAnswers.add(questionAnswer);
			sexAnswers.add(new PhysicalAnswer(PhysicalDiscriminationActivity.woman));
		} else {
			sexAnswers.add(new PhysicalAnswer(PhysicalDiscriminationActivity.man));
			PhysicalAnswer questionAnswer = new PhysicalAnswer(
					PhysicalDiscriminationActivity.woman);
			questionAnswer.check = true;
			sexAnswers.add(questionAnswer);
		}

		PhysicalQuestion sexQuestion = new PhysicalQuestion(
				PhysicalDiscriminationActivity.this.sexCid, "性别:", sexAnswers, true);
		if (sex.equals(PhysicalDiscriminationActivity.man)) {
			// Pre-filling hasSelect means the sex question counts as answered from the start and
			// always has a name to submit.
			sexQuestion.hasSelect.add(sexQuestion.answerList.get(0));
		} else {
			sexQuestion.hasSelect.add(sexQuestion.answerList.get(1));
		}

		PhysicalQuestion tip = new PhysicalQuestion();
		tip.content = getString(R.string.health_report_physical_question_tip);
		tip.cid = "tip";
		
		// The tip row has only content and the "tip" cid; the adapter hides its answer and edit
		// areas by that cid.
		localList.add(0, tip);
		localList.add(1, sexQuestion);
	}
	
    /**
     * Rebuilds both lists with only their header rows, then fires the woman and man requests; the
     * responses append questions and the second one to finish shows the list for testSex.
     */
    private void initData() {
        request = 0;
        womanlist = new ArrayList<PhysicalQuestion>();
        manlist = new ArrayList<PhysicalQuestion>();
        initList(PhysicalDiscriminationActivity.woman, womanlist);
		initList(PhysicalDiscriminationActivity.man, manlist);
        
        // One shared loading dialog; each response calls WaitDialog.dis.
        WaitDialog.build(PhysicalDiscriminationActivity.this,R.string.dialog_loading).show();
        
        initSexData(woman);
        initSexData(man);
    }
    
    /**
     * Copies the chosen sex's list into currentList, so swapping sex shows the answers already
     * given on that list, then updates the progress and redraws. Any value but the woman string
     * selects the man list.
     */
    private void setManOrWoman(String sex){
        if(currentList == null){
            currentList = new ArrayList<PhysicalQuestion>();
        }else{
            currentList.clear();
        }
        if(woman.equals(sex)){
            for(PhysicalQuestion item : womanlist){
                currentList.add(item);
            }
            currentSex = woman;
        }else{
            for(PhysicalQuestion item : manlist){
                currentList.add(item);
            }
            currentSex = man;
        }
        refreshWave();
        adapter.notifyDataSetChanged();
    }
    /**
     * 刷新当前正在显示的用户选择的答案个数显示
     */
    private void refreshWave(){
        try {
            if(currentList != null && currentList.size() > first){
                PhysicalQuestion item;
                waveProgress.setMaxProgress(currentList.size() - first);
                int j = 0;
                for(int i = 0; i < currentList.size(); i++){
                    item = currentList.get(i);
                    if(!sexCid.equals(item.cid)){
                        if(item.hasSelect.size() > 0 || (item.answerString != null && !"".equals(item.answerString))){
                            j+=1;
                        }
                    }
                }
                waveProgress.setProgress(j, j + "/" + (currentList.size() - first));
                if(j + first == currentList.size()){
                    nextStepButton.setClickable(true);
                    nextStepButton.setEnabled(true);
                }else{
                    nextStepButton.setClickable(false);
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Asks for the questions of one sex for the current center; the callback appends them to that
     * sex's list.
     */
    private void initSexData(final String sex){
        MyHttpParams params = new MyHttpParams();
        params.put("cid", cid);
        params.put("sex",sex);
        
        new PhysicalQuestionHttp().start(params, new BaseHttp.OnResponseListener<List<PhysicalQuestion>>() {
            @Override
            public void onResponseListener(MyHttpResponse response, List<PhysicalQuestion> questions) {
                WaitDialog.dis();
                try {
                    // On a missing result, both lists are reset to their header rows and shown, so
                    // the screen is left with only the tip and sex question.
                    if(PhysicalDiscriminationActivity.this == null || listview == null || questions == null){
                        listview.onRefreshComplete();
                        initList(PhysicalDiscriminationActivity.woman, womanlist);
                        initList(PhysicalDiscriminationActivity.man, manlist);
                        setManOrWoman(testSex);
                    }else{
                        // The sex captured by this request decides which list gets the questions,
                        // so the two responses can arrive in either order.
                        for(PhysicalQuestion item : questions){
                            if(woman.equals(sex)){
                                womanlist.add(item);
                            }else{
                                manlist.add(item);
                            }
                        }
                        // Incrementing under the lock lets exactly one response, the second, see
                        // the count of 2 and show the list.
                        synchronized (requestLock) {
                            request += 1;
                            if(request == 2){
                                listview.onRefreshComplete();
                                setManOrWoman(testSex);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any error while handling a response also falls back to header-only lists.
                    listview.onRefreshComplete();
                    initList(PhysicalDiscriminationActivity.woman, womanlist);
                    initList(PhysicalDiscriminationActivity.man, manlist);
                    setManOrWoman(testSex);
                }
            }
        }, this);
    }

    private void refreshImageView(PhysicalQuestion question,PhysicalAnswer questionAnswer,ImageView imageView){
        // The icon reflects the answer's check flag, which the click handlers keep in sync with
        // hasSelect.
        if(questionAnswer.check){
            imageView.setImageResource(R.drawable.radiobutton_on_background);
        }else{
            imageView.setImageResource(R.drawable.radiobutton_off_background);
        }
    }
    
    /**
     * Binds currentList rows: the tip as plain text, questions with no answerList as a text field,
     * and the rest as tappable answer rows.
     */
    class PhyscalQuestionsAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        public PhyscalQuestionsAdapter() {
            inflater = LayoutInflater.from(PhysicalDiscriminationActivity.this);
        }
        @Override
        public int getCount() {
            return currentList.size();
        }
        @Override
        public PhysicalQuestion getItem(int position) {
            return currentList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View converView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores converView, so listeners and focus are
            // set up again on every redraw.
            View view = inflater.inflate(R.layout.layout_item_question, null);
            TextView question_text = (TextView) view.findViewById(R.id.question_text);
            final EditText question_edit = (EditText) view.findViewById(R.id.question_edit);
            RelativeLayout question_edit_layout = (RelativeLayout) view.findViewById(R.id.question_edit_layout);
            LinearLayout answer_layout = (LinearLayout) view.findViewById(R.id.answer_layout);
            RelativeLayout question_layout = (RelativeLayout) view.findViewById(R.id.question_layout);
            final PhysicalQuestion question = getItem(position);
            // Header rows show their content as is; real questions are numbered from 1, for
            // example index 2 shows "1: ".
            if(currentList.indexOf(question) < first){
                question_text.setText(question.content);
            }else{
                question_text.setText(currentList.indexOf(question) -1 + ": " + question.content);
            }
            if(question.answerList == null){
                question_edit_layout.setVisibility(View.VISIBLE);
                // The hint becomes the text inside the last bracket pair in the content; for
                // example "Height (cm)" gives the hint "cm".
                Pattern p = Pattern.compile("\\(.*?\\)");
                Matcher m = p.matcher(question.content);
                String unit;
                while(m.find()){
                    unit = m.group().replace("(", "").replace(")", "");
                    question_edit.setHint(unit);
                }
                if(question.answerString != null && !"".equals(question.answerString)){
                    // The stored answer is set before the watcher is added, so restoring it does
                    // not call the watcher.
                    question_edit.setText(question.answerString);
                }
                question_edit.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            // Recording the row on touch-up marks it as the one the user is typing
                            // in.
                            touchedPosition = position;
                        }
                        return false;
                    }
                });
                question_edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Only the touched row writes its text to answerString, so text set on
                        // other rows during binding is never saved as an answer.
                        if(touchedPosition == position && position != -1){
                            question.answerString = s.toString();
                        }
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                // After a redraw rebuilds the rows, the touched field gets focus back with the
                // cursor at the end of its text.
                if(touchedPosition == position && position != -1){
                    question_edit.requestFocus();
                    question_edit.setSelection(question_edit.getText().length());
                }else{
                    question_edit.clearFocus();
                }
                
                answer_layout.setVisibility(View.GONE);
            }else{
                question_edit_layout.setVisibility(View.GONE);
                answer_layout.setVisibility(View.VISIBLE);
                createQuestion(answer_layout,question);
                if(question.answerList != null){
                    ImageView imageView;
                    for(PhysicalAnswer questionAnswer : question.answerList){
                        // Icons are found by the answer aid that createQuestion stored as their
                        // tag.
                        imageView = (ImageView) answer_layout.findViewWithTag(questionAnswer.aid);
                        if(imageView != null){
                            refreshImageView(question,questionAnswer,imageView);
                        }
                    }
                }
                view.setVisibility(View.VISIBLE);
                answer_layout.setVisibility(View.VISIBLE);
                question_layout.setVisibility(View.VISIBLE);
            }
            // The tip row never shows answers or a text field, whatever its other fields hold.
            if(question.cid.equals("tip")){
                answer_layout.setVisibility(View.GONE);
                question_edit_layout.setVisibility(View.GONE);
            }
            return view;
        }
        
        /**
         * Rebuilds the answer rows for one question, with one inflated row per answer and a click
         * handler that depends on whether it is the sex question.
         */
        private void createQuestion(LinearLayout answer_layout,final PhysicalQuestion question) {
            answer_layout.removeAllViews();
            for(final PhysicalAnswer questionAnswer : question.answerList){
                final LinearLayout answerLayout = (LinearLayout) inflater.inflate(R.layout.layout_item_question_answer, null);
                // This runs once per answer row on every bind, keeping the wave and button state
                // in step with the answers.
                refreshWave();
                if(question.cid.equals(sexCid)){
                    answerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a sex answer swaps the whole list rather than marking a
                            // selection; its aid is compared with the man string.
                            if(questionAnswer.aid.equals(man)){
                                setManOrWoman(man);
                            }else{
                                setManOrWoman(woman);
                            }
                            refreshWave();
                        }
                    });
                }else{
                    answerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the answer that is already checked changes nothing, so a
                            // question cannot be left with no answer once one is picked.
                            if(questionAnswer.check){
                                
                            }else{
                                // Single choice: every answer is unchecked, then the tapped one is
                                // checked and becomes the only entry in hasSelect.
                                for(PhysicalAnswer everyItem : question.answerList){
                                    everyItem.check = false;
                                }
                                questionAnswer.check = true;
                                question.hasSelect.clear();
                                if(!question.hasSelect.contains(questionAnswer)){
                                    question.hasSelect.add(questionAnswer);
                                }
                            }
                            // Hides the soft keyboard, if a view has focus, so picking an answer
                            // ends typing in any text field.
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                if(getCurrentFocus() != null){
                                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }
                            PhyscalQuestionsAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
                ImageView imageView = (ImageView) answerLayout.findViewById(R.id.answer_item_icon);
                TextView answerText = (TextView) answerLayout.findViewById(R.id.answer_item_text);
                // The aid tag lets getView find this icon and set its on/off image.
                imageView.setTag(questionAnswer.aid);
                answerText.setText(questionAnswer.aName);
                if(question.cid.equals("tip")){
                    answer_layout.setVisibility(View.GONE);
                }else{
                    // Sex answers sit side by side at 20dp height with equal weight; other answers
                    // stack vertically.
                    if(question.cid.equals(sexCid)){
                        answer_layout.setOrientation(LinearLayout.HORIZONTAL);
                        answer_layout.addView(answerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixelUtil.dp2px(PhysicalDiscriminationActivity.this, 20), 1));
                    }else{
                        answer_layout.setOrientation(LinearLayout.VERTICAL);
                        answer_layout.addView(answerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    }
                }
            }
        }
    }
}
