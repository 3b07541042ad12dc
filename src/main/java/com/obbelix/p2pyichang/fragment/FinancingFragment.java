/*
 * Hosts the financing screen: a title bar plus a TabLayout bound to a ViewPager of four list
 * fragments, which are forenotice, investment, performance and repaid, in that order. setListener
 * builds the pages, hands them to BaseListFragmentAdapter, opens the investment page and attaches
 * a number badge to its tab. A callback registered statically on F_InvestmentFragment writes
 * counts into that badge. newInstance packs two optional strings into the arguments bundle, and
 * the lifecycle onCreate reads them back.
 */
package com.obbelix.p2pyichang.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.adapter.BaseListFragmentAdapter;
import com.obbelix.p2pyichang.base.BaseFragment;
import com.obbelix.p2pyichang.callback.MyCallbacks;
import com.obbelix.p2pyichang.utils.CommonInitView;

import java.util.ArrayList;
import java.util.List;

public class FinancingFragment extends BaseFragment{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final int REPAYED=2;
    public static final int INVESTMENT=4;
    public static final int PERFORMANCE =5;
    private View view;
    private TabLayout tab;
    public ViewPager viewPager;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FinancingFragment.
     */
    public static FinancingFragment newInstance(String param1, String param2) {
        // The arguments bundle is kept by the system when it recreates the fragment, which is why
        // the values go there rather than into fields.
        FinancingFragment fragment = new FinancingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FinancingFragment() {
        // Required empty public constructor
    }

    /**
     * This lifecycle onCreate restores the two strings; the no-argument onCreate below is the
     * BaseFragment hook that supplies the view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the public constructor rather than
        // newInstance, and both fields are then left null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected View onCreate() {
        view = View.inflate(getActivity(), R.layout.fragment_financing, null);
        return view;
    }

    @Override
    protected void initView() {
        TextView tvTopTitle = (TextView) view.findViewById(R.id.tvTopTitle);
        tvTopTitle.setVisibility(View.VISIBLE);
        tvTopTitle.setText("理财项目");
        tab = (TabLayout) view.findViewById(R.id.tab_financing);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_financing);
        setListener();
    }

    /**
     * Badge on the investment tab. It is assigned near the end of setListener and written by the
     * investment-count callback.
     */
    private TextView tvPoint;

    private void setListener() {

        final F_ForenoticeFragment f_forenoticeFragment = new F_ForenoticeFragment();
        final F_InvestmentFragment f_investmentFragment = new F_InvestmentFragment();
        // The callback reads tvPoint when it fires, not when it is registered, so it relies on the
        // badge having been assigned at the end of this method. It is registered through a static
        // setter on the class rather than on an instance.
        F_InvestmentFragment.setForenoticeListener(new MyCallbacks.ForenoticeListener() {
            @Override
            public void getNumsRefresh(int num) {
                tvPoint.setText(String.valueOf(num));
            }
        });
        F_PerformanceFragment f_performanceFragment = new F_PerformanceFragment();
        F_RepayedFragment f_repayedFragment = new F_RepayedFragment();
        // List order fixes tab order: index 0 is forenotice, 1 investment, 2 performance and 3
        // repaid.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(f_forenoticeFragment);
        fragmentList.add(f_investmentFragment);
        fragmentList.add(f_performanceFragment);
        fragmentList.add(f_repayedFragment);
        FragmentManager manager = getFragmentManager();
        BaseListFragmentAdapter adapter = new BaseListFragmentAdapter(manager, getActivity(), fragmentList, BaseListFragmentAdapter.FINANCING);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so the adapter must be set
        // first.
        tab.setupWithViewPager(viewPager);

        // Opens on index 1, the investment page, and the badge is attached to that same tab index.
        viewPager.setCurrentItem(1);
        tvPoint = CommonInitView.initWithNumTab(viewPager, tab, 1,getActivity());
        // Shows 0 until the investment page reports a count.
        tvPoint.setText(0+"");

    }

    @Override
    protected void initData() {

    }

    @Override
    public void unSwitchFragment() {

    }

    @Override
    public void switchFragment() {

    }

    public void onButtonPressed(Uri uri) {
        // Nothing happens when no listener is set; onDetach clears it so a detached activity is
        // not called.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
