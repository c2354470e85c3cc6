/*
 * Lets the user search marketing applications of one type, list the matches and open a chosen one.
 * The type code mType comes from the launching intent and can be changed from a popup list whose
 * positions map onto the same codes. That code decides the header label, the search class sent to
 * the server, how the reply is parsed, which adapter shows the rows and which detail path a tapped
 * row opens. A search goes through queryAndShowResults, whose success callback checks for the
 * NOMSG marker, then parses the reply and builds the beans for the list.
 */
package com.galnovia.guyang.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.activity.marketing.MarketingSubmitOkActivity;
import com.galnovia.guyang.adapter.MarketingDepositDetailAdapter;
import com.galnovia.guyang.adapter.MarketingLoanDetailAdapter;
import com.galnovia.guyang.adapter.MarketingNetBankDetailAdapter;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.MKDepositDetailBean;
import com.galnovia.guyang.model.MKLoanDetailBean;
import com.galnovia.guyang.model.MKNetBankDetailBean;
import com.galnovia.guyang.model.SearchDepositResult;
import com.galnovia.guyang.model.SearchLoanResult;
import com.galnovia.guyang.model.SearchPosResult;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMarketingActivity extends BaseActivity {

	/**
	 * Holds this activity for the anonymous listeners and the adapter code that need a Context.
	 */
	private SearchMarketingActivity instance;

	/** 搜索类型 #存款0; #贷款1; #银行卡4; #手机银行6; #网银7; #POS机8; #快付通9 */
	private int mType=0;
	
	// 搜索输入框
	private EditText mInput;
	// 开始搜索
	private TextView mStartSearch;
	// 切换搜索方式
	private LinearLayout mSearchBySort;
	// PopupWindow数据
	private ArrayList<String> mArrayPop;
	public TextView mPopTitle;
	// 选中的搜索类型
	private int selectedSearchType;
	// 搜索内容
	private String searchContent;
	// 当前搜索类型
	private TextView mSearchName;
	// 清空搜索内容
	private LinearLayout mLinearDelete;
	// 搜索结果返回
	private ArrayList<SearchDepositResult> mSearchDepositResultList;
	/**
	 * Each list is recreated by parseDatas for its own type and stays null until the first search
	 * of that type, which is why the popup handler checks for null before clearing.
	 */
	private ArrayList<SearchLoanResult> mSearchLoanResultList;
	private ArrayList<SearchPosResult> mSearchPosResultList;
	// 结果列表
	private ListView mResultListView;
	// 没有数据
	private LinearLayout mNoData;

	private LinearLayout mLinearBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketing_search);
		// Defaults to the deposit code 0 when the extra is absent.
		mType = getIntent().getIntExtra("type", 0);
		instance = this;
		initViews();
		initListeners();
		initDatas();

	}

	private void initDatas() {

	}

	private void initViews() {
		// Must run before initSearchType, which reads this label list by index.
		initPopArray();
		mLinearBack = (LinearLayout) findViewById(R.id.ll_search_back);
		mInput = (EditText) findViewById(R.id.et_input);
		mStartSearch = (TextView) findViewById(R.id.search);
		mSearchBySort = (LinearLayout) findViewById(R.id.search_by_sort);
		mSearchName = (TextView) findViewById(R.id.search_sort_name);

		mLinearDelete = (LinearLayout) findViewById(R.id.search_delete);
		mNoData = (LinearLayout) findViewById(R.id.nodata_ll);
		mResultListView = (ListView) findViewById(R.id.marketing_result_list);
		initSearchType();

	}

	/**
	 * Maps the type code to its label index: codes 0 and 1 use indexes 0 and 1, code 4 uses 2, and
	 * codes 6 to 9 use 3 to 6, so code 8 shows the label at index 5.
	 */
	private void initSearchType() {
		switch (mType) {
			case 0:
				mSearchName.setText(mArrayPop.get(0).toString());
				break;
			case 1:
				mSearchName.setText(mArrayPop.get(1).toString());
				break;
			case 4:
				mSearchName.setText(mArrayPop.get(2).toString());
				break;
			case 6:
				mSearchName.setText(mArrayPop.get(3).toString());
				break;
			case 7:
				mSearchName.setText(mArrayPop.get(4).toString());
				break;
			case 8:
				mSearchName.setText(mArrayPop.get(5).toString());
				break;
			case 9:
				mSearchName.setText(mArrayPop.get(6).toString());
				break;
		}
	}

	private void initListeners() {
		mLinearBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 弹出切换搜索类型
		mSearchBySort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹框显示搜索种类
				// 自定义布局填充的视图
				View contentView = LayoutInflater.from(instance).inflate(
						R.layout.pop_marketing_switch, null);
				// Width is 300 pixels, and the window is focusable so it takes key and touch input
				// while shown.
				final PopupWindow popupWindow = new PopupWindow(contentView,
						300, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				ListView popupwindow_listview_search = (ListView) contentView
						.findViewById(R.id.marketing_switch_pop_item);

				PopAdapter adapter = new PopAdapter();
				popupwindow_listview_search.setAdapter(adapter);
				popupwindow_listview_search
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								String type = mArrayPop.get(position);
								mSearchName.setText(type);
								// 转换成mType可识别的类型
								// 存款0; #贷款1; #银行卡4; #手机银行6; #网银7; #POS机8; #快付通9
								if(position ==0 || position ==1){
									mType = position;
								}else if(position ==2){
									mType = position +2;
								}else if(position>2 && position<7){
									mType = position +3;
								}

								// 清除输入框已经的搜索内容
								mInput.setText("");
								// 隐藏搜索删除按钮
								mLinearDelete.setVisibility(View.INVISIBLE);
								// The parsed lists and the shown result rows are cleared.
								mResultListView.setAdapter(null);
								if (null != mSearchDepositResultList)
									mSearchDepositResultList.clear();
								if (null != mSearchLoanResultList)
									mSearchLoanResultList.clear();
								if (null != mSearchPosResultList)
									mSearchPosResultList.clear();
								popupWindow.dismiss();

							}
						});
				// A background drawable lets the popup close on an outside touch or the back key.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setTouchable(true);
				popupWindow.showAsDropDown(v, -3, 10);

			}
		});

		mInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// 输入框有内容则显示删除键
				String temp = mInput.getText().toString();
				// The delete button is only shown here; it is hidden again by the delete handler
				// or a type switch, not when the text is erased by hand.
				if (temp.length() > 0) {
					mLinearDelete.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mStartSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchContent = mInput.getText().toString().trim();
				searchContent = ParamUtils.asIs(searchContent);
				// The search class is derived from mType inside the query, so the type selected at
				// click time decides the request.
				queryAndShowResults(searchContent, selectedSearchType);
			}
		});

		// 清除输入框内容为空
		mLinearDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mInput.setText("");
				mLinearDelete.setVisibility(View.INVISIBLE);
			}
		});

	}

	// 按当前搜索类型查询并展示结果
	private void queryAndShowResults(String searchContent, int searchType) {
		// Input that is blank after trimming shows a toast and sends no request.
		if (null != searchContent && !"".equals(searchContent)) {
			// 构出搜索url
			String word = getUrlWord();
			// For code 1 this yields a query string of the form clazz=LoanApply&condition=
			// followed by the input.
			String url = Config.subUrl + "/search.apx?clazz=" + word
					+ "&condition=" + searchContent;
			HttpServ mHttpServ = new HttpServ(instance);
			HttpServ.HttpCallBack mHttpCallBack = mHttpServ.new HttpCallBack();
			mHttpCallBack.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {

				@Override
				public void onFailurePlain(int statusCode, String result) {
				}
			});
			mHttpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
				@Override
				public void onSuccessPlain(int statusCode, String result) {
					try {
						JSONObject jo = new JSONObject(result);
						// getString returns the list value as text whether it is an array or the
						// NOMSG marker, so this check works for both reply shapes.
						String title = jo.getString("list");
						if (title.equals("NOMSG")) {
							mNoData.setVisibility(View.VISIBLE);
							T.showShort(SearchMarketingActivity.this, "没有要查询的信息！");

						}else{
							mNoData.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// 处理结果
					handlSearchResults(result);

				}
			});
			mHttpServ.getHttpPlain(url, true, mHttpCallBack);

		} else {
			T.showShort(instance, "搜索内容不能为空！");
		}
	}

	private String getUrlWord() {
		// The deposit class is the default, covering code 0 and any code without its own case.
		String word = "DepositApply";
		switch (mType) {
		case 1:
			word = "LoanApply";
			break;
		case 4:
			word = "BankCardApply";
			break;
		case 6:
			word = "MobileBankApply";
			break;
		case 7:
			word = "NetBankApply";
			break;
		case 8:
			word = "PosApply";
			break;
		case 9:
			word = "KftApply";
			break;

		default:
			break;
		}
		return word;
	}

	private void handlSearchResults(String result) {
		try {
			parseDatas(result);
			// 根据不同搜索类型展示对应的数据
			showDatas();

		} catch (JSONException e) {
			// A parse failure, including a list field that is not an array, leaves an empty result
			// list instead of stale rows.
			mResultListView.setAdapter(null);
			e.printStackTrace();
		}

	}

	/**
	 * Builds the result list for the current type; each element of the list array adds one object
	 * deserialized by Gson from the whole reply, so a three-element array gives three objects.
	 */
	private void parseDatas(String result) throws JSONException {
		switch (mType) {
		case 0:
			mSearchDepositResultList = new ArrayList<SearchDepositResult>();
			JSONObject jObject = new JSONObject(result);
			JSONArray jArray = jObject.getJSONArray("list");
			for (int i = 0; i < jArray.length(); i++) {
				Gson gson = new Gson();
				SearchDepositResult sr = gson.fromJson(result,
						SearchDepositResult.class);
				mSearchDepositResultList.add(sr);
			}
			break;
		case 1:
			mSearchLoanResultList = new ArrayList<SearchLoanResult>();
			JSONObject jObject1 = new JSONObject(result);
			JSONArray jArray1 = jObject1.getJSONArray("list");
			for (int i = 0; i < jArray1.length(); i++) {
				Gson gson = new Gson();
				SearchLoanResult sr = gson.fromJson(result,
						SearchLoanResult.class);
				mSearchLoanResultList.add(sr);
			}
			break;
		// Codes 4 and 6 to 9 share the POS result model.
		case 4:
		case 6:
		case 7:
		case 8:
		case 9:
			mSearchPosResultList = new ArrayList<SearchPosResult>();
			JSONObject jObject9 = new JSONObject(result);
			JSONArray jArray9 = jObject9.getJSONArray("list");
			for (int i = 0; i < jArray9.length(); i++) {
				Gson gson = new Gson();
				SearchPosResult sr = gson.fromJson(result,
						SearchPosResult.class);
				mSearchPosResultList.add(sr);
			}
			break;
		default:
			break;
		}
		
	}

	private void showDatas() {

		switch (mType) {
		case 0:
			final ArrayList<MKDepositDetailBean> depositArraylist = new ArrayList<MKDepositDetailBean>();
			for (int j = 0; j < mSearchDepositResultList.size(); j++) {

				MKDepositDetailBean bean = new MKDepositDetailBean();
				// Row j is built from the j-th entity of the j-th parsed object, copying creation
				// time, contact, id, amount and telephone into the bean the adapter shows.
				SearchDepositResult.ListEntity entity = mSearchDepositResultList
						.get(j).getList().get(j);
				bean.setCreateTime(entity.getCreateTime());
				bean.setContact(entity.getContact());
				bean.setId(entity.getId());
				bean.setRecAmount(entity.getRecAmount());
				bean.setTelephone(entity.getTelephone());
				depositArraylist.add(bean);
			}
			MarketingDepositDetailAdapter mAdapter = new MarketingDepositDetailAdapter(
					depositArraylist, this);
			mResultListView.setAdapter(mAdapter);
			// The listener gets the same bean list the adapter shows, so a tapped position indexes
			// the matching bean.
			setItemClickListener0(depositArraylist);
			break;
		case 1:
			final ArrayList<MKLoanDetailBean> loanArraylist = new ArrayList<MKLoanDetailBean>();
			for (int j = 0; j < mSearchLoanResultList.size(); j++) {

				MKLoanDetailBean bean = new MKLoanDetailBean();
				SearchLoanResult.ListEntity entity = mSearchLoanResultList.get(
						j).getList().get(j);
				bean.setCreateTime(entity.getCreateTime());
				bean.setContact(entity.getContact());
				bean.setId(entity.getId());
				// The loan amount is stored through setRecAmount, the same setter the deposit bean
				// uses for its amount.
				bean.setRecAmount(entity.getLoanAmount());
				bean.setTelephone(entity.getTelephone());
				loanArraylist.add(bean);
			}
			MarketingLoanDetailAdapter loanAdpater = new MarketingLoanDetailAdapter(
					loanArraylist, this);
			mResultListView.setAdapter(loanAdpater);
			setItemClickListener1(loanArraylist);
			break;
		case 4:
		case 6:
		case 7:
		case 8:
		case 9:
			// This shared branch copies no amount into its beans.
			final ArrayList<MKNetBankDetailBean> netBankArraylist = new ArrayList<MKNetBankDetailBean>();
			for (int j = 0; j < mSearchPosResultList.size(); j++) {
				MKNetBankDetailBean bean = new MKNetBankDetailBean();
				SearchPosResult.ListEntity entity = mSearchPosResultList.get(j)
						.getList().get(j);
				bean.setCreateTime(entity.getCreateTime());
				bean.setContact(entity.getContact());
				bean.setId(entity.getId());
				bean.setTelephone(entity.getTelephone());
				netBankArraylist.add(bean);
				System.out.println("------print"+bean.toString());
			}
			MarketingNetBankDetailAdapter netAdpater = new MarketingNetBankDetailAdapter(
					netBankArraylist, this);
			mResultListView.setAdapter(netAdpater);
			setItemClickListener4(netBankArraylist);
			break;
		default:
			break;
		}

	}

	/**
	 * The three setItemClickListener methods differ only in bean type; each replaces the previous
	 * list click handler and opens the detail screen with the tapped bean's id.
	 */
	private void setItemClickListener0(
			final ArrayList<MKDepositDetailBean> arraylist) {
		mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(SearchMarketingActivity.this,
						MarketingSubmitOkActivity.class);
				int itemId = arraylist.get(position).getId();
				jumpTo(intent, itemId);
			}
		});


	}

	private void setItemClickListener1(
			final ArrayList<MKLoanDetailBean> arraylist) {
		mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(SearchMarketingActivity.this,
						MarketingSubmitOkActivity.class);
				int itemId = arraylist.get(position).getId();
				jumpTo(intent, itemId);
			}
		});


	}

	private void setItemClickListener4(
			final ArrayList<MKNetBankDetailBean> arraylist) {
		mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(SearchMarketingActivity.this,
						MarketingSubmitOkActivity.class);
				int itemId = arraylist.get(position).getId();
				jumpTo(intent, itemId);
			}
		});


	}
	private void jumpTo(Intent intent, int itemId) {
		Bundle b = new Bundle();

		// tag renumbers the type codes consecutively: 0 and 1 become 1 and 2, 4 becomes 3, and 6
		// to 9 become 4 to 7, so code 7 gives 5; any other code keeps -1.
		int tag = -1;
		if (mType < 2 && mType > -1) {
			tag = mType + 1;
		} else if (mType == 4) {
			tag = mType - 1;
		} else if (mType > 5 && mType < 10) {
			tag = mType - 2;
		}
		b.putInt("tag", tag);
		// way is fixed at 2 for every row opened from this screen.
		b.putInt("way", 2);
		b.putString("id", String.valueOf(itemId));

		// Joins the type's detail path from getTitle with the id, e.g. the loan path followed by
		// ?id=42 for code 1 and id 42.
		b.putString("url", getTitle(mType) + "?id=" + itemId);
		intent.putExtras(b);
		startActivity(intent);

	}

	/**
	 * Returns the detail path for a type code, or an empty string for codes with no case.
	 */
	private String getTitle(int position) {
		String s = "";
		switch (position) {
		case 0:
			s = UrlUtils.getInstance().DepositDetail();// 存款
			break;
		case 1:
			s = UrlUtils.getInstance().LoanDetail();// 贷款
			break;
		case 4:
			s = UrlUtils.getInstance().BankCardDetail();// 银行卡
			break;
		case 6:
			s = UrlUtils.getInstance().EcbankRecommend();// 手机银行
			break;
		case 7:
			s = UrlUtils.getInstance().NetBankApply();// 网银
			break;
		case 8:
			s = UrlUtils.getInstance().PosApply();// POS机
			break;
		case 9:
			s = UrlUtils.getInstance().KftApply();// 快付通
			break;
		}
		return s;
	}

	/**
	 * Lists the type labels; getItem returns the position rather than the label, and the click
	 * handler reads labels from mArrayPop directly.
	 */
	private class PopAdapter extends BaseAdapter {
		private TextView tv_type;

		@Override
		public int getCount() {
			return mArrayPop.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused; each row's
			// height is set to 44 dp converted to pixels.
			View view = getLayoutInflater().inflate(
					R.layout.item_switch_pop, null);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.switch_ll);
			tv_type = (TextView) view.findViewById(R.id.tv_type);
			ViewGroup.LayoutParams linearParams = ll.getLayoutParams();
			linearParams.height = Utils.dip2px(SearchMarketingActivity.this, 44);
			ll.setLayoutParams(linearParams);
			tv_type.setText(mArrayPop.get(position));
			return view;
		}

	}

	/**
	 * The label order fixes the position codes used by initSearchType, the popup handler and
	 * PopAdapter, so any reordering must also change those mappings.
	 */
	private void initPopArray() {
		mArrayPop = new ArrayList<String>();
		mArrayPop.add("存款");
		mArrayPop.add("贷款");
		mArrayPop.add("银行卡");
		mArrayPop.add("手机银行");
		mArrayPop.add("网银");
		mArrayPop.add("POS机");
		mArrayPop.add("快付通");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
