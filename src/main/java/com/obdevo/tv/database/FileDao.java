/*
 * Wraps an ORMLite DAO for one storage root so that file and thumbnail paths are stored relative
 * to that root and handed back absolute. Writes clone the entity and strip the root prefix from
 * the clone, leaving the caller's object untouched. Reads join the root back onto every row.
 * Equality lookups and counts on file_path or thumbnail turn an absolute value into its stored
 * form first.
 */
package com.obdevo.tv.database;

import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obdevo.tv.StorageConfig;
import com.obdevo.tv.util.AppInitUtil;
import com.obdevo.tv.util.FileNameEncoder;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.business.browse.dao.CategoryDao;
import com.obdevo.tv.business.browse.dao.CloneableEntity;
import com.obdevo.tv.business.browse.bean.FileInfo;
import com.obdevo.tv.business.browse.bean.FilePathHolder;
import com.obdevo.tv.business.browse.category.CategoryInfo;
import com.obdevo.tv.business.browse.category.FileTypes;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class FileDao<T, ID> implements CategoryDao<T, ID> {

	/**
	 * Ends with a separator unless the given root was null or empty.
	 */
	private String basePath;
	private Dao<T, ID> dao;

	public FileDao(String basePath, CategoryDatabase database,
			Class<T> clazz) throws SQLException {
		this.basePath = addTrailingSeparator(basePath);
		this.dao = database.getDao(clazz);
	}

	/**
	 * Example: /mnt/sda becomes /mnt/sda/, while /mnt/sda/, empty and null come back unchanged.
	 */
	public static String addTrailingSeparator(String path) {
		if (!TextUtils.isEmpty(path) && !path.endsWith(File.separator)) {
			return path + File.separator;
		}
		return path;
	}

	/**
	 * Returns empty when child is empty, so a stored empty path stays empty instead of becoming
	 * the root. Example: /mnt/sda and /a/b.jpg give /mnt/sda/a/b.jpg; only one leading separator
	 * is dropped.
	 */
	public static String joinPath(String parent, String child) {
		if (TextUtils.isEmpty(child) || TextUtils.isEmpty(child)) {
			return "";
		}
		parent = addTrailingSeparator(parent);
		if (child.startsWith(File.separator)) {
			child = child.substring(1);
		}
		return parent + child;
	}

	/**
	 * The separator added to the prefix keeps sibling folders apart: /mnt/sda2/x under prefix
	 * /mnt/sda gives empty, while /mnt/sda/a/b.jpg gives a/b.jpg.
	 */
	public static String stripPrefix(String path, String prefix) {
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(prefix)) {
			return "";
		}
		String newPrefix = addTrailingSeparator(prefix);
		if (path.startsWith(newPrefix)) {
			return path.substring(newPrefix.length());
		}
		return "";
	}

	/**
	 * Names the thumbnail by encoding the file's path relative to rootDir, using .png for APK and
	 * PNG files and .jpg otherwise; an unsupported type gives an empty string. External roots use
	 * the thumbnail folder from AppInitUtil, and others use StorageConfig.thumbnailHiddenDir under
	 * the root.
	 */
	public static String buildThumbPath(String filePath, String rootDir) {
		CategoryInfo categoryInfo = FileTypes.getCategory(filePath);
		if (categoryInfo == null) {
			Log.e("CategoryDaoImpl", "\u4e0d\u652f\u6301\u8fd9\u4e2a\u7c7b\u578b, \u65e0\u6cd5\u751f\u6210\u7f29\u7565\u56fe");
			return "";
		}

		String filePathInDb = stripPrefix(filePath, rootDir);
		String fileNameWithoutSuffix = FileNameEncoder.encode(filePathInDb);
		String thumbFileName;
		if (categoryInfo.type == FileTypes.APK || categoryInfo.type == FileTypes.PNG) {
			thumbFileName = fileNameWithoutSuffix + ".png";
		} else {
			thumbFileName = fileNameWithoutSuffix + ".jpg";
		}

		String thumbPath = "";
		if (AppInitUtil.isExternalPath(rootDir)) {
			thumbPath = AppInitUtil.getThumbnailDir(rootDir) + thumbFileName;
		} else {
			thumbPath = FileUtils.buildPath(rootDir, StorageConfig.thumbnailHiddenDir, thumbFileName);
		}
		return thumbPath;
	}

	/**
	 * Example: /mnt/sda/Music/a.mp3 gives MUSIC; the result is null when the parent path holds no
	 * slash.
	 */
	public static String parentFolderName(File file) {
		String parentPath = file.getParent();
		int splitIndex = parentPath.lastIndexOf("/");
		if (splitIndex < 0) {
			return null;
		}
		return parentPath.substring(splitIndex + 1).toUpperCase();
	}

	public String getBasePath() {
		return basePath;
	}

	@Override
	public Dao<T, ID> getDao() {
		return dao;
	}

	@Override
	public List<T> queryAll() throws SQLException {
		List<T> result = dao.queryForAll();
		restoreFilePaths(result);
		restoreThumbPaths(result);
		return result;
	}

	@Override
	public List<T> queryForEq(String fieldName, Object value) throws SQLException {
		Object valueInDb = value;
		if ("file_path".equals(fieldName) || "thumbnail".equals(fieldName)
				|| "thumbnail".equals(fieldName)) {
			// Only these fields are rewritten, and their value must then be a String; a value
			// outside the base path becomes empty before conversion.
			valueInDb = stripPrefix((String) value, getBasePath());
			valueInDb = FileUtils.toQueryValue((String) valueInDb);
		}

		List<T> result = dao.queryForEq(fieldName, valueInDb);
		restoreFilePaths(result);
		restoreThumbPaths(result);
		return result;
	}

	@Override
	public List<T> query(Where<T, ID> where) throws SQLException {
		// Conditions in where reach the database as given, so path values in them must already be
		// in stored form.
		List<T> result = where.query();
		restoreFilePaths(result);
		restoreThumbPaths(result);
		return result;
	}

	@Override
	public int create(T entity) throws SQLException {
		// Null returns -1 without touching the database. The entity must implement
		// CloneableEntity, because the clone is what gets stripped and saved.
		if (entity == null) {
			return -1;
		}
		T newEntity = cloneItem(entity);
		prepareForSave(newEntity);
		return dao.create(newEntity);
	}

	@Override
	public long countOf(String fieldName, Object value) throws SQLException {
		Object valueInDb = value;
		if ("file_path".equals(fieldName) || "thumbnail".equals(fieldName)
				|| "thumbnail".equals(fieldName)) {
			// Same conversion as queryForEq, so counts match by absolute path.
			valueInDb = stripPrefix((String) value, getBasePath());
			valueInDb = FileUtils.toQueryValue((String) valueInDb);
		}

		QueryBuilder<T, ID> builder = dao.queryBuilder();
		builder.where().eq(fieldName, valueInDb);
		return builder.countOf();
	}

	@Override
	public int deleteById(ID id) throws SQLException {
		return dao.deleteById(id);
	}

	private boolean hasFilePath(T item) {
		return item != null && item instanceof FilePathHolder;
	}

	private void prepareForSave(T item) {
		stripFilePath(item);
		stripThumbPath(item);
	}

	private void restoreFilePath(T item) {
		if (hasFilePath(item)) {
			FilePathHolder holder = (FilePathHolder) item;
			holder.setFilePath(joinPath(getBasePath(), holder.getFilePath()));
		}
	}

	private void restoreFilePaths(List<T> items) {
		// Only the first item's type is checked, so the list is taken to hold one entity type.
		if (items != null && !items.isEmpty()) {
			T first = items.get(0);
			if (hasFilePath(first)) {
				for (T item : items) {
					restoreFilePath(item);
				}
			}
		}
	}

	private void stripFilePath(T item) {
		if (hasFilePath(item)) {
			FilePathHolder holder = (FilePathHolder) item;
			// A path outside the base path is saved as empty.
			holder.setFilePath(stripPrefix(holder.getFilePath(), getBasePath()));
		}
	}

	private boolean hasThumbPath(T item) {
		return item != null && item instanceof FileInfo;
	}

	private void restoreThumbPath(T item) {
		if (hasThumbPath(item)) {
			FileInfo fileInfo = (FileInfo) item;
			fileInfo.setThumbPath(joinPath(getBasePath(), fileInfo.getThumbPath()));
		}
	}

	private void restoreThumbPaths(List<T> items) {
		if (items != null && !items.isEmpty()) {
			T first = items.get(0);
			if (hasThumbPath(first)) {
				for (T item : items) {
					restoreThumbPath(item);
				}
				return;
			}
		}
	}

	private void stripThumbPath(T item) {
		if (hasThumbPath(item)) {
			FileInfo fileInfo = (FileInfo) item;
			fileInfo.setThumbPath(stripPrefix(fileInfo.getThumbPath(), getBasePath()));
		}
	}

	private T cloneItem(T entity) {
		return entity == null ? null : (T) ((CloneableEntity) entity).clone();
	}
}
