/*
 * Builds the home screen: a left column of category buttons, a row for each storage volume, and a
 * version label. bindButtons wires every button's click and focus handlers and sets which buttons
 * are visible from the AppConfig flags. updateFocusChain then links the visible buttons for up and
 * down navigation. Each resume reloads the volumes and the store item list. Store results, whether
 * from that load or from an AppListEvent, can show one extra button and re-run updateFocusChain.
 * Most clicks go through switchCategory, which logs the choice, saves it to Prefs and starts the
 * matching activity.
 */
package com.obdevo.tv.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.obdevo.clean.R;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.util.Analytics;
import com.obdevo.tv.util.AppInfo;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.Prefs;
import com.obdevo.tv.util.SdkInitializer;
import com.obdevo.tv.business.appstore.AppStoreManager;
import com.obdevo.tv.business.browse.DirectoryLoader;
import com.obdevo.tv.business.event.AppListEvent;
import com.obdevo.tv.business.event.NetworkEvent;
import com.obdevo.tv.view.helper.CleanHelper;
import com.obdevo.tv.view.helper.ExplorerMode;
import com.obdevo.tv.view.helper.FocusHighlighter;
import com.obdevo.tv.view.model.AppViewItem;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.model.VolumeInfo;

import java.util.List;

/**
 * Home screen of category buttons. This activity is the focus listener for every button, so focus
 * moves the highlight, and most clicks go through switchCategory.
 */
public class MainActivity extends BaseActivity implements View.OnFocusChangeListener{
	/**
	 * One highlighter serves every button; onFocusChange passes it whichever view has just gained
	 * focus.
	 */
	FocusHighlighter focusHighlighter = new FocusHighlighter(this);
	/**
	 * Holds the left column whose children updateFocusChain walks. It is assigned at the start of
	 * bindButtons, so updateFocusChain must not run before bindButtons.
	 */
	private LinearLayout categoryContainer;	
	View allButton;
	private View musicButton;
	private View apkButton;
	private View imageButton;
	private View videoButton;
	private View moreButton;
	private View settingButton;
	private View lanButton;
	private View weixinButton;
	private View relatedButton;
	private View uninstallButton;
	private View clearButton;
	View essentialButton;
	View telecontrollerButton;
	View allIcon;
	LinearLayout volumeContainer;
	
	
	

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}
	@Override
	protected void initViews() {
		// The header is set before the buttons are bound, and bindButtons ends by giving the first
		// focus to the apk button.
		setupHeader();
		bindButtons();
		
		showVersion();
		MobclickAgent.updateOnlineConfig(this);//update umeng config
	}
	@Override
	public void onResume() {
		super.onResume();
		// Both loads run on every resume, not only on the first start, so the volumes and the
		// store buttons are rebuilt each time the user comes back to this screen.
		loadVolumes();
		AppStoreManager.getInstance().loadItems(
				new MainCategoryListCallback(this));
	}

	private void setupHeader() {
		setTitleRes(R.string.app_name);
		setIcon(R.drawable.logo);
	}
	private void showVersion() {
        TextView version = (TextView) findViewById(R.id.version);
        version.setText("v" + AppInfo.getVersionName());
    }
	
	/**
	 * Reached from the AppListEvent handler. It only ever makes a button visible and never hides
	 * one.
	 */
	void updateStoreButtons(List<AppViewItem> list) {
		AppStoreManager appManager = AppStoreManager.getInstance();
		// Nothing changes when the store has no database data, or when the list is null or empty.
		if( !appManager.hasDbData() || ( list == null || list.size() <= 0)) {
			return;
		}
		// Exactly one of the two buttons is revealed: telecontroller when CleanHelper judges the
		// list cleanable, otherwise essential.
		if(CleanHelper.isCleanable(list)) {
			telecontrollerButton.setVisibility(View.VISIBLE);
		} else {
			essentialButton.setVisibility(View.VISIBLE);
		}
		// A button just became visible, so the focus chain is rebuilt. This may push a later child
		// past the fifth visible slot and hide it.
		updateFocusChain();
	}
	
	private void bindButtons() {
		categoryContainer = (LinearLayout) findViewById(R.id.left);
		
		//clear
		clearButton = findViewById(R.id.clear);
		clearButton.setOnFocusChangeListener(this);
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				switchCategory(CategoryType.Clear);
			}
		});
		//uninstall
		uninstallButton = findViewById(R.id.uninstall);
		uninstallButton.setOnFocusChangeListener(this);
		uninstallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchCategory(CategoryType.Uninstall);
			}
		});
		//uninstall entry is only shown when enabled
		if(AppConfig.uninstallEnabled) {
			uninstallButton.setVisibility(View.VISIBLE);
		}
		
		lanButton = findViewById(R.id.lan);
		lanButton.setOnFocusChangeListener(this);
		lanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchCategory(CategoryType.Lan);
			}
		});
		
		essentialButton = findViewById(R.id.essential);
		essentialButton.setOnFocusChangeListener(this);
		essentialButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				switchCategory(CategoryType.Essential);

			}
		});
		if( !AppConfig.proEnabled) {
			essentialButton.setVisibility(View.GONE);
		}
		
		telecontrollerButton = findViewById(R.id.telecontroller);
		telecontrollerButton.setOnFocusChangeListener(this);
		telecontrollerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Telecontroller and Related skip switchCategory. They log the event but do not
				// write s_category or s_f_m.
				Analytics.logEvent("category_index", "index",
						CategoryType.Telecontroller.name().toUpperCase());
				// A failure in startActivity is logged and swallowed, so the click simply does
				// nothing visible.
				try {
					Intent intent = new Intent(MainActivity.this, TelecontrollerActivity.class);
					startActivity(intent);
				} catch(Exception e) {
					ErrorLogger.log(e);
				}
			}
		});
		if( !AppConfig.proEnabled) {
			telecontrollerButton.setVisibility(View.GONE);
		}
		
		relatedButton = findViewById(R.id.related);
		relatedButton.setOnFocusChangeListener(this);
		relatedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Analytics.logEvent("category_index", "index",
						CategoryType.Related.name().toUpperCase());
				try {
					Intent intent = new Intent(MainActivity.this, ProductListActivity.class);
					startActivity(intent);

				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}
		});
		
		settingButton = findViewById(R.id.setting);
		settingButton.setOnFocusChangeListener(this);
		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchCategory(CategoryType.Setting);
			}
		});
		
		apkButton = findViewById(R.id.apk);
		apkButton.setOnFocusChangeListener(this);
		apkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchCategory(CategoryType.Apk);
			}
		});
		videoButton = findViewById(R.id.video);
		videoButton.setOnFocusChangeListener(this);
		videoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchCategory(CategoryType.Video);
			}
		});
		allButton = findViewById(R.id.all);
		allButton.setOnFocusChangeListener(this);
		allButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchCategory(CategoryType.All);
			}
		});
		imageButton = findViewById(R.id.image);
		imageButton.setOnFocusChangeListener(this);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchCategory(CategoryType.Picture);
			}
		});
		musicButton = findViewById(R.id.music);
		musicButton.setOnFocusChangeListener(this);
		musicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchCategory(CategoryType.Audio);
			}
		});
		moreButton = findViewById(R.id.more);
		moreButton.setOnFocusChangeListener(this);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchCategory(CategoryType.More);
			}
		});
		
		weixinButton = findViewById(R.id.wx);
		weixinButton.setOnFocusChangeListener(this);
		weixinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchCategory(CategoryType.WeiXin);
			}
		});
		if(!AppConfig.weixinEnabled) {
			weixinButton.setVisibility(View.GONE);
		}
		allIcon = findViewById(R.id.all_icon);
		volumeContainer = (LinearLayout) findViewById(R.id.all_volume);

		// Runs only after every AppConfig visibility check above, so the chain is built from the
		// final set of visible buttons.
		updateFocusChain();
		// The first focus goes to the apk button, not to the first child of the column.
		apkButton.requestFocus();
	}

	private void loadVolumes() {
		// Each loaded volume is expected to arrive as an addVolumeItem call, one row per
		// VolumeInfo.
		DirectoryLoader.getInstance().loadVolumes(new MainFileListCallback(this));
	}

	void addVolumeItem(VolumeInfo info) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflating with a null parent and attachToRoot false returns the row on its own; it only
		// gets layout params when addView puts it in the container below.
		View volumeLayout = inflater.inflate(R.layout.main_volume_item, null,
				false);
		TextView volumeNameView = (TextView) volumeLayout
				.findViewById(R.id.item_volume_name);
		TextView volumeSizeView = (TextView) volumeLayout
				.findViewById(R.id.item_volume_size);
		ProgressBar progressBar = (ProgressBar) volumeLayout
				.findViewById(R.id.progress_bar);
		volumeNameView.setText(info.name);
		volumeSizeView.setText(info.totalSize);
		progressBar.setProgress(info.progress);
		SdkInitializer.initView(volumeLayout);	
		// Each call appends one row. Nothing in this method clears rows already in the container.
		volumeContainer.addView(volumeLayout);
	}

	private void trackCategory(CategoryType categoryType) {
		Analytics.logEvent("category_index", "index", categoryType.name()
				.toUpperCase());
	}

	/**
	 * Every button in this class except telecontroller and related is routed here. The order is
	 * always log, then save to Prefs, then start the activity.
	 */
	void switchCategory(CategoryType categoryType) {
		trackCategory(categoryType);
		// The category and explorer mode are saved as enum ordinals, so reordering the constants
		// of CategoryType or ExplorerMode changes what stored values mean.
		Prefs.put("s_category", categoryType.ordinal());
		Prefs.put("s_f_m", ExplorerMode.Normal.ordinal());

		// Each named case starts its own activity, and any failure is logged and swallowed.
		switch (categoryType) {
		case File:
			try {
				Intent intent = new Intent(this, VolumeActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			break;
		case More:
			try {
				Intent intent = new Intent(this, MoreActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			break;
		case Essential:
			try {
				Intent intent = new Intent(this, EssentialActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			break;
		case Uninstall:
			try {
				Intent intent = new Intent(this, UnInstallActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			break;
		case Clear:
			try {
				Intent intent = new Intent(this, CleanActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			break;

		case Lan:
			try {
				Intent intent = new Intent(this, LanActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			break;
		case Setting:
			try {
				Intent intent = new Intent(this, SettingActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			break;
		case WeiXin:
			try {
				Intent intent = new Intent(this, WeiXinActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			break;
		// Catches All, Apk, Video, Picture, Audio and any other type not listed above; all of
		// these open FileExplorerActivity.
		default:
			try {
				Intent intent = new Intent(this, FileExplorerActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			break;
		}
	}

	@Subscribe
	public void onEvent(NetworkEvent event) {
		// The handled flag means the event is acted on once: after any subscriber calls
		// markHandled, this check skips it.
		if (!event.isHandled()) {
			event.markHandled();
			loadVolumes();
		}
	}

	@Subscribe
	public void onEvent(AppListEvent event) {
		if (!event.isHandled()) {
			event.markHandled();
			// The event's items take the same path as the store list loaded on resume.
			updateStoreButtons(event.items);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus is ignored; the highlight moves only when the next view gains focus.
		if (hasFocus) {
			focusHighlighter.highlight(v);
		}
	}
	/**
	 * Left category container children might be visible or gone: chain the focus
	 * of the visible ones downwards, let the fifth wrap around to the first and
	 * hide any visible child after the fifth
	 */
	final void updateFocusChain() {
		View prev = null;
		View toTop = null;
		// Example: children A, B(gone), C, D, E, F, G. The visible ones get order A=1, C=2, D=3,
		// E=4, F=5, G=6. That gives A→C→D→E→F going down, F wraps down to A and A's up goes to F,
		// and G is hidden.
		int order = 0;
		int count = categoryContainer.getChildCount();
		for(int i = 0; i < count; i++) {
			View v = categoryContainer.getChildAt(i);
			if(v.getVisibility() == View.VISIBLE) {
				order++;
				if(order == 1) {
					toTop = v;
				} else if(order == 5) {
					// With fewer than five visible children this branch never runs, so the column
					// has no wrap-around.
					v.setNextFocusDownId(toTop.getId());
					toTop.setNextFocusUpId(v.getId());
				} else if(order > 5) {
					// A child hidden here is gone for good as far as this method goes, because
					// later calls only look at visible children.
					v.setVisibility(View.GONE);
				}
				// Only the first five visible children are chained. At order 5, the wrap is set
				// first and then the previous child is linked down to this one.
				if(order < 6) {
					if(prev != null) {
						prev.setNextFocusDownId(v.getId());
					}

				}
				// prev moves on even past a child just hidden, but once order passes 5 the check
				// above stops any further linking.
				prev = v;
			}
			

		}
	}
}
