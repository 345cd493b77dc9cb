/*
 * Shows a vertical list of images fetched page by page from one image-list endpoint. onCreate
 * wires a GenericRefreshAdapter to the swipe-refresh layout and the list, then load fetches page
 * one asynchronously and turns each parsed Waterfall item into a type-1 DataHolder that fills its
 * image view from the item's thumb URL. The adapter is also given a LoadCallback whose synchronous
 * onLoad fetches a given page, and onHandleHolder turns such a list into a count plus holders. The
 * page size 19 appears in both requests and in bindLazyLoading, and the full-page check in load
 * depends on these agreeing.
 */
package com.quavilio.test;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quavilio.R;
import com.quavilio.net.HttpCallback;
import com.quavilio.net.HttpManager;
import com.quavilio.test.waterfall.Waterfall;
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

public class ListViewActivity extends Activity {
    /**
     * Not final, but INSPIRATION_IMGLIST copies it once when the class initializes, so reassigning
     * it later does not change the request URL.
     */
    public static String BASE_API_URL = "http://api.example/api.php?s=";

    /**
     * The concatenation yields the base URL followed by "/inspiration/inspirationImgList" as the
     * value of the s query parameter.
     */
    public static final String INSPIRATION_IMGLIST = BASE_API_URL + "/inspiration/inspirationImgList";

    /**
     * Used only for the first request from onCreate, so it stays 1.
     */
    private int mPage = 1;

    /**
     * 图片宽度
     */
    int width = 0;

    private boolean loading = false;

    /**
     * Shared by the LoadCallback, the anonymous adapter subclass and load's response handler; it
     * is assigned in onCreate before load runs.
     */
    GenericRefreshAdapter adapter;

    RefreshRecycleView recyclerView;

    /**
     * Order matters here: the layout manager and adapter are attached before load starts, so page
     * one's holders reach an adapter already on the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waterfall);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth() / 2;

        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        recyclerView = (RefreshRecycleView) findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // With no item animator, added holders appear without insert or change animations.
        recyclerView.setItemAnimator(null);

        adapter = new GenericRefreshAdapter(this, new GenericRefreshAdapter.LoadCallback() {

            // Blocking fetch of one page: the same count and page parameters as load, then the
            // "data" field of the response parsed into Waterfall items. A malformed body throws
            // JSONException out of this method. onHandleHolder casts its data argument back to
            // this same ArrayList<Waterfall> type.
            @Override
            public Object onLoad(int page, int type) throws Exception {
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                // Must match the 19 passed to bindLazyLoading and the full-page check in load.
                params.put("count", "19");
                params.put("page", String.valueOf(page));
                String data = HttpManager.getInstance().doGet(INSPIRATION_IMGLIST, params);

                data = new JSONObject(data).optString("data");

                Gson gson = new Gson();
                ArrayList<Waterfall> list = gson.fromJson(data, new TypeToken<ArrayList<Waterfall>>() {
                }.getType());
                return list;
            }
        }) {
            // Every holder created in this file uses view type 1, so those rows get the image
            // layout; any other type falls through to the adapter's own creation.
            @Override
            public GenericViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                System.out.println("onCreateViewHolderonCreateViewHolderonCreateViewHolder" + viewType);
                GenericViewHolder holder = null;

                if (viewType == 1) {
                    // Inflating with a null parent drops the layout's root layout params, so they
                    // are set explicitly below: full width and a fixed 340 px height per row.
                    View convertView = LayoutInflater.from(getContext()).inflate(R.layout.waterfall_item, null);
                    SimpleDraweeView iv_image = (SimpleDraweeView) convertView.findViewById(R.id.item_img);
                    // The image view passed here is what onBindView later casts back from
                    // getParams()[0], so the two must stay in step.
                    holder = new GenericViewHolder(convertView, iv_image);
                    convertView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 340));
                } else {
                    holder = super.onCreateViewHolder(viewGroup, viewType);
                }

                return holder;
            }

            // Wraps each item in a type-1 holder and returns {count, holders}; a page of 19 items,
            // for example, yields {19, list of 19 holders}.
            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                ArrayList<Waterfall> lists = (ArrayList<Waterfall>) data;
                List<DataHolder> dataHolders = new ArrayList<>();
                int resultSize = lists.size();
                for (Waterfall obj : lists) {
                    dataHolders.add(new DataHolder(obj, 1) {

                        @Override
                        public GenericViewHolder onCreateView(Context context) {
                            // Returns null; the views for type 1 are built in onCreateViewHolder
                            // above.
                            return null;
                        }

                        @Override
                        public void onBindView(Context context, GenericViewHolder holder, int position, Object data) {
                            System.out.println("onBindViewonBindViewonBindViewonBindViewonBindView");
                            // Throws ClassCastException if the holder was not built with a
                            // SimpleDraweeView as its first param.
                            SimpleDraweeView iv_image = (SimpleDraweeView) holder.getParams()[0];
                            Waterfall mItem = (Waterfall) data;
                            // Only the thumb URL is shown.
                            iv_image.setImageURI(Uri.parse(mItem.thumb.getUrl()));
                        }
                    });
                }

                return new Object[]{resultSize, dataHolders};
            }

            @Override
            protected void onFailure(int type) {

            }
        };
        // 19 is the page size used in both requests.
        adapter.bindLazyLoading(swipeRefresh, recyclerView, 19);
        recyclerView.setAdapter(adapter);
        try {
            // The request is asynchronous, so only errors raised while starting it are caught
            // here; response handling happens in the callback.
            load(mPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page asynchronously and appends its items to the adapter, then sets the no-more
     * state from how many items came back.
     */
    private void load(int page) throws Exception {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("count", "19");
        params.put("page", String.valueOf(page));

        HttpManager.getInstance().doAsynGet(INSPIRATION_IMGLIST, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                JSONObject respJson = null;
                try {
                    // A body that is not valid JSON is printed and leaves respJson null, so the
                    // handler returns below without changing the adapter.
                    respJson = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (respJson == null) {
                    return;
                }
                // optString returns an empty string when "data" is absent.
                String result = respJson.optString("data");

                Gson gson = new Gson();
                ArrayList<Waterfall> lists = gson.fromJson(result, new TypeToken<ArrayList<Waterfall>>() {
                }.getType());
                // No data, or an empty one, is an empty page.
                if (lists == null) {
                    lists = new ArrayList<>();
                }
                List<DataHolder> dataHolders = new ArrayList<>();
                int resultSize = lists.size();
                for (Waterfall obj : lists) {
                    dataHolders.add(new DataHolder(obj, 1) {

                        @Override
                        public GenericViewHolder onCreateView(Context context) {
                            return null;
                        }

                        @Override
                        public void onBindView(Context context, GenericViewHolder holder, int position, Object data) {
                            System.out.println("onBindViewonBindViewonBindViewonBindViewonBindView");
                            SimpleDraweeView iv_image = (SimpleDraweeView) holder.getParams()[0];
                            Waterfall mItem = (Waterfall) data;
                            iv_image.setImageURI(Uri.parse(mItem.thumb.getUrl()));
                        }
                    });
                }

                // Holders are appended even when the list is empty, so an empty page adds nothing
                // but still reaches the checks below.
                adapter.addDataHolders(dataHolders);

                // Exactly 19 items means a full page, so more may follow: setPage receives 1 and
                // the no-more flag is cleared. Any other count, such as 7 or 0, marks the end and
                // removes the footer.
                if (resultSize == 19) {
                    adapter.setPage(1);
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
