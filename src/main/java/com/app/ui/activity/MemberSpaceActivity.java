/*
 * Shows one user's space as a two-row list above a bottom action bar. onCreate hands the passed
 * user to the bar, registers as the bar's observer and on the event bus, then requests the full
 * user. The list stays empty until a full User comes from the extra, the reply or the bar's
 * update, and each of these also becomes the shown user. Follow and greeting events change only
 * the shown user.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;
import com.app.api.RequestManager;
import com.app.event.AttentionStatus;
import com.app.event.SayHelloEvent;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.UserInfoRequest;
import com.app.model.response.UserInfoResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.adapter.viewholder.UserHeaderHolder;
import com.app.ui.adapter.viewholder.UserImageListHolder;
import com.app.util.EventBus;
import com.app.util.ToastUtil;
import com.app.widget.viewflow.MemSpaceBottomLayout;
import com.yy.util.http.HttpCallback;

import java.util.Observable;
import java.util.Observer;

/**
 * A user's space: header and photo grid in a list, the action bar at the bottom. Extras: "userBase",
 * "position" (the user's place in the calling list, carried by SayHelloEvent), "from".
 */
public class MemberSpaceActivity extends YYBaseActivity implements Observer {
	private MemSpaceBottomLayout bottomLayout;
	/**
	 * The row count reads the user field, so every showUser call changes what this adapter
	 * reports.
	 */
	private SpaceAdapter adapter = new SpaceAdapter();
	/** the user the list shows; null until the full user arrives (unless the extra already is one) */
	private User user;
	/** the user the bar shows */
	private UserBase shown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_space);
		// -1 when the caller passed no position.
		final int position = getIntent().getIntExtra("position", -1);
		shown = (UserBase) getIntent().getSerializableExtra("userBase");
		// Set before the bar gets the user, so the bar sees the position from its first use.
		shown.setItemPosition(position);

		RecyclerView list = (RecyclerView) findViewById(R.id.mem_space_list);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(adapter);
		bottomLayout = (MemSpaceBottomLayout) findViewById(R.id.mem_space_bottom);
		bottomLayout.setUser(shown);
		bottomLayout.addObserver(this);
		// Asks the bar to fetch its next users; when the bar moves on, update below receives the
		// new one.
		bottomLayout.getNextUserArrayListData();
		bottomLayout.findViewById(0xf054).setVisibility(View.VISIBLE);
		// A full User in the extra is shown at once instead of waiting for the reply.
		if (shown instanceof User) {
			showUser((User) shown);
		}
		// Registered here and unregistered in onDestroy, so events reach this screen only while it
		// exists.
		EventBus.getDefault().register(this);

		RequestManager.getInstance().request(new UserInfoRequest(shown.getId(), 1, 0, com.wbtech.ums.a_2.a()),
				UserInfoResponse.class, new HttpCallback.ResponseCallback() {
					@Override
					public void onSuccess(String url, Object response) {
						User u = ((UserInfoResponse) response).getUser();
						// An empty reply or a finishing screen leaves the current display alone.
						if (u == null || isFinishing()) {
							return;
						}
						// The fresh object gets the same list position as the passed user before
						// it replaces shown.
						u.setItemPosition(position);
						shown = u;
						bottomLayout.setUser(u);
						showUser(u);
					}

					@Override
					public void onFailure(String url, Throwable error, int statusCode, String msg) {
						ToastUtil.showToast("加载用户资料失败");
					}
				});
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void showUser(User u) {
		user = u;
		adapter.notifyDataSetChanged();
	}

	/** The bar went on to another user: show that one. */
	@Override
	public void update(Observable observable, Object data) {
		// data is taken as the next user; the bar's user and the list's user both become it.
		shown = (UserBase) data;
		showUser((User) data);
	}

	public void onEventMainThread(AttentionStatus event) {
		// Events for any other user are ignored, for example a follow on a user the bar has since
		// left.
		if (shown.getId().equals(event.getUserID())) {
			shown.setIsFollow(event.isStatus() ? 1 : 0);
			bottomLayout.updateAttentionState(event);
		}
	}

	/** Posted by a bar after a greeting (this one or the photo viewer's). */
	public void onEventMainThread(SayHelloEvent event) {
		// Needs both a successful greeting and the same user id before marking the greeting done.
		if (event.isSayHello() && shown.getId().equals(event.getUserId())) {
			shown.setSayHello(true);
			bottomLayout.markSayHelloDone();
		}
	}

	/** Row 0 the header, row 1 the photos. */
	private class SpaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public int getItemCount() {
			// No rows until a user is known; after that, always exactly two.
			return user == null ? 0 : 2;
		}

		@Override
		public int getItemViewType(int position) {
			// The type is the row index, so 0 builds the header holder and 1 the photo holder.
			return position;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder = viewType == 0 ? new UserHeaderHolder(MemberSpaceActivity.this)
					: new UserImageListHolder(MemberSpaceActivity.this);
			// Gives each row full width and content height, whatever layout params the holder's
			// view came with.
			holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof UserHeaderHolder) {
				((UserHeaderHolder) holder).bind(user);
			} else {
				((UserImageListHolder) holder).bind(user);
			}
		}
	}
}
