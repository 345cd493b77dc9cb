/*
 * Shows images from one paged endpoint in a two-column grid. onCreate attaches a GridLayoutManager
 * and a GenericRefreshAdapter to the list and its swipe-refresh layout, then load fetches page one
 * asynchronously and adds one type-1 DataHolder per parsed Waterfall item, each showing the item's
 * thumb image. The adapter's LoadCallback fetches any page synchronously, and onHandleHolder
 * converts that list into a count and holders. The page size 19 must match across both requests,
 * bindLazyLoading and the full-page check.
 */
package com.quavilio.test.grid;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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

public class GridActivity extends Activity {

    /**
     * Read only once, when INSPIRATION_IMGLIST is built during class initialization; later changes
     * to it have no effect on requests.
     */
    public static String BASE_API_URL = "http://api.example/api.php?s=";

    public static final String INSPIRATION_IMGLIST = BASE_API_URL + "/inspiration/inspirationImgList";

    /**
     * Passed only to the first load call, so it is always 1.
     */
    private int mPage = 1;

    /**
     * 图片宽度
     */
    int width = 0;

    private boolean loading = false;

    /**
     * Set in onCreate before load is called; the response callback appends to it.
     */
    GenericRefreshAdapter adapter;

    RefreshRecycleView recyclerView;

    /**
     * The grid manager and adapter are attached before load, so holders from the first response go
     * to an adapter already bound to the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waterfall);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth() / 2;

        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        recyclerView = (RefreshRecycleView) findViewById(R.id.rv);
        // Two columns: each child is laid out across one of two equal spans.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Without an item animator, newly added cells appear immediately.
        recyclerView.setItemAnimator(null);

        adapter = new GenericRefreshAdapter(this, new GenericRefreshAdapter.LoadCallback() {

            // Synchronous counterpart to load: it requests the given page with count 19 and parses
            // the response's "data" field into Waterfall items. Invalid JSON throws out of this
            // method. The returned list type is the one onHandleHolder casts its data argument to.
            @Override
            public Object onLoad(int page, int type) throws Exception {
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                // Keep equal to the 19 in bindLazyLoading and in load.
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
            // Type 1 is the only type the holders here use; other types, for example any the
            // adapter adds itself, go to the superclass.
            @Override
            public GenericViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                System.out.println("onCreateViewHolderonCreateViewHolderonCreateViewHolder" + viewType);
                GenericViewHolder holder = null;

                if (viewType == 1) {
                    View convertView = LayoutInflater.from(getContext()).inflate(R.layout.waterfall_item, null);
                    SimpleDraweeView iv_image = (SimpleDraweeView) convertView.findViewById(R.id.item_img);
                    holder = new GenericViewHolder(convertView, iv_image);
                    // A null parent at inflation leaves no layout params, so this sets them:
                    // within a two-column grid, each cell fills its span width and is 340 px tall.
                    convertView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 340));
                } else {
                    // Delegates every type other than 1 to GenericRefreshAdapter.
                    holder = super.onCreateViewHolder(viewGroup, viewType);
                }

                return holder;
            }

            // Returns a two-element array, count first and holders second: 5 items gives {5, five
            // type-1 holders}.
            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                ArrayList<Waterfall> lists = (ArrayList<Waterfall>) data;
                List<DataHolder> dataHolders = new ArrayList<>();
                int resultSize = lists.size();
                for (Waterfall obj : lists) {
                    dataHolders.add(new DataHolder(obj, 1) {

                        @Override
                        public GenericViewHolder onCreateView(Context context) {
                            // No view from the holder itself; onCreateViewHolder builds the type-1
                            // view.
                            return null;
                        }

                        @Override
                        public void onBindView(Context context, GenericViewHolder holder, int position, Object data) {
                            System.out.println("onBindViewonBindViewonBindViewonBindViewonBindView");
                            // Relies on onCreateViewHolder having passed the SimpleDraweeView as
                            // the first param.
                            SimpleDraweeView iv_image = (SimpleDraweeView) holder.getParams()[0];
                            Waterfall mItem = (Waterfall) data;
                            // Only the thumb URL is loaded into the cell.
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
        // 19 matches the count requested per page.
        adapter.bindLazyLoading(swipeRefresh, recyclerView, 19);
        recyclerView.setAdapter(adapter);
        try {
            // Only exceptions thrown while starting the asynchronous request land here.
            load(mPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page without blocking, adds its items as type-1 holders, and then updates the
     * adapter's no-more state based on the page size.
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
                    // On a parse error the stack trace is printed and respJson stays null, so the
                    // early return below leaves the adapter untouched.
                    respJson = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (respJson == null) {
                    return;
                }
                // Empty string when the response has no "data" field.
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

                // Added before the page-size check, so a short final page still shows its items.
                adapter.addDataHolders(dataHolders);

                // A count of exactly 19 is a full page: setPage gets 1 and more loading stays
                // allowed. Anything else, such as 12, sets no-more and drops the footer.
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
