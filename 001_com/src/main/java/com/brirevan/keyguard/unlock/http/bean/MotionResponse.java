/*
 * Holds the step counts, the daily goal and the friend ranking returned for the motion call, and
 * turns them into the two display strings of RankInfo. When userLocalData is set, getRankInfo
 * picks a random localized tip by step range. Otherwise it finds the current watch in friendRank
 * through getRank and formats a goal message and a rank line. The lookup writes the rank number,
 * and a missing step count, into the Rank objects stored in the list, so later calls see those
 * values.
 */
package com.brirevan.keyguard.unlock.http.bean;

import com.brirevan.i3launcher.CollectionUtils2;
import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.WatchUtil;

import java.util.List;
import java.util.Random;

/**
 * 运动的model
 */
public class MotionResponse {

  private int todaySteps;
  private int yestodaySteps;
  private int dayGoal;
  /**
   * Set by setMotionTip. When true, getRankInfo ignores friendRank and shows only a step tip.
   */
  private boolean userLocalData;
  private List<Rank> friendRank;
  private String userName;
  private String cacheDate;

  public void setDayGoal(int dayGoal) {
    this.dayGoal = dayGoal;
  }

  public void setMotionTip(boolean userLocalData) {
    this.userLocalData = userLocalData;
  }

  public void setTodaySteps(int todaySteps) {
    this.todaySteps = todaySteps;
  }

  public int getTodaySteps() {
    return todaySteps;
  }

  public int getDayGoal() {
    return dayGoal;
  }

  public List<Rank> getFriendRank() {
    return friendRank;
  }

  /**
   * Scans friendRank in order for the entry whose watchId equals this watch's id, stores its
   * 1-based position as the rank number and returns it; a match at index 2 gets rank 3. Returns
   * null for a null or empty list or when nothing matches.
   */
  private Rank getRank(Context context) {
    if (!CollectionUtils2.isEmpty(friendRank)) {
      String watchId = WatchUtil.getWatchId();
      for (int position = 0; position < friendRank.size(); position++) {
        Rank rank = friendRank.get(position);
        if (TextUtils.equals(rank.watchId, watchId)) {
          rank.setRankNum(position + 1);
          return rank;
        }
      }
    }
    return null;
  }

  public RankInfo getRankInfo(Context context) {
    RankInfo rankInfo = new RankInfo();
    if (userLocalData) {
      rankInfo.content = getMotionTipArrays(todaySteps, context);
      rankInfo.rankText = "";
    } else {
      Rank rank = getRank(context);
      // The user is not in the list, so a new Rank is placed after every listed friend: four
      // entries give rank 5, and a null list gives rank 1.
      if (rank == null) {
        rank = new Rank();
        rank.setName(userName);
        rank.setRankNum(friendRank == null ? 1 : (friendRank.size() + 1));
      }

      // A step count of 0 is read as missing and filled from todaySteps. When the Rank came from
      // the list, this writes into that list entry.
      if (rank.getStep() == 0) {
        rank.setStep(todaySteps);
      }
      // 根据当前步数是否达成目标设置不同的响应
      int strResId = rank.getStep() >= dayGoal ?
          AppResources14.StringRes.motion_finish_goal :
          AppResources14.StringRes.motion_not_finish_goal;
      String goalText = context.getString(strResId);
      // Below 100 steps the under-100 string replaces the goal text whatever the goal is. Both
      // formats take the user name and then the step count.
      String content = String.format((rank.step < 100)
              ? context.getString(AppResources14.StringRes.motion_under_100)
              : goalText,
          userName, rank.getStep());
      String recordText;

      recordText = context.getString(AppResources14.StringRes.motion_rank_text);

      String rankText = String.format(recordText, rank.getRankNum());

      rankInfo.content = content;
      rankInfo.rankText = rankText;
    }
    return rankInfo;
  }

  private String getMotionTipArrays(int todaySteps, Context context){
    String[] stepMotionTips;

    // The ranges are 0 or less, 1 to 2000, 2001 to 5000 and above 5000. For example, 3000 steps
    // picks the 5000 tip array.
    if (todaySteps <= 0) {
      stepMotionTips = context.getResources().getStringArray(AppResources14.ArrayRes.motion_0_tip);
    } else if (todaySteps <= 2000) {
      stepMotionTips = context.getResources().getStringArray(AppResources14.ArrayRes.motion_2000_tip);
    } else if (todaySteps <= 5000) {
      stepMotionTips = context.getResources().getStringArray(AppResources14.ArrayRes.motion_5000_tip);
    } else{
      stepMotionTips = context.getResources().getStringArray(AppResources14.ArrayRes.motion_5001_tip);
    }

    Random random = new Random();
    // An empty array would make nextInt throw IllegalArgumentException.
    int currentRandom = random.nextInt(stepMotionTips.length);
    String tipContent;
    // Zero-step tips are used unformatted, while the other tips receive the step count.
    if (todaySteps<=0) {
      tipContent = stepMotionTips[currentRandom];
    } else {
      tipContent = String.format(stepMotionTips[currentRandom], todaySteps);
    }
    return  tipContent;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getUserName() {
    return userName;
  }

  /**
   * One friend's ranking entry. step starts at 0, which getRankInfo reads as no step data, and
   * rankNum is set only during getRankInfo.
   */
  static class Rank {
    private int thumbuped;
    private int thumbupCount;
    private String watchId;
    private String name;
    private int step = 0;
    private int rankNum;

    public Rank() {}

    public String getWatchId() {
      return watchId;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public int getStep() {
      return step;
    }

    public void setStep(int step) {
      this.step = step;
    }

    public void setRankNum(int rankNum) {
      this.rankNum = rankNum;
    }

    public int getRankNum() {
      return rankNum;
    }

    @Override
    public String toString() {
      return "Rank{" +
          "thumbuped='" + thumbuped + '\'' +
          "thumbupCount='" + thumbupCount + '\'' +
          "watchId='" + watchId + '\'' +
          "name='" + name + '\'' +
          "step='" + step + '\'' +
          '}';
    }
  }

  public String getCacheDate() {
    return cacheDate;
  }

  public void setCacheDate(String cacheDate) {
    this.cacheDate = cacheDate;
  }

  @Override
  public String toString() {
    return "MotionResponse{" +
        "todaySteps='" + todaySteps + '\'' +
        "yestodaySteps='" + yestodaySteps + '\'' +
        "dayGoal='" + dayGoal + '\'' +
        "friendRank='" + (friendRank != null ? friendRank.toString() : "") + '\'' +
        "userName='" + userName + '\'' +
        '}';
  }

  /**
   * Display result: content is the main message, and rankText is empty when the local step tip is
   * shown.
   */
  public static class RankInfo {

    public String content;
    public String rankText;
  }
}
