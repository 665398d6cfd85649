/*
 * initViews reads the prefs once and fixes category, mode and the root path. load then chooses a
 * loader from the category, the bucket and the current path, and every loader reports to
 * loadCallback, which refills the shared items list. openItem moves down and onBackPressed moves
 * up by changing bucket or currentPath and calling load again. The grid adapter and the
 * BrowserView methods all work on that one items list.
 */
package com.obdevo.tv.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.appstore.AppUpdateStatus;
import com.obdevo.tv.business.browse.BrowserView;
import com.obdevo.tv.business.browse.DirectoryLoader;
import com.obdevo.tv.business.browse.FileCategoryLoader;
import com.obdevo.tv.business.browse.FileIconHelper;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.FileOpener;
import com.obdevo.tv.business.browse.FileSorter;
import com.obdevo.tv.business.browse.SortOrder;
import com.obdevo.tv.business.settings.ActivityUtils;
import com.obdevo.tv.business.smb.ServiceLocator;
import com.obdevo.tv.business.smb.SmbProvider;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.Prefs;
import com.obdevo.tv.view.adapter.ItemListAdapter;
import com.obdevo.tv.view.helper.ExplorerMode;
import com.obdevo.tv.view.model.CategoryType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Lists what the other screens chose through the prefs s_category, s_f_m and
 * s_exp_cur_file_path: a directory (local or smb://) for File and All, the scanned apps, music
 * or videos, or the picture folders and then the pictures of one folder. Hidden entries show
 * only with the show-hidden setting, on shares too.
 */
public class FileExplorerActivity extends BaseActivity implements BrowserView {
    /**
     * The adapter keeps this same list object, so the list is only ever cleared and refilled and
     * never reassigned.
     */
    private final List<FileItem> items = new ArrayList<FileItem>();
    private final FileIconHelper iconHelper = new FileIconHelper();
    private GridView gridView;
    private View emptyView;
    private TextView pathText;
    private final ItemListAdapter<FileItem> adapter = new ItemListAdapter<FileItem>(R.layout.explorer_item, items) {
        @Override
        protected void bind(View view, FileItem item) {
            ImageView icon = (ImageView) view.findViewById(R.id.explorer_icon);
            ImageView thumb = (ImageView) view.findViewById(R.id.explorer_thumb);
            // A directory always shows the folder resource with the thumbnail hidden; files let
            // iconHelper choose between icon and thumbnail.
            if (item.directory) {
                iconHelper.setVisibilityIfChanged(thumb, View.GONE);
                iconHelper.setVisibilityIfChanged(icon, View.VISIBLE);
                icon.setImageResource(R.drawable.folder);
            } else {
                iconHelper.showIcon(item, icon, thumb);
            }
            String name = item.fileName;
            // Directories show no size.
            String size = item.directory ? "" : FileUtils.formatSize(item.fileSize);
            // App entries prefer their non-empty appName to the file name.
            if (item instanceof AppUpdateStatus) {
                AppUpdateStatus apk = (AppUpdateStatus) item;
                name = TextUtils.isEmpty(apk.appName) ? name : apk.appName;
                // apk_states is indexed by the state's ordinal, so it needs one entry per state;
                // the row then reads as that label, " · ", and the size.
                size = getResources().getStringArray(R.array.apk_states)[apk.state.ordinal()] + " · " + size;
            }
            ((TextView) view.findViewById(R.id.explorer_name)).setText(name);
            ((TextView) view.findViewById(R.id.explorer_size)).setText(size);
        }
    };
    private CategoryType category;
    private ExplorerMode mode;
    /**
     * The top level: onBackPressed leaves the screen once currentPath equals it, so the two
     * strings must match exactly.
     */
    private String rootPath;
    private String currentPath;
    /**
     * Name of the picture folder being shown; null while the list of folders is shown.
     */
    private String bucket;

    private final ResultCallback<List<FileItem>> loadCallback = new ResultCallback<List<FileItem>>() {
        @Override
        public void onResult(List<FileItem> result) {
            showLoading(false);
            // A null result from any loader shows as an empty list, which turns the empty view on
            // through notifyChanged.
            showItems(result == null ? new ArrayList<FileItem>() : result);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_explorer;
    }

    @Override
    protected void initViews() {
        // Prefs store enum ordinals, so these lookups depend on the enum order staying the same as
        // when the value was written.
        category = CategoryType.values()[Prefs.getInt("s_category", CategoryType.File.ordinal())];
        mode = ExplorerMode.values()[Prefs.getInt("s_f_m", ExplorerMode.Normal.ordinal())];
        // Picture and Music are opened as Image and Audio, so every later branch and the title
        // lookup only ever see the latter two.
        if (category == CategoryType.Picture) {
            category = CategoryType.Image;
        } else if (category == CategoryType.Music) {
            category = CategoryType.Audio;
        }
        rootPath = Prefs.getString("s_exp_cur_file_path", null);
        // All ignores any saved path and always starts at the root directory from the helper
        // FileOpener, which is a different class from the browse FileOpener used in openItem.
        if (category == CategoryType.All || rootPath == null) {
            rootPath = com.obdevo.tv.view.helper.FileOpener.getRootDir().getPath();
        }
        currentPath = rootPath;
        // The title array is indexed by the ordinal after the remap above.
        setTitleText(getResources().getStringArray(R.array.explorer_titles)[category.ordinal()]);
        pathText = (TextView) findViewById(R.id.explorer_path);
        emptyView = findViewById(R.id.explorer_empty);
        gridView = (GridView) findViewById(R.id.explorer_list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem(items.get(position));
            }
        });
        load();
    }

    private void load() {
        showLoading(true);
        // The path line shows the bucket name, else the current path when browsing, else nothing.
        pathText.setText(bucket != null ? bucket : (isBrowsing() ? currentPath : ""));
        // For pictures, the whole category is loaded when no bucket is set, and only the named
        // bucket when one is.
        if (category == CategoryType.Image) {
            if (bucket == null) {
                FileCategoryLoader.getInstance().loadAllAsync(category, SortOrder.name, null, loadCallback);
            } else {
                FileCategoryLoader.getInstance().loadNamesAsync(category, new String[]{bucket}, SortOrder.name, null, loadCallback);
            }
        } else if (!isBrowsing()) {
            // Other categories ignore currentPath; rootPath narrows the scan only in Open mode.
            FileCategoryLoader.getInstance().loadAsync(category, SortOrder.name, null,
                    mode == ExplorerMode.Open ? rootPath : null, loadCallback);
        } else if (currentPath.startsWith("smb://")) {
            loadSmb(currentPath);
        } else {
            DirectoryLoader.getInstance().loadDirectory(currentPath, SortOrder.name, null, loadCallback);
        }
    }

    private boolean isBrowsing() {
        return category == CategoryType.File || category == CategoryType.All;
    }

    private void loadSmb(final String url) {
        // Listing a share runs on its own thread, and the result is posted back because
        // loadCallback touches views.
        new Thread("smb-list") {
            @Override
            public void run() {
                SmbProvider provider = ServiceLocator.getInstance().getProvider(url);
                // When no provider matches the URL the result stays null, which shows as an empty
                // list.
                final List<FileItem> result = provider == null ? null : provider.list(url);
                if (result != null) {
                    for (Iterator<FileItem> it = result.iterator(); it.hasNext(); ) {
                        // Hidden entries are dropped unless the show-hidden setting is on, the
                        // same rule the local loaders are given.
                        if (it.next().hidden && !ActivityUtils.isHiddenFileShown()) {
                            it.remove();
                        }
                    }
                    // Shares are sorted here by name, the same order the other loaders are asked
                    // for.
                    Collections.sort(result, FileSorter.getInstance().getComparator(SortOrder.name));
                }
                GlobalApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadCallback.onResult(result);
                    }
                });
            }
        }.start();
    }

    private void openItem(FileItem item) {
        if (item.directory) {
            if (category == CategoryType.Image) {
                // Inside pictures a folder click only sets the bucket, not a path; anywhere else
                // the directory's path becomes currentPath.
                bucket = item.fileName;
            } else {
                currentPath = item.filePath;
            }
            load();
        } else {
            final String path = item.filePath;
            // The runnable given to openFileOrChoose opens the same path with openFile.
            FileOpener.openFileOrChoose(this, path, new Runnable() {
                @Override
                public void run() {
                    FileOpener.openFile(FileExplorerActivity.this, path);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns from a bucket to the folder list, then climbs directories, and only
        // at the root closes the screen.
        if (bucket != null) {
            bucket = null;
            load();
        } else if (isBrowsing() && !currentPath.equals(rootPath)) {
            // A trailing slash is removed first so that lastIndexOf finds the parent's separator.
            String path = currentPath.endsWith("/") ? currentPath.substring(0, currentPath.length() - 1) : currentPath;
            currentPath = path.substring(0, path.lastIndexOf('/') + (currentPath.startsWith("smb://") ? 1 : 0));
            load();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public List<FileItem> getItems() {
        return items;
    }

    @Override
    public void clearItems() {
        items.clear();
        notifyChanged();
    }

    @Override
    public void showItems(List<FileItem> newItems) {
        // The new items are copied into the adapter's list rather than put in its place.
        items.clear();
        items.addAll(newItems);
        notifyChanged();
        // A new listing starts at the first item with the grid focused, so the remote can move at
        // once.
        gridView.setSelection(0);
        gridView.requestFocus();
    }

    @Override
    public void notifyChanged() {
        adapter.notifyDataSetChanged();
        // The empty view is shown exactly when the list has no items.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
