/*
 * Fetches sport shortcut data from the server, using the HTTP client and context inherited from
 * BaseHttpService.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.other.pullupshortcuts.bean.SportShortCutInfo;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.WatchIdDto;
import com.brirevan.i3launcher.other.pullupshortcuts.serve.SportApi;
import rx.Observable;

public class SportShortCutRepository extends BaseHttpService {

    public SportShortCutRepository(Context context) {
        super(context);
    }

    /**
     * Builds a SportApi service on the base URL that ServerUrls returns for the context, sends the
     * watch-id DTO, and maps each response through ResponseMapper into SportShortCutInfo.
     */
    public Observable<SportShortCutInfo> loadSportShortCuts(WatchIdDto dto) {
        return httpClient.createService(ServerUrls.getBaseUrl(context), SportApi.class)
                .getSportShortCutsInfo(dto)
                .map(new ResponseMapper<>());
    }
}
