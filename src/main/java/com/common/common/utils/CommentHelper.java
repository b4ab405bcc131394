package com.common.common.utils;

public class CommentHelper {

    /** The record stored when the user has gone to comment: the time of it, in milliseconds. */
    public static String getCommentRecord() {
        // A fresh timestamp on every call; nothing is read back from storage.
        return String.valueOf(System.currentTimeMillis());
    }
}
