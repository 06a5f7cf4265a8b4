/*
 * Contract to sync, check and save legal-holiday data, with sync exposed as an Rx Observable.
 */
package com.brirevan.initservice.serve;

import rx.Observable;

/**
 * 法定节假日相关逻辑
 */
public interface ILegalHolidayService {

    public Observable<Object> syncLegalHoliday();

    public boolean checkLegalHoliday();

    public void saveLegalHoliday(Object result);

}
