/*
 * Shows a shop search screen where typing one character at a time asks the server for shop name
 * suggestions, and the search button, a tapped suggestion or a filter popup closed with a
 * selection sends a paged shop-list request. The three filter groups (category, certification,
 * sort order) come from ShopSearchType and are read back from ShopSearchTypePopupView, and each
 * group falls back to its first entry when nothing in it is selected. springBoardrRequestSet
 * stores the last query in the last* fields so pull-to-refresh can replay it, while page and
 * clearFlag decide whether a reply replaces or extends slist. A second popup chooses, through
 * searchFirstType, whether the text is sent as a shop name or a shop number.
 */
package com.dralaza.myhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterRefreshListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.dt.base.frame.DTBaseApplication;
import com.dt.base.frame.DTBaseApplication.Finder;
import com.dt.base.frame.ViewInject;
import com.dt.base.util.DeviceInfoUtils;
import com.dralaza.myhouse.BaseApplication;
import com.dralaza.myhouse.activity.component.ShopSearchTypePopupView;
import com.dralaza.myhouse.activity.component.ShopSearchTypePopupView.SelectSearchTypeListener;
import com.dralaza.myhouse.app.DConfig;
import com.dralaza.myhouse.app.Macro;
import com.dralaza.myhouse.entity.SpringBoardrEntity;
import com.dralaza.myhouse.net.RequestParam;
import com.dralaza.myhouse.utils.LodingWaitUtil;
import com.dralaza.myhouse.utils.SharePreferenceUtil;
import com.dralaza.myhouse.utils.StringUtils;
import com.dralaza.myhouse.utils.ToastUtil;
import com.dralaza.myhouse.viewcomponent.SpringBoardrAdapter;
import com.telretec.myhouse.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Owns both lists: search_sub_List shows suggestions and springBoardListView inside
 * search_results_layout shows results, and every search path hides one and shows the other.
 */
public class ShopSearchActivity extends Activity implements OnClickListener,Finder {
	/**
	 * Adapter over slist; it is built in init with slist as its backing list, so changes to slist
	 * appear only after notifyDataSetChanged or refreshAdapter.
	 */
	private SpringBoardrAdapter boardrAdapter;
	@ViewInject(R.id.springBoardListView)
	private ListView springBoardListView;
	@ViewInject
	private EditText searchEditText;
	@ViewInject
	private Button typeButton;
	@ViewInject
	private View searchButton;
	@ViewInject
	private TextView shopTypeButton;
	@ViewInject
	private TextView shopFlahButton;
	@ViewInject
	private TextView shopDistanceButton;
	@ViewInject
	private View actionbar_left_arrow;
	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * Location is read once in onCreate and sent with every list request, so later location
	 * changes are not picked up by this screen.
	 */
	private double lat, lng;
	private LodingWaitUtil lodingUtil;
	/**
	 * Vertical offset in pixels for the name/number popup, computed in init from 5 dp.
	 */
	private int dropDownOffset;
	/**
	 * Popup for choosing name or number search; it is created in initSearchTypePopup and dismissed
	 * at the start of every onClick.
	 */
	private PopupWindow popupWindow;

	/**
	 * Suggestion strings, seeded with two entries in init and swapped for a new list on each
	 * successful suggestion reply.
	 */
	private List<String> subSerchs = new ArrayList<String>();

	@ViewInject
	private ListView search_sub_List;
	@ViewInject
	private View search_results_layout;
	private SubSearchAdapter mSubSearchAdapter;
	/**
	 * slist is the list the results adapter shows; list holds only the page just parsed and is
	 * appended to slist.
	 */
	private List<SpringBoardrEntity> list, slist;
	/**
	 * True only after a header pull, which makes the next successful page replace slist instead of
	 * extending it.
	 */
	private boolean clearFlag = false;
	/**
	 * 1 sends the search text as shopName and any other value as shopNo; the shopName and
	 * shopNumber menu items set it to 1 and 2.
	 */
	private int searchFirstType = 1;
	private SharePreferenceUtil spData;
	/**
	 * Splits the ShopSearchType entries into the three filter dropdowns.
	 */
	public enum SearchType {
		TYPE, CERTIFIED, DISTANCE
	}
	private ShopSearchTypePopupView mShopSearchTypePopupView;
	/**
	 * Each entry pairs a display name with the value sent to the server and the group it belongs
	 * to. The first entry of each group is the default used when the popup holds nothing for that
	 * group, and the TYPE and CERTIFIED defaults send an empty value.
	 */
	public static enum ShopSearchType {
		/**
		 * TYPE values are sent as the category parameter.
		 */
		UNSELECTED_TYPE("全部类型", "", SearchType.TYPE),
		DINING("餐饮美食", "1", SearchType.TYPE),
		INNS("宾馆住宿", "2", SearchType.TYPE),
		SHOPPING("购物", "3", SearchType.TYPE),
		RECREATION("休闲娱乐", "4", SearchType.TYPE),
		EDUCATION("教育", "5", SearchType.TYPE),
		HOSPITAL("医院", "6", SearchType.TYPE),
		CAR_SERVICE("汽车服务", "7", SearchType.TYPE),
		FINANCIAL_INSTITUTIONS("金融机构", "8", SearchType.TYPE),
		GOVERNMENT_ORGANS("政府机关", "9", SearchType.TYPE),
		BUSINESSES("商业机构", "10", SearchType.TYPE),
		TELECOM_SERVICES("电信服务", "11", SearchType.TYPE),
		TRANSPORT_FACILITIES("交通设施", "12", SearchType.TYPE),
		POST_OFFICE("邮局", "13", SearchType.TYPE),
		BEAUTY_SALONS("美容美发", "14", SearchType.TYPE),
		DRY_CLEANING("干洗", "15", SearchType.TYPE),
		PHOTOGRAPHY_PHOTO("摄影图文", "16", SearchType.TYPE),
		REALTOR("房屋租赁", "17", SearchType.TYPE),
		APPLIANCE_REPAIR("家电维修", "18", SearchType.TYPE),
		HOUSEKEEPING("家政服务", "19", SearchType.TYPE),
		LOTTERY("彩票", "20", SearchType.TYPE),
		MOVE("搬家", "21", SearchType.TYPE),
		PET("宠物", "22", SearchType.TYPE),
		BOTTLED_WATER("送水", "23", SearchType.TYPE),
		NEWSSTAND("报亭", "24", SearchType.TYPE),
		
		/**
		 * CERTIFIED values are sent as the flag parameter.
		 */
		ALLSHOP("所有商户", "", SearchType.CERTIFIED),
		CERTIFIEDSHOP("认证商户", "1", SearchType.CERTIFIED),
		NOTCERTIFIEDSHOP("未认证商户", "2", SearchType.CERTIFIED),
		
		/**
		 * DISTANCE values are sent as the sortTag parameter.
		 */
		UNSELECTED_CERTIFIED("距离最近(附近)", "distanceTag", SearchType.DISTANCE),
		IN1000("评价最好", "starLevelTag", SearchType.DISTANCE),
		IN500("人气最高", "orderNumTag", SearchType.DISTANCE);

		String typeName;
		String typeVlaue;
		SearchType mSearchType;

		ShopSearchType(String name, String value, SearchType searchType) {
			typeName = name;
			typeVlaue = value;
			mSearchType = searchType;
		}

		public String getTypeName() {
			return typeName;
		}

		public String getTypeVlaue() {
			return typeVlaue;
		}

		public SearchType getSearchType() {
			return mSearchType;
		}

		/**
		 * Returns one group's entries in declaration order and builds a new list on each call; for
		 * example, CERTIFIED gives ALLSHOP, CERTIFIEDSHOP, NOTCERTIFIEDSHOP.
		 */
		public static List<ShopSearchType> getListBySearchType(SearchType searchType) {
			List<ShopSearchType> list = new ArrayList<ShopSearchType>();
			for (ShopSearchType mShopSearchType : ShopSearchType.values()) {
				if (mShopSearchType.mSearchType == searchType) {
					list.add(mShopSearchType);
				}
			}
			return list;
		}
	}
	/**
	 * Holds the message from the latest reply of either request; it is the toast text when a list
	 * request returns a non-zero status.
	 */
	private String msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_search_activity);
		// The @ViewInject fields are not assigned in this class, so init() relies on this call
		// having filled them; keep it before init().
		DTBaseApplication.init(this, Activity.class);
		spData = new SharePreferenceUtil(this, "DATA_MYHOUSE");
		lat = BaseApplication.mInstance.getLat();
		lng = BaseApplication.mInstance.getLng();

		// Both calls must finish before user input: onClick and showTypePopup use popupWindow from
		// initSearchTypePopup, and the listeners set in init use lodingUtil and the filter popup
		// created at its end.
		init();
		initSearchTypePopup();
	}

	private void init() {
		shopTypeButton.setOnClickListener(this);
		shopFlahButton.setOnClickListener(this);
		shopDistanceButton.setOnClickListener(this);

		// Placeholder suggestions, shown until the first suggestion reply replaces them.
		subSerchs.add("千伊拉面");
		subSerchs.add("千果烧烤");
		mSubSearchAdapter = new SubSearchAdapter();
		mSubSearchAdapter.modifyData(subSerchs);
		search_sub_List.setAdapter(mSubSearchAdapter);
		typeButton = (Button) this.findViewById(R.id.typeButton);
		typeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTypePopup();
			}
		});
		search_sub_List.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapping a suggestion starts a fresh search at page 1 with that text and the
				// current filters.
				page = 1;

				slist.clear();
				boardrAdapter.notifyDataSetChanged();
				search_sub_List.setVisibility(View.GONE);
				search_results_layout.setVisibility(View.VISIBLE);
				String search = (String) mSubSearchAdapter.getItem(arg2);
				// setText fires the TextWatcher with count equal to the suggestion's length, so a
				// suggestion of two or more characters does not start another suggestion request.
				searchEditText.setText(search);
				lodingUtil.showAlertDialog();
				ShopSearchType mShopCategoryTypeEnum = ShopSearchType.UNSELECTED_TYPE;
				ShopSearchType mShopFlahEnum = ShopSearchType.ALLSHOP;
				ShopSearchType mShopDistanceTypeEnum = ShopSearchType.UNSELECTED_CERTIFIED;
				// Starts from each group's default and lets the popup's selections override it; if
				// the list held two entries of one group, the later one wins.
				List<ShopSearchType> mShopSearchTypeList = mShopSearchTypePopupView.getShopSearchTypeList();
				for (ShopSearchType type : mShopSearchTypeList) {
					switch (type.mSearchType) {
					case TYPE:
						mShopCategoryTypeEnum = type;
						break;
					case CERTIFIED:
						mShopFlahEnum = type;
						break;
					case DISTANCE:
						mShopDistanceTypeEnum = type;
						break;

					default:
						break;
					}
				}
				springBoardrRequestSet(searchFirstType, search, mShopCategoryTypeEnum, mShopFlahEnum, mShopDistanceTypeEnum);
			}
		});

		dropDownOffset = DeviceInfoUtils.dpToPx(5);
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for the first page, but returns before any request when the text is empty
				// and no filter is selected.
				page = 1;

				slist.clear();
				boardrAdapter.notifyDataSetChanged();
				String search = searchEditText.getText().toString();
				if (search.equals("")
						&& mShopSearchTypePopupView.getShopSearchTypeList().size() <= 0) {
					return;
				}
				search_sub_List.setVisibility(View.GONE);
				search_results_layout.setVisibility(View.VISIBLE);
				lodingUtil.showAlertDialog();
				ShopSearchType mShopCategoryTypeEnum = ShopSearchType.UNSELECTED_TYPE;
				ShopSearchType mShopFlahEnum = ShopSearchType.ALLSHOP;
				ShopSearchType mShopDistanceTypeEnum = ShopSearchType.UNSELECTED_CERTIFIED;
				List<ShopSearchType> mShopSearchTypeList = mShopSearchTypePopupView.getShopSearchTypeList();
				for (ShopSearchType type : mShopSearchTypeList) {
					switch (type.mSearchType) {
					case TYPE:
						mShopCategoryTypeEnum = type;
						break;
					case CERTIFIED:
						mShopFlahEnum = type;
						break;
					case DISTANCE:
						mShopDistanceTypeEnum = type;
						break;

					default:
						break;
					}
				}
				springBoardrRequestSet(searchFirstType, search, mShopCategoryTypeEnum, mShopFlahEnum, mShopDistanceTypeEnum);
			}
		});
		// slist must exist before any search reply arrives, since each reply clears or fills it.
		slist = new ArrayList<SpringBoardrEntity>();
		boardrAdapter = new SpringBoardrAdapter(this, slist, true);
		springBoardListView.setAdapter(boardrAdapter);
		springBoardListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShopSearchActivity.this,
						ShopDetailsActivity.class);
				// Hands both the id and the whole entity to the details screen; putExtra only
				// accepts the entity because it is Serializable or Parcelable.
				intent.putExtra("shopId", slist.get(position).getId());
				intent.putExtra("entity", slist.get(position));
				startActivity(intent);
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count is the number of characters just inserted, so only typing one character at
				// a time asks for suggestions; pasting several characters or deleting does not.
				if (count == 1) {
					String searchText = s.toString();
					if (searchText.length() > 0) {
						// The same searchFirstType choice decides whether the text is matched as a
						// name or as a number.
						switch (searchFirstType) {
						case 1:
							searchNameRequestSet(searchText, "");
							break;
						default:
							searchNameRequestSet("", searchText);
							break;
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		actionbar_left_arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// A header pull replays the last query from page 1 and lets the reply
						// replace slist.
						clearFlag = true;
						page = 1;
						springBoardrRequestSet(lastSearchFirstType,
								lastSearch, lastShopCategoryTypeEnum, lastShopFlahEnum, lastShopDistanceTypeEnum);
					}
				});
		mAbPullToRefreshView
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(AbPullToRefreshView view) {
						// A footer pull replays the last query with the current page, which the
						// last successful reply already advanced, and appends to slist. Before any
						// search it sends an empty name with the default filters.
						clearFlag = false;
						springBoardrRequestSet(lastSearchFirstType,
								lastSearch, lastShopCategoryTypeEnum, lastShopFlahEnum, lastShopDistanceTypeEnum);
					}
				});
		// Created last, so both exist by the time any listener registered above can run.
		lodingUtil = new LodingWaitUtil(this);
		mShopSearchTypePopupView = new ShopSearchTypePopupView(this);
	}
	@Override
	public void onClick(View v) {
		// Every click, including the filter buttons, first closes the name/number popup.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		switch (v.getId()) {
		case R.id.shopTypeButton:
			// The three filter buttons open the shared filter popup for their group;
			// mSelectSearchTypeListener restyles the button and reruns the search when the popup
			// closes with a selection.
			initCategoryTypePopup(v, SearchType.TYPE, mSelectSearchTypeListener);
			break;
		case R.id.shopFlahButton:
			initCategoryTypePopup(v, SearchType.CERTIFIED, mSelectSearchTypeListener);
			break;
		case R.id.shopDistanceButton:
			initCategoryTypePopup(v, SearchType.DISTANCE, mSelectSearchTypeListener);
			break;
		// shopName and shopNumber are items inside popupWindow's layout; choosing one changes how
		// later search text is sent and relabels typeButton.
		case R.id.shopName:
			searchFirstType = 1;
			typeButton.setText("商户名");
			break;
		case R.id.shopNumber:
			searchFirstType = 2;
			typeButton.setText("商户号");
			break;
		default:
			break;
		}
	}
	private SelectSearchTypeListener mSelectSearchTypeListener = new SelectSearchTypeListener() {
		// Shows the chosen entry's display name on the button that opened the popup.
		@Override
		public void downSearchTypeItem(SearchType mCurrentSearchType,
				ShopSearchType mCurrentShopSearchType, View clickView) {
			((TextView) clickView).setText(mCurrentShopSearchType.getTypeName());
		}
		// Marks the opening button as active with an opaque ARGB text color and the pressed arrow
		// drawable.
		@Override
		public void showPopupView(View clickView) {
			((TextView)clickView).setTextColor(0xff6caece);
			((TextView)clickView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_filter_pressed, 0);
		}
		// Restores the idle style; only a close with a selection reruns the search, from page 1
		// with the current text and filters.
		@Override
		public void closePopupView(View clickView, boolean hasSelection) {
			((TextView)clickView).setTextColor(0xff8d8d8d);
			((TextView)clickView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_filter_normal, 0);
			if(hasSelection){
				page = 1;
				slist.clear();
				boardrAdapter.notifyDataSetChanged();
				String search = searchEditText.getText().toString();
				if (search.equals("")
						&& mShopSearchTypePopupView.getShopSearchTypeList().size() <= 0) {
					return;
				}
				search_sub_List.setVisibility(View.GONE);
				search_results_layout.setVisibility(View.VISIBLE);
				lodingUtil.showAlertDialog();
				ShopSearchType mShopCategoryTypeEnum = ShopSearchType.UNSELECTED_TYPE;
				ShopSearchType mShopFlahEnum = ShopSearchType.ALLSHOP;
				ShopSearchType mShopDistanceTypeEnum = ShopSearchType.UNSELECTED_CERTIFIED;
				List<ShopSearchType> mShopSearchTypeList = mShopSearchTypePopupView.getShopSearchTypeList();
				for (ShopSearchType type : mShopSearchTypeList) {
					switch (type.mSearchType) {
					case TYPE:
						mShopCategoryTypeEnum = type;
						break;
					case CERTIFIED:
						mShopFlahEnum = type;
						break;
					case DISTANCE:
						mShopDistanceTypeEnum = type;
						break;

					default:
						break;
					}
				}
				springBoardrRequestSet(searchFirstType, search, mShopCategoryTypeEnum, mShopFlahEnum, mShopDistanceTypeEnum);
			}
		}
	};
	/**
	 * Passes the request to the shared popup, whose getShopSearchTypeList every search path reads.
	 */
	private void initCategoryTypePopup(View clickView, SearchType mSearchType,
			SelectSearchTypeListener mSelectSearchTypeListener) {
		mShopSearchTypePopupView.showTypePopup(clickView, mSearchType, mSelectSearchTypeListener);
	}

	/**
	 * Loads shop name suggestions for the typed text.
	 */
	private void searchNameRequestSet(String shopName, String shopNo) {
		// Exactly one of shopName and shopNo carries the text and the other is sent empty; houseId
		// comes from the stored cell code.
		RequestParam rp = new RequestParam();
		rp.put("shopName", shopName);
		rp.put("shopNo", shopNo);
		rp.put("houseId", String.valueOf(spData.getCellCode()));
		AbHttpUtil.getInstance(this).post(DConfig.getUrl("shop/shopController/searchShopName.do"), rp, new AbStringHttpResponseListener() {
			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// A new list replaces the field rather than clearing it, so the list the adapter
				// last received is not mutated. The item click handler reads the adapter's item,
				// so a reply that brings no list leaves the shown suggestions tappable.
				subSerchs = new ArrayList<String>();
				try {
					Log.i("Get 请求放回JSON成功", content);
					if (!TextUtils.isEmpty(content)) {
						JSONObject jsonObject = new JSONObject(content);
						int status = jsonObject.optInt("status");
						msg = jsonObject.optString("message");
						if (status == 0) {
							JSONArray jsonArr = jsonObject.optJSONArray("result");
							if (jsonArr != null) {
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject jsonObj = jsonArr.optJSONObject(i);
									// getString throws when shopName is missing, which jumps to
									// the catch, so a reply with one bad item shows none of its
									// items.
									subSerchs.add(jsonObj.getString("shopName"));
								}
								// Only a status 0 reply with a result array switches to the
								// suggestion list; any other reply leaves both views as they are.
								search_sub_List.setVisibility(View.VISIBLE);
								search_results_layout.setVisibility(View.GONE);
								mSubSearchAdapter.modifyData(subSerchs);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int state, String content, Throwable error) {
				super.onFailure(state, content, error);
				// A failed request only shows the error message, and the suggestions already on
				// screen stay.
				ToastUtil.showShort(ShopSearchActivity.this, error.getMessage());
			}

		});

	}

	private String lastSearch = "";
	private int lastSearchFirstType = 1;
	private ShopSearchType lastShopCategoryTypeEnum = ShopSearchType.UNSELECTED_TYPE, lastShopFlahEnum = ShopSearchType.ALLSHOP,
			lastShopDistanceTypeEnum = ShopSearchType.UNSELECTED_CERTIFIED;
	private int page = 1;
	private void springBoardrRequestSet(int searchType, String search, ShopSearchType shopCategoryTypeEnum,
			ShopSearchType shopFlahEnum, ShopSearchType shopDistanceTypeEnum) {
		// Stores the query before sending so that header and footer pulls can replay it.
		lastSearchFirstType = searchType;
		lastSearch = search;
		lastShopCategoryTypeEnum = shopCategoryTypeEnum;
		lastShopFlahEnum = shopFlahEnum;
		lastShopDistanceTypeEnum = shopDistanceTypeEnum;
		RequestParam rp = new RequestParam();
		rp.put("lng", String.valueOf(lng));
		rp.put("lat", String.valueOf(lat));
		rp.put("category", shopCategoryTypeEnum.typeVlaue);
		rp.put("flag", shopFlahEnum.typeVlaue);
		rp.put("sortTag", shopDistanceTypeEnum.typeVlaue);
		rp.put("houseId", String.valueOf(spData.getCellCode()));
		// page is 1 for a new search and grows by one after each successful reply; for example, a
		// search sends 1 and the first footer pull then sends 2.
		rp.put("page", String.valueOf(page));
		rp.put("maxResult", Macro.PAGESIZE);
		rp.put("mobileType", "1");
		// 1 sends the text as shopName; any other value sends it as shopNo.
		switch (searchType) {
		case 1:
			rp.put("shopName", search);
			break;
		default:
			rp.put("shopNo", search);
			break;
		}
		AbHttpUtil.getInstance(this).post(DConfig.getUrl("shop/shopController/searchShopList.do"), rp, new AbStringHttpResponseListener() {
			@Override
			public void onFinish() {
				// Runs after both success and failure, closing the loading dialog and both pull
				// indicators whichever one started the request.
				lodingUtil.cancelAlertDialog();
				mAbPullToRefreshView.onHeaderRefreshComplete();
				mAbPullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				list = new ArrayList<SpringBoardrEntity>();
				try {
					Log.i("Get 请求放回JSON成功", content);
					if (!TextUtils.isEmpty(content)) {
						JSONObject jsonObject = new JSONObject(content);
						int status = jsonObject.optInt("status");
						msg = jsonObject.optString("message");
						if (status == 0) {
							// Advances on status 0 even when result is absent, so the next footer
							// pull asks for the following page.
							page += 1;
							JSONArray jsonArr = jsonObject
									.optJSONArray("result");
							if (jsonArr != null) {
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject jsonObj = jsonArr
											.optJSONObject(i);
									SpringBoardrEntity entity = new SpringBoardrEntity();
									entity.setId(jsonObj.optString("shopId"));
									entity.setPictare(jsonObj
											.optString("logoPath"));
									entity.setCategoryList(jsonObj.optString("categoryLiss"));
									entity.setName(jsonObj.optString("shopName"));
									entity.setStarLevel(jsonObj.optString("starLevel"));
									// Joins the two numbers: both set gives "a,b", only one set
									// gives that number, and neither gives an empty string.
									StringBuffer sbPhone = new StringBuffer();
									String telephone = jsonObj.optString("telephone");
									String telephone2 = jsonObj.optString("telephone2");
									if (!StringUtils.isEmpty(telephone)) {
										sbPhone.append(telephone);
										if (!StringUtils.isEmpty(telephone2)) {
											sbPhone.append(",").append(
													telephone2);
										}
									} else {
										if (!StringUtils.isEmpty(telephone2)) {
											sbPhone.append(telephone2);
										}
									}
									entity.setPhone(sbPhone.toString());
									// The distance is divided by 1000 and rounded half-up to 3
									// decimals, e.g. 1234.5678 becomes 1.2345678 and then 1.235.
									// A missing "distance" counts as 0.
									double distance = jsonObj.optDouble("distance", 0) / 1000;
									BigDecimal bd = new BigDecimal(distance);
									entity.setSdist(bd.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
									entity.setScomment(jsonObj.optString("comment"));
									entity.setFlag(jsonObj.optString("flag"));
									entity.setShopAddress(jsonObj.optString("shopAddress"));
									list.add(entity);
								}
								// clearFlag is true only for header pulls; button, suggestion and
								// filter searches clear slist themselves before sending.
								if (clearFlag) {
									slist.clear();
								}
								slist.addAll(list);
								refreshAdapter(slist);
							}
						} else {
							// A non-zero status on the first page empties the results; on later
							// pages the loaded rows stay and only the message is shown.
							if(page == 1){
								slist.clear();
								refreshAdapter(slist);
							}
							ToastUtil.showShort(ShopSearchActivity.this, msg);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int state, String content, Throwable error) {
				super.onFailure(state, content, error);
				ToastUtil.showShort(ShopSearchActivity.this, error.getMessage());
			}
		});
	}

	/**
	 * runOnUiThread runs the update at once when already on the UI thread and otherwise posts it
	 * there, so the reply callback can call this from any thread.
	 */
	private void refreshAdapter(final List<SpringBoardrEntity> list) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				boardrAdapter.refreshAdapter(list);
			}
		});

	}

	List<ShopSearchType> mShopSearchTypeList = new ArrayList<ShopSearchType>();
	private View mTypePopupView;
	/**
	 * Builds the name/number popup once, and its two items route their clicks to this activity's
	 * onClick.
	 */
	private void initSearchTypePopup() {
		mTypePopupView = LayoutInflater.from(this).inflate(R.layout.shop_search_type_menu_layout, null);
		TextView shopName = (TextView) mTypePopupView.findViewById(R.id.shopName);
		shopName.setOnClickListener(this);
		TextView shopNumber = (TextView) mTypePopupView.findViewById(R.id.shopNumber);
		shopNumber.setOnClickListener(this);
		// 实例化popupWindow
		popupWindow = new PopupWindow(mTypePopupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable with a background set, so a touch outside the popup or
		// the back key closes it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}


	/**
	 * Adapter for the suggestion list; it shows whatever list modifyData last received, not a copy
	 * of it.
	 */
	class SubSearchAdapter extends BaseAdapter {

		private List<String> subSerchs = new ArrayList<String>();

		/**
		 * 刷新商家列表
		 */
		public void modifyData(List<String> list) {
			subSerchs = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return subSerchs.size();
		}

		@Override
		public Object getItem(int position) {
			return subSerchs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the item click handler uses the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no view is offered for reuse, and its text is then set
			// from the suggestion at that position.
			if (convertView == null) {
				convertView = LayoutInflater.from(ShopSearchActivity.this)
						.inflate(R.layout.shop_search_sub_adapter_layout, null);
			}
			ViewHolder mViewHolder;
			if (convertView.getTag() == null) {
				mViewHolder = new ViewHolder();
				mViewHolder.searchResultsText = (TextView) convertView
						.findViewById(R.id.searchResultsText);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.searchResultsText.setText(subSerchs.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView searchResultsText;

		}

	}
	
	/**
	 * Toggles the name/number popup under typeButton, shifted right by half the button's layout
	 * width in pixels (200 gives 100) and down by dropDownOffset.
	 */
	private void showTypePopup(){
		if(!popupWindow.isShowing()){
			popupWindow.showAsDropDown(typeButton, typeButton.getLayoutParams().width/2, dropDownOffset);
		} else {
			popupWindow.dismiss();
		}
	}
}
