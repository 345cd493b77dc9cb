/*
 * Shows a two-column staggered grid of images from a paged HTTP list endpoint, with swipe refresh
 * and lazy loading through GenericRefreshAdapter. The adapter's LoadCallback fetches a page with a
 * blocking GET, and onHandleHolder wraps each Waterfall in a DataHolder of type 1.
 * onCreateViewHolder inflates the image item layout for that type. load fetches the first page
 * asynchronously, appends its holders and advances mPage when a full page arrives. Both binding
 * paths size each image from the shared width field, which onCreate sets before anything loads.
 */
package com.quavilio.test.waterfall;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quavilio.R;
import com.quavilio.net.HttpCallback;
import com.quavilio.net.HttpManager;
import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericRefreshAdapter;
import com.quavilio.ui.adapterview.GenericViewHolder;
import com.quavilio.ui.adapterview.RefreshRecycleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WaterFallActivity extends Activity {
	/**
	 * INSPIRATION_IMGLIST is built from this when the class initialises, so reassigning it later
	 * does not change that URL.
	 */
	public static String BASE_API_URL = "http://api.example/api.php?s=";
	public final static String INSPIRATION_IMGLIST = BASE_API_URL
			+ "/inspiration/inspirationImgList";
	RefreshRecycleView recyclerView;
	GenericRefreshAdapter adapter;

	/**
	 * Next page for load to request; it only advances after a full page of 20 items.
	 */
	private int mPage = 1;
	/**
	 * Half the display width in pixels, one column of the two-span grid; binding derives every
	 * image height from it.
	 */
	int width = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waterfall);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth() / 2;

		SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		recyclerView = (RefreshRecycleView) findViewById(R.id.rv);

		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
				2, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(null);

		// The LoadCallback passed here produces the raw page, and the overrides in the anonymous
		// subclass turn it into views.
		adapter = new GenericRefreshAdapter(this,
				new GenericRefreshAdapter.LoadCallback() {
					@Override
					public Object onLoad(int page, int type) throws Exception {
						LinkedHashMap<String, String> params = new LinkedHashMap<>();
						params.put("count", "20");
						params.put("page", String.valueOf(page));
						String result = HttpManager.getInstance().doGet(
								INSPIRATION_IMGLIST, params);

						JSONObject jsonObject = new JSONObject(result);
						String data = jsonObject.optString("data");
						Gson gson = new Gson();
						ArrayList<Waterfall> waterfalls = gson.fromJson(data,
								new TypeToken<ArrayList<Waterfall>>() {
								}.getType());
						return waterfalls;
					}
				}) {
			@Override
			public GenericViewHolder onCreateViewHolder(ViewGroup parent,
					int viewType) {
				GenericViewHolder holder = null;
				// Type 1 is the type every item holder is created with, so only image items take
				// this branch and other types go to the base adapter.
				if (viewType == 1) {
					// Inflated with no parent, so explicit params are set below: full span width
					// and a height that follows the image view.
					View view = LayoutInflater.from(getContext()).inflate(
							R.layout.waterfall_item, null);
					SimpleDraweeView iv_image = (SimpleDraweeView) view
							.findViewById(R.id.item_img);
					holder = new GenericViewHolder(view, iv_image);
					RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
							RecyclerView.LayoutParams.MATCH_PARENT,
							RecyclerView.LayoutParams.WRAP_CONTENT);
					view.setLayoutParams(params);
				} else {
					holder = super.onCreateViewHolder(parent, viewType);
				}
				return holder;
			}

			@Override
			protected Object[] onHandleHolder(int type, int page, Object data) {
				ArrayList<Waterfall> waterfalls = (ArrayList<Waterfall>) data;
				List<DataHolder> holders = new ArrayList<>();
				int size = waterfalls.size();
				for (Waterfall waterfall : waterfalls) {
					DataHolder holder = new DataHolder(waterfall, 1) {
						@Override
						public GenericViewHolder onCreateView(Context context) {
							return null;
						}

						@Override
						public void onBindView(Context context,
								GenericViewHolder holder, int position,
								Object data) {
							System.out
									.println("onBindViewonBindViewonBindViewonBindViewonBindView");
							SimpleDraweeView iv_image = (SimpleDraweeView) holder
									.getParams()[0];
							Waterfall waterfall = (Waterfall) data;
							Waterfall.Picture pic = waterfall.picture;
							// Height keeps the picture's aspect ratio at column width, e.g. width
							// 540 and an 800x1200 picture give 540*1200/800 = 810. Integer
							// division truncates the result.
							int height = 0;
							if (pic.getSize().getWidth() != 0) {
								height = width * pic.getSize().getHeight()
										/ pic.getSize().getWidth();
							}

							// Clamps the height to between width/2 and width*2, e.g. 270 to 1080
							// for width 540. A zero picture width leaves height at 0, which the
							// lower bound raises to width/2.
							if (height > width * 2)
								height = width * 2;

							if (height < width / 2)
								height = width / 2;

							ViewGroup.LayoutParams params = iv_image
									.getLayoutParams();
							// The view's existing params are changed and set back so the view is
							// laid out again with the new height.
							params.height = height;
							iv_image.setLayoutParams(params);

							// The image shown is the thumb URL, while its height comes from the
							// picture size.
							iv_image.setImageURI(Uri.parse(waterfall.thumb
									.getUrl()));
						}
					};

					holders.add(holder);
				}

				return new Object[] { size, holders };
			}

			@Override
			protected void onFailure(int type) {
			}

		};

		// The 20 here matches the count each request asks for.
		adapter.bindLazyLoading(swipeRefresh, recyclerView, 20);

		recyclerView.setAdapter(adapter);
		try {
			// The first page comes from load rather than the adapter's LoadCallback.
			load(mPage);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs the same request as onLoad, asynchronously, and builds the holders itself in the
	 * callback.
	 */
	private void load(int page) throws Exception {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("count", "20");
		params.put("page", String.valueOf(page));
		HttpManager.getInstance().doAsynGet(INSPIRATION_IMGLIST, params,
				new HttpCallback() {
					@Override
					public void onResponse(String result) {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A body that is not JSON is logged and dropped, so nothing is added and
						// mPage stays unchanged.
						if (jsonObject == null) {
							return;
						}
						String data = jsonObject.optString("data");
						Gson gson = new Gson();
						ArrayList<Waterfall> waterfalls = gson.fromJson(data,
								new TypeToken<ArrayList<Waterfall>>() {
								}.getType());
						// No data, or an empty one, is an empty page.
						if (waterfalls == null) {
							waterfalls = new ArrayList<>();
						}

						// Same holders and binding as in onHandleHolder, so a change to the item
						// layout or height rule must be made in both places.
						List<DataHolder> holders = new ArrayList<>();
						int size = waterfalls.size();
						for (Waterfall waterfall : waterfalls) {
							DataHolder holder = new DataHolder(waterfall, 1) {
								@Override
								public GenericViewHolder onCreateView(
										Context context) {
									return null;
								}

								@Override
								public void onBindView(Context context,
										GenericViewHolder holder, int position,
										Object data) {
									System.out
											.println("onBindViewonBindViewonBindViewonBindViewonBindView");
									SimpleDraweeView iv_image = (SimpleDraweeView) holder
											.getParams()[0];
									Waterfall waterfall = (Waterfall) data;
									Waterfall.Picture pic = waterfall.picture;
									int height = 0;
									if (pic.getSize().getWidth() != 0) {
										height = width
												* pic.getSize().getHeight()
												/ pic.getSize().getWidth();
									}

									if (height > width * 2)
										height = width * 2;

									if (height < width / 2)
										height = width / 2;

									ViewGroup.LayoutParams params = iv_image
											.getLayoutParams();
									params.height = height;
									iv_image.setLayoutParams(params);

									iv_image.setImageURI(Uri
											.parse(waterfall.thumb.getUrl()));
								}
							};

							holders.add(holder);
						}

						adapter.addDataHolders(holders);
						// A full page of 20 means more may follow, so the page advances. A shorter
						// page, e.g. 13 items, marks the end and removes the footer.
						if (size == 20) {
							mPage++;
							adapter.setNoMore(false);
						} else {
							adapter.setNoMore(true);
							adapter.removeFooterView();
						}
					}

					@Override
					public void onFailure(Exception e) {
					}
				});
	}
}
