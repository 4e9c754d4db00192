/*
 * Builds a coach-route search form with fields for start city, start station, end city and end
 * station, plus a search button. Tapping a field fetches that field's choice list from the server
 * once, caches it, and passes it to interfaceView under a type code from 1 to 4. The picked
 * PhoneBean comes back through onActivityResult under the same code. Start station and end city
 * need a start city first, and end station needs an end city. Picking a different city clears the
 * fields and caches that depend on it. The search button sends the four texts to
 * PassengerViewAcivity.
 */
package com.cylalix.phtour.travel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.travel.bean.KeyValueBeanManager;
import com.cylalix.phtour.user.bean.PhoneBean;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 客运--查询条件
 */
public class PassengerView extends LinearLayoutView {

	/**
	 * Each field keeps its last picked value both as text and as its tag. onActivityResult
	 * compares the tag with a new pick to decide whether dependent fields must be cleared.
	 */
	private EditText pstartcity, pstartstation, pendcity,
			pendstation;

	public PassengerView(Context context) {
		this(context, null);
	}

	public PassengerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated into this view before initView, because the findViewById calls
		// there need the children to exist.
		LayoutInflater.from(context).inflate(R.layout.tour_tr_passenger, this);
		initView();
	}

	private void initView() {
		pstartcity = (EditText) findViewById(R.id.pstartcity);
		pstartstation = (EditText) findViewById(R.id.pstartstation);
		pendcity = (EditText) findViewById(R.id.pendcity);
		pendstation = (EditText) findViewById(R.id.pendstation);
		pstartcity.setOnClickListener(clickListener);
		pstartstation.setOnClickListener(clickListener);
		pendcity.setOnClickListener(clickListener);
		pendstation.setOnClickListener(clickListener);
		findViewById(R.id.kysearch).setOnClickListener(clickListener);
	}

	/**
	 * One listener serves the four fields and the search button, dispatching on the clicked view's
	 * id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pstartcity:// 获取出发城市
				getStartCity();
				break;
			case R.id.pstartstation:// 获取出发车站
				getStartStation();
				break;
			case R.id.pendcity:// 获取目的城市
				getEndCityList();
				break;
			case R.id.pendstation:// 获取目的车站
				getEndStation();
				break;
			case R.id.kysearch:// 客运查询
				searchPassenger();
				break;
			}
		}
	};

	/**
	 * Cache of start cities. Null or empty means the next tap fetches again. initTemp never clears
	 * it, because this list is fetched without any parameter.
	 */
	List<PhoneBean> startCitys;

	// 获取出发城市
	private void getStartCity() {
		// A non-empty cached list skips the network and opens the picker at once.
		if (startCitys != null && startCitys.size() != 0) {
			choosePoint(1, startCitys);
		} else {
			KeyValueBeanManager beanManager = new KeyValueBeanManager(
					getContext(), "http://203.0.113.10:2088/WirelessCity/CallKeyun!getStartCityList.do");
			beanManager
					.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<List<PhoneBean>>() {
						@Override
						public void OnStart() {
							ToolHelper.showDialog(getContext(), "加载起始城市...");
						}

						@Override
						public void OnCancel() {
						}

						@Override
						public void OnError(String error) {
							// Closes the dialog shown in OnStart. The cache stays null, so the
							// next tap retries the request.
							ToolHelper.dismissDialog();
							ToastUtil.showMessage(getContext(), error);
						}

						@Override
						public void OnPaserComplete(List<PhoneBean> beans) {
							ToolHelper.dismissDialog();
							// An empty or null result is reported and not cached, so the next tap
							// asks the server again.
							if (beans == null || beans.size() == 0) {
								ToastUtil.showMessage(getContext(),
										"没有可以选择的城市。暂不能使用");
							} else {
								startCitys = beans;
								choosePoint(1, startCitys);
							}
						}
					});
			beanManager.startManager();
		}
	}

	/**
	 * Stations for the current start city. initTemp(true) resets it when the start city changes.
	 */
	List<PhoneBean> startStations;

	// 获取起点站
	private void getStartStation() {
		if (startStations != null && startStations.size() != 0) {
			choosePoint(2, startStations);
		} else {
			// The request is keyed on the start city text. With no start city, the user is told to
			// pick one first.
			if (pstartcity.getText() != null
					&& !StringUtil.isNullOrEmpty(pstartcity.getText()
							.toString())) {
				// LinkedHashMap keeps the parameters in insertion order in the encoded query
				// string.
				Map<String, String> params = new LinkedHashMap<String, String>();
				params.put("sn", pstartcity.getText().toString());
				String p = TravelUrl.encodeParameters(params);
				String url = "http://203.0.113.10:2088/WirelessCity/CallKeyun!getStartStation.do?" + p;// 获取起点站
				KeyValueBeanManager beanManager = new KeyValueBeanManager(
						getContext(), url);
				beanManager
						.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<List<PhoneBean>>() {
							@Override
							public void OnStart() {
								ToolHelper.showDialog(getContext(), "加载起始车站...");
							}

							@Override
							public void OnCancel() {
							}

							@Override
							public void OnError(String error) {
								ToolHelper.dismissDialog();
								ToastUtil.showMessage(getContext(), error);
							}

							@Override
							public void OnPaserComplete(List<PhoneBean> beans) {
								ToolHelper.dismissDialog();
								if (beans == null || beans.size() == 0) {
									ToastUtil.showMessage(getContext(),
											"没有可以选择起点站。暂不能使用");
								} else {
									startStations = beans;
									choosePoint(2, startStations);
								}
							}
						});
				beanManager.startManager();
			} else {
				ToastUtil.showMessage(getContext(), "请先选择出发城市");
			}
		}
	}

	/**
	 * End cities are fetched for the current start city. initTemp(true) resets this cache as well.
	 */
	List<PhoneBean> endCitys;

	// 获取终点城市
	private void getEndCityList() {
		if (endCitys != null && endCitys.size() != 0) {
			choosePoint(3, endCitys);
		} else {
			if (pstartcity.getText() != null
					&& !StringUtil.isNullOrEmpty(pstartcity.getText()
							.toString())) {
				Map<String, String> params = new LinkedHashMap<String, String>();
				// The end city list is filtered by the start city, so it sends sn, not en.
				params.put("sn", pstartcity.getText().toString());
				String p = TravelUrl.encodeParameters(params);

				String url = "http://203.0.113.10:2088/WirelessCity/CallKeyun!getEndCityList.do?" + p;// 获取终点城市
				KeyValueBeanManager beanManager = new KeyValueBeanManager(
						getContext(), url);
				beanManager
						.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<List<PhoneBean>>() {
							@Override
							public void OnStart() {
								ToolHelper.showDialog(getContext(), "加载目的城市...");
							}

							@Override
							public void OnCancel() {
							}

							@Override
							public void OnError(String error) {
								ToolHelper.dismissDialog();
								ToastUtil.showMessage(getContext(), error);
							}

							@Override
							public void OnPaserComplete(List<PhoneBean> beans) {
								ToolHelper.dismissDialog();
								if (beans == null || beans.size() == 0) {
									ToastUtil.showMessage(getContext(),
											"没有可以选择目的城市。暂不能使用");
								} else {
									endCitys = beans;
									choosePoint(3, endCitys);
								}
							}
						});
				beanManager.startManager();
			} else {
				ToastUtil.showMessage(getContext(), "请先选择出发城市");
			}
		}

	}

	/**
	 * Stations for the current end city. Either branch of initTemp resets it.
	 */
	List<PhoneBean> endStations;

	// 获取终点站
	private void getEndStation() {
		if (endStations != null && endStations.size() != 0) {
			choosePoint(4, endStations);
		} else {
			// Keyed on the end city text, so end city must be picked before end station.
			if (pendcity.getText() != null
					&& !StringUtil.isNullOrEmpty(pendcity.getText().toString())) {
				Map<String, String> params = new LinkedHashMap<String, String>();
				// en carries the end city name for the end station lookup.
				params.put("en", pendcity.getText().toString());
				String p = TravelUrl.encodeParameters(params);

				String url = "http://203.0.113.10:2088/WirelessCity/CallKeyun!getEndStation.do?" + p;// 获取终点站
				KeyValueBeanManager beanManager = new KeyValueBeanManager(
						getContext(), url);
				beanManager
						.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<List<PhoneBean>>() {
							@Override
							public void OnStart() {
								ToolHelper.showDialog(getContext(), "加载目的车站...");
							}

							@Override
							public void OnCancel() {
							}

							@Override
							public void OnError(String error) {
								ToolHelper.dismissDialog();
								ToastUtil.showMessage(getContext(), error);
							}

							@Override
							public void OnPaserComplete(List<PhoneBean> beans) {
								ToolHelper.dismissDialog();
								if (beans == null || beans.size() == 0) {
									ToastUtil.showMessage(getContext(),
											"没有可以选择目的车站");
								} else {
									endStations = beans;
									choosePoint(4, endStations);
								}
							}
						});
				beanManager.startManager();
			} else {
				ToastUtil.showMessage(getContext(), "请先选择目的城市");
			}
		}

	}

	/**
	 * Does nothing for a null or empty list, or when interfaceView is null. Type codes: 1 start
	 * city, 2 start station, 3 end city, 4 end station. onActivityResult reads results under these
	 * same codes.
	 */
	private void choosePoint(int type, List<PhoneBean> list) {
		if (null == list || list.size() == 0) {
			return;
		}
		if (null != interfaceView) {
			interfaceView.choosePoint(type, list);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves every field and cache as it was.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		PhoneBean bean;
		switch (requestCode) {
		case 1:// 出发城市
			// The picked item is read from the bean extra. A missing bean leaves the field
			// unchanged.
			bean = (PhoneBean) data.getSerializableExtra("bean");
			if (bean != null) {
				// 如果已经选择过出发城市。判断这次的选择是否和上次相同。如果不同。则清空下面相关的选择
				if (pstartcity.getTag() != null
						&& !StringUtil.isNullOrEmpty(pstartcity.getTag()
								.toString())
						&& !pstartcity.getTag().toString().equals(bean.getValue())) {
					// Clears dependents only when an earlier pick exists and differs. For example,
					// tag A with new pick B clears them. A first pick (empty tag) or re-picking A
					// keeps them.
					initTemp(true);
				}
				// Text and tag get the same value, so the next pick compares against what is
				// shown.
				pstartcity.setText(bean.getValue());
				pstartcity.setTag(bean.getValue());
			}
			break;
		case 2:// 出发车站
			bean = (PhoneBean) data.getSerializableExtra("bean");
			if (bean != null) {
				pstartstation.setText(bean.getValue());
				pstartstation.setTag(bean.getValue());
			}
			break;
		// End city: a different choice clears only the end station and its cache.
		case 3:
			bean = (PhoneBean) data.getSerializableExtra("bean");
			if (bean != null) {
				if (pendcity.getTag() != null
						&& !StringUtil.isNullOrEmpty(pendcity.getTag()
								.toString())
						&& !pendcity.getTag().toString().equals(bean.getValue())) {
					initTemp(false);
				}
				pendcity.setText(bean.getValue());
				pendcity.setTag(bean.getValue());
			}
			break;
		case 4:
			bean = (PhoneBean) data.getSerializableExtra("bean");
			if (bean != null) {
				pendstation.setText(bean.getValue());
				pendstation.setTag(bean.getValue());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * With true, clears start station, end city and end station plus their three caches. With
	 * false, clears only the end station and its cache. Tags are set to the empty string, so the
	 * next pick in a cleared field counts as a first pick.
	 */
	private void initTemp(boolean isStartCityChange) {
		if (isStartCityChange) {
			pstartstation.getEditableText().clear();
			pstartstation.setTag("");
			pendcity.getEditableText().clear();
			pendcity.setTag("");
			pendstation.getEditableText().clear();
			pendstation.setTag("");
			// Nulling the caches forces the next tap to refetch with the new city.
			startStations = null;
			endCitys = null;
			endStations = null;
		} else {
			pendstation.getEditableText().clear();
			pendstation.setTag("");
			endStations = null;
		}
	}

	/**
	 * Only the two city names are required. The picked stations go along, empty when none was
	 * picked.
	 */
	private void searchPassenger() {
		String sn = pstartcity.getText().toString();
		String en = pendcity.getText().toString();
		// Both city texts must be non-empty. Otherwise a toast is shown and nothing is launched.
		if (BaseCommenActivity.isNullOrEmptyStr(sn, en)) {
			ToastUtil.showMessage(getContext(), "参数不为空");
			return;
		}
		// Station texts go along as they are, possibly empty. The context is cast to Activity to
		// start the result screen, so this view must live in an Activity.
		Intent intent = new Intent(getContext(), PassengerViewAcivity.class);
		intent.putExtra("sn", sn);
		intent.putExtra("ss", pstartstation.getText().toString());
		intent.putExtra("en", en);
		intent.putExtra("es", pendstation.getText().toString());
		((Activity) getContext()).startActivity(intent);
	}

}
