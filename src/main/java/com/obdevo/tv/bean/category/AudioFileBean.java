package com.obdevo.tv.bean.category;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Audio rows live in audio_category, with MediaFileBean's columns and no extra fields.
 */
@DatabaseTable(tableName = "audio_category")
public class AudioFileBean extends MediaFileBean {
}
