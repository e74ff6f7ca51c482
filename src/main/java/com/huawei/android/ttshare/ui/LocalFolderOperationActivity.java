/*
 * Shows the contents of a local folder with a checkbox on each row, so the user can tick files and
 * directories and then add them to, or remove them from, the share manager. mFileSetToOperation
 * holds every ticked file and directory, and mFileSetToOperation drives the counts, the labels and
 * which buttons are enabled. mShareFileSet holds the topmost paths that are handed to the share
 * manager. Button clicks post messages to mHandler, which shows a wait overlay, runs the share
 * work on a worker thread, posts a toast and finishes. Moving into a folder, going back or going
 * home sets mCurrentFile and starts a new instance of this activity. Worker threads and AsyncTasks
 * change the selection while holding the lock on mFileSetToOperation.
 */
package com.huawei.android.ttshare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.listener.ShareOperationListener;
import com.huawei.android.ttshare.util.DataProviderUtil;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.FileUtil;
import com.huawei.android.ttshare.util.MemoryManager;
import com.huawei.android.ttshare.util.Util;
import com.huawei.android.ttshare.util.share.IShareFileManager;
import com.huawei.android.ttshare.util.share.ShareFileManagerEx;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LocalFolderOperationActivity extends LocalFolderContentActivity
	implements View.OnTouchListener, ShareOperationListener, View.OnClickListener
{
	private ImageView mCancelExitIamgeView;

	private Context mContext;

	private TextView mExitTextView;

	/**
	 * True while a selectAll worker is running. Row checkbox clicks are ignored until the worker's
	 * posted runnable clears it.
	 */
	private boolean mIsOnOpertion = false;

	private RelativeLayout mOpertaionLayout;

	private LinearLayout mProgressDialogLayout;

	private ImageView mSelectAllImageView;

	private TextView mSelectAllText;

	private TextView mSelectFileTextView;

	private ImageView mShareCancleImageView;

	private TextView mShareCancleTextView;

	private ImageView mShareImageView;

	private TextView mShareTextView;

	private ViewGroup mViewRalativeFinishAdd;

	private ViewGroup mViewRalativeOperation;

	/**
	 * The Folder_*, SELECT_ALL and ShARE_FINISHED values are the msg.what codes handled by
	 * mHandler.
	 */
	public static final int Folder_SHARE_CANCLE = 5;

	public static final int ShARE_FINISHED = 6;

	public static final int Folder_DELETE = 1;

	public static final int Folder_WAIT = 2;

	public static final int Folder_SHARE = 4;

	public static final int SELECT_ALL = 3;

	public static final int Folder_WAIT_FINISH = 7;

	/**
	 * Default manager. onCreate replaces it with the one built from the launching intent's extras.
	 */
	private IShareFileManager mShareFileManager = new ShareFileManagerEx();

	/**
	 * Holds ticked regular files and also ticked directories. deleteFiles and getSelectFilesNumber
	 * look only at writable regular files in this set.
	 */
	private HashSet<File> mFileSetToOperation = new HashSet<File>();

	/**
	 * Paths passed to addPath/removePath. addShareFile keeps out any path whose ancestor is
	 * already in the set, so one shared directory stands for its whole subtree.
	 */
	private HashSet<File> mShareFileSet = new HashSet<File>();

	private ImageView shareView;

	/**
	 * State of the select-all toggle. Row unticks reset it to false, so the next select-all press
	 * selects again instead of clearing.
	 */
	private boolean mSelectALL = false;

	public static final String Folder_PUSH_OP = "PUSH";

	public static final String Folder_DELETE_OP = "DELETE";

	public static final String Folder_SHARE_OP = "SHARE";

	/**
	 * Count of ticked regular files shown in the title. Row clicks, checkDirectory,
	 * unCheckDirectory and the selectAll workers adjust it by one per file actually added or
	 * removed.
	 */
	private int mSelectFileNumber = 0;

	/**
	 * Created while the activity is constructed, so it handles messages on the UI thread. The
	 * worker threads post their results back through it.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case Folder_DELETE:
					// Deletion runs directly on the UI thread. The toast shows the count returned
					// by deleteFiles, then the activity closes.
					int fileDeleteNum = deleteFiles();
					mProgressDialogLayout.setVisibility(View.GONE);
					Toast.makeText(mContext, String.format(getResources().getString(R.string.delete_media_success),
							fileDeleteNum + getResources().getString(R.string.file_number)), Toast.LENGTH_SHORT)
							.show();
					LocalFolderOperationActivity.this.finish();
					break;
				case Folder_WAIT:
					// Hides the list and the operation bar behind the progress overlay.
					// Folder_WAIT_FINISH reverses exactly these three visibility changes.
					if (mProgressDialogLayout != null)
					{
						mOpertaionLayout.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
						mProgressDialogLayout.setVisibility(View.VISIBLE);
					}
					break;
				case SELECT_ALL:
					((FileListOperationAdapter) (mFileListAdapter)).selectAll();
					break;
				case Folder_SHARE:
					Thread shareThread = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// startTransaction and endTransaction bracket the whole batch of
							// addPath calls. The UI work is posted back because views may only be
							// touched on the handler's thread.
							mShareFileManager.startTransaction();
							doShareFile();
							mShareFileManager.endTransaction();
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									// The reported number is the count of writable regular files
									// in mFileSetToOperation, not the number of paths in
									// mShareFileSet. For example, one ticked folder holding 4
									// files reports 4.
									int fileOpNumber = getSelectFilesNumber();
									mProgressDialogLayout.setVisibility(View.GONE);
									// The "share_on_off" preference defaults to true. When it is
									// false, the success toast gets an extra note appended.
									boolean isOpenShare = PreferenceManager.getDefaultSharedPreferences(mContext)
											.getBoolean("share_on_off", true);
									if (!isOpenShare)
									{
										Toast.makeText(
												mContext,
												String.format(
														getResources().getString(R.string.share_media_one_success),
														fileOpNumber + getResources().getString(R.string.file_number))
														+ getString(R.string.share_switch_off_to_share_folder),
												Toast.LENGTH_SHORT).show();
									}
									else
									{
										Toast.makeText(
												mContext,
												String.format(
														getResources().getString(R.string.share_media_one_success),
														fileOpNumber + getResources().getString(R.string.file_number)),
												Toast.LENGTH_SHORT).show();

									}
									LocalFolderOperationActivity.this.finish();
								}
							});
						}
					});
					shareThread.start();
					break;
				case Folder_SHARE_CANCLE:
					Thread cancleShareThread = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// This mirrors Folder_SHARE, but calls removePath for each path in
							// mShareFileSet.
							mShareFileManager.startTransaction();
							doCancleShareFile();
							mShareFileManager.endTransaction();
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									int fileOpNumber = getSelectFilesNumber();
									mProgressDialogLayout.setVisibility(View.GONE);
									Toast.makeText(
											mContext,
											String.format(
													getResources().getString(R.string.share_media_one_cancle),
													fileOpNumber + getResources().getString(R.string.file_number)),
											Toast.LENGTH_SHORT).show();
									LocalFolderOperationActivity.this.finish();
								}
							});
						}
					});
					cancleShareThread.start();
					break;
				case ShARE_FINISHED:
					// Sent from ShareOperationFinished. It re-enables select-all, and the share
					// buttons follow whether anything is still ticked.
					enableSelectAll();
					setShareNormalStatus();
					break;
				case Folder_WAIT_FINISH:
					if (mProgressDialogLayout != null)
					{
						mOpertaionLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.VISIBLE);
						mProgressDialogLayout.setVisibility(View.GONE);
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_share_view);
		// Reads these extras: CURENT_DIRECTORY (the folder to open and treat as root), SHOWINDEX
		// (the first visible list position) and SORT_WAY (stored in mShareView).
		Intent intent = getIntent();
		if (intent != null)
		{
			DataProviderUtil providerUtil = new DataProviderUtil(intent);
			String currentFilePath = intent.getStringExtra("CURENT_DIRECTORY");
			mShareFileManager = providerUtil.buildShareFileManager();
			mFirstIndex = intent.getIntExtra("SHOWINDEX", 0);
			// The index is stored under mCurrentFile as it stands here, because CURENT_DIRECTORY
			// is applied only afterwards.
			mFileIndexMap.put(mCurrentFile.getAbsolutePath(), mFirstIndex);
			mShareView = intent.getBooleanExtra("SORT_WAY", false);
			mClickBack = true;
			if (currentFilePath != null)
			{
				// Root and current start equal, so a Back press in this folder goes to super
				// instead of walking up.
				mCurrentFile = new File(currentFilePath);
				mRootFile = mCurrentFile;
			}

		}

		mSelectFileNumber = 0;
		mContext = this;
		mExitTextView = (TextView) findViewById(R.id.do_cancle_text);
		mShareImageView = (ImageView) findViewById(R.id.do_share);
		mShareCancleImageView = (ImageView) findViewById(R.id.do_share_cancle);
		mShareTextView = (TextView) findViewById(R.id.do_share_text);
		mShareCancleTextView = (TextView) findViewById(R.id.do_cancleshare_text);
		mSelectFileTextView = (TextView) findViewById(R.id.directory_select_title);
		mListView = (ListView) findViewById(R.id.locallistview_temp);
		mOpertaionLayout = (RelativeLayout) findViewById(R.id.relativeLayout_operation);
		mContainer = (ViewGroup) findViewById(R.id.localfilecontainer);
		shareView = (ImageView) findViewById(R.id.bg_share_op);
		mCancelExitIamgeView = (ImageView) findViewById(R.id.do_cancle_all);
		mSelectAllImageView = (ImageView) findViewById(R.id.do_select_all);
		mSelectAllText = (TextView) findViewById(R.id.do_select_all_text);
		mProgressDialogLayout = (LinearLayout) findViewById(R.id.common_LinearLayout_progress_dialog);

		// Every click lands in onClick, which tells the buttons apart by view identity.
		shareView.setOnClickListener(this);
		mSelectAllText.setOnClickListener(this);
		mCancelExitIamgeView.setOnClickListener(this);
		mShareImageView.setOnClickListener(this);
		mShareCancleImageView.setOnClickListener(this);
		mListView.setOnScrollListener(new ListViewScrollListener()); //设置列表滑动事件
		mListView.setOnItemClickListener(new DirectoryOnItemClickListener()); //设置列表点击事件

		mViewRalativeFinishAdd = (ViewGroup) findViewById(R.id.localfolder_finish_add);
		mViewRalativeOperation = (ViewGroup) findViewById(R.id.relativeLayout_operation);
		// Registers for share start and finish callbacks. onDestroy unregisters.
		ListenerManager.getInstance().addShareOperationListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		initView();
		// The title reads like "<label>(3)" with the current mSelectFileNumber.
		mSelectFileTextView.setText(getResources().getString(R.string.select_file_local) + "(" + mSelectFileNumber
				+ ")");
		// The share buttons are clickable only when something is ticked and no global share is
		// running.
		setIsOperation();
	}

	@Override
	public void refreshData()
	{
		// A new adapter is built on each refresh, so its mFileHolderList starts empty and fills as
		// rows are inflated.
		mFileListAdapter = new FileListOperationAdapter(this, mCurrentFileList);
		mListView.setAdapter(mFileListAdapter);
		setPositionShow();

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// 监听物理返回键
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				mClickBack = true;
				// At the root, break leaves the switch and super.onKeyUp handles Back as usual.
				if (mCurrentFile.getAbsolutePath().equals(mRootFile.getAbsolutePath()))
				{
					break;
				}
				else
				{
					Intent intent = new Intent(this, LocalFolderOperationActivity.class);
					// On devices where Util.isHWMobile is true, Back from a storage root leads to
					// the /VirtualBaseDir list of storage roots instead of the real parent. In the
					// paths that call startActivity and then break, mCurrentFile is left unchanged
					// and super.onKeyUp still runs.
					if (Util.isHWMobile())
					{
						// With /HWUserData present and a card inserted, both storage roots lead up
						// to the virtual directory. Without a card, Back from /mnt/sdcard restarts
						// in the same folder.
						if (new File("/HWUserData").exists())
						{

							if (MemoryManager.isHasCard())
							{
								if ("/HWUserData".equals(mCurrentFile.getAbsolutePath())
										|| "/mnt/sdcard".equals(mCurrentFile.getAbsolutePath()))
								{
									mCurrentFile = new File("/VirtualBaseDir");

								}
								else
								{
									mCurrentFile = new File(mCurrentFile.getParent());
								}
							}
							else
							{
								if ("/mnt/sdcard".equals(mCurrentFile.getAbsolutePath()))
								{
									startActivity(intent);
									break;
								}
								mCurrentFile = new File(mCurrentFile.getParent());
							}
						}
						else
						{
							// The secondary mounts are tried in the fixed order /mnt/ext_sdcard,
							// /mnt/sdcard2, /mnt/external, the same order getVirtualDirFileList
							// uses. The first mount that exists decides the branch.
							File file_sdcard = new File("/mnt/ext_sdcard");
							if (file_sdcard.exists())
							{

								// If the mount is readable and writable, the storage roots go up
								// to the virtual directory. Otherwise Back from the primary card,
								// or from anywhere under this mount, restarts without moving up.
								if (file_sdcard.canRead() && file_sdcard.canWrite())
								{
									if ("/mnt/sdcard".equals(mCurrentFile.getAbsolutePath())
											|| "/mnt/ext_sdcard".equals(mCurrentFile.getAbsolutePath()))
									{
										mCurrentFile = new File("/VirtualBaseDir");

									}
									else
									{
										mCurrentFile = new File(mCurrentFile.getParent());
									}
								}
								else
								{
									if ("/mnt/sdcard".equals(mCurrentFile.getAbsolutePath())
											|| mCurrentFile.getAbsolutePath().startsWith("/mnt/ext_sdcard"))
									{
										startActivity(intent);
										break;
									}
									mCurrentFile = new File(mCurrentFile.getParent());
								}
							}
							else
							{
								File file_sdcard2 = new File("/mnt/sdcard2");
								if (file_sdcard2.exists())
								{
									if (file_sdcard2.canRead() && file_sdcard2.canWrite())
									{
										if ("/mnt/sdcard".equals(mCurrentFile.getAbsolutePath())
												|| "/storage/sdcard1".equals(mCurrentFile.getAbsolutePath())
												|| "/mnt/sdcard2".equals(mCurrentFile.getAbsolutePath())
												|| "/storage/sdcard0".equals(mCurrentFile.getAbsolutePath())
												|| "/mnt/usb".equals(mCurrentFile.getAbsolutePath()))
										{
											mCurrentFile = new File("/VirtualBaseDir");

										}
										else
										{
											mCurrentFile = new File(mCurrentFile.getParent());
										}
									}
									else
									{
										if ("/mnt/sdcard".equals(mCurrentFile.getAbsolutePath())
												|| mCurrentFile.getAbsolutePath().startsWith("/mnt/sdcard2"))
										{
											startActivity(intent);
											break;
										}
										mCurrentFile = new File(mCurrentFile.getParent());
									}

								}
								else
								{
									File file_sdcard3 = new File("/mnt/external");
									if (file_sdcard3.exists())
									{
										if (file_sdcard3.canRead() && file_sdcard3.canWrite())
										{
											if ("/sdcard".equals(mCurrentFile.getAbsolutePath())
													|| "/mnt/external".equals(mCurrentFile.getAbsolutePath()))
											{
												mCurrentFile = new File("/VirtualBaseDir");

											}
											else
											{
												mCurrentFile = new File(mCurrentFile.getParent());
											}
										}
										else
										{
											if ("/sdcard".equals(mCurrentFile.getAbsolutePath())
													|| mCurrentFile.getAbsolutePath().startsWith("/mnt/external"))
											{
												startActivity(intent);
												break;
											}
											mCurrentFile = new File(mCurrentFile.getParent());
										}

									}
									else
									{
										// No known secondary mount exists, so Back simply goes to
										// the parent folder.
										mCurrentFile = new File(mCurrentFile.getParent());
									}
								}
							}
						}
					}
					else
					{
						mCurrentFile = new File(mCurrentFile.getParent());
					}
					// The new instance shows the updated mCurrentFile. Returning true consumes the
					// key.
					startActivity(intent);
					return true;
				}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void addDragToDMRFunc()
	{
	}

	public void initView()
	{
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Only writable regular files are deleted and counted. Directories in the set are skipped, and
	 * the count includes each file that delete() is called on.
	 */
	public int deleteFiles()
	{
		int deleteFileNumbers = 0;
		for (File file : mFileSetToOperation)
		{
			if (file.isFile() && file.canWrite())
			{
				file.delete();
				deleteFileNumbers++;
			}
		}
		return deleteFileNumbers;
	}

	/**
	 * Uses the same filter as deleteFiles, so the share and cancel-share toasts count files the
	 * same way.
	 */
	public int getSelectFilesNumber()
	{

		int ret = 0;
		for (File file : mFileSetToOperation)
		{
			if (file.isFile() && file.canWrite())
			{
				ret++;

			}
		}
		return ret;
	}

	public void enableSelectAll()
	{
		mSelectAllImageView.setClickable(true);
		mSelectAllText.setEnabled(true);
		mSelectAllText.setClickable(true);

	}

	/**
	 * Runs on the share worker thread, between startTransaction and endTransaction.
	 */
	public void doShareFile()
	{
		for (File file : mShareFileSet)
		{
			mShareFileManager.addPath(file.getAbsolutePath());
		}

	}

	public void doCancleShareFile()
	{
		for (File file : mShareFileSet)
		{
			mShareFileManager.removePath(file.getAbsolutePath());
		}
	}

	/**
	 * Returns null unless the current folder is /VirtualBaseDir. There it returns BASEDIR plus at
	 * most one secondary storage root. For example, if /HWUserData and /mnt/ext_sdcard are missing
	 * but /mnt/sdcard2 exists, the result is [BASEDIR, /mnt/sdcard2].
	 */
	public ArrayList<File> getVirtualDirFileList()
	{
		ArrayList<File> filesList = null;
		if ("/VirtualBaseDir".equals(mCurrentFile.getAbsolutePath()))
		{
			filesList = new ArrayList<File>();
			filesList.add(new File(BASEDIR));
			if (new File("/HWUserData").exists())
			{
				filesList.add(new File("/HWUserData"));
			}
			else
			{
				File file1 = new File("/mnt/ext_sdcard");
				if (file1.exists())
				{

					filesList.add(file1);

				}
				else
				{
					File file2 = new File("/mnt/sdcard2");
					if (file2.exists())
					{
						filesList.add(file2);
					}
					else
					{
						File file3 = new File("/mnt/external");
						if (file3.exists())
						{
							filesList.add(file3);
						}

					}

				}

			}

		}
		return filesList;
	}

	/**
	 * Recounts from disk rather than trusting the running counter. Readable directories are walked
	 * recursively and each readable regular file found in mFileSetToOperation adds one.
	 */
	public void doCountSelectFiles()
	{
		mSelectFileNumber = 0;
		ArrayList<File> filesList;
		if ("/VirtualBaseDir".equals(mCurrentFile.getAbsolutePath()))
		{
			filesList = getVirtualDirFileList();
		}
		else
		{
			filesList = FileUtil.getSubFiles(mCurrentFile);
		}

		for (File file : filesList)
		{
			if (file.canRead())
			{

				if (file.isDirectory())
				{
					mSelectFileNumber += doCountSelectDir(file);
				}
				else
				{
					if (mFileSetToOperation.contains(file))
					{
						mSelectFileNumber = mSelectFileNumber + 1;
					}
				}
			}
		}

	}

	public void setCurSelectFiles()
	{
		// The label offers "deselect all" when the current folder itself is ticked or select-all
		// is active.
		if (mFileSetToOperation.contains(mCurrentFile) || mSelectALL)
		{
			mSelectAllText.setText(getResources().getString(R.string.common_deselect_all));
		}
		else
		{
			mSelectAllText.setText(getResources().getString(R.string.common_select_all));
		}
		mSelectFileTextView.setText(getResources().getString(R.string.select_file_local) + "(" + mSelectFileNumber
				+ ")");
	}

	/**
	 * Recursive helper for doCountSelectFiles. Unreadable entries are skipped at every level, so
	 * files under an unreadable folder are never counted.
	 */
	public int doCountSelectDir(File dir)
	{
		int selectNum = 0;
		for (File file : FileUtil.getSubFiles(dir))
		{
			if (file.canRead())
			{

				if (file.isDirectory())
				{
					selectNum += doCountSelectDir(file);
				}
				else
				{
					if (mFileSetToOperation.contains(file))
					{
						selectNum = selectNum + 1;
					}
				}
			}
		}
		return selectNum;

	}

	class DirectoryOnItemClickListener implements AdapterView.OnItemClickListener
	{

		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Saves the list position for the folder being left, so that folder can restore its
			// scroll position later.
			mFileIndexMap.put(mCurrentFile.getAbsolutePath(), mFirstIndex);
			File currentFile = (File) mListView.getAdapter().getItem(position);
			if (currentFile.isDirectory())
			{
				Intent intent = new Intent(LocalFolderOperationActivity.this, LocalFolderOperationActivity.class);
				// A directory opens by pointing mCurrentFile at it and starting a new instance.
				mCurrentFile = currentFile;
				startActivity(intent);
			}
			else
			{
				mClickBack = true;
				// A file is played as a one-item playlist. If getData returns null, an error toast
				// is shown instead.
				List<DLNAListItemInfo> playList = new ArrayList<DLNAListItemInfo>();
				DLNAListItemInfo info = getData(currentFile, FileUtil.getFileType(currentFile));
				if (info != null)
				{
					playList.add(info);
					playMediaItem(playList);
				}
				else
				{
					showToast(R.string.play_error_dlg_msg_3, Toast.LENGTH_SHORT);
				}
			}
		}
	}

	/**
	 * This is a no-op when the file or any ancestor is already shared. For example, with /a in the
	 * set, adding /a/b.mp3 changes nothing.
	 */
	public void addShareFile(File file)
	{
		if (!isFileShare(file))
		{
			mShareFileSet.add(file);
		}
	}

	public boolean isFileShare(File file)
	{
		boolean flag = false;
		File parent = file.getParentFile();

		if (!mShareFileSet.contains(file))
		{
			// Walks up the parent chain, stopping before "/", so the filesystem root is never
			// treated as a covering ancestor.
			while (parent != null && !parent.getAbsolutePath().equals("/"))
			{
				if (mShareFileSet.contains(parent))
				{
					flag = true;
					break;
				}
				parent = parent.getParentFile();
			}

		}
		else
		{
			flag = true;
		}
		return flag;

	}

	/**
	 * When the file is covered only through an ancestor, that ancestor is split into its children,
	 * except for the branch holding the file, and this repeats level by level. For example,
	 * removing /a/c/f from {/a} removes /a, adds every child of /a except /a/c, then adds every
	 * child of /a/c except /a/c/f.
	 */
	public void removeShareFile(File file)
	{
		File parent = file.getParentFile();
		if (isFileShare(file))
		{
			if (mShareFileSet.contains(file))
			{
				mShareFileSet.remove(file);
			}

			if (isFileShare(parent))
			{
				removeShareFile(parent);
				for (File aFile : FileUtil.getSubFiles(parent))
				{
					if (!aFile.getAbsolutePath().equals(file.getAbsolutePath()))
					{
						mShareFileSet.add(aFile);
					}
				}
			}
		}

	}

	/**
	 * A list adapter whose rows carry a checkbox and a share marker. It keeps every inflated row
	 * holder so selectAll can repaint them all at once.
	 */
	private class FileListOperationAdapter extends FileListAdapter
	{
		private class FileHolder
		{
			private ImageView checkIcon;

			private ImageView icon;

			private ImageView iconBG;

			/**
			 * The file currently bound to the row. Async tasks compare against it to detect that
			 * the row was recycled.
			 */
			private File mFile;

			private boolean isCheck;

			private TextView textFileInfo;

			private TextView textFileName;

			private ImageView shareHandView;
		}

		private class ItemOnCheckListener implements View.OnClickListener
		{
			private FileHolder mHolder;

			private File mFile;

			private String mFileType;

			public ItemOnCheckListener(FileHolder holder, File file, String fileType)
			{
				mHolder = holder;
				mFile = file;
				mFileType = fileType;
			}

			@Override
			public void onClick(View v)
			{
				// Folder_WAIT is queued first. For a directory, CheckBoxTask's onPostExecute sends
				// Folder_WAIT_FINISH when the recursive work ends. For a file, Folder_WAIT_FINISH
				// is sent right away.
				if (!mIsOnOpertion)
				{
					mHandler.sendEmptyMessage(Folder_WAIT);
					if (mFileType.equals("directory"))
					{
						if (mHolder.isCheck)
						{
							mHolder.isCheck = false;
							mHolder.checkIcon.setImageResource(R.drawable.ic_checkbox_share_list_unchecked);
							mFileSetToOperation.remove(mFile);
							// The directory's files are removed and uncounted in the background.
							// The title updated below still shows the old count until
							// CheckBoxTask's onPostExecute refreshes it.
							new CheckBoxTask(mFile, false).execute(null, null, null);
							mSelectAllText.setText(getResources().getString(R.string.common_select_all));
							mSelectALL = false;
						}
						else
						{
							mHolder.isCheck = true;
							mHolder.checkIcon.setImageResource(R.drawable.ic_checkbox_share_list_check);
							mFileSetToOperation.add(mFile);
							new CheckBoxTask(mFile, true).execute(null, null, null);
						}
					}
					else
					{
						if (mHolder.isCheck)
						{
							mHolder.isCheck = false;
							mHolder.checkIcon.setImageResource(R.drawable.ic_checkbox_share_list_unchecked);
							mFileSetToOperation.remove(mFile);
							// Splits any shared ancestor so this file alone stops being shared.
							removeShareFile(mFile);
							mSelectFileNumber = mSelectFileNumber - 1;
							mSelectAllText.setText(getResources().getString(R.string.common_select_all));
							mSelectALL = false;
						}
						else
						{
							mHolder.isCheck = true;
							mHolder.checkIcon.setImageResource(R.drawable.ic_checkbox_share_list_check);
							mFileSetToOperation.add(mFile);
							addShareFile(mFile);
							mSelectFileNumber = mSelectFileNumber + 1;
						}
						mHandler.sendEmptyMessage(Folder_WAIT_FINISH);
					}
					// Unticking a child also unticks its parent directory entry, so the parent no
					// longer reads as fully selected.
					if (!mHolder.isCheck && mFileSetToOperation.contains(mFile.getParentFile()))
					{
						mFileSetToOperation.remove(mFile.getParentFile());
					}
					setIsOperation();
					mSelectFileTextView.setText(getResources().getString(R.string.select_file_local) + "("
							+ mSelectFileNumber + ")");
				}
			}
		}

		/* holders of all created rows, so that selectAll can update their check icons */
		private ArrayList<FileHolder> mFileHolderList = new ArrayList<FileHolder>();

		public FileListOperationAdapter(Context context, ArrayList<File> currentFileList)
		{
			super(context, currentFileList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final File dirFile = mFileList.get(position);
			String fileName = FileUtil.getMediaFileName(dirFile);
			final String mFileType = FileUtil.getFileType(dirFile);
			int gShareType = mShareFileManager.getState(dirFile.getAbsolutePath());
			final FileHolder mHolder;
			if (convertView == null)
			{
				// A holder is created and recorded only when a row is inflated. Recycled rows
				// reuse their holder through the view tag.
				LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.local_directory_share, null);
				mHolder = new FileHolder();
				mHolder.textFileName = (TextView) convertView.findViewById(R.id.filelist_fileName);
				mHolder.textFileInfo = (TextView) convertView.findViewById(R.id.filelist_fileProperties);
				mHolder.iconBG = (ImageView) convertView.findViewById(R.id.file_image_bg);
				mHolder.icon = (ImageView) convertView.findViewById(R.id.file_image);
				mHolder.checkIcon = (ImageView) convertView.findViewById(R.id.fileshare_image);
				mHolder.shareHandView = (ImageView) convertView.findViewById(R.id.share_hand);
				mHolder.isCheck = false;
				mFileHolderList.add(mHolder);
				convertView.setTag(mHolder);
			}
			else
			{
				mHolder = (FileHolder) convertView.getTag();
			}
			// Rebinding updates mFile and installs a fresh click listener, so a recycled row never
			// acts on the file it showed before.
			mHolder.mFile = dirFile;
			mHolder.checkIcon.setOnClickListener(new ItemOnCheckListener(mHolder, dirFile, mFileType));
			mHolder.textFileInfo.setText(null);
			mHolder.icon.setImageBitmap(null);
			if (mFileType.equals("directory"))
			{
				setDirectoryProperty(mHolder);
			}
			else
			{
				mHolder.iconBG.setVisibility(View.GONE);
			}
			setImageIcon(mHolder.icon, dirFile, null);

			// Any state other than 0 or 1 leaves the share marker empty.
			setShareIcon(mHolder, gShareType);
			setCheckIcon(mHolder);
			mHolder.textFileName.setText(fileName);
			return convertView;
		}

		public void selectAll()
		{

			@SuppressWarnings("unchecked")
			final ArrayList<File> curFileList = (ArrayList<File>) mFileList.clone();

			// Row clicks are blocked, the share buttons are disabled and the overlay is shown
			// until the posted runnable undoes all three.
			mIsOnOpertion = true;
			setShareNormalStatus(false);
			mHandler.sendEmptyMessage(Folder_WAIT);
			if (!mSelectALL)
			{
				mSelectALL = true;
				// The visible holders are repainted at once. The sets are updated in the
				// background under the lock.
				for (FileHolder fileHolder : mFileHolderList)
				{
					fileHolder.isCheck = true;
					fileHolder.checkIcon.setImageResource(R.drawable.ic_checkbox_share_list_check);
				}
				Thread addThread = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						synchronized (mFileSetToOperation)
						{
							for (File file : curFileList)
							{
								if (file.isDirectory())
								{
									checkDirectory(file);
								}
								else
								{
									addShareFile(file);
									// The count grows only for files not already ticked, so
									// pressing select-all after ticking 2 of 5 files adds 3.
									if (!mFileSetToOperation.contains(file))
									{
										mSelectFileNumber = mSelectFileNumber + 1;
										mFileSetToOperation.add(file);
									}
								}
							}
						}
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								mSelectAllText.setText(getResources().getString(R.string.common_deselect_all));
								mSelectFileTextView.setText(getResources().getString(R.string.select_file_local) + "("
										+ mSelectFileNumber + ")");
								setShareNormalStatus(true);
								setIsOperation();
								mIsOnOpertion = false;
								mHandler.sendEmptyMessage(Folder_WAIT_FINISH);
							}
						});
					}
				});
				addThread.start();
			}
			else
			{
				mSelectALL = false;

				for (FileHolder fileHolder : mFileHolderList)
				{
					fileHolder.isCheck = false;
					fileHolder.checkIcon.setImageResource(R.drawable.ic_checkbox_share_list_unchecked);
				}
				Thread removeThread = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						synchronized (mFileSetToOperation)
						{
							for (File file : curFileList)
							{
								// removeShareFile runs before the directory walk, so shares
								// covering an entry are split or cleared first.
								removeShareFile(file);
								if (file.isDirectory())
								{
									unCheckDirectory(file);
								}
								else
								{
									if (mFileSetToOperation.contains(file))
									{
										mSelectFileNumber = mSelectFileNumber - 1;
										mFileSetToOperation.remove(file);
									}
								}
							}
						}
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								mSelectFileTextView.setText(getResources().getString(R.string.select_file_local) + "("
										+ mSelectFileNumber + ")");
								mSelectAllText.setText(getResources().getString(R.string.common_select_all));
								setShareNormalStatus(true);
								setIsOperation();
								mIsOnOpertion = false;
								mHandler.sendEmptyMessage(Folder_WAIT_FINISH);
							}
						});

					}
				});
				removeThread.start();
			}
		}

		private class CheckBoxTask extends AsyncTask<Void, Void, Void>
		{
			private boolean mIsCheck;

			private File mFile;

			public CheckBoxTask(File file, boolean isCheck)
			{
				mFile = file;
				mIsCheck = isCheck;
			}

			@Override
			protected void onPreExecute()
			{
			}

			@Override
			protected Void doInBackground(Void... arg0)
			{

				// The lock is held for the whole recursive pass, so CountSelectedSetTask and the
				// selectAll workers see no partial update.
				synchronized (mFileSetToOperation)
				{
					if (mIsCheck)
					{
						// For a tick, the directory is shared first. checkDirectory's later
						// addShareFile calls on nested folders are then no-ops because an ancestor
						// is already present.
						addShareFile(mFile);
						checkDirectory(mFile);
					}
					else
					{
						unCheckDirectory(mFile);
						removeShareFile(mFile);
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				// Runs on the UI thread after the background pass, so the title shows the count it
				// produced.
				mSelectFileTextView.setText(getResources().getString(R.string.select_file_local) + "("
						+ mSelectFileNumber + ")");
				mHandler.sendEmptyMessage(Folder_WAIT_FINISH);
			}
		}

		/**
		 * * 递归查询选择的目录下的所有文件
		 */
		public void checkDirectory(final File parent)
		{
			// The directory itself is added so its own row can show as ticked. Only regular files
			// newly added raise the count, and unreadable subdirectories are not entered.
			mFileSetToOperation.add(parent);
			addShareFile(parent);
			for (File file : FileUtil.getSubFiles(parent))
			{
				if (!mFileSetToOperation.contains(file) && file.isFile())
				{
					mFileSetToOperation.add(file);
					mSelectFileNumber = mSelectFileNumber + 1;
				}
				if (file.isDirectory() && file.canRead())
				{
					checkDirectory(file);
				}
			}
		}

		public void unCheckDirectory(File parent)
		{
			// Regular files leave the set one by one, lowering the count. Readable subdirectories
			// are walked the same way.
			mFileSetToOperation.remove(parent);
			for (File file : FileUtil.getSubFiles(parent))
			{
				if (file.isDirectory() && file.canRead())
				{
					unCheckDirectory(file);
				}
				else
				{
					if (mFileSetToOperation.contains(file))
					{
						mFileSetToOperation.remove(file);
						mSelectFileNumber = mSelectFileNumber - 1;
					}
				}
			}
		}

		public void setImageIcon(FileHolder mHolder)
		{
			mHolder.icon.setBackgroundDrawable(null);
			String mFileType = FileUtil.getFileType(mHolder.mFile);
			DLNAListItemInfo itemInfo = null;
			// Cached item info is used first, and getData is called only for non-directories
			// missing from the cache.
			itemInfo = mapOfDLNAListItemInfo.get(mHolder.mFile.getAbsolutePath());
			if (itemInfo == null && !mFileType.equals("directory"))
			{
				itemInfo = getData(mHolder.mFile, mFileType);
			}
			if (mFileType.equals("directory"))
			{
				mHolder.icon.setImageResource(R.drawable.directory);
			}
			else if (mFileType.equals("audio"))
			{
				setItemIcon(mHolder.icon, itemInfo);
			}
			else if (mFileType.equals("video"))
			{
				setItemIcon(mHolder.icon, itemInfo);
			}
			else if (mFileType.equals("image"))
			{
				setItemIcon(mHolder.icon, itemInfo);
			}
		}

		public void setCheckIcon(FileHolder mHolder)
		{
			File curFile = mHolder.mFile;
			// A regular file's checkbox mirrors set membership directly. A directory's state needs
			// a tree walk, so it is resolved in CountSelectedSetTask.
			if (curFile.isFile())
			{
				if (mFileSetToOperation.contains(curFile))
				{
					mHolder.isCheck = true;
					mHolder.checkIcon.setImageResource(R.drawable.ic_checkbox_share_list_check);
				}
				else
				{
					mHolder.isCheck = false;
					mHolder.checkIcon.setImageResource(R.drawable.ic_checkbox_share_list_unchecked);
				}
			}
			else
			{
				new CountSelectedSetTask(mHolder).execute(null, null, null);
			}
		}

		public void setShareIcon(FileHolder mHolder, int gShareType)
		{
			mHolder.shareHandView.setImageDrawable(null);
			if (gShareType == 1 || gShareType == 0)
			{
				mHolder.shareHandView.setImageResource(R.drawable.icon_file_share);
				mHolder.shareHandView.setBackgroundResource(R.drawable.fifty_cent_alpha);
			}
		}

		private void setDirectoryProperty(FileHolder mHolder)
		{
			mHolder.iconBG.setVisibility(View.VISIBLE);
			// Counts already computed for this path are reused. Otherwise "loading" is shown until
			// DirectoryPropertySetTask fills the counts in.
			if (mapOfCurrentDirFiles.containsKey(mHolder.mFile.getAbsolutePath()))
			{
				DirectoryProperty dir = mapOfCurrentDirFiles.get(mHolder.mFile.getAbsolutePath());
				String dirProperty = dir.getmFileNumber() + getResources().getString(R.string.file_number) + ","
						+ dir.getmDirectoryNumber() + getResources().getString(R.string.directory_number);
				mHolder.textFileInfo.setText(dirProperty);
			}
			else
			{
				mHolder.textFileInfo.setText(getResources().getString(R.string.common_loading));
				new DirectoryPropertySetTask(mHolder).execute(null, null, null);
			}
		}

		private class DirectoryPropertySetTask extends AsyncTask<Void, Void, Boolean>
		{
			private FileHolder mFileHolder;

			private DirectoryProperty mDir;

			private String mDirProperty;

			private File mDirFile;

			public DirectoryPropertySetTask(FileHolder fileHolder)
			{
				mFileHolder = fileHolder;
				mDirFile = fileHolder.mFile;
			}

			@Override
			protected Boolean doInBackground(Void... params)
			{
				if (mDirFile.isDirectory())
				{
					mDirProperty = "";
					mDir = new DirectoryProperty(mDirFile);
					mDirProperty = mDir.getmFileNumber() + getResources().getString(R.string.file_number) + ","
							+ mDir.getmDirectoryNumber() + getResources().getString(R.string.directory_number);
					return true;
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				super.onPostExecute(result);
				// The result is applied only if the holder still shows the same directory, because
				// the row may have been recycled while the task ran. It is also cached for later
				// binds.
				if (result && mDirFile.equals(mFileHolder.mFile))
				{
					mFileHolder.textFileInfo.setText(mDirProperty);
					mapOfCurrentDirFiles.put(mFileHolder.mFile.getAbsolutePath(), mDir);
					DLNAListItemInfo itemInfo = mDir.getDLNAListItemInfo();
					if (itemInfo != null)
					{
						setItemIcon(mFileHolder.icon, itemInfo);
						DebugLog.d("LocalFolderContentActivity", " dir is null ? : mFileHolder.Icon ");
					}

				}
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}
		}

		private class CountSelectedSetTask extends AsyncTask<Void, Void, Boolean>
		{
			private FileHolder mFileHolder;

			private int selectStatus;

			private File mDirFile;

			public CountSelectedSetTask(FileHolder fileHolder)
			{
				mFileHolder = fileHolder;
				mDirFile = fileHolder.mFile;
			}

			@Override
			protected Boolean doInBackground(Void... params)
			{
				if (mDirFile.isDirectory())
				{
					synchronized (mFileSetToOperation)
					{
						// Reads the set under its lock while other threads may be changing it.
						selectStatus = DirectoryProperty.checkDirSelectStatus(mDirFile, mFileSetToOperation);
					}
					return true;
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				super.onPostExecute(result);
				if (result && mDirFile.equals(mFileHolder.mFile))
				{
					switch (selectStatus)
					{
						// Status 0 mirrors the directory's own membership. Status 1 removes it but
						// still shows the checked drawable with isCheck false. Status 2 adds it
						// and ticks it. Status 3 removes it and unticks it.
						case 0:
							if (mFileSetToOperation.contains(mFileHolder.mFile))
							{
								mFileHolder.isCheck = true;
								mFileHolder.checkIcon.setImageResource(R.drawable.ic_checkbox_share_list_check);
							}
							else
							{
								mFileHolder.isCheck = false;
								mFileHolder.checkIcon.setImageResource(R.drawable.ic_checkbox_share_list_unchecked);
							}
							break;
						case 1:

							if (mFileSetToOperation.contains(mFileHolder.mFile))
							{
								mFileSetToOperation.remove(mFileHolder.mFile);
							}
							mFileHolder.isCheck = false;
							mFileHolder.checkIcon.setImageResource(R.drawable.ic_checkbox_share_list_check);
							break;
						case 2:
							if (!mFileSetToOperation.contains(mFileHolder.mFile))
							{
								mFileSetToOperation.add(mFileHolder.mFile);
							}
							mFileHolder.isCheck = true;
							mFileHolder.checkIcon.setImageResource(R.drawable.ic_checkbox_share_list_check);
							break;
						case 3:
							if (mFileSetToOperation.contains(mFileHolder.mFile))
							{
								mFileSetToOperation.remove(mFileHolder.mFile);
							}
							mFileHolder.isCheck = false;
							mFileHolder.checkIcon.setImageResource(R.drawable.ic_checkbox_share_list_unchecked);
							break;
						default:
							break;
					}
				}
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean isTouch = false;
		// Shows the focus background while pressed. Returning true on ACTION_DOWN consumes the
		// gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{

			((ImageView) v).setImageResource(R.drawable.operating_bg_focus);
			isTouch = true;
		}
		else
		{
			((ImageView) v).setImageResource(R.drawable.operating_bg);
			isTouch = false;
		}

		return isTouch;

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ListenerManager.getInstance().removeShareOperationListener(this);
	}

	@Override
	public void ShareOperationStarted()
	{
	}

	@Override
	public void ShareOperationFinished()
	{
		// The message is sent through mHandler, so the button updates run on the handler's thread.
		// The global sharing flag is cleared immediately.
		Message msgWait = new Message();
		msgWait.what = ShARE_FINISHED;
		mHandler.sendMessage(msgWait);
		GlobalVariables.setmIsSharing(false);
		DebugLog.d("SHARE", "共享操作结束");
	}

	public void setSharingStatus()
	{
		// Both share buttons stop taking clicks and show the "sharing" label until
		// setShareNormalStatus runs.
		mShareImageView.setClickable(false);
		mShareCancleImageView.setClickable(false);

		mShareTextView.setText(getResources().getString(R.string.common_issharing));
		mShareCancleTextView.setText(getResources().getString(R.string.common_issharing));
	}

	public void setShareNormalStatus()
	{
		// The buttons are enabled exactly when mFileSetToOperation is non-empty.
		if (mFileSetToOperation.size() > 0)
		{
			setShareNormalStatus(true);
		}
		else
		{
			setShareNormalStatus(false);
		}
	}

	public void setShareNormalStatus(boolean normal)
	{

		// Both branches restore the same labels. Only clickability differs.
		if (normal)
		{
			mShareImageView.setClickable(true);
			mShareCancleImageView.setClickable(true);
			mShareTextView.setText(getResources().getString(R.string.common_share));
			mShareCancleTextView.setText(getResources().getString(R.string.common_cancel_share));
		}
		else
		{
			mShareImageView.setClickable(false);
			mShareCancleImageView.setClickable(false);
			mShareTextView.setText(getResources().getString(R.string.common_share));
			mShareCancleTextView.setText(getResources().getString(R.string.common_cancel_share));
		}
	}

	public void setIsOperation()
	{
		if (GlobalVariables.ismIsSharing() || mFileSetToOperation.size() == 0)
		{
			mShareImageView.setClickable(false);
			mShareCancleImageView.setClickable(false);
		}
		else
		{
			mShareImageView.setClickable(true);
			mShareCancleImageView.setClickable(true);
		}
	}

	@Override
	public void onClick(View v)
	{
		// The home icon resets mCurrentFile to the root folder and restarts the activity there.
		if (v == shareView)
		{
			// to home dir
			mCurrentFile = mRootFile;

			mClickBack = true;
			startActivity(new Intent(this, LocalFolderOperationActivity.class));

		}
		if (v == mCancelExitIamgeView)
		{
			finish();
		}
		if (v == mSelectAllImageView || v == mSelectAllText)
		{
			mHandler.sendEmptyMessage(SELECT_ALL);
		}
		if (v == mShareImageView)
		{
			setSharingStatus();
			mHandler.sendEmptyMessage(Folder_WAIT);
			// The overlay is shown first, and Folder_SHARE runs 200 ms later on the UI thread,
			// where it starts the worker.
			mHandler.sendEmptyMessageDelayed(Folder_SHARE, 200);

		}
		if (v == mShareCancleImageView)
		{
			setSharingStatus();
			mHandler.sendEmptyMessage(Folder_WAIT);
			mHandler.sendEmptyMessageDelayed(Folder_SHARE_CANCLE, 200);
		}
	}
}
