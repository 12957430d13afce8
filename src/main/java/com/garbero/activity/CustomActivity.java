/*
 * Shows the saved custom entries in a vertical list and applies the results of the edit screen to
 * it. The list starts with the wrapper's entries and is rendered by CustomListAdapter. After each
 * add, edit or delete returned by EditActivity, the whole list is written back with
 * FileUtils.toJson. The returned intent carries a "target" row index and the new "changeData"
 * text.
 */
package com.garbero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garbero.R;
import com.garbero.adapter.CustomListAdapter;
import com.garbero.entity.BeanWrapper;
import com.garbero.entity.CustomBean;
import com.garbero.util.FileUtils;
import com.garbero.view.MyListItem;

import java.util.ArrayList;
import java.util.List;

public class CustomActivity extends AppCompatActivity {
	ConstraintLayout cl_add;
	RecyclerView recyclerView;

	/**
	 * Separate ArrayList filled from the wrapper in initView; the adapter, the edits and the saves
	 * all work on this instance.
	 */
	List<CustomBean> list = new ArrayList<>();
	CustomListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom);

		initView();
	}

	private void initView() {
		cl_add = findViewById(R.id.cl_add);
		cl_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CustomActivity.this, EditActivity.class);
				// Empty content with target -1 opens the editor for a new entry, and
				// onActivityResult treats target -1 as an append.
				intent.putExtra("content", "");
				intent.putExtra("target", -1);
				startActivityForResult(intent, 2);
			}
		});

		recyclerView = findViewById(R.id.rv_list);
		BeanWrapper wrapper = BeanWrapper.initWrapper(this);
		list.addAll(wrapper.getList());

		adapter = new CustomListAdapter(this, list);
		recyclerView.setAdapter(adapter);

		LinearLayoutManager manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);

		// Any scroll state change, including the return to idle, closes the popup that MyListItem
		// keeps open.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				Log.e("MyListItem", "在滑动...");
				MyListItem.setPopWindowDismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("CustomActivity1", "执行之前");
		// Only resultCode 1 is handled, and requestCode is not checked, so any child result with
		// code 1 arrives here.
		if (resultCode == 1 && (data != null)) {
			//收到返回请求
			int target = data.getIntExtra("target", -1);
			String content = data.getStringExtra("changeData");
			// Empty text means delete: with target -1 there is no row to remove, otherwise the row
			// at target is removed and the list is saved.
			if (content.equals("")) {
				if (target == -1) return;
				list.remove(target);
				adapter.notifyDataSetChanged();
				FileUtils.toJson(this, list);
				return;
			}
			// Target -1 appends a new bean; any other target replaces that row's text, e.g. target
			// 2 updates list.get(2) and redraws only row 2.
			if (target == -1) {
				Log.e("CustomActivity1", "target==-1 || content==null");
				CustomBean customBean = new CustomBean();
				customBean.setContent(content);
				list.add(customBean);
				adapter.notifyDataSetChanged();
				FileUtils.toJson(this, list);
			} else {
				list.get(target).setContent(content);
				adapter.notifyItemChanged(target);
				FileUtils.toJson(this, list);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds every row whenever the screen returns to the foreground.
		adapter.notifyDataSetChanged();
	}
}
