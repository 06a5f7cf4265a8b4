/*
 * Source-retained int constants for enroll and unlock outcomes, with NONE as the default. The
 * annotation is discarded after compilation.
 */
package com.brirevan.faceunlock.helper.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ReturnStateCode {

  /**
   * 默认值
   */
  int NONE = 0;
  /**
   * 录入成功
   */
  int ENROLL_SUCCESS = 1;
  /**
   * 录入失败
   */
  int ENROLL_FAIL = 2;
  /**
   * 解锁成功
   */
  int UNLOCK_SUCCESS = 3;
  /**
   * 解锁失败
   */
  int UNLOCK_FAIL = 4;

}
