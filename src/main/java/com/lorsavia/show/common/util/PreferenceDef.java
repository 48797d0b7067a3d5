/*
 * SharedPreferences file names and keys; FollowHelp uses "follow" as both file name and key.
 */
package com.lorsavia.show.common.util;

/**
 * SharedPreferences常量定义
 */
public class PreferenceDef {

    public static final String PREFERENCE_APP = "gorgeous";

    public static final String PREFERENCE_FOLLOW = "follow";
    public static final String FOLLOWED = "is_follow";
    public static final String FIRST_START = "first_start";
}
