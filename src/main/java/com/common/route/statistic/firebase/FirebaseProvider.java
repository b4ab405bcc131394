package com.common.route.statistic.firebase;

/**
 * Marks the Firebase statistics plug-in; {@link app.service.PushInitHelper} only checks that one
 * is present.
 */
public interface FirebaseProvider {
}
