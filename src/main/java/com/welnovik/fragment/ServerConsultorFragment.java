/*
 * Shows two swipeable pages, each with a tab label, plus a title-bar button that opens
 * ApplyEcoActivity. onCreateView inflates fragment_3 and then calls init, which finds the views,
 * makes this fragment their click listener, and loads the ViewPager with InsuranceAgentFragment at
 * index 0 and RepairAgentFragment at index 1. The label highlight follows the pager both ways. A
 * swipe goes through onPageSelected and a label tap goes through onClick, and each path greys both
 * labels with resetTitle before colouring the chosen one.
 */
package com.welnovik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.adapter.ViewPagerAdapter;
import com.welnovik.ui.me.applyeco.ApplyEcoActivity;
import com.welnovik.ui.service.InsuranceAgentFragment;
import com.welnovik.ui.service.RepairAgentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:咨询师服务信息
 */
public class ServerConsultorFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private LinearLayout title_right_container;//申请商家
    private TextView tv_repair_agent;//维修业务员
    private TextView tv_insurance_agent;//车险业务员
    private ViewPager viewPager;
    private List<android.support.v4.app.Fragment> fragmentList;
    private ViewPagerAdapter mViewPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        // rootView must be set before init, since every lookup there goes through it.
        rootView = inflater.inflate(R.layout.fragment_3, container, false);
        init();
        return rootView;
    }

    private void init() {
        title_right_container = (LinearLayout) rootView.findViewById(R.id.title_right_container);
        title_right_container.setOnClickListener(this);
        tv_repair_agent = (TextView) rootView.findViewById(R.id.tv_repair_agent);
        tv_repair_agent.setOnClickListener(this);
        tv_insurance_agent = (TextView) rootView.findViewById(R.id.tv_insurance_agent);
        tv_insurance_agent.setOnClickListener(this);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // List order fixes the page indices: insurance is 0 and repair is 1. The cases in
        // onPageSelected and the setCurrentItem calls in onClick rely on this, so a reorder here
        // must change them too.
        fragmentList = new ArrayList<>();
        fragmentList.add(new InsuranceAgentFragment());
        fragmentList.add(new RepairAgentFragment());
        // The child fragment manager nests both pages under this fragment instead of the activity.
        mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(mViewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Greying both labels first leaves only the new page's label in base_color. A
                // position other than 0 or 1 leaves both grey.
                resetTitle();
                switch (position) {
                    case 0:
                        setInsuranceAgentSelected();
                        break;
                    case 1:
                        setRepairAgentSelected();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_container:
                startActivity(new Intent(getActivity(), ApplyEcoActivity.class));
                break;
            case R.id.tv_insurance_agent:
                // Colouring here as well covers a tap on the tab already shown, where
                // setCurrentItem changes nothing and fires no page-selected callback. When the
                // page does change, that callback repeats the same colouring.
                resetTitle();
                setInsuranceAgentSelected();
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_repair_agent:
                resetTitle();
                setRepairAgentSelected();
                viewPager.setCurrentItem(1);
                break;
        }
    }

    private void setRepairAgentSelected() {
        tv_repair_agent.setTextColor(getResources().getColor(R.color.base_color));
    }

    private void setInsuranceAgentSelected() {
        tv_insurance_agent.setTextColor(getResources().getColor(R.color.base_color));
    }

    /**
     * Run before each highlight so the previously selected label does not stay coloured.
     */
    private void resetTitle() {
        tv_insurance_agent.setTextColor(getResources().getColor(R.color.dark_gray));
        tv_repair_agent.setTextColor(getResources().getColor(R.color.dark_gray));
    }
}
