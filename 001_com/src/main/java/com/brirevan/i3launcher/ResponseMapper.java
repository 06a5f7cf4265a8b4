package com.brirevan.i3launcher;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.httplib.okhttp.WatchHttpResultException;

import rx.functions.Func1;

/**
 * 解开服务器统一返回结构：返回码为"000001"时给出data，否则以返回码抛出WatchHttpResultException
 */
public class ResponseMapper<T> implements Func1<NetBaseResult<T>, T> {

    private static final String SUCCESS_CODE = "000001";

    @Override
    public T call(NetBaseResult<T> result) {
        if (!SUCCESS_CODE.equals(result.getCode())) {
            throw new WatchHttpResultException(result.getCode());
        }
        return result.getData();
    }
}
