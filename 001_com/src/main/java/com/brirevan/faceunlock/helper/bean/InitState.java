/*
 * Source-retained int constants for the face SDK initialization result: none, success or failure.
 */
package com.brirevan.faceunlock.helper.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 人脸 SDK 初始化结果
 */
@Retention(RetentionPolicy.SOURCE)
public @interface InitState {

  int FAIL = 2;
  int SUCCESS = 1;
  int NONE = 0;

}
