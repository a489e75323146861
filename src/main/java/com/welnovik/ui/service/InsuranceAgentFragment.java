/*
 * Shows the signed-in user's insurance consultant, fetched from the server, in a fragment with
 * loading, failure and retry states. onCreateView inflates the layout, init reads the stored user
 * id and binds the views, and then one request is sent. The request's callback either fills the
 * detail views through showContent and setupAgentInfo, or switches to the failure text and retry
 * button through hideContent. The consultant it keeps is reused by the phone-row click to open a
 * call dialog. Tapping retry sends the same request again.
 */
package com.welnovik.ui.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.fragment.BaseFragment;
import com.welnovik.fragment.DialogFragmentCreater;
import com.welnovik.model.ConsultantData;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.model.Userstable;
import com.welnovik.util.ConstantKey;
import com.welnovik.util.DisplayUtil;
import com.welnovik.util.ImageUtils;
import com.welnovik.util.JsonUtil;
import com.welnovik.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles its own clicks for the retry text and the phone row; onClick tells them apart by view
 * id.
 */
public class InsuranceAgentFragment extends BaseFragment implements
		android.view.View.OnClickListener {

	private View rootView;
	/**
	 * Read from preferences in init; -1 means no stored user id.
	 */
	private int userId;
	/**
	 * Set only by a success reply that holds at least one consultant; setupAgentInfo and the
	 * phone-row click read it.
	 */
	private Userstable mAgentUserstable;
	private ImageView iv_insurance_agent;
	private LinearLayout layout_mobile, layout_content;
	private TextView tv_insurance_counselor_name, tv_mobile_number,
			tv_company_name, tv_city_name, tv_service_describe, tv_try_again,
			tv_fail, tv_company_address, tv_insurance_type;
	private ProgressBar progressBar_loading;
	private DialogFragmentCreater dialogFragmentCreater;

	/**
	 * Kept in step by setUserVisibleHint; the callbacks only write failure text while this is
	 * true.
	 */
	private boolean isFragmentVisible = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_insurance_agent,
				container, false);

		init();

		getInsuranceAgentInfoFromServer();

		return rootView;
	}

	/**
	 * Asks for the consultant asynchronously, showing the spinner and hiding the failure views
	 * until the callback settles which state to show.
	 */
	private void getInsuranceAgentInfoFromServer() {

		int finalUserId = 0;

		// With no stored id the request is sent with 0 instead of -1.
		if (userId == -1) {
			finalUserId = 0;
		} else {
			finalUserId = userId;
		}
		tv_try_again.setVisibility(View.GONE);
		progressBar_loading.setVisibility(View.VISIBLE);
		tv_fail.setVisibility(View.GONE);

		UserRetrofitUtil.getMyConsultant(getActivity(), finalUserId,
				new NetCallback<NetWorkResultBean<Object>>(getActivity()) {

					@Override
					public void onFailure(RetrofitError error, String message) {

						// The failure text changes only while the fragment is visible, but
						// hideContent runs either way, so the retry button still appears.
						if (isFragmentVisible) {
							tv_fail.setText("网络请求失败，请检查网络连接");
						}

						hideContent();

					}

					@Override
					public void success(
							NetWorkResultBean<Object> netWorkResultBean,
							Response response) {

						int status = netWorkResultBean.getStatus();

						// Only status 200 with data that parses to at least one consultant fills
						// the views; every other path shows the generic failure text and the retry
						// button.
						switch (status) {
						case 200:

							if (netWorkResultBean.getData() != null) {

								ConsultantData mConsultantData = JsonUtil
										.getSerializedObject(
												netWorkResultBean.getData(),
												ConsultantData.class);

								if (mConsultantData != null) {

									// Only the first consultant in the list is shown; an empty
									// list reaches the failure branch below.
									mAgentUserstable = mConsultantData.getMyConsultant()
											.isEmpty() ? null : mConsultantData
											.getMyConsultant().get(0);

									if (mAgentUserstable != null) {
										showContent();
										setupAgentInfo();
									} else {

										if (isFragmentVisible) {
											tv_fail.setText("未知原因获取顾问信息失败");
										}

										hideContent();

									}

								} else {

									if (isFragmentVisible) {
										tv_fail.setText("未知原因获取顾问信息失败");
									}

									hideContent();

								}

							} else {

								if (isFragmentVisible) {
									tv_fail.setText("未知原因获取顾问信息失败");
								}

								hideContent();

							}

							break;

						default:

							if (isFragmentVisible) {
								tv_fail.setText("未知原因获取顾问信息失败");
							}

							Log.e("获取顾问信息出错：", String.valueOf(netWorkResultBean
									.getMessage()));

							hideContent();

							break;
						}

					}
				});
	}

	/**
	 * The loaded state: details shown, spinner and failure views hidden.
	 */
	private void showContent() {
		layout_content.setVisibility(View.VISIBLE);
		progressBar_loading.setVisibility(View.GONE);
		tv_try_again.setVisibility(View.GONE);
		tv_fail.setVisibility(View.GONE);
	}

	/**
	 * The opposite of showContent: details hidden, failure text and retry shown.
	 */
	private void hideContent() {

		progressBar_loading.setVisibility(View.GONE);
		tv_try_again.setVisibility(View.VISIBLE);
		tv_fail.setVisibility(View.VISIBLE);
		layout_content.setVisibility(View.GONE);
	}

	/**
	 * Copies the fields of mAgentUserstable into the views, putting fixed fallback labels in place
	 * of missing values.
	 */
	private void setupAgentInfo() {

		// The heading wording depends on whether a user id is stored, the same test used to pick
		// the id for the request.
		if (userId == -1) {
			tv_insurance_type.setText("为您推荐的保险顾问");
		} else {
			tv_insurance_type.setText("我的保险顾问");
		}

		// A null name leaves the view's current text as it is, while an empty name gets a
		// placeholder.
		if (mAgentUserstable.getName() != null) {
			if (TextUtils.isEmpty(mAgentUserstable.getName())) {
				tv_insurance_counselor_name.setText("您的顾问");
			} else {
				tv_insurance_counselor_name.setText(mAgentUserstable.getName());
			}
		}

		tv_mobile_number.setText(mAgentUserstable.getPhone());

		tv_city_name.setText(mAgentUserstable.getCity());

		// Both a null company and the literal "无" show the same fallback label.
		if (mAgentUserstable.getCompanyname() != null) {
			if (!"无".equals(mAgentUserstable.getCompanyname())) {
				tv_company_name.setText(mAgentUserstable.getCompanyname());
			} else {
				tv_company_name.setText("自由代理人");
			}
		} else {
			tv_company_name.setText("自由代理人");
		}

		if (mAgentUserstable.getCompanyaddress() != null) {
			tv_company_address.setText(mAgentUserstable.getCompanyaddress());
		} else {
			tv_company_address.setText("未填写");
		}

		if (mAgentUserstable.getService() != null) {
			tv_service_describe.setText(mAgentUserstable.getService());
		} else {
			tv_service_describe.setText("未填写");
		}

		// Both image caches are cleared before the avatar is loaded, so the photo is fetched again
		// rather than served from an earlier copy.
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();

		// The replace applies only to the path literal, which is then appended to SERVER_URL; an
		// id of 42 gives SERVER_URL + "photo/thum/42.jpg".
		ImageLoader.getInstance().displayImage(
				ConstantKey.SERVER_URL + "photo/thum/XXX.jpg"
						.replace("XXX", "" + mAgentUserstable.getId()),
				iv_insurance_agent, ImageUtils.getOptions());

		Log.e("头像地址：",
				ConstantKey.SERVER_URL + "photo/thum/XXX.jpg".replace("XXX", ""
						+ mAgentUserstable.getId()));

	}

	private void init() {

		// Defaults to -1 when no "userid" preference is saved.
		userId = PreferenceUtil.load(getActivity(), "userid", -1);

		iv_insurance_agent = (ImageView) rootView
				.findViewById(R.id.iv_insurance_agent);

		tv_insurance_counselor_name = (TextView) rootView
				.findViewById(R.id.tv_insurance_counselor_name);
		tv_mobile_number = (TextView) rootView
				.findViewById(R.id.tv_mobile_number);
		tv_insurance_type = (TextView) rootView
				.findViewById(R.id.tv_insurance_type);
		tv_try_again = (TextView) rootView.findViewById(R.id.tv_try_again);
		tv_try_again.setOnClickListener(this);
		tv_city_name = (TextView) rootView.findViewById(R.id.tv_city_name);
		tv_fail = (TextView) rootView.findViewById(R.id.tv_fail);
		tv_company_name = (TextView) rootView.findViewById(R.id.tv_company_name);
		tv_company_address = (TextView) rootView
				.findViewById(R.id.tv_company_address);
		tv_service_describe = (TextView) rootView
				.findViewById(R.id.tv_service_describe);
		progressBar_loading = (ProgressBar) rootView
				.findViewById(R.id.progressBar_loading);

		layout_content = (LinearLayout) rootView
				.findViewById(R.id.layout_content);

		layout_mobile = (LinearLayout) rootView
				.findViewById(R.id.layout_mobile);
		layout_mobile.setOnClickListener(this);

		dialogFragmentCreater = new DialogFragmentCreater();
		// Prepared with the activity and its support fragment manager.
		dialogFragmentCreater.setDialogContext(getActivity(),
				getActivity().getSupportFragmentManager());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_try_again:

			getInsuranceAgentInfoFromServer();

			break;
		case R.id.layout_mobile:

			// Uses the phone number of the consultant held in mAgentUserstable.
			DisplayUtil.showCallDialog(getActivity(), mAgentUserstable.getPhone());
			break;
		default:
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only records visibility; the network callbacks check it before writing failure text.
		if (isVisibleToUser) {
			isFragmentVisible = true;
		} else {
			isFragmentVisible = false;
		}
	}

}
