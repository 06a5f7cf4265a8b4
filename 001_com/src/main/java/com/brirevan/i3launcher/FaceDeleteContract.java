/*
 * Pairs the delete screen's callbacks for the delete result and confirm state with a presenter
 * that exposes deleteFeature.
 */
package com.brirevan.i3launcher;

public interface FaceDeleteContract {

    interface DeleteView extends BaseView {

        void onDeleteResult(ReturnStatus returnStatus);

        void onConfirmStateChanged(int state);
    }

    interface DeletePresenter extends FaceStateListener {

        void deleteFeature();

    }
}
