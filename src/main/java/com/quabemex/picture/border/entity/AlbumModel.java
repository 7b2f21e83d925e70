/*
 * LitePal-persisted record of a picture path and its last update time in milliseconds. findAll
 * returns records newest first, deleting any whose file is gone. insertOrUpdate either refreshes
 * the time of an existing path or creates a new row.
 */
package com.quabemex.picture.border.entity;

import android.content.ContentValues;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class AlbumModel extends LitePalSupport {
    private long id;
    private long lastUpdateTime;
    private String path;

    public static ArrayList<AlbumModel> findAll() {
        ArrayList<AlbumModel> modelList = new ArrayList<>();
        // Sorted by lastUpdateTime descending, so the most recently touched path comes first.
        List<AlbumModel> list = LitePal.order("lastUpdateTime desc").find(AlbumModel.class);
        if (list != null && list.size() > 0) {
            for (AlbumModel model : list) {
                File file = new File(model.path);
                if (file.exists()) {
                    modelList.add(model);
                } else {
                    // Side effect: rows whose file no longer exists are deleted from the database,
                    // not just skipped.
                    LitePal.delete(AlbumModel.class, model.id);
                }
            }
        }
        return modelList;
    }

    /**
     * Returns null when the path already exists, updating only its time; returns the new saved
     * model otherwise.
     */
    public static AlbumModel insertOrUpdate(String path) {
        List<AlbumModel> list = LitePal.where("path=?", path).find(AlbumModel.class);
        if (list != null && list.size() > 0) {
            ContentValues values = new ContentValues();
            values.put("lastUpdateTime", System.currentTimeMillis());
            // If several rows share the path, only the first found gets the new timestamp.
            LitePal.update(AlbumModel.class, values, list.get(0).id);
            return null;
        }
        AlbumModel albumModel = new AlbumModel();
        albumModel.setPath(path);
        albumModel.setLastUpdateTime(System.currentTimeMillis());
        albumModel.save();
        return albumModel;
    }

    public long getId() {
        return this.id;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public String getPath() {
        return this.path;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
