/*
 * Shows the discover tab. Its entries each open another screen: online doctor, wiki, body,
 * physical-check introduction and tool list. A text line previews tools, refreshed on every resume
 * by a tool-list request; when the reply has at least two tools, their first two names are shown
 * on separate lines.
 */
package com.galnelor.aino.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.aino.R;
import com.galnelor.aino.activity.BodyActivity;
import com.galnelor.aino.activity.DoctorOnlineActivity;
import com.galnelor.aino.activity.PhysicalDiscriIntroduceActivity;
import com.galnelor.aino.activity.ToolListActivity;
import com.galnelor.aino.activity.WikiActivity;
import com.galnelor.aino.bean.Tool;
import com.galnelor.aino.http.BaseHttp;
import com.galnelor.aino.http.ToolHttp;
import com.galnelor.aino.view.DrawableLeftCenterTextView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

import java.util.List;

public class FoundFragment extends BaseMainFragment<Void> {
    private TextView healthyknlist;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_found, container, false);
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        TextView title = (TextView) root.findViewById(R.id.title);
        title.setText("发现");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        ImageView title_menu = (ImageView) root.findViewById(R.id.title_menu);
        title_menu.setVisibility(View.GONE);
        // Kept as a field because the asynchronous tool-list reply fills it after the view is
        // built.
        healthyknlist = (TextView) root.findViewById(R.id.healthyknlist);


        RelativeLayout expert_consultation=(RelativeLayout)root.findViewById(R.id.expert_consultation_layout) ;
        expert_consultation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoctorOnlineActivity.startActivity(getActivity());
            }
        });
        RelativeLayout physcal_wiki=(RelativeLayout)root.findViewById(R.id.physcal_wiki);
        // Despite the disease id, this entry opens BodyActivity.
        DrawableLeftCenterTextView disease_wiki=(DrawableLeftCenterTextView)root.findViewById(R.id.disease);

        DrawableLeftCenterTextView physical_layout=(DrawableLeftCenterTextView) root.findViewById(R.id.physical) ;
        // Opens the full tool list whose first two names are previewed in healthyknlist.
        RelativeLayout healthyknowledge=(RelativeLayout)root.findViewById(R.id.healthyknowledge) ;
        physcal_wiki.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WikiActivity.startActivity(getActivity());
            }
        });
        disease_wiki.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BodyActivity.startActivity(getActivity());
            }
        });
        physical_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhysicalDiscriIntroduceActivity.startActivity(getActivity());
            }
        });
        healthyknowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolListActivity.startActivity(getActivity());
            }
        });



    }

    @Override
    public void setData(Object o) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested on every resume, so the preview follows the latest tool list each time the tab
        // is shown.
        initData();
    }
    private void initData() {
        // The tool request sends no parameters.
        final MyHttpParams params  = new MyHttpParams();
        new ToolHttp().start(params, new BaseHttp.OnResponseListener<List<Tool>>() {
            @Override
            public void onResponseListener(MyHttpResponse httpResponse, List<Tool> toolList) {
                // Needs two or more tools; a null list, an empty one or a single tool leaves the
                // text as it was. For example, tools named A, B and C give "A\nB".
                if (toolList!=null&&toolList.size()>1){

                    healthyknlist.setText(toolList.get(0).name+"\n"+toolList.get(1).name);

                }

            }
        }, getActivity());


    }
}
