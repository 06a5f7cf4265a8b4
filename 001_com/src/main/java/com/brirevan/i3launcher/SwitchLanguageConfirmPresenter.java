/*
 * Handles the answer from the confirm screen: a null language code closes the view, and any other
 * code is handed to LanguageSyncManager, which applies it in the background using the view's
 * context.
 */
package com.brirevan.i3launcher;

public class SwitchLanguageConfirmPresenter extends BasePresenter<SwitchLanguageConfirmView> {

    private static final String TAG = "SwitchLanguageConfirmActivity";

    public void confirmSwitch(String languageCode) {
        Logger.debug(TAG,"confirmSwitch languageCode: " + languageCode);
        if (languageCode == null) {
            SwitchLanguageConfirmView view = getView();
            if (view == null) {
                Logger.debug(TAG,"confirmSwitch: view is null");
                return;
            }
            view.finishView();
        } else {
            // Unlike the branch above, this one calls getView() without a null check, so an
            // attached view is required here.
            LanguageSyncManager.getInstance().switchLanguageByWatch(getView().getContext(),languageCode);
        }
    }

}
