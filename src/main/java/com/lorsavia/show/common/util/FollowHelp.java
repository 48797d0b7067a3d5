/*
 * Keeps one process-wide list of followed posts in memory and mirrors it to SharedPreferences as
 * JSON. The single instance, created lazily by newInstance, loads the stored list once in its
 * constructor. After that, follow and unFollow change the in-memory list and rewrite the whole
 * stored value. Posts are matched only by id, so two posts with the same id count as the same
 * post.
 */
package com.lorsavia.show.common.util;

import android.text.TextUtils;

import com.lorsavia.show.mode.Post;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FollowHelp {

    private PostFollow postFollow;

    private class PostFollow {
        public List<Post> data;
    }

    private List<Post> postList = new ArrayList<>();
    private static FollowHelp instance;

    private FollowHelp() {
        postList = getFollowedData();
    }

    /**
     * Creates the instance under the class lock on first call, so the stored list is read from
     * preferences only once per process.
     */
    public synchronized static FollowHelp newInstance() {
        if (instance == null) {
            instance = new FollowHelp();
        }
        return instance;
    }

    public boolean isFollowed(Post post) {
        boolean isFollow = false;
        for (Post info : postList) {
            if (info.id == post.id) {
                isFollow = true;
                break;
            }
        }
        return isFollow;
    }

    /**
     * Returns a new list holding the same Post objects, so callers can add or remove entries
     * without changing the followed list.
     */
    public ArrayList<Post> getFollowData() {
        return new ArrayList<>(postList);
    }

    /**
     * Adds the post only if no entry has its id, and saves only when something was added, so
     * following twice leaves one entry.
     */
    public void follow(Post post) {
        boolean isAdded = false;
        for (Post info : postList) {
            if (info.id == post.id) {
                isAdded = true;
                break;
            }
        }

        if (!isAdded) {
            postList.add(post);
            updateFollowData();
        }
    }

    /**
     * Removes every entry with the post's id through the iterator, which avoids a
     * ConcurrentModificationException, and saves even when nothing matched.
     */
    public void unFollow(Post post) {
        Iterator<Post> iterator = postList.iterator();
        while (iterator.hasNext()) {
            Post info = iterator.next();
            if (info.id == post.id) {
                iterator.remove();
            }
        }
        updateFollowData();
    }

    /**
     * Wraps the live list, not a copy, in a holder so Gson writes it under a "data" key.
     */
    private void updateFollowData() {
        postFollow = new PostFollow();
        postFollow.data = postList;
        saveFollowData(postFollow);
    }

    private void saveFollowData(PostFollow postFollow) {

        String json = "";
        // A null or empty list is stored as an empty string, which getFollowedData reads back as a
        // fresh empty list.
        if (postFollow != null && postFollow.data != null && !postFollow.data.isEmpty()) {
            json = GsonUtil.getGson().toJson(postFollow);
        }

        PreferencesUtil.PreferencesProxy.getPreferencesProxy(PreferenceDef.PREFERENCE_FOLLOW).putString(PreferenceDef.PREFERENCE_FOLLOW, json);
    }

    private List<Post> getFollowedData() {
        List<Post> postList = new ArrayList<>();

        String result = PreferencesUtil.PreferencesProxy.getPreferencesProxy(PreferenceDef.PREFERENCE_FOLLOW).getString(PreferenceDef.PREFERENCE_FOLLOW, "");
        // Parses only when something was stored; otherwise the new empty list from above is
        // returned.
        if (!TextUtils.isEmpty(result)){
            PostFollow followData = GsonUtil.getGson().fromJson(result, PostFollow.class);
            postList = followData.data;
        }

        return postList;
    }
}
