/*
 * Wraps the grade HTTP service interface, built against the grade server URL from the inherited
 * client and context, and exposes the personal grade request as an RxJava Observable.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.more.widget.grade.IGradeHttp;
import com.brirevan.more.widget.grade.PersonalGradeResultBean;
import rx.Observable;

/**
 * 等级网络请求
 */
public class GradeHttpProxy extends BaseHttpService {

    private static final String TAG = "GradeHttpProxy";

    private final IGradeHttp gradeService;

    public GradeHttpProxy(Context context) {
        super(context);
        this.gradeService = httpClient.createService(ServerUrls.getGradeServerUrl(this.context), IGradeHttp.class);
    }

    /**
     * 获取个人等级信息
     *
     * @param sessionId session id
     * @param watchId   手表id
     */
    public Observable<PersonalGradeResultBean> fetchPersonalGrade(String sessionId, String watchId) {
        // The raw service response passes through ResponseMapper before it reaches the subscriber.
        return gradeService.getPersonalGradeInfo(sessionId, watchId).map(new ResponseMapper());
    }

}
