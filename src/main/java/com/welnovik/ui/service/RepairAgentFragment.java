/*
 * Lists repair consultants from the server in a paged ListView that supports pull-to-refresh and
 * load-more. getRepairAgentFromServer asks for page pageNum of pageSize items. Its callback
 * appends that page to repairAgentList, which the adapter shares, and works out the page count
 * from the total the server reports. Scrolling to the footer raises pageNum and loads the next
 * page. Pull-to-refresh clears the list and starts again from page 1. The counter requestCount
 * makes sure only the newest request's reply changes state.
 */
package com.welnovik.ui.service;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.adapter.RepairAgentListAdapter;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.fragment.BaseFragment;
import com.welnovik.model.ConsultantData;
import com.welnovik.model.FourService;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.util.JsonUtil;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RepairAgentFragment extends BaseFragment {

	private View rootView;
	/**
	 * pageNum is the page being asked for; itemSum and sumPage hold the server's total and the
	 * page count worked out from it.
	 */
	private int userId, pageSize = 10, pageNum = 1, itemSum = 0, sumPage = 1;
	private ListView lv_repair_agent;
	private RepairAgentListAdapter mRepairAgentListAdapter;
	private List<FourService> repairAgentList;
	private ProgressBar progressBar_loading;
	private TextView tv_fail, tv_try_again, tv_status;
	private boolean isRefresh = false;
	private SwipeRefreshLayout swipe_refresh_layout;
	private LinearLayout footView;
	/**
	 * Cleared by the first successful reply; until then a request shows the full-screen spinner.
	 */
	private boolean isFirstTimeLoad = true;
	/**
	 * isLoading holds off load-more while a page is asked for; requestCount numbers each request
	 * so a reply to any but the newest (say, a page asked for before a refresh) is dropped.
	 */
	private boolean isLoading = false;
	private int requestCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_repair_agent, container,
				false);

		init();

		getRepairAgentFromServer();

		return rootView;
	}

	/**
	 * Sends one page request and marks a load as in flight; the callback appends results or shows
	 * the failure views.
	 */
	private void getRepairAgentFromServer() {

		int finalUserId = 0;

		// With no stored id the request is sent with 0 instead of -1.
		if (userId == -1) {
			finalUserId = 0;
		} else {
			finalUserId = userId;
		}

		// A pull-to-refresh shows its own indicator, so the spinner only appears before any page
		// has loaded, for example on a retry after a failed first load.
		if (!isRefresh && isFirstTimeLoad) {
			progressBar_loading.setVisibility(View.VISIBLE);
			tv_try_again.setVisibility(View.GONE);
			tv_fail.setVisibility(View.GONE);
		}

		isLoading = true;
		final int request = ++requestCount;
		UserRetrofitUtil.getOtherConsultant(getActivity(), finalUserId,
				pageSize, pageNum,
				new NetCallback<NetWorkResultBean<Object>>(getActivity()) {

					@Override
					public void onFailure(RetrofitError error, String message) {

						// Checked before any state changes, so an outdated reply touches neither
						// isLoading nor the views.
						if (request != requestCount) return;
						isLoading = false;

						isRefresh = false;
						swipe_refresh_layout.setRefreshing(false);

						hideContent();

						tv_fail.setText("网络请求失败，请检查网络连接");
					}

					@Override
					public void success(
							NetWorkResultBean<Object> netWorkResultBean,
							Response response) {

						if (request != requestCount) return;
						isLoading = false;
						// Only a reply that arrives sets this; a failure leaves it true, so the
						// next attempt shows the spinner again.
						isFirstTimeLoad = false;
						isRefresh = false;

						int status = netWorkResultBean.getStatus();

						switch (status) {
						case 200:

							if (netWorkResultBean.getData() != null) {

								ConsultantData mConsultantData = JsonUtil
										.getSerializedObject(
												netWorkResultBean.getData(),
												ConsultantData.class);

								// The total across all pages, not the size of this page; the
								// scroll listener uses it to decide whether more pages exist.
								itemSum = mConsultantData.getAmount();

								if (itemSum > 0) {

									// Ceiling division: 25 items at 10 per page gives 3 pages,
									// exactly 20 items gives 2.
									sumPage = (itemSum + pageSize - 1) / pageSize;

									// The footer text changes to the finished message once the
									// last page (or a later one) has been requested.
									if (pageNum >= sumPage) {
										tv_status.setText("全部加载完毕");
									} else {
										tv_status.setText("正在加载");
									}

									// A page past sumPage adds nothing; pages up to the last are
									// appended after the rows already shown.
									if (pageNum <= sumPage) {
										repairAgentList
												.addAll(mConsultantData
														.getMaintainConsultant());
										mRepairAgentListAdapter
												.notifyDataSetChanged();
										showContent();
									}

								} else {
									// A total of zero shows the "no consultants" text instead of
									// an empty list.
									tv_fail.setText("暂时没有维修顾问");
									hideContent();
								}

							} else {

								tv_fail.setText("未知原因获取顾问信息失败");
								hideContent();

							}

							break;

						default:

							tv_fail.setText("未知原因获取顾问信息失败");

							Log.e("获取顾问信息出错：", String.valueOf(netWorkResultBean
									.getMessage()));

							hideContent();

							break;
						}

						// Runs after every branch of the switch so the refresh indicator always
						// stops once a current reply arrives.
						swipe_refresh_layout.setRefreshing(false);

					}
				});
	}

	private void showContent() {

		progressBar_loading.setVisibility(View.GONE);
		tv_try_again.setVisibility(View.GONE);
		tv_fail.setVisibility(View.GONE);
	}

	/**
	 * Unlike the insurance screen, this leaves the list visible and only shows the failure text
	 * and retry.
	 */
	private void hideContent() {

		progressBar_loading.setVisibility(View.GONE);
		tv_try_again.setVisibility(View.VISIBLE);
		tv_fail.setVisibility(View.VISIBLE);
	}

	private void init() {

		userId = PreferenceUtil.load(getActivity(), "userid", -1);

		// Used as the list footer; its status text tells whether more pages are coming.
		footView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.list_view_loading_more_footview, null);

		tv_status = (TextView) footView.findViewById(R.id.tv_status);

		lv_repair_agent = (ListView) rootView
				.findViewById(R.id.lv_repair_agent);
		lv_repair_agent.addFooterView(footView);

		swipe_refresh_layout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_refresh_layout);
		UIUtils.initSwipeRefreshLayout(swipe_refresh_layout);
		swipe_refresh_layout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Refresh starts from page 1 and clears the shared list before asking, so
						// the reply replaces the rows rather than adding to them.
						pageNum = 1;
						isRefresh = true;
						repairAgentList.clear();
						mRepairAgentListAdapter.notifyDataSetChanged();
						getRepairAgentFromServer();
					}
				});

		progressBar_loading = (ProgressBar) rootView
				.findViewById(R.id.progressBar_loading);

		tv_fail = (TextView) rootView.findViewById(R.id.tv_fail);

		tv_try_again = (TextView) rootView.findViewById(R.id.tv_try_again);
		tv_try_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getRepairAgentFromServer();
			}
		});

		repairAgentList = new ArrayList<FourService>();
		mRepairAgentListAdapter = new RepairAgentListAdapter(getActivity(),
				repairAgentList);

		lv_repair_agent.setAdapter(mRepairAgentListAdapter);

		lv_repair_agent.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// reached the footer, no page is on its way and more pages remain: load the next one
				if (!isLoading && view.getLastVisiblePosition() == view.getCount() - 1
						&& pageSize < itemSum && pageNum < sumPage) {

					tv_status.setText("正在加载");

					// getCount includes the footer, so this fires when the footer is in view; with
					// 25 items at 10 per page, pages 2 and 3 load in turn and then it stops.
					pageNum++;
					getRepairAgentFromServer();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

	}

}
