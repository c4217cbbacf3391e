/*
 * Shows one user's posts. onCreate sets an empty adapter on the list, then requests the posts for
 * the userId extra. On success it appends them to the adapter and refreshes the list. Nothing
 * reloads after that, and a failure only shows a toast.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.app.R;
import com.app.api.RequestManager;
import com.app.model.Tweet;
import com.app.model.request.TweetListRequest;
import com.app.model.response.TweetListResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.adapter.HerParticipateListAdapter;
import com.app.util.ToastUtil;
import com.yy.util.http.HttpCallback;

import java.util.ArrayList;

/**
 * A user's timeline (extra "userId"): her tweets, loaded once, in a list grouped by day.
 */
public class HerParticipateActivity extends YYBaseActivity {
	private HerParticipateListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_her_participate);
		// Starts empty so the list is usable before the reply arrives.
		adapter = new HerParticipateListAdapter(this, new ArrayList<Tweet>());
		((ListView) findViewById(R.id.her_participate_list)).setAdapter(adapter);

		RequestManager.getInstance().request(new TweetListRequest(getIntent().getStringExtra("userId")),
				TweetListResponse.class, new HttpCallback.ResponseCallback() {
					@Override
					public void onSuccess(String url, Object response) {
						ArrayList<Tweet> tweets = ((TweetListResponse) response).getListTweet();
						// A reply without a list leaves the list empty rather than failing.
						if (tweets != null) {
							adapter.addHerParticipatess(tweets);
							// Adding alone does not redraw; notifyDataSetChanged makes the list
							// show the new rows.
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(String url, Throwable error, int statusCode, String msg) {
						ToastUtil.showToast("加载动态失败");
					}
				});
	}
}
