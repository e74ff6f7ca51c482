/*
 * Shows the favourite audio files from local storage and lets the user switch into a checkbox mode
 * to choose which local audio files are favourites. onCreate points the inherited mFileCollection
 * at a MyFavoriteManager, and a click on the dropdown, the empty-state image or the share view
 * toggles activityState. Entering SHOW_CHECKBOX runs a task that loads every audio file. Leaving
 * it writes the checkbox choices into the collection and then reloads only the favourites. The
 * helper's loadItemListByPage reads activityState on the background thread, so the state must be
 * set before each task starts. Each loaded list reaches mHandler as message 11.
 */
package com.huawei.android.ttshare.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.favorite.IMyFavoriteManager;
import com.huawei.android.ttshare.util.favorite.MyFavoriteManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalMyFavoriteContentActivity extends LocalMediaContentActivity implements View.OnClickListener{
	private ImageView myFavoriteContentNullImage = null;
	/**
	 * Becomes the inherited mFileCollection in onCreate, so the helper's filter and
	 * addToFavoriteList both read and write this one object.
	 */
	private IMyFavoriteManager myFavoriteManager = new MyFavoriteManager();


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFileCollection = myFavoriteManager;
		imageDropdown.setOnClickListener(this);
		myFavoriteContentNullImage = (ImageView) findViewById(R.id.localmyfavorite_contentfornull);
		// Only an English locale gets the English empty-state image; every other language gets the
		// default one.
		if (Locale.getDefault().getLanguage()
				.equalsIgnoreCase("en")) {
			myFavoriteContentNullImage
					.setImageResource(R.drawable.localmyfavoritecontent_contentnull_en);
		} else {
			myFavoriteContentNullImage
					.setImageResource(R.drawable.localmyfavoritecontent_contentnull);
		}
		// The empty image and the share view share the dropdown's toggle, so tapping any of the
		// three enters or leaves selection mode.
		myFavoriteContentNullImage.setOnClickListener(this);
		mshareView.setOnClickListener(this);
		mConfirmView.setText(R.string.common_share_add);
		isFavorite = true;

	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean rtn;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back in selection mode leaves it without calling addToFavoriteList, so the checks
			// are dropped and the favourites are reloaded. In any other state the case falls
			// through to the default branch.
			if (SHOW_CHECKBOX == activityState) {
				activityState = HIDE_CHECKBOX;
				backToFavoriteView();
				rtn = true;
				break;
			}
		default:
			rtn = super.onKeyUp(keyCode, event);
			break;
		}
		return rtn;
	
	}
	public void onClick(View v) {
		// The state is switched before the task runs because loadItemListByPage picks "all audio"
		// or "favourites only" from activityState.
		if (activityState != SHOW_CHECKBOX) {
			activityState = SHOW_CHECKBOX;
			LoadDataForShowCheckBoxTask task = new LoadDataForShowCheckBoxTask(
					helper);
			task.execute(0);
		} else {
			// Confirming saves the checks first, then reloads, so the reloaded list already
			// reflects the new favourites.
			activityState = HIDE_CHECKBOX;
			addToFavoriteList();
			backToFavoriteView();
		}
	}
	
	private void initOperationView() {
		mSortRelativeLayout.setVisibility(View.GONE);
		mBottomLayout.setVisibility(View.VISIBLE);
		titleView.setText(getResources().getString(R.string.select_file));
		mediaFileCount.setText("("+0+")");
	}
	


	/**
	 * Compares each item's checkbox with its stored state: checked and not state 1 is added,
	 * unchecked and state 1 is removed, and anything already matching is skipped. For example, A
	 * checked with state 0 is added, B unchecked with state 1 is removed, and C checked with state
	 * 1 is left alone. The start/end transaction calls bracket the whole batch.
	 */
	private void addToFavoriteList() {
		mFileCollection.startTransaction();
		for (DLNAListItemInfo itemInfo : initialData) {
			String filePath = itemInfo.getItemNode().getData();
			if (itemInfo.getChecked()) {
				if (1 != mFileCollection
						.getState(filePath) && null != filePath) {

					mFileCollection.addPath(filePath);
				}
			} else {
				if (1 == mFileCollection
						.getState(filePath) && null != filePath) {
					mFileCollection.removePath(filePath);
				}
			}
		}
		mFileCollection.endTransaction();
	}
	
	/**
	 * Restores the sort bar, hides the selection bar and reloads the favourites-only list.
	 */
	private void backToFavoriteView() {

		mSortRelativeLayout.setVisibility(View.VISIBLE);
		mBottomLayout.setVisibility(View.GONE);
		LoadDataForBackToMyFavouriteViewTask task = new LoadDataForBackToMyFavouriteViewTask(
				helper);
		task.execute(0);
	}
	
	@Override
	public ContentActivityHelper createHelper(String mediaType, Intent intent) {
		// The mediaType argument is ignored; this screen always uses "audio".
		return new LocalMyFavoriteContentActivityHelperImpl(intent,
				"audio");
	}
	
	private class LoadDataForShowCheckBoxTask extends
			AsyncTask<Integer, Void, List<DLNAListItemInfo>> {
		private ContentActivityHelper helper = null;

		public LoadDataForShowCheckBoxTask(ContentActivityHelper helper) {
			this.helper = helper;
		}

		@Override
		protected List<DLNAListItemInfo> doInBackground(Integer... params) {
			return helper.loadItemListByPage(params[0]);
		}

		@Override
		protected void onPostExecute(List<DLNAListItemInfo> result) {
			// The empty flag is computed before initialData is replaced, so the visibility choice
			// matches this result.
			updateUIVisibility(result.size() == 0 ? true : false);
			initialData = (ArrayList<DLNAListItemInfo>) result;
			updateCurrentPageLoadUpFlag(result);
			initOperationView();
			// Runs after initialData holds the freshly loaded full list.
			initalItemChecked();
			Message msg = Message.obtain(mHandler,
					11);
			msg.obj = initialData;
			mHandler.sendMessage(msg);
		}

	}
	


	private class LoadDataForBackToMyFavouriteViewTask extends
			AsyncTask<Integer, Void, List<DLNAListItemInfo>> {
		private ContentActivityHelper helper = null;

		public LoadDataForBackToMyFavouriteViewTask(ContentActivityHelper helper) {
			this.helper = helper;
		}

		@Override
		protected List<DLNAListItemInfo> doInBackground(Integer... params) {
			return helper.loadItemListByPage(params[0]);
		}

		@Override
		protected void onPostExecute(List<DLNAListItemInfo> result) {
			updateUIVisibility(result.size() == 0 ? true : false);
			initialData = (ArrayList<DLNAListItemInfo>) result;
			updateCurrentPageLoadUpFlag(result);
			titleView.setText(helper.getTitle());
			Message msg = Message.obtain(mHandler,
					11);
			msg.obj = initialData;
			mHandler.sendMessage(msg);
		}

	}
	
	/**
	 * Each change is posted to mHandler and runs in posting order. In HIDE_CHECKBOX the first post
	 * shows the play-mode bar, and the second post decides the final state: an empty list shows
	 * the empty image and hides the bar.
	 */
	private void updateUIVisibility(boolean isResultEmpty) {
		switch (activityState) {
		case HIDE_CHECKBOX:
			mHandler.post(new Runnable() {
				public void run() {
					linearLayoutPlayMode.setVisibility(View.VISIBLE);
				}
			});
			if (isResultEmpty) {
				mHandler.post(new Runnable() {
					public void run() {
						myFavoriteContentNullImage.setVisibility(View.VISIBLE);
						linearLayoutPlayMode.setVisibility(View.GONE);

					}
				});
			} else {
				mHandler.post(new Runnable() {
					public void run() {
						myFavoriteContentNullImage.setVisibility(View.GONE);
						linearLayoutPlayMode.setVisibility(View.VISIBLE);
					}
				});
			}
			break;
		case SHOW_CHECKBOX:
			mHandler.post(new Runnable() {
				public void run() {
					linearLayoutPlayMode.setVisibility(View.GONE);
					myFavoriteContentNullImage.setVisibility(View.GONE);
				}
			});
			break;
		default:
			break;
		}
	}
	
	public class LocalMyFavoriteContentActivityHelperImpl extends
			LocalMediaContentActivityHelperImpl {

		public LocalMyFavoriteContentActivityHelperImpl(Intent mIntent,
				String mediaType) {
			super(mIntent, "audio");

		}

		public boolean isListViewShown() {
			return true;
		}

		public String getMediaType() {
			return "audio";
		}

		public String getTitle() {
			return LocalMyFavoriteContentActivity.this.getResources().getString(R.string.audiocontentactivity_myfavorite);
		}

		public ArrayList<DLNAListItemInfo> loadItemList() {
			return null;
		}

		/**
		 * Counts from a new MyFavoriteManager instance rather than from mFileCollection.
		 */
		public String getMediaFileCountTitle() {
			return "(" + new MyFavoriteManager().getFavorite().size() + ")";
		}

		public int getDataSize() {
			return new MyFavoriteManager().getFavorite().size();
		}

		/**
		 * The page number plays no part here; the whole MediaStore audio list is read each time.
		 * With 10 audio files of which 3 are favourites, HIDE_CHECKBOX yields 3 items and
		 * SHOW_CHECKBOX yields 10.
		 */
		public ArrayList<DLNAListItemInfo> loadItemListByPage(int page) {

			ArrayList<DLNAListItemInfo> outputList = new ArrayList<DLNAListItemInfo>();
	        List<DLNAAudioInfo> infoList = mLocalDBDataProvider
	                .getAllAudioFromMediaStore(getContext());
	        switch (activityState){
	        case HIDE_CHECKBOX:
		        // only the favourite entries
		        for (DLNAAudioInfo audioInfo : infoList) {
		            if (mFileCollection.getState(audioInfo.getData()) == 1) {
		                outputList.add(DLNAInfoUtil.convert(audioInfo));
		            }
		        }
		        break;
	        case SHOW_CHECKBOX:
	        	// every entry, so favourites can be picked
	        	for (DLNAAudioInfo audioInfo : infoList) {
	                outputList.add(DLNAInfoUtil.convert(audioInfo));
	        	}
	        	break;
	        default:
	        	break;
	        }

			return outputList;
		}

		public ArrayList<DLNAListItemInfo> loadItemListToPage(int endPage) {
			return loadItemListByPage(endPage);
		}

		public ArrayList<DLNAListItemInfo> loadItemListWithStartAndLimit(
				int start, int limit) {

			return null;
		}

		public void onPostExecute(List<DLNAListItemInfo> result) {
			updateUIVisibility(result.size() == 0 ? true : false);
			initialData = (ArrayList<DLNAListItemInfo>) result;
			updateCurrentPageLoadUpFlag(result);
			Message msg = Message.obtain(mHandler,
					11);
			msg.obj = initialData;
			mHandler.sendMessage(msg);

		}

	}
}
