/*
 * Screen listing storage volumes as tiles that open file, LAN or remote browsing. The first
 * onResume shows the scanning view and loads; later resumes and network events reload without it.
 * DirectoryLoader returns volumes to VolumeLoadCallback, which can use isSameVolumes and addVolume
 * to build one inflated tile per volume. Tile clicks go through open to openCategory, which stores
 * explorer settings for File or starts the LAN or remote screen. Back always goes to MainActivity
 * and finishes this screen.
 */
package com.obdevo.tv.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import com.obdevo.clean.R;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.browse.DirectoryLoader;
import com.obdevo.tv.business.event.NetworkEvent;
import com.obdevo.tv.util.Analytics;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.Prefs;
import com.obdevo.tv.util.SdkInitializer;
import com.obdevo.tv.view.component.RoundProgressBar;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.model.VolumeInfo;
import com.obdevo.tv.view.helper.ExplorerMode;
import com.obdevo.tv.view.helper.FileOpener;

import java.util.ArrayList;
import java.util.List;

public class VolumeActivity extends BaseActivity {

	/**
	 * These package-visible fields let the callback and listener classes reach the container, the
	 * list and the two state views.
	 */
	LinearLayout volumeContainer;
	List<VolumeInfo> volumes = new ArrayList<VolumeInfo>();
	private LayoutInflater inflater;
	private TextView usedText;
	private TextView allText;
	private TextView nameText;
	private RoundProgressBar progressBar;
	private ImageView iconView;
	private View remoteButton;
	View volumeView;
	View scanningView;
	/**
	 * Chooses between a scan with the scanning view (first resume) and a quiet reload (every later
	 * resume).
	 */
	private boolean firstLoad;
	private View itemView;

	// 供同包的监听类调用
	static void addVolume(VolumeActivity activity, Context context, VolumeInfo volume) {
		activity.addVolumeItem(context, volume);
	}

	static void open(VolumeActivity activity, CategoryType categoryType) {
		activity.openCategory(categoryType);
	}

	static boolean isSameVolumes(VolumeActivity activity, List<VolumeInfo> oldVolumes, List<VolumeInfo> newVolumes) {
		return activity.sameVolumes(oldVolumes, newVolumes);
	}

	static void track(VolumeActivity activity, CategoryType category) {
		activity.trackCategory(category);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_volume;
	}

	@Override
	protected void initViews() {
		volumeContainer = (LinearLayout) findViewById(R.id.volume_area);
		scanningView = findViewById(R.id.scanning);
		volumeView = findViewById(R.id.volume_view);
		setTitleRes(R.string.str_volume);
		firstLoad = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (firstLoad) {
			firstLoad = false;
			startScan();
		} else {
			loadVolumes();
		}
	}

	private void addVolumeItem(Context context, VolumeInfo volume) {
		// Every call overwrites the inflater and per-tile view fields, so after a load they refer
		// only to the last tile added.
		inflater = LayoutInflater.from(context);
		// A null parent means the item root's layout params are not applied; the view is sized by
		// addView on the container.
		itemView = inflater.inflate(R.layout.volume_item, null, false);
		// Each tile carries its volume as a tag, and the remote button gets the same tag below.
		itemView.setTag(volume);
		itemView.setOnClickListener(new VolumeItemClickListener(this, volume));
		itemView.setOnFocusChangeListener(new VolumeFocusListener(this));
		itemView.setOnTouchListener(new VolumeTouchListener(this));
		progressBar = (RoundProgressBar) itemView.findViewById(R.id.item_volume_bar);
		iconView = (ImageView) itemView.findViewById(R.id.item_volume_icon);
		usedText = (TextView) itemView.findViewById(R.id.item_volume_used);
		allText = (TextView) itemView.findViewById(R.id.item_volume_all);
		nameText = (TextView) itemView.findViewById(R.id.item_volume_name);
		remoteButton = itemView.findViewById(R.id.remote_btn);

		// The LAN tile is recognised by its localized display name and shows only icon and name,
		// without usage, progress or a remote button.
		if (!volume.name.equals(GlobalApplication.appContext.getString(R.string.lan_category))) {
			progressBar.setProgress(volume.progress);
			usedText.setVisibility(View.VISIBLE);
			allText.setVisibility(View.VISIBLE);
			// append keeps any text the layout already holds in front of the size.
			usedText.append(volume.usedSize);
			allText.append(volume.totalSize);
			remoteButton.setTag(volume);
			remoteButton.setVisibility(View.VISIBLE);
			remoteButton.setFocusable(true);
			remoteButton.setOnClickListener(new VolumeRemoteClickListener(this));
		}

		iconView.setImageResource(volume.iconRes);
		nameText.setText(volume.name);
		SdkInitializer.initView(itemView);
		volumeContainer.addView(itemView);
	}

	// 统计分类点击量
	private void trackCategory(CategoryType category) {
		// The category is sent upper-cased; for example, Lan is logged as "LAN".
		Analytics.logEvent("category_index", "index", category.name().toUpperCase());
	}

	/*
	 * 打开分类界面 param: categoryType - 要打开的分类
	 */
	private void openCategory(CategoryType categoryType) {
		// Only File, Lan and Remote are handled; any other category does nothing.
		if (categoryType == CategoryType.File) {
			try {
				// 全局设置为文件分类
				Prefs.put("s_category", CategoryType.File.ordinal());
				// The explorer path is taken from FileOpener's current file, and failures are
				// logged.
				Prefs.put("s_exp_cur_file_path", FileOpener.getCurrentFile().getPath());
				Prefs.put("s_f_m", ExplorerMode.Normal.ordinal());
				Intent intent = new Intent(this, FileExplorerActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

		} else if (categoryType == CategoryType.Lan) {
			try {
				trackCategory(CategoryType.Lan);
				Intent intent = new Intent(this, LanActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		} else if (categoryType == CategoryType.Remote) {
			try {
				Intent intent = new Intent(this, RemoteActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	@Subscribe
	public void onEvent(NetworkEvent event) {
		if (!event.isHandled()) {
			event.markHandled();
			loadVolumes();
		}
	}

	// 开始扫描磁盘
	private void startScan() {
		volumeView.setVisibility(View.GONE);
		scanningView.setVisibility(View.VISIBLE);
		loadVolumes();
	}

	// 读取磁盘数据
	private void loadVolumes() {
		DirectoryLoader.getInstance().loadVolumes(new VolumeLoadCallback(this));
	}

	// 判断两个列表是否相同
	private boolean sameVolumes(List<VolumeInfo> oldVolumes, List<VolumeInfo> newVolumes) {
		// Lists of different size are never the same. Two empty lists return true.
		if (oldVolumes.size() != newVolumes.size()) {
			return false;
		}

		// The identity check skips the loop when both arguments are the same list.
		if (oldVolumes != newVolumes) {
			for (int i = 0; i < oldVolumes.size(); i++) {
				// Only path and totalSize are compared, pair by pair in order. Two lists whose
				// usedSize or progress differ but whose paths and totals match count as the same.
				if (!oldVolumes.get(i).path.equals(newVolumes.get(i).path) || !oldVolumes.get(i).totalSize.equals(newVolumes.get(i).totalSize)) {
					return false;
				}
			}

			return true;

		}

		return true;
	}

	@Override
	public void onBackPressed() {
		try {
			// Back always starts MainActivity and finishes this screen rather than popping the
			// back stack.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
