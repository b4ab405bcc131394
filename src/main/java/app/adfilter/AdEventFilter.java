/*
 * Rewrites ad statistic events so video ads are reported under video-specific ids, using static
 * maps that carry parameters from one event to a later one. acceptEvent claims api_ad,
 * dbt_ad_videoComplete and video_play, stashing the parameters of the last two. convertEvent
 * renames a video-type dbt_ad_show to video_play and fills it with the stashed video_play
 * parameters. It also fills video_success with the stashed completion or show parameters. The
 * stashes only pair up correctly when the events arrive in that order, and every caller shares
 * them.
 */
package app.adfilter;

import android.text.TextUtils;

import com.common.common.OnlineConfigHelper;
import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.LogUtil;

import java.util.HashMap;

/**
 * 筛选广告展示事件，比如激励视频的展示事件会被替换为video_play
 */
public class AdEventFilter {

  //ad  statistics
  private static String videoPlayEvent = "video_play";
  private static int adzTypeVideo = 4;
  private static String adShowEvent = "dbt_ad_show";
  private static String apiAdEvent = "api_ad";
  private static String videoCompleteEvent = "dbt_ad_videoComplete";
  private static String logTag = "AdShowEventFilter";
  private static String videoSuccessEvent = "video_success";

  /**
   * Read once when the class loads, so later changes to the online flag are not seen; when set,
   * neither public method claims, rewrites or stashes anything.
   */
  private static boolean isSdkProject = false;

  //需要保存video的event_id的参数
  private static HashMap<String, Object> videoPlayParams = new HashMap<String, Object>();
  //需要保存dbt_ad_show的event_id的参数
  private static HashMap<String, Object> videoCompleteParams = new HashMap<String, Object>();
  //需要保存dbt_ad_videoComplete的event_id的参数
  private static HashMap<String, Object> videoSuccessParams = new HashMap<String, Object>();

  static {
    //接入android SDK项目在线配置
    isSdkProject = OnlineConfigHelper.getBoolean("SDK_PROJECT", false);
  }

  /**
   * 保存视频播放的参数
   */
  private static void saveVideoPlayParams(HashMap<String, Object> params) {
    if (params != null) {
      // Clearing first keeps only the latest video_play's keys, with nothing left over from an
      // earlier one; a null map leaves the old stash in place.
      videoPlayParams.clear();
      videoPlayParams.putAll(params);
    }
  }

  /**
   * 是否拦截广告展示事件
   */
  public static boolean acceptEvent(String eventId, HashMap<String, Object> params) {

    if (isSdkProject) {
      LogUtil.log(logTag, "curr project is sdk ");
      return false;
    }

    //第三方广告会话事件
    if (TextUtils.equals(apiAdEvent, eventId)) {

      return true;
    } else if (TextUtils.equals(videoCompleteEvent, eventId)) {

      //保存视频播放完成事件的参数
      saveVideoSuccessParams(params);
      // Completion parameters go into videoSuccessParams, which the next video_success consumes in
      // convertEvent.
      return true;
    } else if (TextUtils.equals(videoPlayEvent, eventId)) {

      //保存视频播放事件的参数
      saveVideoPlayParams(params);
      return true;
    }

    return false;
  }

  /**
   * dbt_ad_show 的视频展示事件转换为 video_play 并带上保存的 video_play 参数；
   * video_success 补上保存的视频播放完成参数或 dbt_ad_show 参数
   */
  public static String convertEvent(final String eventId, HashMap<String, Object> params) {
    if (isSdkProject) {
      LogUtil.log(logTag, "curr project is sdk ");
      return eventId;
    }
    //dbt_ad_show as video_play规则
    if (TextUtils.equals(adShowEvent, eventId)) {

      if (params != null) {

        // A missing adz_type gives null and skips the rewrite; a non-Integer value would throw
        // ClassCastException here.
        Integer adzType = (Integer) params.get("adz_type");
        if (adzType != null && adzType == adzTypeVideo) {

          // Keys are removed from the caller's own map, so the renamed event is sent without them.
          if (params.containsKey("jhsdk")) {

            //删除jhsdk参数
            params.remove("jhsdk");
          }

          if (params.containsKey("adz_type")) {

            //删除adz_type参数
            params.remove("adz_type");
          }

          //保存dbt_ad_show参数
          saveVideoCompleteParams(params);
          // Saving before merging keeps video_play keys out of the stash; stored values win on
          // shared keys. Example: params {adz_type:4, jhsdk:a, pos:1} with stored {pos:2, vid:b}
          // leaves videoCompleteParams {pos:1} and params {pos:2, vid:b}.
          params.putAll(videoPlayParams);
          // Clearing marks the video_play as consumed, which prevents the extra dbt_ad_show report
          // in the video_success branch.
          videoPlayParams.clear();

          LogUtil.log(logTag, "convert event_id form " + eventId + " to " + videoPlayEvent);
          return videoPlayEvent;
        }
      }
    } else if (TextUtils.equals(videoSuccessEvent, eventId)) {

      if (params != null) {

        if (videoSuccessParams.containsKey("jhsdk")) {

          //删除jhsdk参数
          videoSuccessParams.remove("jhsdk");
        }

        //如果没有videoSuccess没有参数
        if (videoSuccessParams.isEmpty()) {

          // No completion parameters were kept, or only jhsdk was, so the stashed show parameters
          // are used instead; each stash is emptied once used.
          params.putAll(videoCompleteParams);
          videoCompleteParams.clear();
        } else {

          params.putAll(videoSuccessParams);
          videoSuccessParams.clear();
        }
      }

      //还有未使用的video_play参数时补发dbt_ad_show
      if (!videoPlayParams.isEmpty()) {

        // Reached when a video_play was accepted but no video dbt_ad_show consumed it; the stash
        // is not cleared, so this repeats on each video_success.
        HashMap<String, Object> adShowParams = new HashMap<String, Object>();
        adShowParams.put("adz_type", adzTypeVideo);
        StatisticHelper.reportEvent(adShowEvent, adShowParams, new int[]{1});
      }
    }
    return eventId;
  }

  /**
   * 保存视频播放完成的参数
   */
  private static void saveVideoSuccessParams(HashMap<String, Object> params) {
    if (params != null) {
      videoSuccessParams.clear();
      videoSuccessParams.putAll(params);
    }
  }

  /**
   * 保存广告展示事件的参数
   */
  private static void saveVideoCompleteParams(HashMap<String, Object> params) {
    if (params != null) {
      videoCompleteParams.clear();
      videoCompleteParams.putAll(params);
    }
  }
}
