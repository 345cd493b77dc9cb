/*
 * Loads the image URLs for one album type and shows them three to a row. doBackgroundLoad passes
 * the three values from the Action to NetManage. onCreateViewCompletely turns the returned String
 * array into one anonymous DataHolder per URL. onResultIsNull builds the empty state.
 */
package com.mellenix.bxbf.module.org;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericAdapter;
import com.quavilio.ui.adapterview.GenericViewHolder;
import com.quavilio.util.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.NetManage;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.BaseLoadFragment;

import java.io.Serializable;

/**
 * One album tab: the images of one type, as a grid. The Action holds "FROM" ("1" school, "2"
 * teacher), "id" and "type".
 */
public class OrgAlbumContentFragment extends BaseLoadFragment {

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
		Action action = (Action) serializable;
		// Null when the album has no images, which shows the empty view.
		return NetManage.getAlbumList(action.getString("FROM"), action.getString("id"), action.getString("type"));
	}

	@Override
	protected View onCreateViewCompletely(Serializable asyncResult, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_org_album_content, null);
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		// Three columns, and each cell takes a fixed height from a dimension resource. For
		// example, seven images make three rows, the last holding one cell.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		recyclerView.setItemAnimator(null);
		GenericAdapter adapter = new GenericAdapter(getActivity());
		// Unchecked cast: the result must be the String array returned by getAlbumList.
		String[] albums = (String[]) asyncResult;
		for (String url : albums) {
			adapter.addDataHolder(new DataHolder(url, 0) {

				@Override
				public GenericViewHolder onCreateView(Context context) {
					View item = LayoutInflater.from(context).inflate(R.layout.item_org_album, null);
					int h = context.getResources().getDimensionPixelSize(R.dimen.item_org_album_height);
					item.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, h));
					SimpleDraweeView ivImage = (SimpleDraweeView) item.findViewById(R.id.ivImage);
					// The image view is stored in the holder, so onBindView reaches it through
					// getParams()[0] without another findViewById.
					return new GenericViewHolder(item, ivImage);
				}

				@Override
				public void onBindView(Context context, GenericViewHolder holder, int position, Object data) {
					// Runs on every bind, so a recycled cell always gets the URL for its new
					// position.
					Tools.setImage((SimpleDraweeView) holder.getParams()[0], (String) data);
				}
			});
		}
		recyclerView.setAdapter(adapter);
		return view;
	}

	@Override
	protected void onResultIsNull(LinearLayout wrap) {
		// Uses the same empty layout, title text and icon as the course page's empty state.
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_empty, null);
		wrap.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView tvTitle = (TextView) emptyView.findViewById(R.id.tvTitle);
		tvTitle.setText("没有获取到任何内容~");
		ImageView ivIcon = (ImageView) emptyView.findViewById(R.id.ivIcon);
		ivIcon.setImageResource(R.drawable.order_empty_icon);
	}
}
